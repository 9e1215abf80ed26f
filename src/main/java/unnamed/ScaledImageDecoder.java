/*
 * Decodes PNG tile bytes through the default decoder and, when scale is not 1, resizes the image
 * to width and height multiplied by scale. Any failure returns null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScaledImageDecoder extends DefaultImageDecoder implements ScalingImageDecoder {
	private double scale = 1;

	public Image decodeImage(byte[] rasterAsPng, int width, int height) {
		try {
			if (scale != 1) {
				Image image0 = super.decodeImage(rasterAsPng, width, height);
				return ImageScaler.scaleImage(image0, (int) (width * scale), (int) (height * scale), 10);
		
			} else {
				Image image = super.decodeImage(rasterAsPng, width, height);
				return image;
			}
		} catch (Throwable t) { t.printStackTrace();}
		
		return null;
	}
}
