/*
 * ForwardingComponent whose wrapped component is a new TileMapView built from the given MapConfig.
 */
package unnamed;

public final class DefaultMapView extends ForwardingComponent {
    public DefaultMapView(MapConfig config) {
        setWrapped(new TileMapView(config));
    }
}
