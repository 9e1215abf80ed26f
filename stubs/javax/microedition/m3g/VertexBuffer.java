/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    private VertexArray positions, texCoords;
    private int defaultColor;

    public void setPositions(VertexArray positions, float scale, float[] bias) { this.positions = positions; }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) { this.texCoords = texCoords; }

    public void setDefaultColor(int argb) { defaultColor = argb; }
}
