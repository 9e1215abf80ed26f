/*
 * Widget that places a map view at its position on the screen. Painting clips the graphics to the
 * panel's rectangle, draws the map at the panel position shifted by the given offset, and then
 * restores the previous clip. Key and pointer events go to the map view's overlay, and each
 * handler returns false when there is no map view or the call throws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapPanel extends PositionedWidget {
    private ForwardingComponent mapView;
    private IntPoint origin;

    public MapPanel(Screen screen, ForwardingComponent mapView) {
        super(screen);
        origin = new IntPoint();
        this.mapView = mapView;
        // The panel size is read from the map view once, at construction.
        size.set(mapView.getViewWidth(), mapView.getViewHeight());
    }
    
    public final ForwardingComponent getMapView() {
        return mapView;
    }
    
    public final void paint(Graphics g, int dx, int dy) {
        if (mapView != null) {
            try {
                // One origin object is reused across paints; example: position (0,20) with dx 5
                // and dy 0 gives origin (5,20).
                origin.copyFrom(position);
                origin.offset(dx, dy);
                // The caller's clip is saved so drawing stays inside the panel and the clip can be
                // restored afterwards.
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                g.setClip(origin.x, origin.y, size.x, size.y);
                mapView.paint(g, origin);
                // If mapView.paint throws, this restore is skipped and g keeps the panel clip.
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    
    public final boolean onKeyDown(int keyCode) {
        try {
            if (mapView == null) return false;
            // Returns whether the overlay consumed the key.
            return mapView.getOverlay().handleKey(keyCode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean onPointerPressed(int x, int y) {
        try {
            if (mapView == null) {
                return false;
            }
            // Pointer coordinates go to the overlay exactly as received, with the panel position
            // not subtracted.
            return mapView.getOverlay().handlePointerDown(x, y);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean onPointerDragged(int x, int y) {
        try {
            if (mapView == null) {
                return false;
            }
            return mapView.getOverlay().handlePointerDrag(x, y);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public final boolean onPointerReleased(int x, int y) {
        try {
            if (mapView == null) {
                return false;
            }
            return mapView.getOverlay().handlePointerUp(x, y);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
