/*
 * A MarkerPanel button with thin on and off background images, its own text styles, and fixed
 * layout and icon offsets.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ThinButton extends MarkerPanel {
    /**
     * Both styles and both images are static, so every ThinButton shares them, and they load when
     * the class is initialized.
     */
    private static TextMeasurer labelStyle = new TextMeasurer(64, 8, 0, 0xFF000000, 0, 0);
    private static TextMeasurer valueStyle = new TextMeasurer(64, 8, 0, 0xFF000000, 0, 0);
    private static Image thinOffImage = ImageCache.loadImage("/button_thin_off.png");
    private static Image thinOnImage = ImageCache.loadImage("/button_thin_on.png");

    public ThinButton(final Screen parent, 
                      final Image icon, 
                      final String title,
                      final String subtitle,
                      final SelectionListener owner) {
        super(parent, icon, thinOffImage, thinOnImage, title, subtitle, owner);
    }

    protected final void initWidgets() {
        titleFont = labelStyle;
        subtitleFont = valueStyle;
                
        // setType(0) changes the shared style objects, which affects every ThinButton.
        titleFont.setType(0);
        subtitleFont.setType(0);
    }

    protected final void initListeners() {
        layoutAt(36, 6);
    }

    protected final void initIcons() {
        iconPosition.set(3, 2);        
    }
}
