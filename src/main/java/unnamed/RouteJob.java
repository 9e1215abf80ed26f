/*
 * Background job that loads a route through its RouteLoader when given an EndpointPair, and yields
 * null for any other input.
 */
package unnamed;

public final class RouteJob extends BackgroundJob {
    private RouteLoader source;
    public RouteJob(RouteLoader aSource) {
        source = aSource;
    }
    
    public final Object compute(Object aData) {
        if (aData instanceof EndpointPair) {
            return source.loadRoute((EndpointPair)aData);
        }
        return null;
    }
}
