/*
 * Holds one byte array, null until a caller assigns it.
 */
package unnamed;

public final class ByteBox
{
   public byte[] data = null;

   // constructor
   //------------

   public ByteBox()
   {
      // NOP
   }
}
