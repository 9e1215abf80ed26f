/*
 * Holds a named, described location with a sort order; every constructor wraps the given point in
 * a new LocationKey, and compareOrder ranks favorites by sortOrder.
 */
package unnamed;

public final class Favorite {
    public String name;
    public String description;
    public LocationKey location;
    public int sortOrder;

    public Favorite() {
    }

    public Favorite(final String name,
                    final String description,
                    final ProjectedPoint location,
                    final int sortOrder) {
        init(name, description, location, sortOrder);
    }

    public Favorite(final String name,
                    final String description,
                    final ProjectedPoint location) {
        // sortOrder defaults to 0.
        init(name, description, location, 0);
    }

    private void init(final String name,
                      final String description,
                      final ProjectedPoint location,
                      final int sortOrder) {
        this.name = name;
        this.location = new LocationKey(location);
        this.sortOrder = sortOrder;
        this.description = description;
    }

    /**
     * Returns -1 when this sortOrder is greater than or equal to the other's, and 1 otherwise, so
     * equal orders also give -1. For example, 5 against 3 gives -1 and 3 against 5 gives 1. A
     * non-Favorite argument throws ClassCastException.
     */
    public final int compareOrder(final Object entry) {
        Favorite favorite = (Favorite) entry;

        if (sortOrder >= favorite.sortOrder) {
            return -1;
        } else if (sortOrder < favorite.sortOrder) {
            return 1;
        }

        return 0;
    }
}
