package unnamed;

/**
 * The position source of the location API (JSR-179): a GpsTracker. Creating it fails where the
 * API is absent.
 */
public final class JsrGpsSource implements ViewHost {
    private GpsTracker tracker;

    public JsrGpsSource() throws ClassNotFoundException {
        Class.forName("javax.microedition.location.LocationProvider");
    }

    public final void setListener(ItemListener listener) {
        tracker = new GpsTracker();
        listener.onSelect(tracker);
    }

    public final boolean isActive() {
        return false;
    }

    public final MapView getModel() {
        return tracker;
    }
}
