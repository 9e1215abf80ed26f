package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map view used by screens to draw, pan and zoom, and to convert between screen pixels and
 * geographic coordinates. The Into variants fill a point the caller supplies, so repeated calls
 * allocate nothing.
 */
public interface TileRenderer {
	/**
	 * Get the center of the map.
	 * @return location coordinates of the map center.
	 */
	public ProjectedPoint getLocation();

	/**
	 * Convert screen pixel coordinates to location coordinates, at specified
	 * map zoom level.
	 * @param screenX screen X coordinate in pixels.
	 * @param screenY screen Y coordinate in pixels.
	 * @param zoom location's zoom level to use for computation
	 * 
	 * @return location coordinates at specified screen pixel coordinates.
	 */
	public abstract ProjectedPoint toLocation(int screenX, int screenY, int zoom);

	/**
	 * Return current map zoom level
	 * 
	 * @return map zoom level
	 */
	public abstract int getZoom();

	/**
	 * Return the total width of the map (or map cache area)
	 * 
	 * @return total width of the map cache area of the map view
	 */
	public abstract int getViewWidth();

	/**
	 * Return the total height of the map (or map cache area)
	 * 
	 * @return total height of the map cache area of the map view
	 */
	public abstract int getHeight();

	/**
	 * Make the underlying map view render the map
	 * 
	 * @param g
	 *            Screen graphics object to use for blitting the rendered map to
	 *            the screen.
	 * @param offset
	 *            Screen map area offset
	 */
	public abstract void paint(Graphics g, IntPoint offset);

	/**
	 * Show the underlying map view
	 */
	public abstract void showMap();

	/**
	 * Make the underlying map view invisible
	 */
	public abstract void hideMap();

	/**
	 * redraw the internal map cache
	 */
	public abstract void refresh();

	/**
	 * clear all the map markers.
	 */
	public abstract void clearMarkers();

	/**
	 * Move the map to the specified location
	 * @param target the new map center coordinates
	 */
	public abstract void moveTo(ProjectedPoint target);
	
	/**
	 * Move the map to the specified location at specified zoom level
	 * @param target the new map center coordinates
	 * @param zoom the new zoom level
	 */
	public abstract void moveToAtZoom(ProjectedPoint target, int zoom);
	
	
	/**
	 * Counterpart of getViewState; both exchange the view as an HttpClient.
	 */
	public abstract void setViewState(HttpClient target);
	/**
	 * Move the map to the specified location, using an animated pan transition
	 * @param target the new map center coordinates
	 */
	public abstract void moveToAnimated(ProjectedPoint target);
	
	/**
	 * Move to the next zoom level bigger scale (or the next fixed level of zoom).
	 */
	public abstract void zoomIn();

	/**
	 * Move to the next zoom level smaller scale (or the next fixed level of zoom)
	 */
	public abstract void zoomOut();
	
	/**
	 * Lowest and highest zoom levels this renderer reports.
	 */
	public abstract int getMinZoom();
	public abstract int getMaxZoom();
	
	public abstract HttpClient getViewState();
	
	/**
	 * Return the center point of the map off-screen cache
	 */
	public abstract IntPoint getCenter();
	/**
	 * Same result as getCenter, but written into target instead of a new point.
	 */
	public abstract IntPoint getCenterInto(IntPoint target);
	
	/**
	 * Zoom and move map so that all the points fit view.
	 * @param points
	 */
	public abstract void fitPoints(ProjectedPoint[] points);

	/**
	 * Set the map camera tilting angle (where supported)
	 * @param angle the tilting angle in degrees.
	 */
	public abstract void setTilt(double angle);
	
	/**
	 * Return the camera tilt angle
	 */
	public abstract double getTilt();
	
	/**
	 * Return the current map viewport
	 */
	public abstract Segment getViewport();

	/**
	 * Convert a location to screen coordinates, into an known result array. 
	 * @param location
	 * @param target
	 * @return the resulting coordinates in the given target array
	 */
	public abstract IntPoint toScreenInto(ProjectedPoint location, IntPoint target);
	
	/**
	 * Convert a geographic location to screen coordinates
	 * @param location
	 * @return the resulting screen coordinates
	 */
	public abstract IntPoint toScreen(ProjectedPoint location);
	
}
