package unnamed;

/**
 * Creates a state object from a coordinate pair and three integer parameters.
 */
public interface PointFactory {
    /**
     * Builds a TileState from a coordinate pair plus speed, angle and time values.
     */
    TileState create(double lat, double lon, int speed, int angle, int time);
}
