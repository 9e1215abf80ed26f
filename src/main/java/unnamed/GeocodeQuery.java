package unnamed;

/**
 * A GeoPoint copy tagged with the index that GeocodeJob passes to the parser.
 */
public class GeocodeQuery extends GeoPoint {
    public int index;
    
    public GeocodeQuery(GeoPoint loc, int index) {
        super(loc);
        this.index = index;
    }
}
