package unnamed;

public final class ColorComponents
{

    /**
     * Splits 0xAARRGGBB into masked bits and shifted components.
     */
    public ColorComponents(int i)
    {
        alphaBits = i & 0xff000000;
        redBits = i & 0xff0000;
        greenBits = i & 0xff00;
        blueBits = i & 0xff;
        alpha = alphaBits >>> 24;
        red = redBits >> 16;
        green = greenBits >> 8;
        blue = blueBits;
    }

    /**
     * The parts are added, not ORed, so each must be 0–255 or it carries into its neighbour.
     * argb(255, 16, 32, 48) gives 0xFF102030.
     */
    public static int argb(int i, int j, int k, int l)
    {
        return (i << 24) + (j << 16) + (k << 8) + l;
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
