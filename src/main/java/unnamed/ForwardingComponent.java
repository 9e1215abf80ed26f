/*
 * Wraps another MapController and passes each navigation, zoom, projection and loader call
 * straight through to it. Its only addition is an overlay LayerList drawn on top of the wrapped
 * map. The no-argument constructor leaves the wrapped controller null, so setWrapped must be
 * called before any delegating method is used. paint draws the wrapped map first and then the
 * overlay, resetting translation and clip before each.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ForwardingComponent implements MapController {
   	protected MapController wrapped;
   	private LayerList overlay = new LayerList(this);
	private DoubleBufferRenderer selection = null;  

    public ForwardingComponent() {  	
    }
    
    public ForwardingComponent(MapController MapComponent) {
       	setWrapped(MapComponent);
    }
    
    public LayerList getOverlay() {
		return overlay;
	}
    
    public void setOverlay(LayerList overlay) {
    	try {
			// A null argument leaves the current overlay in place; only a non-null list replaces
			// it.
			if (overlay != null) {
				this.overlay = overlay;
			} else {
				overlay = new LayerList(this);
			}
    	} catch (Throwable c) { c.printStackTrace(); }		
	}
   
    public void setWrapped(MapController wrapped){
    	// Rejecting null here means no delegating method can reach a null target once a controller
    	// has been set through this method.
    	if ( wrapped == null )
    		throw new IllegalArgumentException();
        
    	this.wrapped = wrapped;
        
    }
   
    public MapController getWrapped() {
    	return wrapped;
    }
 
    // Delegate all methods to the wrapped component.
    
    public ProjectedPoint getLocation() {
        return wrapped.getLocation();
    }
 
    public int getViewHeight() {
        return wrapped.getViewHeight();
    }
    
    public int getViewWidth() {
        return wrapped.getViewWidth();
    }
    
    public int getZoom() {
        return wrapped.getZoom();
    }
    
    public void paint( Graphics g, IntPoint p ) {
    try {
       	// draw base map
    	g.translate(-g.getTranslateX(), -g.getTranslateY() );
    	// Translation is reset to the origin before clipping, so p is treated as an absolute
    	// screen position and the clip covers exactly the wrapped view's width and height.
    	g.setClip(p.x, p.y, wrapped.getViewWidth(), wrapped.getViewHeight());
    	wrapped.paint( g, p);
    	} catch (Throwable c) { c.printStackTrace(); } 

        // draw overlay ( if visible )
    	try {
    		// The overlay has its own try block, so a failure while painting the base map still
    		// lets the overlay draw. A disabled overlay is skipped entirely.
    		if (overlay.isEnabled()) {
    			// Translation and clip are reset again because the wrapped paint works on the same
    			// Graphics and may have changed them.
    			g.translate(-g.getTranslateX(), -g.getTranslateY() );
        		g.setClip(p.x, p.y, wrapped.getViewWidth(), wrapped.getViewHeight());
    			// The overlay is positioned from the wrapped controller's current location and
    			// zoom, which keeps it aligned with the map just painted.
    			overlay.paint(g, wrapped.getLocation(), wrapped.getZoom(), p);
    		}
    	} catch (Throwable c) { c.printStackTrace(); } 
    }
    
    public void moveDown() {
    	wrapped.moveDown();
    }
    
    public void moveLeft() {
    	wrapped.moveLeft();
    }
    
    public void moveRight() {
    	wrapped.moveRight();
    }
    
    public void moveUp() {
    	wrapped.moveUp();
    }
    
    public void setCenter(ProjectedPoint point){
       	wrapped.setCenter(point);
    }

    public void setCenterZoom(ProjectedPoint point, int zoom){
       	wrapped.setCenterZoom(point,zoom);
    }

    public void setDataLoader( HttpClient l ){
       	wrapped.setDataLoader(l);
    }

    public void moveTo( ProjectedPoint p ){
       	wrapped.moveTo(p);
    }
    
    public void zoomIn(){
       	wrapped.zoomIn();
    }
    
    public void zoomOut(){
       	wrapped.zoomOut();
    }

    public int getMinZoom(){
        return wrapped.getMinZoom();
    }
    
    public int getMaxZoom(){
        return wrapped.getMaxZoom();
    }
    
    public IntPoint toScreen( ProjectedPoint c, IntPoint r ){
        return wrapped.toScreen(c,r);
    }
    
    public IntPoint project( ProjectedPoint point ){
    	return wrapped.project(point);
    }

    public HttpClient getDataLoader(){
        return wrapped.getDataLoader();
    }
    
    public IntPoint getCenter(){
        return wrapped.getCenter();
    }

    public Segment getViewport(){
        return wrapped.getViewport();
    }
    
    public ProjectedPoint toLocation( int x, int y, int z ){
        return wrapped.toLocation(x,y,z);
    }

	public void setPoints(ProjectedPoint[] points) {
		wrapped.setPoints(points);
		
	}   

    public IntPoint toGeo(IntPoint p) {
        return wrapped.toGeo(p);
    }

	public void setHeading(double d) {
		wrapped.setHeading(d);
		
	}

	public double getHeading() {
		return wrapped.getHeading();
	}
}
