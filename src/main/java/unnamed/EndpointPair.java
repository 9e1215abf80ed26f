package unnamed;

/**
 * Small class to store the start/end pair of a line
 */
public final class EndpointPair
{
	public GeoPoint start = null, end = null;

	/**
	 * Stores the start and end points; the invert flag is not used.
	 */
	public EndpointPair(GeoPoint start,
						GeoPoint end,
						boolean invert) {
		// Both points are kept by reference and may be null.
		this.start = start;
		this.end = end;
	}

}
