/*
 * Maps one GPS location to a filtered location; RegressionFilter implements it.
 */
package unnamed;

public interface PositionFilter {
    GpsLocation filter(GpsLocation location);
}
