/*
 * Wrapper whose constructor takes a Vector and keeps no state.
 */
package unnamed;

import java.util.Vector;

public final class VectorBox
{
  public VectorBox(Vector v) {}
}
