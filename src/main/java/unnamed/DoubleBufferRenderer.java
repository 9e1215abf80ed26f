/*
 * Runs forever on its own thread, repainting the map into one image and then exchanging the two
 * image references.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DoubleBufferRenderer implements Runnable {
	private static final IntPoint origin = new IntPoint(0, 0);
	private MapController renderer = null;
	private Image frontBuffer;
	private Image backBuffer;
	private Object swapLock = new Object();
	private Thread workerThread = null;

	public final void run() {
		while (true) {
			try {
				if (this.renderer != null) {
					this.renderer.paint(this.frontBuffer.getGraphics(), origin);
					// The swap is guarded by swapLock so both references change together for any
					// code locking the same object.
					synchronized (this.swapLock) {
						Image temp = this.frontBuffer;
						this.frontBuffer = this.backBuffer;
						this.backBuffer = temp;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();

				try {
					// After a failure it waits 75 ms before trying again instead of looping
					// straight back into the error.
					Thread.sleep(75L);
				} catch (InterruptedException t2) {
					t2.printStackTrace();
				}
			}
		}
	}
}
