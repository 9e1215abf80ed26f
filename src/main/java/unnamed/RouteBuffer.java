/*
 * Route whose start and end vertices are new AddressList objects, with an index that starts at -1.
 */
package unnamed;

public final class RouteBuffer extends Route {
    public int index = -1;
    
    public RouteBuffer() {
        super();
        startVertex = new AddressList();
        endVertex   = new AddressList();
    }
}
