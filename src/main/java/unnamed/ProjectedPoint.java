package unnamed;

/**
 * A point tagged with its projection: 1 geographic degrees (x = longitude, y = latitude),
 * 2 Mercator degrees, 4 raw NMEA ddmm.mmmm; 0 when unset.
 */
public class ProjectedPoint extends Point2D {

	public int projection;

	public ProjectedPoint() {
	}

	public ProjectedPoint(double x, double y, int projection) {
		super(x, y);
		this.projection = projection;
	}

	public ProjectedPoint(ProjectedPoint p) {
		copyFrom(p);
	}

	public final void copyFrom(ProjectedPoint p) {
		if (p != null) {
			set(p.x, p.y, p.projection);
		}
	}

	public final void set(double x, double y, int projection) {
		setXY(x, y);
		this.projection = projection;
	}

	public final void set(double x, double y) {
		setXY(x, y);
	}

	/**
	 * Euclidean, in coordinate units.
	 */
	public final double distanceTo(ProjectedPoint p) {
		double dx = x - p.x;
		double dy = y - p.y;
		return Math.sqrt(dx * dx + dy * dy);
	}

	public static double distanceBetween(ProjectedPoint a, ProjectedPoint b) {
		return a.distanceTo(b);
	}

	/**
	 * Metres between two points in degrees, on a sphere of the equator's radius.
	 */
	public static double scaledDistance(ProjectedPoint a, ProjectedPoint b) {
		double dx = (a.x - b.x) * Math.cos((a.y + b.y) / 2 * Math.PI / 180);
		double dy = a.y - b.y;
		return Math.sqrt(dx * dx + dy * dy) * Math.PI * 6378137 / 180;
	}

	/**
	 * True when the point lies between the two corners, given in either order.
	 */
	public final boolean isWithinBox(ProjectedPoint c1, ProjectedPoint c2) {
		return x >= Math.min(c1.x, c2.x) && x <= Math.max(c1.x, c2.x)
				&& y >= Math.min(c1.y, c2.y) && y <= Math.max(c1.y, c2.y);
	}
}
