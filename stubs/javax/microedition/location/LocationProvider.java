/* Stand-in for the JSR-179 location API, which no registry serves: a device, not rebuilt. Only the members the project calls.
 * The provider reports a fix every second at the position that the system property
 * "location.position" gives (latitude,longitude), 10 m accurate with the height accuracy unknown (NaN),
 * and no valid fix while it is unset. */
package javax.microedition.location;

public abstract class LocationProvider {
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider() {
            public void setLocationListener(final LocationListener listener, int interval, int timeout, int maxAge) {
                final LocationProvider provider = this;
                Thread device = new Thread() {
                    public void run() {
                        while (true) {
                            listener.locationUpdated(provider, fix());
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                };
                device.setDaemon(true);
                device.start();
            }
        };
    }

    static Location fix() {
        String position = System.getProperty("location.position");
        if (position == null) return new Location(null, System.currentTimeMillis());
        int comma = position.indexOf(',');
        return new Location(new QualifiedCoordinates(Double.parseDouble(position.substring(0, comma).trim()),
                Double.parseDouble(position.substring(comma + 1).trim()), 10, Float.NaN), System.currentTimeMillis());
    }

    public abstract void setLocationListener(LocationListener listener, int interval, int timeout, int maxAge);
}
