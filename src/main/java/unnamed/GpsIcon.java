/*
 * Draws one of its three images in its owner's top-right corner; showOk, showLow and showActive
 * pick which image paint uses, and nothing is drawn until one of them is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GpsIcon extends PositionedWidget {
    private static Image okImage;
    private static Image activeImage;
    private static Image lowImage;
    private Image currentImage;

    public GpsIcon(Screen screen) {
        super(screen);
        lowImage = ImageCache.loadImage("/gps_low.png");
        okImage = ImageCache.loadImage("/gps_ok.png");
        activeImage = ImageCache.loadImage("/gps_ok.png");
        // Right-aligns the icon: x is the owner's bounds width minus the image width, and the
        // widget size is set to the image size.
        this.moveTo(this.owner.getBoundsX() - okImage.getWidth(), 0);
        this.onResize(new IntPoint(okImage.getWidth(), okImage.getHeight()));
    }

    public final void showOk() {
        this.currentImage = okImage;
    }

    public final void showLow() {
        this.currentImage = lowImage;
    }

    public final void showActive() {
        this.currentImage = activeImage;
    }

    public final void paint(Graphics g, int x, int y) {
        if(this.currentImage != null) {
            g.drawImage(this.currentImage, this.position.x + x, this.position.y + y, 0);
        }
    }
}
