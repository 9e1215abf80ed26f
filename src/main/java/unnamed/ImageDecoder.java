package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Decodes an image from a range of raw byte data.
 */
public interface ImageDecoder {
    /**
     * Decodes the bytes data[offset] up to data[offset + length - 1] into an image.
     */
    Image decodeImage(byte[] data, int offset, int length);
}
