/*
 * Builds one flat-coloured M3G mesh from triangles given in pixels. Triangles accumulate through
 * addSegment and addQuad until reset or setOutline clears them; build converts them to
 * quarter-pixel short coordinates and leaves the list intact, so it can be built again. The colour
 * and layer in effect at the time of build are used, and the last built mesh is kept for getMesh.
 * buildCurve only computes band edges and adds nothing to the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Builds flat-coloured meshes out of triangles given in pixels.
 */
public final class MeshBuilder {
    /** Vertex coordinates are stored in quarter pixels. */
    private static final float UNIT = 0.25f;

    private int color;
    private final float scale;
    private int layer;
    /**
     * Each entry is a double[6] holding three x,y vertex pairs.
     */
    private final Vector triangles = new Vector();
    private Mesh mesh;

    public MeshBuilder(int color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final void setLevel(int color) {
        setColor(color);
    }

    /** The appearance layer of the meshes built next. */
    public final void setDepth(int layer) {
        this.layer = layer;
    }

    public final void setFlags(int layer) {
        setDepth(layer);
    }

    public final void reset() {
        triangles.removeAllElements();
    }

    public final void addSegment(double x0, double y0, double x1, double y1, double x2, double y2) {
        triangles.addElement(new double[] { x0, y0, x1, y1, x2, y2 });
    }

    public final void addQuad(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3) {
        // The quad is split along the diagonal from vertex 0 to vertex 2, so the four points
        // should go round its outline in order.
        addSegment(x0, y0, x1, y1, x2, y2);
        addSegment(x0, y0, x2, y2, x3, y3);
    }

    public final void setOutline(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3) {
        reset();
        addQuad(x0, y0, x1, y1, x2, y2, x3, y3);
    }

    /**
     * The two edges of a band of half width halfWidth along (x0, y0)-(x1, y1): [0..3] the start
     * and end of one edge, [4..7] of the other, and [8] the direction in radians.
     */
    public final double[] buildCurve(double halfWidth, double x0, double y0, double x1, double y1) {
        // MathUtils.atan2 takes (dx, dy) and returns degrees; for (0,0)-(10,0) the angle is 0, the
        // normal is (0, halfWidth), and the edges lie at y = ±halfWidth.
        double angle = Math.toRadians(MathUtils.atan2(x1 - x0, y1 - y0));
        double nx = -Math.sin(angle) * halfWidth;
        double ny = Math.cos(angle) * halfWidth;
        return new double[] { x0 + nx, y0 + ny, x1 + nx, y1 + ny, x0 - nx, y0 - ny, x1 - nx, y1 - ny, angle };
    }

    public final Mesh build() {
        return build(layer);
    }

    public final Mesh build(int layer) {
        int count = triangles.size() * 3;
        // Three shorts per vertex; z stays 0 from the array's default.
        short[] positions = new short[count * 3];
        int[] lengths = new int[triangles.size()];
        for (int i = 0; i < triangles.size(); i++) {
            double[] t = (double[]) triangles.elementAt(i);
            for (int v = 0; v < 3; v++) {
                // Pixels become quarter units by dividing by UNIT, and the cast truncates: 10.3 px
                // becomes 41. A short holds about ±8191 px, and values outside that range wrap on
                // the cast.
                positions[(i * 3 + v) * 3] = (short) (t[v * 2] / UNIT);
                positions[(i * 3 + v) * 3 + 1] = (short) (t[v * 2 + 1] / UNIT);
            }
            // A strip of length 3 per triangle keeps the triangles unconnected.
            lengths[i] = 3;
        }
        int[] indices = new int[count];
        for (int i = 0; i < count; i++) {
            indices[i] = i;
        }
        VertexArray array = new VertexArray(count, 3, 2);
        array.set(0, count, positions);
        VertexBuffer vertices = new VertexBuffer();
        // The scale UNIT * scale turns quarter units back into pixels times scale: 41 × 0.25 =
        // 10.25 px at scale 1.
        vertices.setPositions(array, UNIT * scale, null);
        vertices.setDefaultColor(color);
        Appearance appearance = new Appearance();
        appearance.setLayer(layer);
        mesh = new Mesh(vertices, new TriangleStripArray(indices, lengths), appearance);
        return mesh;
    }

    public final Mesh getMesh() {
        return mesh;
    }
}
