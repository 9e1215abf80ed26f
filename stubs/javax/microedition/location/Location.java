/* Stand-in for the JSR-179 location API, which no registry serves: a device, not rebuilt. Only the members the project calls.
 */
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;
    private final long timestamp;

    Location(QualifiedCoordinates coordinates, long timestamp) {
        this.coordinates = coordinates;
        this.timestamp = timestamp;
    }

    /** null when the device has no valid fix. */
    public QualifiedCoordinates getQualifiedCoordinates() { return coordinates; }

    public float getSpeed() { return 0; }

    public long getTimestamp() { return timestamp; }
}
