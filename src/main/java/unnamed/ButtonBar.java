/*
 * Builds a dialog whose bottom edge holds up to three buttons, all created with the same command
 * handler. The constructor passes the title, subtitle and image to Dialog, then adds a button for
 * each non-empty label, left label first, so a lone right label still gets a single centered
 * button. Adding a second or third button removes every button placed so far from content and from
 * the buttons vector and recreates them with their saved text, so the layout depends only on how
 * many buttons exist. One IntPoint, offset, is set again before every setPosition call.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ButtonBar extends Dialog {
    /**
     * Handed to every button this bar creates; the constructor sets it before any addBarButton
     * call.
     */
    private CommandHandler listener;
    /**
     * Buttons in left-to-right order, created lazily on the first add; it never holds more than
     * three.
     */
    private Vector buttons;
    private final IntPoint anchorPoint;
    private IntPoint offset;

    public ButtonBar(String title, String subtitle, String leftLabel, String rightLabel, Image image, CommandHandler listener) {
        super(title, subtitle, image, null, 0, null);
        this.anchorPoint = new IntPoint();
        this.offset = new IntPoint();
        this.listener = listener;

        // A failure while building buttons is printed and the dialog is still constructed,
        // possibly with fewer buttons.
        try {
            if(leftLabel != null && leftLabel.length() > 0) {
                this.addBarButton(leftLabel);
            }

            if(rightLabel != null && rightLabel.length() > 0) {
                this.addBarButton(rightLabel);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Up to three buttons; existing ones are rebuilt so they are laid out left, center and right
    private void addBarButton(String text) {
        if(this.buttons == null) {
            this.buttons = new Vector();
        }

        // A new style object is made on each call and shared by every button built in that call.
        TextMeasurer style = new TextMeasurer(64, 0, 0, -16777216, 0, 1);
        int size;
        // At size 3 nothing happens and the new text is dropped.
        if((size = this.buttons.size()) < 3) {
            GradientButton third;
            GradientButton second;
            GradientButton first;
            if(size == 0) {
                first = new GradientButton(this, -16715776, true, text, style, this.anchorPoint, 6, 0, this.listener);
                // Centered at the bottom: with a bounds width of 240 and a button 80 wide, x is
                // 120 - 40 = 80, and y is the bounds height minus the button height.
                this.offset.set(this.getBoundsX() / 2 - first.getSize().x / 2, this.getBoundsY() - first.getSize().y);
                first.setPosition(this.offset);
                this.buttons.addElement(first);
                content.add(first);
            } else {
                if(size == 1) {
                    // The old button's text is read before removal so the rebuilt left button
                    // keeps it.
                    String firstText = ((GradientButton)this.buttons.elementAt(0)).getText();
                    content.remove((GradientButton)this.buttons.elementAt(0));
                    this.buttons.removeAllElements();
                    first = new GradientButton(this, -16715776, true, firstText, style, this.anchorPoint, 30, 0, this.listener);
                    this.offset.set(0, this.getBoundsY() - first.getSize().y);
                    first.setPosition(this.offset);
                    this.buttons.addElement(first);
                    content.add((GradientButton)this.buttons.elementAt(0));
                    second = new GradientButton(this, -16715776, true, text, style, this.offset, 31, 1, this.listener);
                    // Right-aligned: x is the bounds width minus the new button's own width.
                    this.offset.set(this.getBoundsX() - second.getSize().x, this.getBoundsY() - second.getSize().y);
                    second.setPosition(this.offset);
                    this.buttons.addElement(second);
                    content.add(second);
                    return;
                }

                if(size == 2) {
                    String firstText = ((GradientButton)this.buttons.elementAt(0)).getText();
                    String secondText = ((GradientButton)this.buttons.elementAt(1)).getText();
                    content.remove((GradientButton)this.buttons.elementAt(0));
                    content.remove((GradientButton)this.buttons.elementAt(1));
                    this.buttons.removeAllElements();
                    first = new GradientButton(this, -16715776, true, firstText, style, this.offset, 30, 0, this.listener);
                    this.offset.set(0, this.getBoundsY() - first.getSize().y);
                    first.setPosition(this.offset);
                    this.buttons.addElement(first);
                    content.add(first);
                    second = new GradientButton(this, -16715776, true, secondText, style, this.anchorPoint, 6, 4, this.listener);
                    // The middle button's x is half the bounds width minus its full text width
                    // minus 3, measured with the same style the button uses.
                    this.offset.set(this.getBoundsX() / 2 - BitmapFontRenderer.stringWidth(secondText, style) - 3, this.getBoundsY() - second.getSize().y);
                    second.setPosition(this.offset);
                    this.buttons.addElement(second);
                    content.add((GradientButton)this.buttons.elementAt(1));
                    third = new GradientButton(this, -16715776, true, text, style, this.offset, 31, 1, this.listener);
                    this.offset.set(this.getBoundsX() - third.getSize().x, this.getBoundsY() - third.getSize().y);
                    third.setPosition(this.offset);
                    this.buttons.addElement(third);
                    content.add(third);
                }
            }
        }

    }

    public final void paint(Graphics g) {
        super.paint(g);
    }
}
