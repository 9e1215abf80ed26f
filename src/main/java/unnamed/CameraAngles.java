/*
 * Derives offsets in proportion to the angle: at 90 the offsets are 40 and 20, at 45 they are 20
 * and 10.
 */
package unnamed;

public class CameraAngles {
    public float baseHeight = 60.0f;
    public float angle;
    public float offsetX;
    public float offsetY;

    public CameraAngles(float angle) {
        this.angle = angle;
        this.offsetX = 40.0f * (angle / 90.0f);
        this.offsetY = 20.0f * (angle / 90.0f);
    }
}
