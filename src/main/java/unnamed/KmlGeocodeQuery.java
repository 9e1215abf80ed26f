package unnamed;

/**
 * 
 * A KmlGeocodeQuery is a GeocodeQuery whose reply comes as KML.
 *
 */
public final class KmlGeocodeQuery extends GeocodeQuery {
    /** format of the reply */
    public String format = "kml";

    /**
     * Constructor of KmlGeocodeQuery
     * @param point location passed to the query
     * @param type ignored, the index is always 1
     * 
     * @see GeocodeQuery#GeocodeQuery 
     */
    public KmlGeocodeQuery(GeoPoint point, int type) {
        // The type argument is ignored, so every KML query gets index 1.
        super(point, 1);
    }
}
