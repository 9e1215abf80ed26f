/*
 * Full-screen canvas whose paint only resets the clip rectangle to the whole canvas.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ClipPanel extends FullScreenCanvas {
    
    public ClipPanel(long aDelay) {
        super(aDelay);
    }
    
    public final void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
    }

    
}
