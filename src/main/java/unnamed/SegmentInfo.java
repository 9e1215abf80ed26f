package unnamed;

/**
 * Per-segment route data that RouteHolder builds; nothing reads it.
 */
final class SegmentInfo {
}
