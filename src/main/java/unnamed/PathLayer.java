/*
 * Turns a route into one mesh node. Each segment's position and points are projected to pixels at
 * the zoom level, shifted so the route's first position sits at zero, and joined by quads of
 * half-width width/2 each side.
 */
package unnamed;

import javax.microedition.m3g.Node;

/**
 * The route as a band of the given colour and width: a mesh in pixels at the zoom level,
 * relative to the route's first point.
 */
public final class PathLayer {
    private final ProjectedPoint origin;
    private final Node result;

    public PathLayer(Route route, int color, double width, int tileWidth, int tileHeight, int layer, int zoomLevel,
            int maxPoints, boolean alternate) {
        RouteSegment[] segments = route.getSegments();
        origin = new ProjectedPoint(segments[0].position);
        IntPoint start = new IntPoint();
        start.copyFrom(TileProjection.latLonToPixel(origin, zoomLevel, alternate));
        MeshBuilder builder = new MeshBuilder(color, 1.0f);
        // Starts at zero, the origin's own pixel, so the first point, which is the origin, adds no
        // quad.
        double lastX = 0;
        double lastY = 0;
        int count = 0;
        for (int i = 0; i < segments.length && count < maxPoints; i++) {
            ProjectedPoint[] points = segments[i].points;
            // A j of -1 stands for the segment's own position before its points. A segment with
            // null points is skipped, position included. count caps points across all segments at
            // maxPoints.
            for (int j = -1; points != null && j < points.length && count < maxPoints; j++, count++) {
                IntPoint pixel = TileProjection.latLonToPixel(j < 0 ? segments[i].position : points[j], zoomLevel, alternate);
                double x = pixel.x - start.x;
                double y = pixel.y - start.y;
                // A point on the same pixel as the previous one adds no quad.
                if (x != lastX || y != lastY) {
                    double[] band = builder.buildCurve(width / 2, lastX, lastY, x, y);
                    builder.addQuad(band[0], band[1], band[2], band[3], band[6], band[7], band[4], band[5]);
                }
                lastX = x;
                lastY = y;
            }
        }
        result = builder.build(layer);
    }

    public final Node getResult() {
        return result;
    }

    public final ProjectedPoint getOrigin() {
        return origin;
    }
}
