/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private int layer;
    private PolygonMode polygonMode;
    private Texture2D texture;

    public void setLayer(int layer) { this.layer = layer; }

    public void setPolygonMode(PolygonMode mode) { polygonMode = mode; }

    public void setTexture(int index, Texture2D texture) { this.texture = texture; }
}
