package unnamed;

/**
 * Projects points onto a line segment and measures their distance to it
 */
public final class SegmentProjector {

    /** line equation used to make projection */
    private LineEquation line;

    /** start point of line used for distance calculation */
    private ProjectedPoint routeStart;

    /** end point of line used for distance calculation */
    private ProjectedPoint routeEnd;

    /**
     * constructor
     * 
     * @param start start point of line used for distance calculation
     * @param end end point of line used for distance calculation
     */
    public SegmentProjector(ProjectedPoint start, ProjectedPoint end) {
        // New point instances are kept instead of the caller's objects.
        routeStart = new ProjectedPoint();
        routeStart.copyFrom(start);
        routeEnd = new ProjectedPoint();
        routeEnd.copyFrom(end);
        line = new LineEquation(routeStart.x, routeStart.y, routeEnd.x, routeEnd.y);
    }

    /**
     * Projects given point onto the line through start and end point
     * @param pp projected point that should be projected
     * @return projection x/y, keeping the zone of the given point
     */
    public final ProjectedPoint project(ProjectedPoint pp) {
        double x = pp.x;
        double y = pp.y;
        int zone = pp.projection;

        // foot of the perpendicular on the line a*x + b*y + c = 0
        double t = line.normalY * x - line.normalX * y;
        ProjectedPoint projected = new ProjectedPoint(t * line.normalY - line.offset * line.normalX, -line.normalY * line.offset - line.normalX * t, 0);
        // The constructor is given zone 0, so the zone of the input is restored here.
        projected.projection = zone;
        return projected;
    }

    /** 
     * Calculates the minumum distance from segment to a point
     * @param pp
     * @return distance
     */
    public final double distanceToSegment(ProjectedPoint pp) {
        
        double x1 = routeStart.x; // segment start
        double y1 = routeStart.y;
       
        double x2 = routeEnd.x; // segment end
        double y2 = routeEnd.y;
       
        double x0 = pp.x;       // point
        double y0 = pp.y;

        double px = x2 - x1; // vector from start to end
        double py = y2 - y1;

        double sx = x0 - x1; // vector from start to point
        double sy = y0 - y1;

        // point lies before the start
        if (sx * px + sy * py <= 0.0) {
            return Math.sqrt(sx * sx + sy * sy);
        }

        double ex = px - sx; // vector from point to end
        double ey = py - sy;

        // point lies behind the end
        if (ex * px + ey * py <= 0.0) {
            return Math.sqrt(ex * ex + ey * ey);
        }

        // Perpendicular distance is the cross product over the segment length. For example, with
        // start (0,0), end (4,0) and point (2,3): |2*0 - (-3)*4| / 4 = 3.
        return Math.abs(ex * py - ey * px) / Math.sqrt(px * px + py * py);
    }
}
