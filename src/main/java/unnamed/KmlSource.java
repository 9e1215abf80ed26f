package unnamed;

/**
 * 
 * A KmlSource is a LayerItem that represents a KML file.
 *
 */
public final class KmlSource extends LayerItem {
    /** format of the source */
    public String format = "kml";

    /**
     * Constructor of KmlSource
     * @param point location passed to the layer item
     * @param type ignored, the layer type is always 1
     * 
     * @see LayerItem#LayerItem 
     */
    public KmlSource(GeoPoint point, int type) {
        // The type argument is ignored, so every KML source gets layer type 1.
        super(point, 1);
    }
}
