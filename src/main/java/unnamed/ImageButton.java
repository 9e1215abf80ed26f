/*
 * A MarkerPanel button that supplies shared background images and two text styles, and fixes its
 * layout values and icon offset in the init hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageButton extends MarkerPanel {
    /**
     * Static, so every ImageButton uses the same two style objects; the setType calls in
     * initWidgets change them for all instances.
     */
    private static TextMeasurer largeStyle = new TextMeasurer(64, 16, 0, -16777216, 0, 0);
    private static TextMeasurer smallStyle = new TextMeasurer(64, 8, 0, -16777216, 0, 0);
    private static Image buttonImage = ImageCache.loadImage("/button.png");
    private static Image buttonPressedImage = ImageCache.loadImage("/button_on.png");

    public ImageButton(Screen screen, Image icon, String title, String subtitle, SelectionListener listener) {
        super(screen, icon, buttonImage, buttonPressedImage, title, subtitle, listener);
    }

    protected final void initWidgets() {
        this.titleFont = largeStyle;
        this.subtitleFont = smallStyle;
        this.titleFont.setType(0);
        this.subtitleFont.setType(0);
    }

    protected final void initListeners() {
        this.layoutAt(1 * 50, 4);
    }

    public final void paint(Graphics g, int x, int y) {
        super.paint(g, x, y);
    }

    protected final void initIcons() {
        // The offset is written into the inherited iconPosition point rather than replacing that
        // object.
        this.iconPosition.set(5, 3);
    }
}
