package unnamed;

/**
 * The maths that CLDC 1.1 lacks (no Math.log, atan2 or pow).
 */
public final class MathUtils {

	/**
	 * ln(v): square roots bring v near 1, then the series of 2·artanh((v−1)/(v+1)).
	 */
	public static double naturalLog(double v) {
		if (!(v > 0)) {
			return v == 0 ? Double.NEGATIVE_INFINITY : Double.NaN;
		}
		int scale = 1;
		while (v > 1.5 || v < 0.75) {
			v = Math.sqrt(v);
			scale <<= 1;
		}
		double u = (v - 1) / (v + 1);
		double term = u;
		double sum = 0;
		for (int n = 1; n < 40; n += 2) {
			sum += term / n;
			term *= u * u;
		}
		return 2 * sum * scale;
	}

	/**
	 * Degrees of the vector (x, y), counter-clockwise from +x, in (−180, 180].
	 */
	public static double atan2(double x, double y) {
		if (x == 0) {
			return y > 0 ? 90 : y < 0 ? -90 : 0;
		}
		double a = atan(y / x);
		if (x < 0) {
			a += y < 0 ? -Math.PI : Math.PI;
		}
		return Math.toDegrees(a);
	}

	/**
	 * Radians; |z| is brought to at most 0.2 by atan(z) = π/2 − atan(1/z) and two halvings.
	 */
	private static double atan(double z) {
		if (Math.abs(z) > 1) {
			return (z > 0 ? Math.PI / 2 : -Math.PI / 2) - atan(1 / z);
		}
		double r = z / (1 + Math.sqrt(1 + z * z));
		r = r / (1 + Math.sqrt(1 + r * r));
		double term = r;
		double sum = 0;
		for (int n = 1; n < 40; n += 2) {
			sum += term / n;
			term *= -r * r;
		}
		return 4 * sum;
	}

	public static int powerOfTwo(int n) {
		return 1 << n;
	}

	/**
	 * The exponent may be negative: powInt(2, -3) is 0.125.
	 */
	public static double powInt(int base, int exp) {
		return pow(base, exp);
	}

	public static double pow(double base, int exp) {
		double result = 1;
		for (int i = Math.abs(exp); i > 0; i--) {
			result *= base;
		}
		return exp < 0 ? 1 / result : result;
	}

	public static int round(double v) {
		return (int) Math.floor(v + 0.5);
	}

	public static boolean isPowerOfTwo(int n) {
		return n > 0 && (n & (n - 1)) == 0;
	}
}
