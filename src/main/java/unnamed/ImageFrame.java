package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A filled box of the given size with a frame image drawn at its top-left corner.
 */
public final class ImageFrame extends PositionedWidget {
    private final Image frame;
    private final int color;

    public ImageFrame(Screen owner, Image frame, int color, IntPoint size) {
        super(owner);
        this.frame = frame;
        this.color = color;
        this.size.copyFrom(size);
    }

    public final void paint(Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x + position.x, y + position.y, size.x, size.y);
        if (frame != null) {
            g.drawImage(frame, x + position.x, y + position.y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
