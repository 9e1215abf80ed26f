/*
 * Holds a Route and exposes its destination's first address and name; loading the class constructs
 * a RouteSupport once. buildSegments makes one SegmentInfo slot per segment except the last,
 * skipping segments without points and measuring the distances between consecutive points.
 */
package unnamed;

public final class RouteHolder {

    private Route route;
    private SegmentInfo[] segments;

    static {
        new RouteSupport();
    }

    public RouteHolder(Route route) {
        this.route = route;
    }

    public final Route getRoute() {
        return route;
    }

    public final void buildSegments() {
        try {
            // One slot fewer than the route has segments. An empty segment list gives a negative
            // size, and the exception is caught and printed.
            segments = new SegmentInfo[route.getSegments().length - 1];
            for (int index = 0; index < segments.length; index++) {
                RouteSegment segment = route.segmentAt(index);
                if (segment.points == null || segment.points.length <= 0) {
                    continue;
                }
                ProjectedPoint[] locations = segment.points;
                segments[index] = new SegmentInfo();
                double[] locs = new double[locations.length - 1];

                for (int i = 0; i < locs.length; i++) {
                    locs[i] = locations[i].distanceTo(locations[i + 1]);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final String getRouteName() {
        // Stays empty unless the end vertex's first address has a name.
        String name = "";
        if (route != null && route.endVertex.addresses[0] != null && route.endVertex.addresses[0].name != null) {
            name = route.endVertex.addresses[0].name;
        }
        return name;
    }

    public final GeoPoint getFirstSegment() {
        if (route != null && route.endVertex != null && route.endVertex.addresses != null) {
            return route.endVertex.addresses[0];
        }
        return null;
    }
}
