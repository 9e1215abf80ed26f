/*
 * Line segment holding its own copies of two points, which must share one projection object; the
 * projections are compared by reference, and a mismatch throws IllegalArgumentException.
 */
package unnamed;

public final class Segment {
    public ProjectedPoint start;
    public ProjectedPoint end;
    
    public Segment(ProjectedPoint start, ProjectedPoint end) {
        this.start = new ProjectedPoint();
        this.end   = new ProjectedPoint();
        if (start.projection != end.projection) {
            throw new IllegalArgumentException("Input coordinates are in different projections");
        }
        this.start.copyFrom(start);
        this.end.copyFrom(end);
    }
}
