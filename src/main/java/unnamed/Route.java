/*
 * Holds a route as an array of RouteSegment objects plus start and end address lists. first and
 * last print the exception and return null when the array is null or empty. setSegments runs
 * updateNormals after storing the array.
 */
package unnamed;

public class Route {

  public AddressList startVertex = new AddressList();
  public AddressList endVertex = new AddressList();
  private RouteSegment[] segments;

  public final RouteSegment first() {
    try {
      return segments[0];
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public final RouteSegment last() {
    try {
      return segments[segments.length - 1];
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * @return the segments
   */
  public final RouteSegment[] getSegments() {
    return segments;
  }

  public final RouteSegment segmentAt(int i) {
    return this.segments[i];
  }

  /**
   * @param segments the segments to set
   */
  public final void setSegments(RouteSegment[] segments) {
    this.segments = segments;
    updateNormals();
  }

  public final void updateNormals() {
    if (this.segments != null) {
      int s = this.segments.length;
      ProjectedPoint[] pts;

      int ti, j;

      // Walks from index s-2 down to 0 but skips s-2 itself, so with four segments only segments 1
      // and 0 have their point pairs passed to scaledDistance; fewer than three segments means no
      // calls.
      for (ti = s - 2; ti >= 0; ti--) {
        if ((pts = this.segments[ti].points) != null) {
          if (ti != s - 2) {
            for (j = pts.length - 1; j > 0; j--) {
              ProjectedPoint.scaledDistance(pts[j - 1], pts[j]);
            }
          }
        }
      }
    }
  }
}
