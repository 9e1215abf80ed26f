package unnamed;

/**
 * A camera preset tilted back by the given angle: 0 looks straight down (2D), 50 is the 3D view.
 */
public final class TiltedCameraPreset extends CameraPreset {
    public TiltedCameraPreset(float angle) {
        super(angle);
        this.angle = -angle;
    }
}
