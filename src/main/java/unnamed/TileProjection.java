/*
 * Converts latitude/longitude to projected coordinates and pixels, and back. The alternate flag
 * picks the mode: spherical Web Mercator meters on radius 6378137 when true, and Mercator in
 * degrees scaled by unitsScale when false. Results are written into shared static objects, so the
 * methods that fill them are synchronized on the class and callers must copy a result before the
 * next call. The Mercator math uses its own series for logarithm, exponential and arctangent.
 */
package unnamed;

/** Class to convert between geographic (lat, lon) and pixel (x, y) space. */
public final class TileProjection {
	/**
	 * Factor between Mercator degrees and non-alternate units: 1° becomes 100000 units.
	 */
	public static double unitsScale = 100000.0;

	// Geometric properties
	private static int earthRadius = 6378137;
	/**
	 * Half the equator, about 20037508.34 m, the largest meter coordinate.
	 */
	private static double halfWorldMeters = 2 * Math.PI * earthRadius / 2;
	/**
	 * Meters per pixel at zoom 0 when one 256-pixel tile spans the equator, about 156543.03.
	 */
	private static double pixelMeters = 2 * Math.PI * earthRadius / 256;

	// Temporary storage
	private static Point2D metersOut = new Point2D();
	private static Point2D latLonOut = new Point2D();
	private static IntPoint pixelOut = new IntPoint();
	private static Point2D pixelTemp = new Point2D();

	static {
		new Point2D();
		new Point2D();
	}

	private static ProjectedPoint projectTemp = new ProjectedPoint();
	private static ProjectedPoint mercatorTemp = new ProjectedPoint();
	private static ProjectedPoint unprojectTemp = new ProjectedPoint();

	public static synchronized Point2D latLonToMeters(ProjectedPoint latLon, boolean alternate) {
		if (alternate) {
			double mx = (latLon.x * halfWorldMeters) / 180.0;
			// At latitude 0 this is ln(tan 45°) = 0, so the equator maps to y 0; longitude 180
			// maps to x = halfWorldMeters.
			double my = MathUtils.naturalLog(Math.tan((90 + latLon.y) * Math.PI / 360.0)) / (Math.PI / 180.0);
			my = (my * halfWorldMeters) / 180.0;
			latLonOut.setXY(mx, my);
		} else {
			latLonOut.copyFrom(projectMercator(latLon));
			latLonOut.setXY(latLonOut.x * unitsScale, latLonOut.y * unitsScale);
		}

		return latLonOut;
	}

	public static synchronized Point2D metersToLatLon(Point2D meters, boolean alternate) {
		if (alternate) {
			double mx = meters.x;
			double my = meters.y;
			mx = (mx / halfWorldMeters) * 180.0;
			my = (my / halfWorldMeters) * 180.0;
			my = (180.0 / Math.PI)
					* ((2.0 * arcTangentDegrees(expSeries(my * Math.PI / 180.0)) * Math.PI / 180.0) - (Math.PI / 2.0));
			metersOut.setXY(mx, my);
		} else {
			// Divides back to Mercator degrees before inverting the projection.
			projectTemp.set(meters.x / unitsScale, meters.y / unitsScale, 2);
			metersOut.copyFrom(unprojectMercator(projectTemp));
		}

		return metersOut;
	}

	private static double metersPerPixel(int zoom) {
		return pixelMeters / MathUtils.powerOfTwo(zoom);
	}

	public static synchronized IntPoint latLonToPixel(ProjectedPoint latLon, int zoom, boolean alternate) {
		pixelTemp.copyFrom(latLonToMeters(latLon, alternate));
		inverseResolutionAt(zoom, alternate);
		inverseResolutionAt(zoom, alternate);
		double x = pixelTemp.x * inverseResolutionAt(zoom, alternate);
		double y = pixelTemp.y * inverseResolutionAt(zoom, alternate);
		// Pixel equals meters times the inverse resolution, rounded; in the non-alternate mode the
		// factor depends on |zoom - 17|, so zoom 15 and zoom 19 give the same scale.
		pixelOut.set(MathUtils.round(x), MathUtils.round(y));
		return pixelOut;
	}

	static synchronized ProjectedPoint projectMercator(ProjectedPoint latLon) {
		double longitude = latLon.x;
		double latitude = latLon.y;
		longitude = longitude;
		// The sine of latitude is clamped just inside ±1 so (1+s)/(1-s) stays finite at the poles.
		latitude = Math.min(0.99999999D, Math.max(-0.99999999D, Math.sin((latitude * Math.PI) / 180.0)));
		// ln((1+s)/(1-s))/2 is the Mercator y in radians; for 30°, s = 0.5 and arg = 3.
		double arg = (latitude + 1.0D) / (1.0D - latitude);
		int scale = 1;

		// Each square root halves the logarithm. Scale doubles to undo that, and arg ends between
		// 0.5 and 2 so the series converges. For example, 10 → 3.16 → 1.78 with scale 4.
		while (arg >= 2.D || arg < 0.5D) {
			arg = Math.sqrt(arg);
			scale = scale << 1;
		}

		// calculate ln(arg) as a series in arg-1
		double ln = 0.D;
		double sign = 1.D;
		// Series ln(1+u) = u − u²/2 + u³/3 … over 99 terms; for 30°, arg 3 becomes 1.732 with
		// scale 2, ln is 0.549 and the result is 31.47°.
		for (int n = 1; n < 100; n++) {
			double argMinusOne = arg - 1.D;
			double arg_term = 1D;

			for (int i = 0; i < n; i++) {
				arg_term *= argMinusOne;
			}

			for (int i = 0; i > n; i--) {
				arg_term /= argMinusOne;
			}

			ln += ((sign / n) * arg_term);
			sign = -sign;
		}

		latitude = ((scale * ln) / 2.0 * 180.0) / Math.PI;
		// Both coordinates are truncated toward zero to five decimals, e.g. 12.3456789 becomes
		// 12.34567.
		longitude = longitude * 100000.0;
		longitude = (double) ((int) longitude);
		longitude = longitude / 100000.0;
		latitude = latitude * 100000.0;
		latitude = (double) ((int) latitude);
		latitude = latitude / 100000.0;
		mercatorTemp.set(longitude, latitude, 2);
		return mercatorTemp;
	}

	static synchronized ProjectedPoint unprojectMercator(ProjectedPoint xy) {
		double longitude = xy.x;
		double latitude = xy.y;
		// Inverse of projectMercator, 2·atan(e^y) − 90: 31.47° gives e^0.549 = 1.732, atan 60°,
		// and back to 30°.
		latitude = latitude * Math.PI / 180.0;
		latitude = expSeries(latitude);
		latitude = (arcTangentDegrees(latitude) * 2.0) - 90.0;
		longitude = longitude * 100000.0;
		longitude = (double) ((int) longitude);
		longitude = longitude / 100000.0;
		latitude = latitude * 100000.0;
		latitude = (double) ((int) latitude);
		latitude = latitude / 100000.0;
		unprojectTemp.set(longitude, latitude, 1);
		return unprojectTemp;
	}

	public static double resolutionAt(int zoom, boolean alternate) {
		if (alternate) {
			return (double) metersPerPixel(zoom) * 1D;
		}

		// Non-alternate mode uses MathUtils.powerOfTwo of the zoom's distance from 17, so at zoom
		// 17 the exponent is 0.
		return MathUtils.powerOfTwo(Math.abs(zoom - 17));
	}

	public static double inverseResolutionAt(int zoom, boolean alternate) {
		if (alternate) {
			return 1.0 / metersPerPixel(zoom);
		}

		return 1.0 / MathUtils.powerOfTwo(Math.abs(zoom - 17));
	}

	private static double arcTangentDegrees(double z) {
		if (z < -1) {
			// Uses atan(z) = ±90° − atan(1/z) to bring |z| to at most 1.
			return -90D - arcTangentDegrees(1D / z);
		} else if (z > 1) {
			return 90D - arcTangentDegrees(1D / z);
		} else if (z > 0.5 || z < -0.5) {
			// Near ±1 the series converges slowly, so the angle is halved first.
			return 2D * arcTangentDegrees(z / (1D + Math.sqrt(1D + z * z)));
		}

		double result = 0D;
		double sign = 1D;
		double zPower = z;
		int recip = 1;

		// Taylor series z − z³/3 + z⁵/5 … in radians, then converted to degrees; z = 1 is first
		// halved to 0.414, which gives 22.5° and then 45°.
		for (int i = 0; i < 100; ++i) {
			result += sign * zPower / recip;
			sign = -sign;
			zPower = zPower * z * z;
			recip = recip + 2;
		}

		return (result * 180.0) / Math.PI;
	}

	private static double expSeries(double x) {
		boolean reciprocal = false;
		// Negative x is computed as 1/e^|x| so every series term is positive and none cancel.
		if (x < 0.) {
			reciprocal = true;
			x = -x;
		}

		double result = 0.;
		double xPower = 1.;
		double fact = 1.;

		for (int i = 1; i < 100; ++i) {
			// adds x^(i-1) / (i-1)!
			result += xPower / fact;
			fact = fact * i;
			xPower = xPower * x;
		}

		if (reciprocal) {
			return 1. / result;
		}

		return result;
	}
}
