/*
 * Tests the program's classes by calling them directly rather than through the screens. Areas
 * covered are parsing of directions, geocode and search replies, snapping GPS fixes to a route,
 * map and tile URLs, the HTTP client, position sources and filters, navigation listeners and the
 * voice prompt queue. Server replies are fetched by reply(), which sends absolute URLs through the
 * local server used as an HTTP proxy, so the hosts in the URLs never need to resolve. The server
 * is started once for the whole class.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: parsing the servers' replies, snapping to the route, tiles and maps, the HTTP client. */
public class RulesTest {

    @BeforeClass
    public static void web() throws Exception {
        // null selects the server's default files; StartJobsTest passes a config path here
        // instead.
        Phone.serve(null);
    }

    /** What the stand-in answers for a URL the program names. */
    private static byte[] reply(String url) throws Exception {
        // Going through the proxy sends the full URL to the local server. try-with-resources
        // closes the stream even if copying fails.
        try (InputStream in = new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Phone.web.port()))).getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static RouteBuffer route() throws Exception {
        // A fixed directions reply parsed with projection 1, shared by the parsing and snapping
        // tests.
        return KmlParser.parse(reply("http://maps.google.com/maps?saddr=32.0853%2c34.7818&daddr=32.0779%2c34.774&output=kml"), 1);
    }

    @Test
    public void kmlRouteIsSplitIntoLegsWithTurnTypesAndMetres() throws Exception {
        RouteBuffer route = route();
        RouteSegment[] legs = route.getSegments();
        // The reply splits into three legs. index holds the turn type the parser assigned to each
        // leg.
        assertEquals(3, legs.length);
        assertEquals(0, legs[0].index);
        assertEquals(5, legs[1].index);
        assertEquals(0, legs[1].pointIndex);
        assertEquals(2, legs[2].index);
        assertEquals("Rabin Square", route.startVertex.addresses[0].name);
        assertEquals("Dizengoff Square", route.endVertex.addresses[0].name);
        assertEquals(32.0779, route.endVertex.addresses[0].location.y, 1e-9);
        // A leg's weight is the scaled distance from its position to the next leg's position,
        // checked to within 1.
        assertEquals(ProjectedPoint.scaledDistance(legs[0].position, legs[1].position), legs[0].weight, 1);
        // The final leg carries no points.
        assertEquals(0, legs[2].points.length);

        // A hand-built KML checks the turn type taken from each instruction phrase: keep right
        // gives 7, U-turn gives 6, roundabout gives 9, and a phrase the parser does not recognise
        // gives -1.
        String kml = "<kml><Document><name>A to B</name>"
                + "<Placemark><name>Keep right at the fork</name><Point><coordinates>1,1,0</coordinates></Point></Placemark>"
                + "<Placemark><name>Make a U-turn</name><Point><coordinates>2,1,0</coordinates></Point></Placemark>"
                + "<Placemark><name>At the roundabout, take the 2nd exit</name><Point><coordinates>3,1,0</coordinates></Point></Placemark>"
                + "<Placemark><name>Walk on</name><Point><coordinates>4,1,0</coordinates></Point></Placemark>"
                + "<Placemark><name>Route</name><GeometryCollection><LineString><coordinates>1,1,0 2,1,0 3,1,0 4,1,0</coordinates>"
                + "</LineString></GeometryCollection></Placemark></Document></kml>";
        RouteSegment[] turns = KmlParser.parse(kml.getBytes("UTF-8"), 1).getSegments();
        assertEquals(7, turns[0].index);
        assertEquals(1, turns[0].pointIndex);
        assertEquals(6, turns[1].index);
        assertEquals(9, turns[2].index);
        assertEquals(-1, turns[3].index);
        // Null input gives null rather than an exception.
        assertNull(KmlParser.parse(null, 1));
    }

    @Test
    public void geocodeRepliesGiveNoneOneOrSeveralPlaces() throws Exception {
        String url = "http://maps.google.com/maps?sll=32.0853,34.7818&output=kml&key=K&q=";
        // Three queries give no match, one match and two matches. The single match keeps its full
        // name, its longitude in x and its country as a string.
        assertEquals(0, GeocodeParser.parseResponse(reply(url + "Atlantis"), 1, "kml").getAddresses().length);
        GeoPoint[] one = GeocodeParser.parseResponse(reply(url + "Rabin+Square"), 1, "kml").getAddresses();
        assertEquals(1, one.length);
        assertEquals("Rabin Square, Tel Aviv", one[0].name);
        assertEquals(34.7808, one[0].location.x, 1e-9);
        assertEquals("6458001", one[0].country);
        assertEquals(2, GeocodeParser.parseResponse(reply(url + "Dizengoff"), 1, "kml").getAddresses().length);
        // A CSV reply is comma separated; its location keeps projection 1 as passed in.
        assertEquals(1, ((GeoDetails) GeocodeParser.parseResponse("200,6,34.78,32.08".getBytes(), 1, "csv").getAddresses()[0]).location.projection);
    }

    /**
     * The timeout turns a parser stuck on the broken element into a failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void repliesWithABrokenElementAreStillReadToTheEnd() throws Exception {
        // A self-closing AddressDetails element comes before the Placemark; the Placemark after it
        // must still be read.
        String kml = "<kml><AddressDetails Accuracy=\"8\"/><Placemark><name>Rabin Square</name>"
                + "<Point><coordinates>34.7808,32.0810,0</coordinates></Point></Placemark></kml>";
        assertEquals(1, GeocodeParser.parseResponse(kml.getBytes("UTF-8"), 1, "kml").getAddresses().length);
        // An item with no x attribute still counts, so both items come back.
        String places = "<results><item name=\"No x\" y=\"32.08\"/><item name=\"Cafe\" x=\"34.78\" y=\"32.08\"/></results>";
        assertEquals(2, SearchParser.parseSearchResults(places.getBytes("UTF-8"), 1).items.length);
        // With projection 2 the coordinates are converted, and the expected y is computed with
        // Projection.convert from the same point.
        SearchItem place = PlacemarkParser.parseKml(kml.getBytes("UTF-8"), 2).items[0];
        assertEquals(2, place.location.location.projection);
        assertEquals(Projection.convert(new ProjectedPoint(34.7808, 32.0810, 1), 2).y, place.location.location.y, 1e-9);
    }

    @Test
    public void keysThatAreEqualFindEachOtherInHashtables() {
        Hashtable<Object, String> texts = new Hashtable<>();
        texts.put(new CompositeKey("MnS_exit", "en", "Exit"), "en");
        assertEquals("en", texts.get(new CompositeKey("MnS_exit", null, null)));
        Hashtable<Object, String> places = new Hashtable<>();
        places.put(new LocationKey(new ProjectedPoint(34.78, 32.08, 1)), "here");
        assertEquals("here", places.get(new LocationKey(new ProjectedPoint(34.78, 32.08, 1))));
    }

    @Test
    public void streamsAreReadToTheirEndWhateverTheyReportAvailable() {
        // available() always reports 0, so a reader that stopped on that would return nothing;
        // every byte must still come back.
        byte[] data = "$GPGGA,100000.00,3204.6800,N".getBytes();
        assertArrayEquals(data, Util.readAllBytes(new ByteArrayInputStream(data) {
            public synchronized int available() {
                return 0;
            }
        }));
    }

    @Test
    public void nmeaLogGivesPositionSpeedAndAccuracy() throws Exception {
        // open starts the replay. The loop polls every 50 ms for up to 10 s until a first fix
        // arrives.
        NmeaReplay reader = new NmeaReplay("/gps_record_0_2.txt");
        reader.open();
        long end = System.currentTimeMillis() + 10000;
        while (reader.getLastFix() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        GpsLocation fix = reader.getLastFix();
        assertEquals(34.774, fix.position.x, 1e-9);
        assertEquals(32.078, fix.position.y, 1e-9);
        assertEquals(36.0, fix.speed, 0);
        assertEquals(10.8, fix.accuracy, 1e-9);
        reader.close();
        // After close and a 1.5 s pause, no live thread's stack may still hold a NmeaReplay frame.
        Thread.sleep(1500);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                assertFalse("the replay goes on after close", e.getClassName().equals("unnamed.NmeaReplay"));
            }
        }
    }

    @Test
    public void fixesAreSnappedOntoTheRouteAndOffRouteIsSeen() throws Exception {
        RouteNavigator navigator = new RouteNavigator();
        navigator.setRoute(route());
        // A fix just north of the route's first leg snaps onto the leg's latitude of 32.0853 while
        // keeping its longitude.
        GpsLocation near = new GpsLocation(new ProjectedPoint(34.7800, 32.08535, 1), 0, 30, 0, 10);
        GpsLocation snapped = navigator.updatePosition(near);
        assertEquals(32.0853, snapped.position.y, 1e-9);
        assertEquals(34.7800, snapped.position.x, 1e-9);
        assertTrue(navigator.isOnRoute());
        assertTrue(navigator.getRemainingDistance() > 0);

        navigator.updatePosition(new GpsLocation(new ProjectedPoint(34.7760, 32.08531, 1), 0, 30, 0, 10));
        assertTrue(navigator.isOnRoute());
        // A point well off the line is seen as off route. The distance to the next point is then
        // measured from that raw point to the third point of the current step.
        ProjectedPoint away = new ProjectedPoint(34.7750, 32.0870, 1);
        navigator.updatePosition(new GpsLocation(away, 0, 30, 0, 10));
        assertFalse(navigator.isOnRoute());
        ProjectedPoint corner = navigator.getCurrentStep().points[2];
        assertEquals(ProjectedPoint.scaledDistance(corner, away), navigator.getDistanceToNextPoint(), 1e-6);
    }

    @Test
    public void staticMapAndTileAddressesFollowPositionZoomAndType() throws Exception {
        StaticMapUrlBuilder street = new StaticMapUrlBuilder("KEY");
        street.setMapType(0);
        // Centres are integers scaled by 100000, so 3478180 gives 34.7818, and latitude comes
        // first in the URL. The requested width of 600 appears as 512 in the size.
        assertEquals("http://maps.google.com/staticmap?center=32.0853,34.7818&zoom=15&size=512x512&key=KEY&maptype=mobile&format=png",
                street.buildUrl(new IntPoint(3478180, 3208530), 15, 600, 512));
        // Changing the type after building switches maptype: 0 gives mobile and 1 gives satellite.
        street.setMapType(1);
        assertTrue(street.buildUrl(new IntPoint(3478180, 3208530), 15, 512, 512).endsWith("&maptype=satellite&format=png"));
        StaticMapUrlBuilder satellite = new StaticMapUrlBuilder("KEY");
        satellite.setMapType(1);
        assertTrue(satellite.buildUrl(new IntPoint(3478180, 3208530), 16, 256, 256).endsWith("zoom=16&size=256x256&key=KEY&maptype=satellite&format=png"));

        // At level -2 the x offset 3478180 + 200000000 = 203478180 divided by 800 gives block
        // 254347. The remainder 580 divided by 4 gives size.x 145. Latitude is negated before its
        // offset.
        TileState tile = new TileLocator().create(34.7818, 32.0853, -2, 200, 200);
        assertEquals((3478180 + 200000000) / 800, tile.position.x);
        assertEquals((-3208530 + 100000000) / 800, tile.position.y);
        assertEquals((3478180 + 200000000) % 800 / 4, tile.size.x);
        assertTrue(new TileUrlBuilder("KEY").buildUrl(tile.position, -2, 200, 200).contains("BlockX=" + tile.position.x + "&BlockY=" + tile.position.y + "&ZoomLevel=-2"));
        // At level 10 there is no division: position.x is the offset coordinate itself.
        assertEquals((int) (34.7818 * 100000d) + 200000000, new TileLocator().create(34.7818, 32.0853, 10, 256, 256).position.x);

        LevelModel levels = new LevelModel();
        // Configured with levels -2 and -1, the model starts where it cannot step up. One step
        // down reaches index 1, the end, and level -1 maps to scale 15.
        levels.configure(-2, -1);
        assertFalse(levels.stepUp());
        assertTrue(levels.stepDown());
        assertFalse(levels.stepDown());
        assertEquals(1, levels.getCurrentIndex());
        assertEquals(15, LevelModel.scaleForLevel(levels.levelAt(1)));
    }

    @Test
    public void gzipResourcesAreUnpacked() throws Exception {
        // The reply is repeated 20 times to make a larger input, and the round trip must give back
        // the exact bytes.
        byte[] text = new String(reply("http://maps.google.com/maps?q=Habima&output=kml"), "UTF-8").repeat(20).getBytes("UTF-8");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write(text);
        }
        assertArrayEquals(text, Gzip.decompress(packed.toByteArray()));
    }

    @Test
    public void httpClientGivesTheBodyOrNullAndCountsBytes() throws Exception {
        HttpClient client = new HttpClient();
        byte[] png = client.fetch("http://maps.google.com/staticmap?center=32.08,34.78&zoom=15&size=20x10");
        // 0x89 is the first byte of the PNG signature. usedBytes counts body bytes, and a failed
        // fetch returns null without adding to it.
        assertEquals((byte) 0x89, png[0]);
        assertEquals(png.length, client.usedBytes);
        assertNull(client.fetch("http://nowhere.example/page"));
        assertEquals(png.length, client.usedBytes);
        // loadWith sends the key-value pairs and headers. The request log must show the pair with
        // its space kept.
        byte[] ok = client.loadWith("http://lbs.example/LBS/lbs", new KeyValue[] { new KeyValue("cmd", "ADD_USER"),
                new KeyValue("firstName", "Dana Lee") }, new KeyValue[] { new KeyValue("User-Agent", "Phone") });
        assertEquals("OK", new String(ok, "UTF-8"));
        assertTrue(Phone.web.requests.toString().contains("firstName=Dana Lee"));
    }

    /** A source of fixes for the aggregator: finished or not, with the given accuracy. */
    private static PositionSource source(boolean finished, double accuracy) {
        GpsLocation fix = new GpsLocation(new ProjectedPoint(34.78, 32.08, 1), 0, 30, 0, accuracy);
        // Only hasFix and getFix do anything; every other method is empty or returns null.
        return new PositionSource() {
            public void reset() {}
            public boolean hasFix() { return finished; }
            public void setMaxAccuracy(double scale) {}
            public GpsLocation getFix() { return fix; }
            public void setEnabled(boolean enabled) {}
            public void setLevel(int level) {}
            public FilterChain getFilter() { return null; }
            public void setMode(int mode) {}
        };
    }

    @Test
    public void positionSourcesGiveFixesAsTheyAre() throws Exception {
        Aggregator aggregator = new Aggregator();
        // An unfinished source added first does not stop the aggregator from reporting the
        // finished source's fix.
        aggregator.onSource(source(false, 5));
        aggregator.onSource(source(true, 8));
        assertTrue(aggregator.hasFix());

        RegressionFilter filter = new RegressionFilter();
        GpsLocation fix = new GpsLocation(new ProjectedPoint(34.78, 32.08, 1), 90, 20, 0, 10);
        // The same fix object is changed and filtered again. After a first bearing of 90, every
        // result must follow the new bearing at once: twelve times 30, then 35. A fresh filter
        // given 0 twice must return 0.
        filter.filter(fix);
        fix.bearing = 30;
        for (int i = 0; i < 12; i++) {
            assertEquals(30, filter.filter(fix).bearing, 1e-3);
        }
        fix.bearing = 35;
        assertEquals(35, filter.filter(fix).bearing, 1e-3);
        RegressionFilter straight = new RegressionFilter();
        fix.bearing = 0;
        straight.filter(fix);
        assertEquals(0, straight.filter(fix).bearing, 1e-3);
    }

    @Test
    public void aClearedRouteIsReportedOnce() throws Exception {
        // Counts onRouteCleared calls. After clearRoute and a 1.5 s wait the thread is stopped,
        // and exactly one call must have arrived.
        NavigationThread navigation = new NavigationThread(new ZoomConfig(), new RouteLoader(new HttpClient()), 1);
        int[] cleared = new int[1];
        navigation.addListener(new NavigationListener() {
            public void onManeuversAhead(RouteSegment[] places) {}
            public void onManeuverDistance(RouteSegment place, double score) {}
            public void onRouteStateChanged(boolean controlOn) {}
            public void onNewRoute(RouteHolder location) {}
            public void onRouteNotFound() {}
            public void onRerouting() {}
            public void onRouteRequested() {}
            public void onArrival() {}
            public void onRouteCleared() { cleared[0]++; }
        });
        navigation.clearRoute();
        Thread.sleep(1500);
        navigation.stopThread();
        assertEquals(1, cleared[0]);
    }

    /** A clip the phone cannot open. */
    private static DataSource broken() {
        // connect always throws, so the player built on this source cannot be opened.
        return new DataSource("") {
            public String getContentType() { return "audio/amr"; }
            public void connect() throws IOException { throw new IOException("no such clip"); }
            public void disconnect() {}
            public void start() {}
            public void stop() {}
            public SourceStream[] getStreams() { return null; }
            public Control[] getControls() { return null; }
            public Control getControl(String type) { return null; }
        };
    }

    @Test
    public void voicePromptsPlayInTurnFromTheirOwnStreams() throws Exception {
        // Each source is built from its own list of clip paths. The two must not share a stream
        // object, and the stream reports no controls.
        Vector<String> one = new Vector<>(), two = new Vector<>();
        one.addElement("/in.amr");
        two.addElement("/route_not_found.amr");
        AudioDataSource first = new AudioDataSource(one), second = new AudioDataSource(two);
        SourceStream[] firstStreams = first.getStreams();
        SourceStream secondStream = second.getStreams()[0];
        assertTrue(firstStreams[0] != secondStream);
        assertEquals(0, secondStream.getControls().length);

        // The failing player is queued before the good one. Exactly one more play must be recorded
        // within 10 s, so the failure is passed over and the next prompt still plays.
        Vector<Object> queue = new Vector<>();
        queue.addElement(Manager.createPlayer(broken()));
        queue.addElement(Manager.createPlayer(second));
        int played = Manager.played.size();
        new Thread(new SoundQueuePlayer(queue)).start();
        for (long end = System.currentTimeMillis() + 10000; Manager.played.size() == played && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
        }
        assertEquals(played + 1, Manager.played.size());
    }
}
