/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class Texture2D extends Transformable {
    private final Image2D image;

    public Texture2D(Image2D image) { this.image = image; }

    public void setWrapping(int s, int t) {}

    public void setBlending(int func) {}

    public void setFiltering(int levelFilter, int imageFilter) {}
}
