package unnamed;

public class ModelMapLayer extends MapLayer {
    public ModelMapLayer(ForwardingComponent component, String title) {
        super(component, title);
        // The list is created only for what its constructor does; no reference is kept.
        new RouteItemList(component, this);
    }
}
