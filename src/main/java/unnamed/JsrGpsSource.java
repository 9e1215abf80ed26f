package unnamed;

/**
 * The position source of the location API (JSR-179): a GpsTracker. Creating it fails where the
 * API is absent.
 */
public final class JsrGpsSource implements SourceProvider {
    private GpsTracker tracker;

    public JsrGpsSource() throws ClassNotFoundException {
        Class.forName("javax.microedition.location.LocationProvider");
    }

    public final void setListener(SourceListener listener) {
        tracker = new GpsTracker();
        listener.onSource(tracker);
    }

    public final boolean isActive() {
        return false;
    }

    public final PositionSource getSource() {
        return tracker;
    }
}
