/*
 * Map element that draws an icon centered on its location and carries a route segment, whose
 * points it also serves in simplified form for each zoom level. The constructor computes the
 * bounding box of the position and all track points. getPoints builds one simplified polyline per
 * zoom and caches it, using a tolerance taken from the location 10 pixels past the map center at
 * that zoom. draw projects the location and centers the icon on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MarkerOverlay extends AnimatedElement {
    private Image icon;
    private int halfWidth;
    private int halfHeight;
    
    /**
     * Indexed by -zoom, so it holds zoom values 0 and below; a positive zoom throws inside
     * getPoints, which then returns the unsimplified points.
     */
    private ProjectedPoint[][] pointCache;
    
    private ProjectedPoint minBounds;
    private ProjectedPoint maxBounds;

    public RouteSegment track;
    
    public MarkerOverlay(ForwardingComponent host, 
                         ProjectedPoint       position, 
                         RouteSegment         track, 
                         Image                icon) {
        super(host, position);
        this.track = track;
        setIcon(icon);
        
        // Bounds start at the marker position, so the position is included even when there are no
        // track points.
        minBounds = new ProjectedPoint(position);
        maxBounds = new ProjectedPoint(position);
        
        ProjectedPoint[] trackPoints = track.points;
        // A null points array leaves both bounds at the position.
        for (int i = 0; trackPoints != null && i < trackPoints.length; i++) {
            ProjectedPoint p = trackPoints[i];
            minBounds.x = Math.min(minBounds.x, p.x);
            minBounds.y = Math.min(minBounds.y, p.y);
            maxBounds.x = Math.max(maxBounds.x, p.x);
            maxBounds.y = Math.max(maxBounds.y, p.y);
        }
    }
    
    public final void setIcon(Image icon) {
        this.icon = icon;
        if (icon != null) {
            // The half sizes let draw center the icon; a null icon keeps the previous halves.
            halfWidth  = icon.getWidth()  / 2;
            halfHeight = icon.getHeight() / 2;
        }
    }
    
    public final ProjectedPoint[] getPoints(int zoom) {
        try {
            if (pointCache == null) {
                 pointCache = new ProjectedPoint[-zoom + 1][];
            } else if (pointCache.length < -zoom + 1) {
                ProjectedPoint[][] temp = new ProjectedPoint[-zoom + 1][];
                System.arraycopy(pointCache, 0, temp, 0, pointCache.length);
                pointCache = temp;
            }
            if (pointCache[-zoom] == null) {
                IntPoint position = model.getCenter();
                Point2D offset = model.toLocation(position.x + 10, position.y + 10, zoom);
                // The tolerance is 5e-10 times the length of that location vector, so a larger
                // span per 10 pixels gives coarser simplification.
                double tolerance = 
                    0.0000000005 *
                    Math.sqrt(offset.x * offset.x + 
                              offset.y * offset.y);
                // Each zoom is simplified once and then reused; later changes to track.points do
                // not refresh the cache.
                pointCache[-zoom] = Geometry.simplify(track.points, tolerance);
            }
            return pointCache[-zoom];
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure the full point list is returned.
            return track.points;
        }
    }
    
    public final void draw(Graphics g, IntPoint offset) {
        try {
            IntPoint position = model.project(location);
            if (icon != null) {
                // Subtracting the half sizes puts the icon's center on the projected point.
                g.drawImage(icon, offset.x + position.x - halfWidth, 
                                  offset.y + position.y - halfHeight, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
