/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class Background extends Object3D {
    public static final int BORDER = 32;
    public static final int REPEAT = 33;
    private int color;
    private Image2D image;

    public void setColor(int argb) { color = argb; }

    public int getColor() { return color; }

    public void setImage(Image2D image) { this.image = image; }

    public Image2D getImage() { return image; }

    public void setImageMode(int modeX, int modeY) {}

    public void setCrop(int x, int y, int width, int height) {}
}
