/*
 * Keeps a list of Renderer overlays for one map layer, draws them in list order and lets a key
 * press snap the map onto the closest one. paint, findNearest and handleKey all read the shared
 * overlays vector, which setOverlays replaces or empties. Each overlay is handled inside its own
 * try block, so a renderer that throws is logged and the remaining ones are still drawn or
 * measured.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class MapLayer
   extends PaintableItem
{
   /**
    * Starts with room for 16 renderers and grows by 16 at a time.
    */
   protected Vector overlays = new Vector(16,16);

   /**
    * Screen-pixel threshold for handleKey: a nearest overlay 24 pixels away snaps, one 25 pixels
    * away does not.
    */
   private int snapDistance = 25;

   /**
    * Reused by handleKey as the target of map.toGeo, so a key press does not allocate a new point.
    */
   private IntPoint scratchPoint = new IntPoint();

   // constructor
   //------------

   public MapLayer( ForwardingComponent mapContext, String title )
   {
      super(mapContext,title);
   }
   
   // public methods
   //---------------

   public void paint( Graphics g, ProjectedPoint location, int mouseX, IntPoint mouseY )
   {
      try
      {
         for (int i=0; i < overlays.size(); i++)
         {
           try
           {
            Renderer renderer = (Renderer)overlays.elementAt(i);
            // Only the IntPoint argument reaches the renderer.
            renderer.draw(g,mouseY);
           }
           catch (Throwable t)
           {
              t.printStackTrace();
           }
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }

   public void setOverlays(Vector overlays)
   {
      try
      {
         // A non-null argument is stored by reference, so later changes the caller makes to that
         // vector show here; null empties the current list rather than leaving the field null.
         if (overlays != null)
            this.overlays = overlays;
         else if (this.overlays != null)
            this.overlays.removeAllElements();
         else
            this.overlays = new Vector(16,16);
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }
   }

   public final Renderer findNearest( ProjectedPoint location )
   {
      try
      {
         Renderer result = null;
         double nearest = Double.MAX_VALUE;
   
         for (int i=0; i < overlays.size(); i++)
         {
            Renderer r = (Renderer)overlays.elementAt(i);

           try
           {
            double distance = ProjectedPoint.distanceBetween(r.location,location);
            
            // The i == 0 test makes the first overlay the starting candidate; the strict
            // comparison keeps the earlier overlay on ties, and an empty list returns null.
            if (i == 0 || distance < nearest)
            {
               nearest = distance;
               result = r;
            }
           }
           catch (Throwable t)
           {
              t.printStackTrace();
           }
         }

         return result;
      }
      catch (Throwable t)
      {
         t.printStackTrace();
         return null;
      }
   }

   ////
   // paintableItem
   ////

   public final boolean handleKey(int button)
   {
      try
      {
         // Only key code 6 is handled; every other key returns false so the caller can handle it.
         if (button == 6)
         {
            Renderer nearest = findNearest(map.getLocation());
      
            map.toGeo(scratchPoint);
      
            if (nearest != null)
            {
               // Measured in pixels: the overlay's location is projected to the screen and
               // compared with the point map.toGeo wrote into scratchPoint.
               int pixelDistance = IntPoint.distanceBetween(map.project(nearest.location),scratchPoint);
      
               if (pixelDistance < snapDistance)
               {
                  map.moveTo(nearest.location);
      
                  if (nearest instanceof AbstractView)
                     ((AbstractView)nearest).update();
      
                  // Returning true marks the key as consumed.
                  return true;
               }
            }
         }
      }
      catch (Throwable t)
      {
         t.printStackTrace();
      }

      return false;
   }
}
