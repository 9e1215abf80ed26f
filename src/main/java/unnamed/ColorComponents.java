/*
 * Splits a packed 32-bit ARGB int into four 0-255 channels, and packs four channels back into one
 * int.
 */
package unnamed;

public final class ColorComponents
{

    public ColorComponents(int argb)
    {
        alphaBits = argb & 0xff000000;
        redBits = argb & 0xff0000;
        greenBits = argb & 0xff00;
        blueBits = argb & 0xff;
        // The >>> shift keeps alpha positive: 0x80FF0000 gives alpha 128 and red 255.
        alpha = alphaBits >>> 24;
        red = redBits >> 16;
        green = greenBits >> 8;
        blue = blueBits;
    }

    public static int argb(int alpha, int red, int green, int blue)
    {
        // Channels above 255 carry into the next field, because the shifts are summed without
        // masking.
        return (alpha << 24) + (red << 16) + (green << 8) + blue;
    }

    private int alphaBits;
    private int redBits;
    private int greenBits;
    private int blueBits;
    public int alpha;
    public int red;
    public int green;
    public int blue;
}
