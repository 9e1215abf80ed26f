package unnamed;

/**
 * Snaps the fixes of a GPS source onto the route being followed; without a route they pass
 * unchanged.
 */
public final class RouteSnapFilter implements PositionFilter {
    private final RouteNavigator snapper = new RouteNavigator();
    private boolean hasRoute;

    public final GpsLocation filter(GpsLocation location) {
        return hasRoute && location != null ? snapper.updatePosition(location) : location;
    }

    public final void update(Route route) {
        if (route == null) {
            clear();
        } else {
            snapper.setRoute(route);
            hasRoute = true;
        }
    }

    public final void clear() {
        hasRoute = false;
        snapper.clearRoute();
    }
}
