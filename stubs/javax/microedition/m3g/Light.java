/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class Light extends Node {
    public static final int AMBIENT = 128;
    private int mode, color;

    public void setMode(int mode) { this.mode = mode; }

    public void setColor(int color) { this.color = color; }

    public void setSpotExponent(float exponent) {}
}
