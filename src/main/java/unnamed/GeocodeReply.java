package unnamed;

/**
 * Adds no state; every argument goes to GeocodeResult.
 */
public final class GeocodeReply
   extends GeocodeResult
{
   // constructor
   //------------

   public GeocodeReply( int imageId, String name, int cost, GeoPoint[] overlays )
   {
      super(imageId,name,cost,overlays);
   }
}
