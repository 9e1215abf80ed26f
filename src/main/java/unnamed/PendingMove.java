package unnamed;

/**
 * A move the 2D map's thread has yet to make: where to, at which zoom, and whether eased.
 */
final class PendingMove extends ProjectedPoint {
    int zoom;
    boolean animated;

    PendingMove(TileMapView view, ProjectedPoint target, int zoom, boolean animated) {
        super(target);
        this.zoom = zoom;
        this.animated = animated;
    }
}
