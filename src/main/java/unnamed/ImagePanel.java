/*
 * Tiles an image over a rectangle. The rectangle's offset and size mirror what is set through the
 * PositionedWidget base: setPosition routes through moveTo, which records the offset, and onResize
 * records the size, so paint tiles at the caller's origin plus that offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImagePanel extends PositionedWidget {
    private int offsetX;
    private int offsetY;
    private int width;
    private int height;
    private Image image;

    public ImagePanel(Screen screen, IntPoint size, Image image) {
        super(screen);
        this.offsetY = this.offsetX = 0;
        this.width = size.x;
        this.height = size.y;
        this.image = image;
        // Brings offsetX and offsetY in line with whatever position the base class holds after
        // construction.
        this.setPosition(this.position);
    }

    public final void paint(Graphics g, int x, int y) {
        TileDrawer.tileImage(g, x + this.offsetX, y + this.offsetY, this.width, this.height, this.image);
    }

    public final void onResize(IntPoint size) {
        super.onResize(size);
        this.width = size.x;
        this.height = size.y;
    }

    public final void setPosition(IntPoint point) {
        super.setPosition(point);
        this.moveTo(point.x, point.y);
    }

    public final void moveTo(int x, int y) {
        super.moveTo(x, y);
        this.offsetX = x;
        this.offsetY = y;
    }
}
