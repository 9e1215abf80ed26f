package unnamed;

/**
 * Receives places as they load and are scored, loading and location changes, the start, stop,
 * pause and resume events, and errors.
 */
public interface PlaceListener {
	// -------------------------------------------------------------------------
	// Data
	// -------------------------------------------------------------------------

	public void onPlacesLoaded(RouteSegment[] places);

	public void onPlaceScored(RouteSegment place, double score);

	// -------------------------------------------------------------------------
	// Application
	// -------------------------------------------------------------------------

	public void onLoadingChanged(boolean controlOn);

	public void onLocationChanged(RouteHolder location);

	// -------------------------------------------------------------------------
	// Life-cycle methods
	// -------------------------------------------------------------------------

	public void onStart();

	public void onStop();

	public void onPause();

	public void onResume();

	// -------------------------------------------------------------------------
	// Error
	// -------------------------------------------------------------------------

	public void onError();
}
