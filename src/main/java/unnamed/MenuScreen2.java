package unnamed;

public class MenuScreen2 extends MapLayer {
    public MenuScreen2(ForwardingComponent component, String title) {
        super(component, title);
        // The list is created only for what its constructor does; no reference is kept.
        new RouteItemList(component, this);
    }
}
