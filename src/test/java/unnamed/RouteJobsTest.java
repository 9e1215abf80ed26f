/*
 * Drives the route demo MIDlet end to end through the Phone helper. Each test starts at the main
 * menu, enters destinations, presses keys and waits for screens or states, reading private fields
 * and calling methods by reflection through get and call. The request log of the local server,
 * Phone.web.requests, is the shared state the tests inspect to see which directions request was
 * sent. Tests clear it before an action so that only requests made after that point count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 6-8 and 12-15: routes to addresses, guidance, re-routing, route review and removal, the demo keys. */
public class RouteJobsTest {

    /**
     * Returns the latest logged request that contains saddr=, that is, a directions request, or
     * null if there is none. It walks an array from toArray rather than the live log.
     */
    private static String lastDirections() {
        String last = null;
        for (String r : Phone.web.requests.toArray(new String[0])) {
            if (r.contains("saddr=")) {
                last = r;
            }
        }
        return last;
    }

    @Test
    public void job6AddressesAreGeocodedThenRouted() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.navigateTo("Rabin Square");
        p.waitForRoute();
        // A destination with one geocoded match routes straight away. The instruction text is the
        // place name, and the destination appears in the URL with its comma encoded as %2c.
        assertEquals("Rabin Square", p.call(p.navigation(), "getInstructionText"));
        assertTrue(lastDirections().contains("daddr=32.081%2c34.7808"));

        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
        p.navigateTo("Dizengoff");
        // A query with several matches opens the results list; DOWN then FIRE picks the second
        // row.
        p.waitForScreen("SearchResultsMenu");
        p.key(Phone.DOWN);
        p.key(Phone.FIRE);
        p.waitFor("the route to Dizengoff Center", () -> "Dizengoff Center".equals(p.call(p.navigation(), "getInstructionText")));

        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
        p.navigateTo("Atlantis");
        // For a place with no match, the map screen must hold the overlay and the not-found prompt
        // must be queued for playing.
        p.waitFor("route not found", () -> p.overlayState() == 3);
        Object map = p.get("AppState", "navigator");
        assertEquals(true, p.call(p.call(map, "getContent"), "containsRecursive", p.get(map, "overlay")));
        assertTrue(p.get("SoundPlayer", "pendingSounds").toString().contains("/route_not_found"));
    }

    @Test
    public void job7GuidanceAnnouncesReroutesAndArrives() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        int prompts = p.played().size();
        p.navigateTo("Habima Square");
        p.waitForRoute();
        Object voice = null;
        // Picks the voice listener out of the navigation listeners by simple class name. If
        // several match, the last one wins; if none match, the result stays null.
        for (Object listener : (java.util.Vector<?>) p.get(p.navigation(), "listeners")) {
            voice = listener.getClass().getSimpleName().equals("VoiceNavigator") ? listener : voice;
        }
        Object demo = p.get("AppState", "positionSource");
        Object v = voice;
        // A lastAnnouncement above zero shows that at least one turn was announced.
        p.waitFor("a turn announcement", () -> (Long) p.get(v, "lastAnnouncement") > 0);
        assertTrue((Double) p.call(p.navigation(), "getSpeed") > 0);

        // Held off the route, the demo makes the navigation search again from where it is.
        p.key('5');
        // The log is cleared so that lastDirections sees only the re-route. Its start point is the
        // set position, latitude first, so 32.0900,34.7700 appears as 32.09%2c34.77.
        Phone.web.requests.clear();
        p.call(demo, "setCurrentPosition", p.type("ProjectedPoint").getConstructor(double.class, double.class, int.class)
                .newInstance(34.7700, 32.0900, 1));
        p.waitFor("the re-route", () -> lastDirections() != null && lastDirections().contains("saddr=32.09%2c34.77"));
        p.waitForRoute();

        // Each press of 6 raises the demo speed, as job 15 shows, so the rest of the route is
        // driven faster.
        p.key('5');
        for (int i = 0; i < 8; i++) {
            p.key('6');
        }
        // Before the last step, what is left is the distance to it.
        Object tracker = p.call(p.navigation(), "getTracker");
        // The last step is recognised by identity: the tracker's next step must be the very object
        // returned by the route's last().
        p.waitFor("the last step", () -> p.call(tracker, "getNextStep") != null
                && p.call(p.call(p.navigation(), "getRoute"), "last") == p.call(tracker, "getNextStep"));
        assertEquals((Double) p.call(p.navigation(), "getRemainingDistance"), (Double) p.call(p.navigation(), "getSpeed"), 10);
        p.waitFor("the arrival", () -> p.overlayState() == 7);
        // The route is gone with the arrival, so the menu offers no review of it.
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
        // row returns null when no menu row carries the given text.
        assertEquals(null, p.row(p.text("MnS_ki_route_desc_title")));
        // The prompts of the route reached the player one after another.
        assertTrue(p.played().size() - prompts > 1);
    }

    @Test
    public void job8KeyZeroReroutesFromThePosition() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.navigateTo("Rabin Square");
        p.waitForRoute();
        // Five rounds. In each, key 0 must send a fresh request to the same destination, and the
        // route followed afterwards must differ from the one followed before the key.
        for (int i = 0; i < 5; i++) {
            Object old = p.followedRoute();
            Phone.web.requests.clear();
            p.key('0');
            p.waitFor("a new directions request", () -> lastDirections() != null);
            assertTrue(lastDirections().contains("daddr=32.081%2c34.7808"));
            p.waitForNewRoute(old);
        }
    }

    @Test
    public void job12RecentDestinationIsTheFirstMenuRow() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.navigateTo("Sarona Market");
        p.waitForRoute();
        Object old = p.followedRoute();
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
        Phone.web.requests.clear();
        p.choose("Sarona Market");
        // Choosing the recent destination by its name requests directions to its coordinates
        // again.
        p.waitFor("the route again", () -> lastDirections() != null && lastDirections().contains("daddr=32.0718%2c34.7869"));
        p.waitForNewRoute(old);
    }

    @Test
    public void job13RouteIsReviewedStepByStepAndOnTheOverview() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.navigateTo("Carmel Market");
        p.waitForRoute();
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
        // Path to the review: the route description opens the form, text browsing shows a progress
        // screen, and FIRE reaches the map. There the right soft key moves the form's index
        // forward by one and the left soft key moves it back.
        p.choose("MnS_ki_route_desc_title");
        p.waitForScreen("DirectionsForm");
        Object form = p.screen();
        p.choose("VRS_ki_browse_as_text");
        p.waitForScreen("ProgressScreen");
        p.key(Phone.FIRE);
        p.waitForScreen("RouteMapScreen");
        assertEquals(0, p.get(form, "index"));
        p.key(Phone.RIGHT_SOFT);
        assertEquals(1, p.get(form, "index"));
        p.key(Phone.LEFT_SOFT);
        assertEquals(0, p.get(form, "index"));

        // show is called on the form directly to return to it without going back through the menu.
        p.call(form, "show");
        p.choose("VRS_ki_view_map");
        p.waitForScreen("RouteListScreen");
        Object overview = p.screen();
        assertEquals("Carmel Market", p.call(p.get(overview, "firstLabel"), "getText"));
        assertTrue(((String) p.call(p.get(overview, "summaryLabel"), "getText")).contains(" - "));
        // Change returns to the main menu. Clear, chosen from the reshown overview, goes back to
        // the map and drops the navigator's route.
        p.choose("MV_ki_change_title");
        p.waitForScreen("MainMenuScreen");
        p.call(overview, "show");
        p.choose("MV_ki_clear_title");
        p.waitForScreen("RouteMapScreen");
        p.waitFor("the route to go", () -> p.get(p.get("AppState", "navigator"), "route") == null);
    }

    @Test
    public void job14RouteIsRemovedFromTheMenu() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        p.navigateTo("Carmel Market");
        p.waitForRoute();
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("MainMenuScreen");
        p.choose("MnS_ki_remove_route_title");
        p.waitFor("the route to go", () -> p.get(p.get("AppState", "navigator"), "route") == null);
        // Removing the route must not switch the application into offline mode.
        assertEquals(Boolean.FALSE, p.get("AppState", "offlineMode"));
    }

    @Test
    public void job15DemoKeysChangeItsSpeedAndPause() throws Exception {
        Phone p = Phone.startAtMenu("RouteDemoMidlet");
        // From the menu, the right soft key opens the map, where the number keys reach the demo
        // source.
        p.key(Phone.RIGHT_SOFT);
        p.waitForScreen("RouteMapScreen");
        Object demo = p.get("AppState", "positionSource");
        p.key('6');
        // From the starting speed, one press of 6 gives 19.5 and a following 4 gives 15.0,
        // compared to within 1e-9.
        assertEquals(19.5, (Double) p.get(demo, "speed"), 1e-9);
        p.key('4');
        assertEquals(15.0, (Double) p.get(demo, "speed"), 1e-9);
        p.key('5');
        assertEquals(Boolean.TRUE, p.get(demo, "paused"));
    }
}
