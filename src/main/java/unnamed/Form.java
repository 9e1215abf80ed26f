/*
 * Routes the final paint and setPosition through the overridable paintStatus and
 * onPositionChanged, whose defaults fall back to ItemGroup's own paint and setPosition.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of widgets whose painting and positioning subclasses extend through paintStatus and
 * onPositionChanged.
 */
public class Form extends ItemGroup {

    public Form(Screen owner, DistanceUnit unit) {
        super(owner);
    }

    public final void addItem(Widget item) {
        add(item);
    }

    public final void paint(Graphics g, int x, int y) {
        paintStatus(g, x, y);
    }

    public void paintStatus(Graphics g, int x, int y) {
        // Overrides must call super here, or the child widgets are not painted.
        super.paint(g, x, y);
    }

    public final void setPosition(IntPoint p) {
        onPositionChanged(p);
    }

    public void onPositionChanged(IntPoint p) {
        super.setPosition(p);
    }

    public final void refresh() {
        updateBounds();
    }
}
