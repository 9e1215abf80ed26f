package unnamed;

/**
 * Adds no state; every argument goes to GeocodeResult.
 */
public final class MenuItem
   extends GeocodeResult
{
   // constructor
   //------------

   public MenuItem( int imageId, String name, int cost, GeoPoint[] overlays )
   {
      super(imageId,name,cost,overlays);
   }
}
