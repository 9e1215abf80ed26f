/* Stand-in for the JSR-179 location API, which no registry serves: a device, not rebuilt. Only the members the project calls.
 */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
