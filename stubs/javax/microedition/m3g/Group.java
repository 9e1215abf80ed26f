/* Stand-in for the JSR-184 (M3G) API, which no registry serves: a renderer, not rebuilt. Only the members the project calls. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private final Vector children = new Vector();

    public void addChild(Node child) { children.addElement(child); }

    public void removeChild(Node child) { children.removeElement(child); }

    public Node getChild(int index) { return (Node) children.elementAt(index); }

    public int getChildCount() { return children.size(); }
}
