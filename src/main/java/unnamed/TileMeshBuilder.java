/*
 * Builds one textured M3G rectangle mesh for a tile image at construction time and hands it out
 * through getMesh. createMesh lays out four corners at the given width and height, maps the
 * image's corners onto them, joins them into a single triangle strip, and attaches a
 * perspective-corrected textured appearance.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class TileMeshBuilder
{

    /**
     * The mesh is built at the end of the constructor, so width, height, orientation and the image
     * must all be assigned before createMesh runs.
     */
    public TileMeshBuilder(int i, int j, int k, Image image)
    {
        mesh = null;
        width = i;
        height = j;
        orientation = 0;
        textureImage = image;
        mesh = createMesh();
    }

    private Mesh createMesh()
    {
        // The sizes are cut to 16 bits for the short vertex array, so a width of 40000 becomes
        // -25536.
        short word1 = (short)(width & 0xffff);
        short word2 = (short)(height & 0xffff);
        short aword0[] = null;
        Object obj = null;
        short aword2[];
        // The corners run (0,0), (w,0), (w,h), (0,h) in the x-y plane. At orientation 90 the same
        // rectangle lies in the x-z plane instead.
        if(orientation != 90)
            aword2 = new short[] {
                0, 0, 0, word1, 0, 0, word1, word2, 0, 0, 
                word2, 0
            };
        else
            aword2 = new short[] {
                0, 0, 0, word1, 0, 0, word1, 0, word2, 0, 
                0, word2
            };
        // The texture coordinates pair with those corners in order, so corner 0 takes (0,1) and
        // corner 2 takes (1,0).
        aword0 = new short[] {
            0, 1, 1, 1, 1, 0, 0, 0
        };
        // The strip order 0, 1, 3, 2, used as one strip of length 4, yields the triangles (0,1,3)
        // and (1,3,2), which together cover the rectangle.
        int ai[] = new int[] {
            0, 1, 3, 2
        };
        int ai1[] = {
            4
        };
        VertexArray vertexarray = new VertexArray(aword2.length / 3, 3, 2);
        vertexarray.set(0, aword2.length / 3, aword2);
        VertexArray vertexarray1 = new VertexArray(aword0.length / 2, 2, 2);
        vertexarray1.set(0, aword0.length / 2, aword0);
        TriangleStripArray trianglestriparray = new TriangleStripArray(ai, ai1);
        VertexBuffer vertexbuffer = new VertexBuffer();
        vertexbuffer.setPositions(vertexarray, 1.0F, null);
        vertexbuffer.setTexCoords(0, vertexarray1, 1.0F, null);
        Mesh mesh1 = new Mesh(vertexbuffer, trianglestriparray, null);
        Appearance appearance = new Appearance();
        PolygonMode polygonmode = new PolygonMode();
        polygonmode.setPerspectiveCorrectionEnable(true);
        polygonmode.setCulling(162);
        appearance.setPolygonMode(polygonmode);
        // If the texture cannot be built, the error is logged and the mesh is still returned with
        // an untextured appearance.
        try
        {
            Texture2D texture2d = new Texture2D(new Image2D(99, textureImage));
            texture2d.setWrapping(241, 241);
            texture2d.setBlending(226);
            texture2d.setFiltering(209, 209);
            appearance.setTexture(0, texture2d);
        }
        catch(Throwable throwable)
        {
            MessageLog.log("Failed to create texture");
            throwable.printStackTrace();
        }
        mesh1.setAppearance(0, appearance);
        return mesh1;
    }

    public final Mesh getMesh()
    {
        return mesh;
    }

    private int width;
    private int height;
    private int orientation;
    private Image textureImage;
    private Mesh mesh;
}
