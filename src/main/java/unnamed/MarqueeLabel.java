/*
 * Draws label text inside a fixed-width view. While scrolling is on and the text is wider than the
 * view, each paint may advance an offset, no more often than scrollDelayMs, and draws the text
 * clipped to the view. scrollMode picks wrap-left, wrap-right or bounce. setText with forceUpdate
 * resets the offset and direction. scrollLock keeps paint, setText and the scrolling flag from
 * interleaving.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MarqueeLabel extends TextLabel {

	// config
	private long scrollDelayMs = 50;

	/**
	 * Added to x when the text is drawn, so a negative value pushes the text left.
	 */
	private int scrollOffset;
	private long nextScrollTime;
	private Object scrollLock = new Object ();
	private IntPoint viewSize = new IntPoint ();
	// 0: wraps around leftward, 1: wraps around rightward, 2: bounces between the edges
	private int scrollMode = 2;
	private int scrollDirection;
	private boolean scrolling;

	////////////////////////////////////////////////////////////

	public MarqueeLabel ( Screen layer, TextStyle style, IntPoint position, int viewWidth, int viewHeight ) {
		super ( layer, "", style, position );
		// The view height is taken from the label's height after it is built with empty text.
		viewSize.set ( viewWidth, size.y );
		scrollMode = 2;
		scrollOffset = 0;
		scrollDirection = 1;
	}

	////////////////////////////////////////////////////////////

	public synchronized final void setText ( String str, boolean forceUpdate ) {
		synchronized ( scrollLock ) {
			super.setText ( str );
			if ( forceUpdate ) {
				if ( scrollMode == 0 || scrollMode == 2 ) {
					// In modes 0 and 2 the text starts at an offset equal to its own width and
					// moves left. In mode 1, with a view of 100 and text of 160, it starts at -60
					// and moves right.
					scrollOffset = Math.max ( 0, size.x );
					scrollDirection = -1;
				} else {
					scrollOffset = Math.min ( 0, viewSize.x - size.x );
					scrollDirection = 1;
				}
			}
		}
	}

	////////////////////////////////////////////////////////////

	public synchronized void paint ( Graphics g, int x, int y ) {
		synchronized ( scrollLock ) {
			if ( scrolling ) {
				// scroll only when the text is wider than the view
				int stringWidth = style.getStringWidth ( text );
				if ( stringWidth > viewSize.x ) {
					// Between steps the text is drawn at its last offset, within the view.
					if ( System.currentTimeMillis () > nextScrollTime ) {
						// The step grows with lateness: 90 ms late gives 3 pixels, and 2000 ms
						// late gives 66, which is capped at 25. The minimum step is 1.
						int scrollSpeed = Math.max ( 1, Math.min ( ( int ) ( System.currentTimeMillis () - nextScrollTime ) / 30, 25 ) );
						nextScrollTime = Math.max ( System.currentTimeMillis (), System.currentTimeMillis () + scrollDelayMs );
						scrollOffset += scrollDirection * scrollSpeed;

						switch ( scrollMode ) {
							case 0:
								// Example with a view of 100 and text of 160: an offset of -161
								// puts the text fully past the left edge, so it restarts at 100.
								if ( scrollOffset + size.x < 0 )
									scrollOffset = viewSize.x;
								break;
							case 1:
								if ( scrollOffset > viewSize.x )
									scrollOffset = -size.x;
								break;
							case 2:
								// check offset direction
								if ( scrollDirection == -1 ) {
									// check the text hidden underneath left side
									if ( scrollOffset < 0 && scrollOffset + size.x < viewSize.x )
										// reverse direction
										scrollDirection = -scrollDirection;
								}
								// Moving right, the direction flips once the left edge is past 0
								// and the right edge is past the view.
								if ( scrollDirection == 1 ) {
									if ( scrollOffset > 0 && scrollOffset + size.x > viewSize.x )
										// reverse direction
										scrollDirection = -scrollDirection;
								}
								break;
							default:
								break;
						}
					}

					// save clip
					int clipX = g.getClipX ();
					int clipY = g.getClipY ();
					int clipWidth = g.getClipWidth ();
					int clipHeight = g.getClipHeight ();
					{
						// Clip to the view rectangle at the label's position so the shifted text
						// never shows outside it.
						g.setClip ( position.x + x, position.y + y, viewSize.x, viewSize.y );
						super.paint ( g, x + scrollOffset, y );
					}
					// Restore the caller's clip so later widgets draw unaffected.
					g.setClip ( clipX, clipY, clipWidth, clipHeight );
				} else {
					super.paint ( g, x, y );
				}
			} else {
				super.paint ( g, x, y );
			}
		}
	}

	public final synchronized void startScrolling () {
		synchronized ( scrollLock ) {
			scrolling = true;
		}
	}

	public final void stopScrolling () {
		synchronized ( scrollLock ) {
			scrolling = false;
		}
	}

	////////////////////////////////////////////////////////////

	public final boolean needsScroll () {
		// True when the text width exceeds the view width.
		if ( viewSize.x < size.x ) return true;
		return false;
	}

	/**
	 * Reports the view size, not the text size, so layouts reserve only the view's width.
	 */
	public final IntPoint getSize () {
		return viewSize;
	}

	////////////////////////////////////////////////////////////
}
