/*
 * Groups 3D scene nodes placed at geographic points: each node is translated to the pixel position
 * TileProjection computes for its point at a zoom level, with z fixed at 0, and then added as a
 * child.
 */
package unnamed;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;

/**
 * Scene node that holds nodes placed at geographic coordinates.
 * Nodes are translated to the corresponding pixel positions.
 */
public final class PlacedNodeGroup extends Group {
    private IntPoint position;

    public PlacedNodeGroup() {
        this.position = new IntPoint();
    }

    public final void placeNode(Node node, ProjectedPoint geoPoint, int zoomLevel, boolean longVersion) {
        IntPoint pixelCoord = TileProjection.latLonToPixel(geoPoint, zoomLevel, longVersion);
        this.position.copyFrom(pixelCoord);
        node.setTranslation(this.position.x, this.position.y, 0.0F);
        this.addChild(node);
    }

    public final void removeNode(Node node) {
        int childCount = this.getChildCount();
        Node currentNode = null;

        for (int i = 0; i < childCount; ++i) {
            currentNode = this.getChild(i);
            // Removes only the first child equal to node; if none matches, the group is unchanged.
            if (currentNode.equals(node)) {
                this.removeChild(node);
                break;
            }
        }

    }
}
