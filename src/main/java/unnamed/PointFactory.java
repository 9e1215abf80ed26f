package unnamed;

/**
 * Creates a state object from a coordinate pair and three integer parameters.
 */
public interface PointFactory {
    /**
     * Builds a LayoutState from a coordinate pair plus speed, angle and time values.
     */
    LayoutState create(double lat, double lon, int speed, int angle, int time);
}
