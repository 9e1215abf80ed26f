package unnamed;

/**
 * A GeoPoint copy tagged with the index that GeocodeJob passes to the parser.
 */
public class LayerItem extends GeoPoint {
    public int index;
    
    public LayerItem(GeoPoint loc, int index) {
        super(loc);
        this.index = index;
    }
}
