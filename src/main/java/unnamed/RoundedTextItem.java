package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text label on a filled rounded box, shown for a while by setTimeout.
 */
public final class RoundedTextItem extends TextLabel {
    private int fillWidth;
    private final int color;
    private final int arc;

    public RoundedTextItem(Screen owner, String text, TextStyle style, IntPoint position, int fillWidth, int color, int arc) {
        super(owner, text, style, position);
        this.fillWidth = fillWidth;
        this.color = color;
        this.arc = arc;
    }

    public final void setFillWidth(int fillWidth) {
        this.fillWidth = fillWidth;
    }

    public final void setBounds(IntPoint p) {
        setPosition(p);
    }

    /**
     * Shows the item now and hides it after the given milliseconds.
     */
    public final void setTimeout(long milliseconds) {
        enableAfter(milliseconds);
    }

    public final void paint(Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRoundRect(x + position.x, y + position.y, fillWidth, size.y, arc, arc);
        super.paint(g, x, y);
    }
}
