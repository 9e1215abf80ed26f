/*
 * Adds a top-left position and a size to Widget. Both points belong to the widget and are returned
 * as the same objects, so changing a returned point changes the widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Provides a Widget with a size and a setPosition for the left-top corner.
 */
public abstract class PositionedWidget extends Widget {

   protected IntPoint position = new IntPoint();
   protected IntPoint size = new IntPoint();

   public PositionedWidget(Screen parent) {
      super(parent);
   }

   public PositionedWidget(Screen parent, final String eventName) {
      super(parent, eventName);
   }

   public IntPoint getSize() {
      return this.size;
   }

   public final IntPoint getPosition() {
      return this.position;
   }

   public abstract void paint(Graphics g, int dx, int dy);

   /**
    * The position object is never replaced; only its coordinates are set from p. This lets callers
    * reuse one scratch point for several widgets. null resets the position to (0, 0).
    */
   public void setPosition(final IntPoint p) {
      if (p != null) {
         this.position.copyFrom(p);
      }
      else {
         this.position.set(0, 0);
      }
   }

   /**
    * Same effect as setPosition, without needing an IntPoint.
    */
   public void moveTo(final int x, final int y) {
      this.position.x = x;
      this.position.y = y;
   }

   /**
    * Does nothing by default.
    */
   public void onResize(IntPoint parentSize) {
   }

   public void enable() {
      super.enable();
   }

   public final void enableAfter(final long milliseconds) {
      super.enableAfter(milliseconds);
   }

   public void disable() {
      super.disable();
   }
}
