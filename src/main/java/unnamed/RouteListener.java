package unnamed;

public final class RouteListener implements PlaceListener {
    private RouteViewDelegate renderer;
    private int layer;
    private int level;
    
    public RouteListener(RouteViewDelegate aRenderer, int aLayer, int aRoutingSurfaceId) {
        renderer = aRenderer;
        layer = aLayer;
        // The level is fixed at 6 for every route shown.
        level = 6;
    }
    
    /**
     * Only route changes and errors reach the renderer; the other callbacks do nothing.
     */
    public final void onPlacesLoaded(RouteSegment [] aPlaces) { }
    public final void onPlaceScored(RouteSegment aExt, double aScore) { }
    public final void onLoadingChanged(boolean aPending) { }
    public final void onLocationChanged(RouteHolder aLocation) { }
    public final void onRouteChanged(Route aRoute) {
        renderer.addMarker(aRoute, layer, level);
    }
    public final void onStart() { }
    public final void onStop() { }
    public final void onPause() { }
    public final void onResume() { }
    /**
     * Clears the shown route by passing null. Renderer failures are only printed.
     */
    public final void onError() {
        try {
            renderer.addMarker(null, layer, level);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    } 
    /**
     * Later callbacks go to the new renderer.
     */
    public final void setRenderer(RouteViewDelegate aRenderer) {
        renderer = aRenderer;
    }
}
