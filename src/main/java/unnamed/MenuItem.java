package unnamed;

/**
 * Adds no state; every argument goes to RouteLeg.
 */
public final class MenuItem
   extends RouteLeg
{
   // constructor
   //------------

   public MenuItem( int imageId, String name, int cost, GeoPoint[] overlays )
   {
      super(imageId,name,cost,overlays);
   }
}
