package unnamed;

/**
 * Conversion between projection codes: 1 geographic degrees, 2 Mercator degrees, 4 raw NMEA
 * ddmm.mmmm. Any other source is taken as 1, and an unsupported target gives 1.
 */
public final class Projection {

	/**
	 * Returns a new point in the target projection.
	 */
	public static ProjectedPoint convert(ProjectedPoint p, int target) {
		ProjectedPoint result = new ProjectedPoint(p.x, p.y, 1);
		if (p.projection == 2) {
			result.copyFrom(TileProjection.unprojectMercator(p));
		} else if (p.projection == 4) {
			result.set(fromNmea(p.x), fromNmea(p.y), 1);
		}
		if (target == 2) {
			result.copyFrom(TileProjection.projectMercator(result));
		}
		return result;
	}

	/**
	 * ddmm.mmmm to degrees.
	 */
	private static double fromNmea(double v) {
		int degrees = (int) (v / 100);
		return degrees + (v - degrees * 100) / 60;
	}

	/**
	 * The projection's name as the servers take it: its code. -1 when the name is no number.
	 */
	public static int parse(String name) {
		try {
			return Integer.parseInt(name.trim());
		} catch (Throwable e) {
			return -1;
		}
	}

	public static String getName(int projection) {
		return String.valueOf(projection);
	}
}
