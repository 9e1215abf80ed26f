/*
 * Pairs a route segment handler with an integer index.
 */
package unnamed;

final class ManeuverEntry {

	RouteSegment handler;

	int index;

	public ManeuverEntry(final int index, RouteSegment handler) {
		this.handler = handler;
		this.index = index;
	}
}
