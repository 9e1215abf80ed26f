package unnamed;

/**
 * Config class for map field and renderer
 * 
 */
public final class MapConfig {

    public boolean showLabels = true;

    public int minZoom = 1;

    public boolean animate = false;

    public boolean clipToBounds = true;

    public int tileWidth = -1;

    public int tileHeight = -1;

    /**
     * animate length
     * default 1 sec
     */
    public long animationDuration = 1000;

    public long frameDelay = 250;

    public int maxZoom = 5;

    public boolean antialias = true;

    public boolean drawGrid = true;

    public int gridSpacing = -1;

    public int gridColor = 0xFFC0C0FF;

    public int strokeWidth = 1;

    public int margin = 20;

    public int cacheSize = 0x64;

    public long timeout = 80;

    public int retryCount = 5;

    /** read buffer size */
    public int bufferSize = 65536;

    public double scale = 1;

    // calculated map dimensions
    public int mapWidth = -1;

    public int mapHeight = -1;

    public double aspectRatio = 1.2d;

    /**
    * Constructor of MapOptions.
    * The map is always set up as 230 x 200, tile width and height 200; the arguments are not used.
    * @param length unused
    * @param width unused
    */
    public MapConfig(int length, int width) {
        // The arguments are ignored and these constants are always used. The positivity checks
        // below can only fail if the constants are changed.
        int height = 200;
        int fixedWidth = 230;
        if (height <= 0) {
            throw new IllegalArgumentException("map height must be a possitive value");
        }
        mapHeight = height;

        // tileHeight is still -1 from its initializer at this point, so it always becomes 200. The
        // same holds for tileWidth.
        if (tileHeight == -1) {
            tileHeight = 200;
        }

        if (fixedWidth <= 0) {
            throw new IllegalArgumentException("map width must be a possitive value");
        }
        mapWidth = fixedWidth;

        if (tileWidth == -1) {
            tileWidth = 200;
        }
    }
}
