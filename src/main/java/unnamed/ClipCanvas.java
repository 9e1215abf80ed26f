package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A canvas whose painting only resets the clip to its full size.
 */
final class ClipCanvas extends Canvas {
	/**
	 * Creates a new clip canvas.
	 */
	public ClipCanvas() {
		super();
	}

	public final void paint(Graphics g) {
		// Only resets the clip to the full canvas; nothing is drawn.
		g.setClip(0, 0, getWidth(), getHeight());
	}
}
