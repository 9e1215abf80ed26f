package unnamed;

public class Point2D {

	public double coordX;

	public double coordY;

	public Point2D() {
		coordX = 0.0;
		coordY = 0.0;
	}

	public final void copyFrom(Point2D p1) {
		try {
			if (p1 != null) {
				coordX = p1.coordX;
				coordY = p1.coordY;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public Point2D(final double x, final double y) {
		coordX = x;
		coordY = y;
	}

	public final void setXY(final double inputX, final double inputY) {
		coordX = inputX;
		coordY = inputY;
	}

	/**
	 * Coordinates are compared with exact ==, so no rounding tolerance applies.
	 */
	public boolean equals(Object obj) {
		try {
			if (!(obj instanceof Point2D)) {
				return false;
			}

			Point2D p1 = (Point2D) obj;

			if (coordX == p1.coordX && coordY == p1.coordY) {
				return true;
			}
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public int hashCode() {
		int r;
		long temp;
		r = 0;
		r = 53 * r + 265;
		temp = Double.doubleToLongBits(coordX);
		r += (int) (temp ^ (temp >>> 32));
		r = 53 * r;
		temp = Double.doubleToLongBits(coordY);
		r += (int) (temp ^ (temp >>> 32));
		return r;
	}

	public String toString() {
		return "(" + coordX + ", " + coordY + ")";
	}

	public final String xText() {
		String minitext;
		// Whole values print without a fraction: 3.0 gives "3", and 3.5 gives "3.5".
		if ((coordX - (int) coordX) == 0.0) {
			minitext = Integer.toString((int) coordX);
		} else {
			minitext = String.valueOf(coordX);
		}
		return minitext;
	}

	public final String yText() {
		String minitext;
		if ((coordY - (int) coordY) == 0.0) {
			minitext = Integer.toString((int) coordY);
		} else {
			minitext = String.valueOf(coordY);
		}
		return minitext;
	}

	/**
	 * Unlike copyFrom, this does not skip a null argument.
	 */
	public final void assign(Point2D p1) {
		coordX = p1.coordX;
		coordY = p1.coordY;
	}
}
