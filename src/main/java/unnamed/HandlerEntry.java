package unnamed;

/**
 * Pairs a RouteSegment with an index.
 */
final class HandlerEntry {

	RouteSegment handler;

	int index;

	public HandlerEntry(final int index, RouteSegment handler) {
		this.handler = handler;
		this.index = index;
	}
}
