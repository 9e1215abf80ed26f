/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class World extends Group {
    private Camera camera;
    private Background background;

    public void setActiveCamera(Camera camera) { this.camera = camera; }

    public void setBackground(Background background) { this.background = background; }

    public Background getBackground() { return background; }
}
