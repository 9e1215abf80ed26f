package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A map view as the screens drive it: the 3D map (through MapModel) and the 2D tile map.
 */
public interface MapController {
    ProjectedPoint getLocation();

    int getViewHeight();

    int getViewWidth();

    int getZoom();

    void paint(Graphics g, IntPoint p);

    /** Pans down. */
    void moveDown();

    /** Pans left. */
    void moveLeft();

    /** Pans right. */
    void moveRight();

    /** Pans up. */
    void moveUp();

    void setCenter(ProjectedPoint point);

    void setCenterZoom(ProjectedPoint point, int zoom);

    void setDataLoader(HttpClient loader);

    /** Moves there smoothly. */
    void moveTo(ProjectedPoint point);

    void zoomIn();

    void zoomOut();

    int getMinZoom();

    int getMaxZoom();

    IntPoint toScreen(ProjectedPoint point, IntPoint result);

    IntPoint project(ProjectedPoint point);

    HttpClient getDataLoader();

    IntPoint getCenter();

    Segment getViewport();

    ProjectedPoint toLocation(int x, int y, int z);

    void setPoints(ProjectedPoint[] points);

    IntPoint toGeo(IntPoint point);

    void setHeading(double heading);

    double getHeading();
}
