/*
 * Holds an array of geo points, empty after construction, and renders the whole list as one
 * string.
 */
package unnamed;

/** Container for multiple geo-coded addresses. */
public final class AddressList {

   public GeoPoint[] addresses;

   public AddressList() {
      addresses = new GeoPoint[0];
   }

   public final String toString() {
      final StringBuffer s = new StringBuffer();
      s.append(0 + " ");
      s.append((String) null + " ");
      for (int i = 0; i < addresses.length; i++) {
         // Each entry is "address #" plus its index, followed directly by the point's own text,
         // with no separator between entries.
         s.append("address #" + i + addresses[i]);
      }
      return s.toString();
   }
}
