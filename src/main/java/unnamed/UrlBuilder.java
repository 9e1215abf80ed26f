package unnamed;

/**
 * Builds the address of a map image for a position, a zoom level and a size.
 */
public abstract class UrlBuilder {
    public abstract String buildUrl(IntPoint position, int zoom, int width, int height);
}
