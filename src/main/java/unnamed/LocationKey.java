package unnamed;

public final class LocationKey {
	public ProjectedPoint position;

	public LocationKey(ProjectedPoint pos) {
		this.position = pos;
	}

	/**
	 * Equal only with the same projection and a distanceTo under 0.00001. Any non-LocationKey
	 * argument throws ClassCastException.
	 */
	public final boolean equals(Object other) {
		LocationKey otherKey = (LocationKey) other;
		if (otherKey.position.projection != this.position.projection) {
			return false;
		} else if (otherKey.position.distanceTo(this.position) < 0.00001D) {
			return true;
		}

		return false;
	}

	/**
	 * Equal keys share a projection, and nearby positions may be equal, so only the projection is
	 * hashed.
	 */
	public final int hashCode() {
		return position.projection;
	}
}
