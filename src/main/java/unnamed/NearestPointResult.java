/*
 * Holds one nearest-point result (meters, segment index, offset and point), with toString for
 * logging.
 */
package unnamed;

public final class NearestPointResult {
    public int meters = 0;
    public int segment = 0;
    public double offset = 0.0d;
    public ProjectedPoint point = new ProjectedPoint();

    public final String toString() {
        return "NearestPointResult: m= " + meters + " s= " + segment +
        " dits=" + offset + " point= " + point;
    }
}
