/*
 * Resizes an image by nearest-neighbour sampling into a new mutable image, one output row at a
 * time. Source pixels are read with getRGB in bands of ten rows, and a band is fetched again only
 * when the mapped source row falls into a different band, so memory stays at ten source rows plus
 * one output row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearest-neighbour image resizing.
 * The source is read in bands of rows to limit memory use.
 */
public abstract class ImageScaler {
    public static Image scaleImage(Image src, int targetWidth, int targetHeight, int factor) {
        if (src == null) {
            return null;
        }

        try {
            Image result = Image.createImage(targetWidth, targetHeight);
            Graphics g = result.getGraphics();

            try {
                int srcWidth = src.getWidth();
                int srcHeight = src.getHeight();

                // Ratios of target to source size; dividing an output coordinate by them gives the
                // source coordinate.
                double scaleX = (double)targetWidth / srcWidth;
                double scaleY = (double)targetHeight / srcHeight;

                int bandHeight = 10;
                int[] pixelBand = new int[srcWidth * bandHeight];
                int[] outputRow = new int[targetWidth];
                int lastY = -1;

                for (int row = 0; row < targetHeight; ++row) {
                    // Example: 200 source rows scaled to 100 gives scaleY 0.5, so output row 7
                    // maps to source row 14, which is row 4 of band 1.
                    int sourceY = (int)(row / scaleY);
                    int currentY = sourceY / bandHeight;

                    if (lastY != currentY) {
                        lastY = currentY;
                        // The last band may hold fewer than ten rows, hence the Math.min.
                        src.getRGB(pixelBand, 0, srcWidth, 0, currentY * bandHeight, srcWidth,
                            Math.min(bandHeight, srcHeight - currentY * bandHeight));
                    }

                    int sourceBandRow = sourceY % bandHeight;
                    // Start of the chosen source row inside the band array.
                    int colorIndex = srcWidth * sourceBandRow;

                    for (int col = 0; col < targetWidth; ++col) {
                        try {
                            int sourceX = colorIndex + (int)(col / scaleX);
                            outputRow[col] = pixelBand[sourceX];
                        } catch (Throwable t) {
                            // Skip pixel on error
                        }
                    }

                    // Each output row is written straight into the result at its own y.
                    g.drawRGB(outputRow, 0, targetWidth, 0, 0 + row, targetWidth, 1, false);
                }
            } catch (Throwable error) {
                error.printStackTrace();
            }

            return result;
        } catch (Throwable error) {
            error.printStackTrace();
            return null;
        }
    }
}
