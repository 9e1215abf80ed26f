package unnamed;

/**
 * Polyline simplification.
 */
public final class Geometry {

	/**
	 * Douglas-Peucker: keeps the points that lie farther than tolerance (in coordinate units)
	 * from the line through the kept points around them. The first and last points stay.
	 */
	public static ProjectedPoint[] simplify(ProjectedPoint[] points, double tolerance) {
		if (points.length < 3) {
			return points;
		}
		boolean[] keep = new boolean[points.length];
		keep[0] = keep[points.length - 1] = true;
		int kept = 2 + mark(points, 0, points.length - 1, tolerance, keep);
		ProjectedPoint[] result = new ProjectedPoint[kept];
		for (int i = 0, j = 0; i < points.length; i++) {
			if (keep[i]) {
				result[j++] = points[i];
			}
		}
		return result;
	}

	private static int mark(ProjectedPoint[] points, int first, int last, double tolerance, boolean[] keep) {
		double dx = points[last].x - points[first].x;
		double dy = points[last].y - points[first].y;
		double length = Math.sqrt(dx * dx + dy * dy);
		int farthest = -1;
		double max = tolerance;
		for (int i = first + 1; i < last; i++) {
			double ex = points[i].x - points[first].x;
			double ey = points[i].y - points[first].y;
			double distance = length == 0 ? Math.sqrt(ex * ex + ey * ey) : Math.abs(ex * dy - ey * dx) / length;
			if (distance > max) {
				max = distance;
				farthest = i;
			}
		}
		if (farthest < 0) {
			return 0;
		}
		keep[farthest] = true;
		return 1 + mark(points, first, farthest, tolerance, keep) + mark(points, farthest, last, tolerance, keep);
	}
}
