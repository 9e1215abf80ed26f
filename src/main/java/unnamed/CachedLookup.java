/*
 * Remembers one string for a key made of a point, a zoom and x/y indices, and returns it only when
 * a later lookup supplies the identical key.
 */
package unnamed;

final class CachedLookup {
	private String value;
	private IntPoint keyPoint = new IntPoint();
	private int zoom;
	private int xIndex;
	private int yIndex;

	public CachedLookup(String value, IntPoint keyPoint, int zoom, int x, int y) {
		this.value = value;
		// Copied so later changes to the caller's point cannot alter the stored key.
		this.keyPoint.copyFrom(keyPoint);
		this.zoom = zoom;
		this.xIndex = x;
		this.yIndex = y;
	}

	public final String lookup(IntPoint keyPoint, int zoom, int xIndex, int yIndex) {
		try {
			if (!this.keyPoint.equals(keyPoint)
					|| this.zoom != zoom
					|| this.xIndex != xIndex
					|| this.yIndex != yIndex) {

				return null;
			} else {
				return this.value;
			}
		} catch (Throwable t) {
			return null;
		}
	}
}
