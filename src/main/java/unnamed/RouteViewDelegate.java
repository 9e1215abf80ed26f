/*
 * Exposes a MapModel through the ForwardingComponent wrapper. Each call for clearing, adding route
 * markers, triangles or nodes, or setting the camera goes straight to the wrapped model. Every
 * method casts wrapped to MapModel, and the constructor accepts only a MapModel.
 */
package unnamed;

import javax.microedition.m3g.Node;

public final class RouteViewDelegate extends ForwardingComponent
{

    public RouteViewDelegate(MapModel model)
    {
        super(model);
    }

    public final void clear()
    {
        ((MapModel)wrapped).clear();
    }

    public final void updatePosition()
    {
        ((MapModel)wrapped).updatePosition();
    }

    public final void addMarker(Route route, int color, double width)
    {
        ((MapModel)wrapped).addMarker(route, color, width);
    }

    public final void addTriangle(ProjectedPoint start, ProjectedPoint end, ProjectedPoint end2D, int color, double width)
    {
        ((MapModel)wrapped).addTriangle(start, end, end2D, color, width);
    }

    public final void placeNode(Node node, ProjectedPoint position)
    {
        ((MapModel)wrapped).placeNode(node, position);
    }

    public final void addNode(Node node)
    {
        ((MapModel)wrapped).addNode(node);
    }

    public final void setCamera(CameraPreset camera)
    {
        ((MapModel)wrapped).setCamera(camera);
    }

    public final void currentPanScale()
    {
        ((MapModel)wrapped).currentPanScale();
    }
}
