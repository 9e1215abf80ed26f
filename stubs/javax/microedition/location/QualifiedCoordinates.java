/* Stand-in for the JSR-179 location API, which no registry serves: a device, not rebuilt. Only the members the project calls.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    private final float horizontalAccuracy, verticalAccuracy;

    public QualifiedCoordinates(double latitude, double longitude, float horizontalAccuracy, float verticalAccuracy) {
        super(latitude, longitude);
        this.horizontalAccuracy = horizontalAccuracy;
        this.verticalAccuracy = verticalAccuracy;
    }

    public float getHorizontalAccuracy() { return horizontalAccuracy; }

    public float getVerticalAccuracy() { return verticalAccuracy; }
}
