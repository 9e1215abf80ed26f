package unnamed;

/**
 * Receives NavigationThread's events: the maneuvers ahead and the distance to the next one, the
 * route joined and each new route, a route not found, rerouting, a route requested, arrival and
 * a cleared route.
 */
public interface NavigationListener {
	// -------------------------------------------------------------------------
	// Maneuvers
	// -------------------------------------------------------------------------

	public void onManeuversAhead(RouteSegment[] maneuvers);

	public void onManeuverDistance(RouteSegment maneuver, double distance);

	// -------------------------------------------------------------------------
	// Route
	// -------------------------------------------------------------------------

	public void onRouteStateChanged(boolean onRoute);

	public void onNewRoute(RouteHolder route);

	// -------------------------------------------------------------------------
	// Search and arrival
	// -------------------------------------------------------------------------

	public void onRouteNotFound();

	public void onRerouting();

	public void onRouteRequested();

	public void onArrival();

	// -------------------------------------------------------------------------
	// Clearing
	// -------------------------------------------------------------------------

	public void onRouteCleared();
}
