package unnamed;

import javax.microedition.m3g.Node;

/**
 * Forwards every call unchanged to the MapModel given to the constructor. Each call casts wrapped
 * back to MapModel, so wrapped must stay a MapModel.
 */
public final class RouteViewDelegate extends ForwardingComponent
{

    public RouteViewDelegate(MapModel mapmodel)
    {
        super(mapmodel);
    }

    public final void clear()
    {
        ((MapModel)wrapped).clear();
    }

    public final void updatePosition()
    {
        ((MapModel)wrapped).updatePosition();
    }

    public final void addMarker(Route route, int i, double d)
    {
        ((MapModel)wrapped).addMarker(route, i, d);
    }

    public final void addTriangle(ProjectedPoint projectedpoint, ProjectedPoint projectedpoint1, ProjectedPoint projectedpoint2, int i, double d)
    {
        ((MapModel)wrapped).addTriangle(projectedpoint, projectedpoint1, projectedpoint2, i, d);
    }

    public final void placeNode(Node node, ProjectedPoint projectedpoint)
    {
        ((MapModel)wrapped).placeNode(node, projectedpoint);
    }

    public final void addNode(Node node)
    {
        ((MapModel)wrapped).addNode(node);
    }

    public final void setCamera(CameraPreset scaledpanel)
    {
        ((MapModel)wrapped).setCamera(scaledpanel);
    }

    public final void currentPanScale()
    {
        ((MapModel)wrapped).currentPanScale();
    }
}
