package unnamed;

/**
 * Adds no state; every argument goes to GeocodeResult.
 */
public final class GeocodeReply
   extends GeocodeResult
{
   // constructor
   //------------

   public GeocodeReply( int status, String message, int projection, GeoPoint[] addresses )
   {
      super(status,message,projection,addresses);
   }
}
