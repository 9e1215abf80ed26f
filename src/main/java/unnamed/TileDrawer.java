package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Utility class wich makes tiling of any given image available
 *
 */
public abstract class TileDrawer {

    // size of the last tiled area, shared between calls
    private static IntPoint tileOrigin = new IntPoint();

    /**
     * Tiles the given icon over the area.
     * 
     * @param g to draw on
     * @param x start position abs screen origin
     * @param y start position abs screen origin
     * @param width of area
     * @param height of area
     * @param icon to be tiled here
     * 
     * @return width and height covered by the tiles
     */
    public static IntPoint tileImage(Graphics g, int x, int y, int width, int height, Image icon) {
        // The icon size must be non-zero because the tile counts divide by it. The counts round
        // up: a width of 100 with a 30 px icon gives 4 tiles covering 120.
        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();

        // reset clipping region before painting background
        g.setClip(x, y, width, height);

        // tile background
        int numTilesHorizontal = width % iconWidth == 0 ? width / iconWidth : (width / iconWidth) + 1;

        // tile background
        int numTilesVertical = height % iconHeight == 0 ? height / iconHeight : (height / iconHeight) + 1;

        // go through grid
        for (int i = 0; i < numTilesHorizontal; i++) {
            for (int j = 0; j < numTilesVertical; j++) {
                // paint icon
                g.drawImage(icon, i * iconWidth + x, j * iconHeight + y, Graphics.TOP | Graphics.LEFT);
            }
        }

        // The same shared IntPoint is returned on every call, so callers must copy the values
        // before the next call. The clip is left set to the area.
        tileOrigin.set(numTilesHorizontal * iconWidth, numTilesVertical * iconHeight);

        return tileOrigin;
    }
}
