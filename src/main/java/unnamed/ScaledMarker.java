package unnamed;

/**
 * A camera preset tilted back by the given angle: 0 looks straight down (2D), 50 is the 3D view.
 */
public final class ScaledMarker extends CameraPreset {
    public ScaledMarker(float angle) {
        super(angle);
        this.angle = -angle;
    }
}
