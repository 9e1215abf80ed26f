package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 5, 9, 10 and 17-20: moving the map, picking a point, and the map options. */
public class MapJobsTest {

    /**
     * Reads the static AppState.mapView field again at each use instead of keeping it, so a test
     * sees whatever view the program holds after a view or screen change.
     */
    private static Object map(Phone p) throws Exception {
        return p.get("AppState", "mapView");
    }

    @Test
    public void job5MapPansZoomsTiltsAndFollowsAgain() throws Exception {
        Phone p = Phone.startAtMenu("FileDemoMidlet");
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("RouteMapScreen");
        Object screen = p.screen();
        // The map starts by following the drive; the pan below is only meaningful once
        // compassActive is true.
        p.waitFor("following", () -> (Boolean) p.get(screen, "compassActive"));
        // Compares the location's text rather than the object, so the check below does not depend
        // on object identity.
        String before = String.valueOf(p.call(map(p), "getLocation"));
        // Panning by key ends following, which shows as compassActive turning false.
        p.key(Phone.UP);
        assertFalse((Boolean) p.get(screen, "compassActive"));
        assertNotEquals(before, String.valueOf(p.call(map(p), "getLocation")));

        // Zoom starts at -1; key '1' lowers it to -2 and LEFT raises it back to -1.
        assertEquals(-1, p.call(map(p), "getZoom"));
        p.key('1');
        assertEquals(-2, p.call(map(p), "getZoom"));
        p.key(Phone.LEFT);
        assertEquals(-1, p.call(map(p), "getZoom"));

        Object camera = p.call(p.call(map(p), "getWrapped"), "getCamera");
        float angle = (Float) p.get(camera, "angle");
        p.key(Phone.STAR);
        // STAR lowers the camera angle by 10, checked within 1e-6 because the angle is a float.
        assertEquals(angle - 10, (Float) p.get(camera, "angle"), 1e-6);

        // With no further keys, following resumes by itself after a pause.
        p.waitFor("following again after the pause", () -> (Boolean) p.get(screen, "compassActive"));
    }

    @Test
    public void job9PickedPointCanBeNavigatedTo() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("RouteMapScreen");
        p.key(Phone.UP);
        Object point = p.call(map(p), "getLocation");
        // FIRE on the panned map opens the options of that map point.
        p.key(Phone.FIRE);
        p.waitForScreen("OptionsMenu");
        Phone.web.requests.clear();
        p.choose("MpS_ki_navigate_there_title");
        p.waitForRoute();
        // The route request names the destination as latitude (y) then longitude (x), joined by
        // %2c, the URL-encoded comma; for y 32.0853 and x 34.7818 it reads
        // daddr=32.0853%2c34.7818.
        assertTrue(Phone.web.requests.toString().contains("daddr=" + p.get(point, "y") + "%2c" + p.get(point, "x")));
    }

    @Test
    public void job10PointIsSavedAsANamedFavourite() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.locationOptions();
        p.choose("MpS_ki_add_to_favorites_title");
        p.waitFor("the name prompt", () -> p.displayable() instanceof javax.microedition.lcdui.TextBox);
        // The name prompt comes prefilled with the reverse-geocoded address of the point.
        assertEquals("Rabin Square, Tel Aviv", p.call(p.displayable(), "getString"));
        // The reverse-geocode request carries longitude as horizontal and latitude as vertical.
        assertTrue(Phone.web.requests.toString().contains("geocode.example/revgeo?key=TEST_KEY&horizontal=34.7818&vertical=32.0853"));
        p.enter("Home");
        p.waitForScreen("RouteMapScreen");
        Object[] favourites = (Object[]) p.call(p.get("AppState", "favorites"), "getItems");
        assertEquals(1, favourites.length);
        assertEquals("Home", p.get(favourites[0], "name"));
    }

    @Test
    public void job17ViewSwitches2DAnd3DAndBuildings() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("OS_ki_view_title");
        p.choose("OS_ki_view_2d_title");
        p.waitForScreen("RouteMapScreen");
        // Identity comparison: the map must use the very camera object held in
        // AppState.flatCamera.
        assertTrue(p.call(p.call(map(p), "getWrapped"), "getCamera") == p.get("AppState", "flatCamera"));
        // Returns to the main menu so option() can open Options again.
        p.key(Phone.RIGHT_SOFT);
        p.option("OS_ki_view_title");
        p.choose("OS_ki_view_3d_title");
        p.waitForScreen("RouteMapScreen");
        assertTrue(p.call(p.call(map(p), "getWrapped"), "getCamera") == p.get("AppState", "tiltedCamera"));
        p.key(Phone.RIGHT_SOFT);
        p.option("OS_ki_view_title");
        p.choose("OS_ki_view_buidings_title");
        p.choose("OS_ki_hide_buildings_title");
        p.waitForScreen("RouteMapScreen");
    }

    @Test
    public void job18MapTypeSwitchesToSatelliteButNotInTheSatelliteStart() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("OS_ki_map_type_title");
        // Cleared before choosing, so the wait below only succeeds on a request made by this
        // choice.
        Phone.web.requests.clear();
        p.choose("OS_ki_satellite_view_title");
        p.waitFor("the satellite map", () -> Phone.web.requests.toString().contains("maptype=satellite"));
        assertTrue(p.call(map(p), "getWrapped") == p.get("AppState", "routeMap"));
        java.util.Vector<?> listeners = (java.util.Vector<?>) p.get(p.get("AppState", "navigationThread"), "listeners");
        Object navigator = p.get("AppState", "navigator");
        // The navigation thread holds four listeners, among them the navigator's overlay and place
        // marker.
        assertEquals(4, listeners.size());
        assertTrue(listeners.contains(p.get(navigator, "overlay")) && listeners.contains(p.get(navigator, "placeMarker")));

        // A second MIDlet starts in the same JVM; Phone.start waits until the current MIDlet
        // differs from the one before.
        Phone satellite = Phone.startAtMenu("SatRouteDemoMidlet");
        satellite.choose("MnS_ki_options_title");
        satellite.waitForScreen("SettingsMenu");
        // In the satellite start the settings menu has no map type row.
        assertFalse(((java.util.Vector<?>) satellite.get(satellite.screen(), "items")).contains(satellite.get(satellite.screen(), "mapTypeItem")));
    }

    @Test
    public void job19LockKeepsNorthUp() throws Exception {
        Phone p = Phone.startAtMenu("FileDemoMidlet");
        p.key(Phone.RIGHT_SOFT);
        // The file replay turns the map, so its heading leaves 0.
        p.waitFor("the map turning with the drive", () -> (Float) p.get(p.call(map(p), "getWrapped"), "heading") != 0);
        p.key(Phone.RIGHT_SOFT);
        p.option("OS_ki_lock_title");
        p.choose("OS_ki_lock_yes_title");
        // Locking sets the tilted field of the screen then current.
        assertEquals(Boolean.TRUE, p.get(p.screen(), "tilted"));
        p.waitFor("north up", () -> (Float) p.get(p.call(map(p), "getWrapped"), "heading") == 0);
    }

    @Test
    public void job20DataCounterShowsOnTheMap() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.option("OS_ki_data_counter_title");
        p.choose("OS_ki_data_counter_on_title");
        Object screen = p.get("AppState", "navigator");
        assertTrue((Boolean) p.call(p.get(screen, "content"), "containsRecursive", p.get(screen, "dataCounter")));
        // The HTTP client has counted bytes by now, so the counter has something to show.
        assertTrue((Long) p.get(p.get("AppState", "httpClient"), "usedBytes") > 0);
        p.waitForScreen("SettingsMenu");
        p.choose("OS_ki_data_counter_title");
        p.choose("OS_ki_data_counter_off_title");
        // Turning the counter off removes it from the navigator's content tree.
        assertFalse((Boolean) p.call(p.get(screen, "content"), "containsRecursive", p.get(screen, "dataCounter")));
    }
}
