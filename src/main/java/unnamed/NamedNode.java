/*
 * Pairs a name string with an M3G scene-graph node; both start null.
 */
package unnamed;

import javax.microedition.m3g.Node;

public final class NamedNode
{

    public NamedNode()
    {
        name = null;
        node = null;
    }

    public String name;
    public Node node;
}
