/*
 * Abstract KeyHandler base for items drawn at a projected map point, given an int and a size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class PaintableItem extends KeyHandler {

   public PaintableItem(ForwardingComponent parent, final String title) {
      super(parent, title);
   }

   public abstract void paint(Graphics g, ProjectedPoint point, int distance, IntPoint size);
}
