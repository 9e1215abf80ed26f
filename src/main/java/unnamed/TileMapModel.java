/*
 * Adapts the 2D TileMapView to MapModel. The 3D operations do nothing and getCamera returns null.
 * release and computeStep print a "Not supported yet." stack trace instead of throwing to the
 * caller.
 */
package unnamed;

import javax.microedition.m3g.Node;

public final class TileMapModel extends TileMapView implements MapModel {

    public TileMapModel(MapConfig config) {
        super(config);
    }

    public final void clear() {
    }

    public final void updatePosition() {
    }

    public final void addMarker(Route route, int id, double width) {
    }

    public final void addTriangle(ProjectedPoint start, ProjectedPoint end, ProjectedPoint endPoint2D, int id, double width) {
    }

    public final void setCamera(CameraPreset cameraPresetPanel) {
    }

    public final CameraPreset getCamera() {
        return null;
    }

    public final void currentPanScale() {
    }

    public final void placeNode(Node node, ProjectedPoint position) {
    }

    public final void addNode(Node node) {
    }

    public final void release() {
        // The Throwable is caught right here, so callers continue normally.
        try {
            throw (new Throwable("Not supported yet."));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void computeStep(int width, int height) {
        try {
            throw (new Throwable("Not supported yet."));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
