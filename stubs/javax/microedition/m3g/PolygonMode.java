/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    public static final int CULL_NONE = 162;

    public void setCulling(int mode) {}

    public void setPerspectiveCorrectionEnable(boolean enable) {}
}
