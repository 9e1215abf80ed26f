/*
 * A final RouteSegment subtype that declares no members of its own.
 */
package unnamed;

public final class DefaultRouteLeg extends RouteSegment {
}
