/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGB = 99;
    private final Object image;

    public Image2D(int format, Object image) { this.image = image; }

    public int getWidth() { return ((javax.microedition.lcdui.Image) image).getWidth(); }
}
