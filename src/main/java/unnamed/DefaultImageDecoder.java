/*
 * Turns encoded image bytes into an Image with Image.createImage. Width and height are not used,
 * and a null buffer or a decoding failure yields null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class DefaultImageDecoder implements ImageDecoder
{
	public Image decodeImage(byte[] buffer, int width, int height)
	{
		try {
			
			if (buffer == null)
				return null;
			
			Image image = Image.createImage(buffer, 0, buffer.length);
			
			return image;
						
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
		
		return null;
	}

}
