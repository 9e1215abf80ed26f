/*
 * Draws a source image scaled into a viewWidth by viewHeight area around a given center, one line
 * at a time, with nearest-neighbour sampling. Source pixels are read with getRGB in blocks of
 * blockRows rows, sized from cacheSize at 4 bytes per pixel. Each output line is built in
 * rowPixels and drawn with drawRGB. The zoom comes from a level difference blended by invZoom, and
 * parts of the source rectangle that lie past the image edges shift and shrink the drawn area.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ZoomedImage extends ImageScaler {
    private Image image;
    private int viewWidth;
    private int viewHeight;
    private int width;
    private int height;
    private int[] rowPixels;
    private int[] blockPixels;
    private int blockRows;
    
    public ZoomedImage(Image image, int width, int height, int cacheSize) throws Exception {
        try {
            this.image      = image;
            this.viewWidth  = width;
            this.viewHeight = height;
            this.width      = image.getWidth();
            this.height     = image.getHeight();
            
            // At 4 bytes per int pixel: cacheSize 40000 with width 500 gives 20 rows, and the
            // result is never below 1.
            this.blockRows  = Math.max(1, cacheSize / (4 * this.width));
            
            // Each large array is preceded by a garbage collection; an OutOfMemoryError is
            // rethrown as an Exception.
            System.gc();
            // rowPixels holds one output line of view width, while blockPixels uses the image
            // width as its stride.
            this.rowPixels   = new int[width];
            System.gc();
            this.blockPixels = new int[blockRows * this.width];
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw new Exception("Not enough memory");
        }
    }
    
    public final void drawScaled(Graphics g, int centerX, int centerY, int ox, int oy, double invZoom) {
        try {
            // Blends between 1 and 2^(oy-ox): invZoom 0 gives 1, invZoom 1 gives 2^(oy-ox), and
            // with oy-ox=1 and invZoom 0.5 the result is 1.5.
            double zoom = 1 - invZoom * (1 - MathUtils.powInt(2, oy - ox));
            
            // Source rectangle that fills the view at this zoom, centered on centerX, centerY;
            // example: view width 240 at zoom 2 covers 120 source pixels.
            int overlayWidth  = (int)(viewWidth  / zoom);
            int overlayHeight = (int)(viewHeight / zoom);
            int left = centerX - overlayWidth  / 2;
            int top  = centerY - overlayHeight / 2;
            int right  = left + overlayWidth;
            int bottom = top  + overlayHeight;
            
            int dx = 0;
            int dy = 0;
            int areaWidth  = viewWidth;
            int areaHeight = viewHeight;
            
            if (left < 0) {
                // The part of the view lying left of the image edge, converted to screen pixels,
                // becomes the draw offset.
                dx = -(int)(left * zoom);
            }
            
            if (top < 0) {
                dy = -(int)(top * zoom);
            }
            
            if (right >= width) {
                // Reduces the drawn width by the screen width of the source overhang past the
                // right edge.
                areaWidth  = viewWidth  - (int)((right  - width  - 1) * zoom);
            }
            
            if (bottom >= height) {
                areaHeight = viewHeight - (int)((bottom - height - 1) * zoom);
            }
            
            areaWidth  -= dx;
            areaHeight -= dy;
            int bx = Math.max(0, left);
            int by = Math.max(0, top);
            // Source width read for each block, limited to the image.
            int bw = Math.min(width  - 1, right)  - bx;
            
            int rowsInMemory = -1;
            int rowsPerBlock = blockRows;
            // Index of the block that holds the final partial rows.
            int maxBlock = height / blockRows;
            
            // source rows are read in blocks of blockRows lines, each output line is stretched horizontally
            for (int y = 0; y < areaHeight; y++) {
                // Source row for output line y, found by truncating division.
                int offset = (int)(y / zoom) + by;
                int currentRowsInMemory = offset / blockRows;
    
                // Reloads only when the source row falls in a new block; rows only increase with
                // y, so each block is read once per draw.
                if (rowsInMemory != currentRowsInMemory) {
                    rowsInMemory = currentRowsInMemory;
                    if (rowsInMemory == maxBlock) {
                        // last block
                        rowsPerBlock = height % blockRows;
                    }
                    // The block is stored from blockPixels index 0 with stride width, and its
                    // column 0 is source column bx.
                    image.getRGB(blockPixels, 0, width, bx, rowsInMemory * blockRows, bw, rowsPerBlock);
                }
                
                // Start index of this source row within the block.
                int rowOffset = width * (offset % blockRows);

                try {
                    for (int x = 0; x < areaWidth; x++) {
                        // Output column x takes source column x/zoom, counted from bx.
                        rowPixels[x] = blockPixels[(int)(x / zoom) + rowOffset];
                    }
                } catch (Throwable e) {}

                // Each line is drawn as a strip one pixel high at dy+y, with scan length
                // viewWidth.
                g.drawRGB(rowPixels, 0, viewWidth, dx, dy + y, areaWidth, 1, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
