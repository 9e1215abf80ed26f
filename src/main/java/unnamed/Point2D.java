/*
 * Mutable double-precision point with value equality, a matching hash, and text forms that drop
 * the fraction for whole values.
 */
package unnamed;

public class Point2D {

	public double x;

	public double y;

	public Point2D() {
		x = 0.0;
		y = 0.0;
	}

	/**
	 * A null argument leaves the point unchanged.
	 */
	public final void copyFrom(Point2D p1) {
		try {
			if (p1 != null) {
				x = p1.x;
				y = p1.y;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Point2D(final double x, final double y) {
		this.x = x;
		this.y = y;
	}

	public final double getX() {
		return x;
	}

	public final double getY() {
		return y;
	}

	public final void setXY(final double inputX, final double inputY) {
		x = inputX;
		y = inputY;
	}

	/**
	 * Both coordinates must match exactly; anything that is not a Point2D gives false.
	 */
	public boolean equals(Object obj) {
		try {
			if (!(obj instanceof Point2D)) {
				return false;
			}

			Point2D p1 = (Point2D) obj;

			if (x == p1.x && y == p1.y) {
				return true;
			}
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Folds each coordinate's 64-bit pattern into 32 bits and combines them with multiplier 53
	 * from seed 265.
	 */
	public int hashCode() {
		int r;
		long temp;
		r = 0;
		r = 53 * r + 265;
		temp = Double.doubleToLongBits(x);
		r += (int) (temp ^ (temp >>> 32));
		r = 53 * r;
		temp = Double.doubleToLongBits(y);
		r += (int) (temp ^ (temp >>> 32));
		return r;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}

	public final String xText() {
		String minitext;
		// A value with no fractional part prints as an int, so 3.0 gives "3" and 3.5 gives "3.5".
		if ((x - (int) x) == 0.0) {
			minitext = Integer.toString((int) x);
		} else {
			minitext = String.valueOf(x);
		}
		return minitext;
	}

	public final String yText() {
		String minitext;
		if ((y - (int) y) == 0.0) {
			minitext = Integer.toString((int) y);
		} else {
			minitext = String.valueOf(y);
		}
		return minitext;
	}

	/**
	 * Unlike copyFrom, a null argument throws here.
	 */
	public final void assign(Point2D p1) {
		x = p1.x;
		y = p1.y;
	}
}
