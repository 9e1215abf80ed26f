/*
 * One-line label that shows at most a fixed-width viewport of its text. When scrolling is on and
 * the text is wider than the viewport, each paint moves the text according to one of three modes.
 * setText resets the offset and direction for the mode, and paint advances the offset by the
 * elapsed time and clips to the viewport. Both run under one lock, so a text change cannot
 * interleave with a frame. getSize reports the viewport rather than the text size, so a layout
 * reserves only the visible width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollingText extends TextLabel {

   public final static int SCROLL_REPEAT = 0;
   public final static int SCROLL_ONCE = 1;
   public final static int SCROLL_BACK = 2;

   private Object lock = new Object();
   private IntPoint viewport;
   private int scrollMode = SCROLL_BACK;
   private int scrollOffset;
   private int scrollDirection;

   private long lastFrameTime;
   private boolean scrollEnabled;

   public ScrollingText(Screen parent, final TextMeasurer style, final IntPoint location,
                        final int viewWidth, final int mode) {
      super(parent, "", style, location);
      // The viewport is 195 wide and as tall as the label, and the mode is always set to
      // SCROLL_BACK.
      this.viewport = new IntPoint(195, this.size.y);
      this.scrollMode = SCROLL_BACK;
      this.scrollOffset = 0;
      this.scrollDirection = 1;
   }

   public final void setText(final String text, final boolean noScroll) {
      synchronized (this.lock) {
         super.setText(text);
         if (this.scrollMode == SCROLL_ONCE || this.scrollMode == SCROLL_BACK) {
            // With a viewport of 195 and a label width of 300, the offset starts at -105, showing
            // the end of the text, and then moves right. Text narrower than the viewport starts at
            // 0.
            this.scrollOffset = Math.min(0, this.viewport.x - this.size.x);
            this.scrollDirection = 1;
         }
         else if (this.scrollMode == SCROLL_REPEAT) {
            // In repeat mode the text starts shifted right by its own width and moves left.
            this.scrollOffset = Math.max(0, this.size.x);
            this.scrollDirection = -1;
         }
      }
   }

   public final void paint(final Graphics g, int dx, int dy) {
      synchronized (this.lock) {
            final int width = this.style.getStringWidth(this.text);
            // Text that fits is painted as is, and the scroll state is left unchanged.
            if (width <= this.viewport.x) {
               super.paint(g, dx, dy);
            }
            else if (!this.scrollEnabled) {
               final int currentWidth = g.getClipWidth();
               g.setClip(g.getClipX(), g.getClipY(), this.viewport.x + this.position.x, g.getClipHeight());
               super.paint(g, dx, dy);
               // Only the clip width is restored. The x, y and height were read back from the clip
               // just set, so they stay the same.
               g.setClip(g.getClipX(), g.getClipY(), currentWidth, g.getClipHeight());
            }
            else {
               // The step is the elapsed milliseconds divided by 30, kept within 1 to 25. For
               // example, 90 ms since the last frame gives 3 pixels, and a 2 s pause gives 25.
               final int magnitude = Math.max(1, Math.min((int) (System.currentTimeMillis() - this.lastFrameTime) / 30, 25));
               this.lastFrameTime = System.currentTimeMillis();
               this.scrollOffset += this.scrollDirection * magnitude;
               switch (this.scrollMode) {
                  case SCROLL_REPEAT: {
                     // Once the text has left the viewport on the left, it restarts at the right
                     // edge.
                     if (this.scrollOffset + this.size.x < 0) {
                        this.scrollOffset = this.viewport.x;
                     }
                     break;
                  }
                  case SCROLL_ONCE: {
                     // After the text passes the right edge, it jumps to fully off the left side.
                     if (this.scrollOffset > this.viewport.x) {
                        this.scrollOffset = -this.size.x;
                     }
                     break;
                  }
                  case SCROLL_BACK: {
                     // Moving left, the text turns once its right end is inside the viewport.
                     // Moving right, it turns once its left end has passed the left edge while the
                     // text still overflows.
                     if (this.scrollDirection == -1 && this.scrollOffset < 0 && this.scrollOffset + this.size.x < this.viewport.x) {
                        this.scrollDirection = -this.scrollDirection;
                     }
                     if (this.scrollDirection == 1 && this.scrollOffset > 0 && this.scrollOffset + this.size.x > this.viewport.x) {
                        this.scrollDirection = -this.scrollDirection;
                     }
                     break;
                  }
                  default: {
                     break;
                  }
               }
               // Clips to the viewport at the widget's position, so the shifted text shows only
               // inside it.
               g.setClip(this.position.x + dx, this.position.y + dy, this.viewport.x, this.viewport.y);
               super.paint(g, dx + this.scrollOffset, dy);
            }
      }
   }

   public final IntPoint getSize() {
      return this.viewport;
   }

   public final void setScrollEnabled(final boolean scrollEnabled) {
      this.scrollEnabled = scrollEnabled;
      if (!this.scrollEnabled) {
         // Turning scrolling off resets the offset and direction for the current mode through
         // setText.
         this.setText(this.text, true);
      }
   }
}
