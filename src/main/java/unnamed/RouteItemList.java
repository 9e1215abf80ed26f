package unnamed;

import java.util.Vector;

/**
 * List model that hands out its item vector wrapped in a VectorBox.
 */
public final class RouteItemList extends ListModel {

    private Vector items;

    public RouteItemList(ForwardingComponent component,MapLayer layer) {
        super(component, layer);
         items = new Vector(16, 16); // init items storage, exp grow +16
    }

    /** returns vector as object, no copy, do not manipulate !!! */
    public final Object compute(Object key) {
        // The key is ignored. Every call wraps the same items vector, so all boxes see one shared
        // store.
        return new VectorBox(items);
    }

    /** stub for building cache */
    public final void onResult(Object key, Object item) {
        // not storable here
    }

}
