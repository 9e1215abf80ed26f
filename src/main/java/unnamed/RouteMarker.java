/*
 * Navigation listener that reacts only to route changes and to clearing. A changed route is passed
 * to the renderer as a marker with the stored colour and width, and clearing passes null instead
 * of a route. All the other callbacks do nothing. setRenderer replaces the target renderer.
 */
package unnamed;

public final class RouteMarker implements NavigationListener {
    private RouteViewDelegate renderer;
    private int color;
    private int width;
    
    public RouteMarker(RouteViewDelegate aRenderer, int aColor, int aWidth) {
        renderer = aRenderer;
        color = aColor;
        // The width is fixed at 6 for every route shown.
        width = 6;
    }
    
    public final void onManeuversAhead(RouteSegment [] aPlaces) { }
    public final void onManeuverDistance(RouteSegment aExt, double aScore) { }
    public final void onRouteStateChanged(boolean aPending) { }
    public final void onNewRoute(RouteHolder aLocation) { }
    public final void onRouteChanged(Route aRoute) {
        renderer.addMarker(aRoute, color, width);
    }
    public final void onRouteNotFound() { }
    public final void onRerouting() { }
    public final void onRouteRequested() { }
    public final void onArrival() { }
    public final void onRouteCleared() {
        try {
            // A failure from passing null is printed and not propagated.
            renderer.addMarker(null, color, width);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    } 
    public final void setRenderer(RouteViewDelegate aRenderer) {
        renderer = aRenderer;
    }
}
