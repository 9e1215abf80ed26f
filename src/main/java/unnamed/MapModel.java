package unnamed;

import javax.microedition.m3g.Node;

/**
 * The 3D map: a MapController that also draws the route, the manoeuvre arrow and placed nodes,
 * and is seen through a camera preset.
 */
public interface MapModel extends MapController {
    /** Turns the heading 5 degrees one way. */
    void clear();

    /** Turns the heading 5 degrees the other way. */
    void updatePosition();

    void addMarker(Route route, int color, double width);

    void addTriangle(ProjectedPoint start, ProjectedPoint end, ProjectedPoint end2D, int color, double width);

    void placeNode(Node node, ProjectedPoint position);

    void addNode(Node node);

    void setCamera(CameraPreset camera);

    CameraPreset getCamera();

    void currentPanScale();

    void release();

    void computeStep(int width, int height);
}
