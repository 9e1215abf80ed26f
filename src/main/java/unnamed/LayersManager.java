/*
 * Layer list that draws the nearest feature lying within maxDistance of the map center after
 * painting its layers, and lets key code 6 step through nearby features. recentlyShown holds
 * features already picked, so each press picks the next nearest one. The list is cleared when the
 * map location changes or when hideAt has passed, and every pick moves hideAt hideDelay (3000 ms)
 * ahead.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LayersManager extends LayerList {
    /**
     * Limit on the distance between a feature's projected point and the projected map center.
     */
    private int maxDistance = 45;
    
    private Vector recentlyShown = new Vector(16, 16);
    
    private ProjectedPoint lastPosition = new ProjectedPoint();
    /**
     * Starts at construction time, so the first search after it clears recentlyShown and sets a
     * new deadline.
     */
    private long hideAt = System.currentTimeMillis();
    private long hideDelay = 3000;
    
    public LayersManager(ForwardingComponent component) {
        super(component);
        String name = "Layers Manager";
    }
    
    public final void paint(Graphics g, ProjectedPoint offset, int zoom, IntPoint size) {
        try {
            super.paint(g, offset, zoom, size);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        try {
            // The paint offset serves as the search position for the nearest feature.
            Renderer closest = findVisibleFeature(offset);
            if (closest != null) {
                closest.drawAt(g, offset, zoom, size);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    private Renderer findVisibleFeature(ProjectedPoint position) {
        try {
            Renderer r = findClosest(position);
            // The nearest feature is chosen by its distance to the given position, but it is shown
            // only if its projected point lies under maxDistance from the map center; with 45, a
            // nearest feature 50 away from the center yields null.
            if (r == null || map.project(r.location).distanceTo(map.getCenter()) >= maxDistance) {
                return null;
            }
            return r;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private Renderer findClosest(ProjectedPoint position) {
        Renderer result  = null;
        double distance = Double.MAX_VALUE;
        
        // Once the deadline has passed, the history resets and the deadline moves hideDelay ahead,
        // so after 3 s without a pick every feature can be chosen again.
        if (System.currentTimeMillis() > hideAt) {
            hideAt = System.currentTimeMillis() + hideDelay;
            recentlyShown.removeAllElements();
        }
        
        for (int i = 0; i < children.size(); i++) {
            try {
                // Only MapLayer children are searched; disabled layers are skipped as well.
                if (!(children.elementAt(i) instanceof MapLayer)) continue;
    
                MapLayer layer = (MapLayer)children.elementAt(i);
                if (!layer.isEnabled()) {
                    continue;
                }
                // Every feature of the layer counts, so skipping features already shown lets each
                // key 6 press move on to the next closest one.
                for (int j = 0; j < layer.overlays.size(); j++) {
                    Renderer r = (Renderer)layer.overlays.elementAt(j);
                    double d = r.location.distanceTo(position);
                    // The strict less-than keeps the first of several equally distant features.
                    if (d < distance && 
                        !recentlyShown.contains(r)) {
                        result = r;
                        distance = d;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    public final boolean handleKey(int keyCode) {
        try {
            if (keyCode == 6) {
                ProjectedPoint currentPosition = map.getLocation();
                // A changed map location starts a new cycle from the nearest feature.
                if (!currentPosition.equals(lastPosition)) {
                    recentlyShown.removeAllElements();
                    lastPosition.x = currentPosition.x;
                    lastPosition.y = currentPosition.y;
                }
                Renderer closest = findVisibleFeature(currentPosition);
                if (closest != null) {
                    // Each pick pushes the deadline forward, so the history survives presses that
                    // come less than 3 s apart.
                    hideAt = System.currentTimeMillis() + hideDelay;
                    recentlyShown.addElement(closest);
                    if (closest instanceof AbstractView) {
                        ((AbstractView)closest).update();
                    }
                    // Key 6 is consumed only when a feature was found; otherwise the base handler
                    // gets it.
                    return true;
                }
            }
            return super.handleKey(keyCode);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception reports the key as not handled.
            return false;
        }
    }
}
