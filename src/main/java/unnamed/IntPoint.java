/*
 * Mutable integer x/y point with in-place set, copy and offset, value equality and integer
 * Euclidean distance; most methods print and swallow any exception.
 */
package unnamed;

public final class IntPoint {
	public int x = 0;
	public int y = 0;

	public IntPoint() {
	}

	public IntPoint(int xpos, int ypos) {
		this.x = xpos;
		this.y = ypos;
	}

	public final void copyFrom(IntPoint position) {
		try {
			this.x = position.x;
			this.y = position.y;
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final void set(int x, int y) {
		try {
			this.x = x;
			this.y = y;
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final void offset(int x, int y) {
		try {
			this.x += x;
			this.y += y;
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public final int hashCode() {
		// Mixes both coordinates with multiplier 29, e.g. (1, 2) gives 29 × (29 × 5 + 1) + 2 =
		// 4236, so equal points get equal hashes.
		int result = 5;
		result = 29 * result + this.x;
		result = 29 * result + this.y;
		return result;
	}

	public final boolean equals(Object obj) {
		try {
			// A null or non-IntPoint argument fails here and falls through to false.
			IntPoint p = (IntPoint) obj;
			if (p.x == this.x && p.y == this.y) {
				return true;
			}
		} catch (Throwable t) {
		}

		return false;
	}

	public final String toString() {
		try {
			return new StringBuffer()
					.append("IntXY(").append(String.valueOf(this.x))
					.append(", ").append(String.valueOf(this.y))
					.append(")").toString();
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	public static int distanceBetween(IntPoint a, IntPoint b) {
		try {
			// Returns 0 when a is null, since the exception is caught.
			return a.distanceTo(b);
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

	public final int distanceTo(IntPoint other) {
		try {
			double dx = (double) (this.x - other.x);
			double dy = (double) (this.y - other.y);
			// The root is truncated toward zero: (0,0) to (3,4) gives 5, but (0,0) to (1,1) gives
			// 1.
			return (int) Math.sqrt(dx * dx + dy * dy);
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	}

}
