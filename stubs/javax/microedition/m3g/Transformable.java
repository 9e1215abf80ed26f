/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    protected float tx, ty, tz, angle, ax, ay, az = 1, sx = 1, sy = 1, sz = 1;

    public void setTranslation(float x, float y, float z) { tx = x; ty = y; tz = z; }

    public void setOrientation(float angle, float ax, float ay, float az) { this.angle = angle; this.ax = ax; this.ay = ay; this.az = az; }

    public void postRotate(float angle, float ax, float ay, float az) { this.angle += angle; }

    public void setScale(float x, float y, float z) { sx = x; sy = y; sz = z; }
}
