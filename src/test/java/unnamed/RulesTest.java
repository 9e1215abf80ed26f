package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: parsing the servers' replies, snapping to the route, tiles and maps, the HTTP client. */
public class RulesTest {

    @BeforeClass
    public static void web() throws Exception {
        Phone.serve(null);
    }

    /** What the stand-in answers for a URL the program names. */
    private static byte[] reply(String url) throws Exception {
        try (InputStream in = new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
                new InetSocketAddress("127.0.0.1", Phone.web.port()))).getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static RouteBuffer route() throws Exception {
        return KmlParser.parse(reply("http://maps.google.com/maps?saddr=32.0853%2c34.7818&daddr=32.0779%2c34.774&output=kml"), 1);
    }

    @Test
    public void kmlRouteIsSplitIntoLegsWithTurnTypesAndMetres() throws Exception {
        RouteBuffer route = route();
        RouteSegment[] legs = route.getSegments();
        assertEquals(3, legs.length);
        assertEquals(0, legs[0].index);
        assertEquals(5, legs[1].index);
        assertEquals(0, legs[1].pointIndex);
        assertEquals(2, legs[2].index);
        assertEquals("Rabin Square", route.startVertex.addresses[0].name);
        assertEquals("Dizengoff Square", route.endVertex.addresses[0].name);
        assertEquals(32.0779, route.endVertex.addresses[0].location.y, 1e-9);
        assertEquals(ProjectedPoint.scaledDistance(legs[0].position, legs[1].position), legs[0].weight, 1);
        assertEquals(0, legs[2].points.length);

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
        assertNull(KmlParser.parse(null, 1));
    }

    @Test
    public void geocodeRepliesGiveNoneOneOrSeveralPlaces() throws Exception {
        String url = "http://maps.google.com/maps?sll=32.0853,34.7818&output=kml&key=K&q=";
        assertEquals(0, GeocodeParser.parseResponse(reply(url + "Atlantis"), 1, "kml").getSteps().length);
        GeoPoint[] one = GeocodeParser.parseResponse(reply(url + "Rabin+Square"), 1, "kml").getSteps();
        assertEquals(1, one.length);
        assertEquals("Rabin Square, Tel Aviv", one[0].name);
        assertEquals(34.7808, one[0].location.x, 1e-9);
        assertEquals("6458001", one[0].country);
        assertEquals(2, GeocodeParser.parseResponse(reply(url + "Dizengoff"), 1, "kml").getSteps().length);
        assertEquals(1, ((GeoDetails) GeocodeParser.parseResponse("200,6,34.78,32.08".getBytes(), 1, "csv").getSteps()[0]).location.projection);
    }

    @Test
    public void nmeaLogGivesPositionSpeedAndAccuracy() throws Exception {
        NmeaReader2 reader = new NmeaReader2("/gps_record_0_2.txt");
        reader.open();
        long end = System.currentTimeMillis() + 10000;
        while (reader.getLastFix() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        GpsLocation fix = reader.getLastFix();
        assertEquals(34.774, fix.position.x, 1e-9);
        assertEquals(32.078, fix.position.y, 1e-9);
        assertEquals(36.0, fix.speed, 0);
        assertEquals(9.0, fix.accuracy, 1e-9);
    }

    @Test
    public void fixesAreSnappedOntoTheRouteAndOffRouteIsSeen() throws Exception {
        RouteNavigator navigator = new RouteNavigator();
        navigator.setRoute(route());
        GpsLocation near = new GpsLocation(new ProjectedPoint(34.7800, 32.08535, 1), 0, 30, 0, 10);
        GpsLocation snapped = navigator.updatePosition(near);
        assertEquals(32.0853, snapped.position.y, 1e-9);
        assertEquals(34.7800, snapped.position.x, 1e-9);
        assertTrue(navigator.isOnRoute());
        assertTrue(navigator.getRemainingDistance() > 0);

        navigator.updatePosition(new GpsLocation(new ProjectedPoint(34.7900, 32.0900, 1), 0, 30, 0, 10));
        assertFalse(navigator.isOnRoute());
    }

    @Test
    public void staticMapAndTileAddressesFollowPositionZoomAndType() throws Exception {
        StaticMapUrlBuilder street = new StaticMapUrlBuilder("KEY");
        street.setMapType(0);
        assertEquals("http://maps.google.com/staticmap?center=32.0853,34.7818&zoom=15&size=512x512&maptype=mobile&format=png",
                street.buildUrl(new IntPoint(3478180, 3208530), 15, 600, 512));
        StaticMapUrlBuilder satellite = new StaticMapUrlBuilder("KEY");
        satellite.setMapType(1);
        assertTrue(satellite.buildUrl(new IntPoint(3478180, 3208530), 16, 256, 256).endsWith("zoom=16&size=256x256&maptype=satellite&format=png"));

        LayoutState tile = new TileLocator().create(34.7818, 32.0853, -2, 200, 200);
        assertEquals((3478180 + 200000000) / 800, tile.position.x);
        assertEquals((-3208530 + 100000000) / 800, tile.position.y);
        assertEquals((3478180 + 200000000) % 800 / 4, tile.size.x);
        assertTrue(new TileUrlBuilder("KEY").buildUrl(tile.position, -2, 200, 200).contains("BlockX=" + tile.position.x + "&BlockY=" + tile.position.y + "&ZoomLevel=-2"));

        LevelModel levels = new LevelModel();
        levels.configure(-2, -1);
        assertFalse(levels.stepUp());
        assertTrue(levels.stepDown());
        assertFalse(levels.stepDown());
        assertEquals(1, levels.getCurrentIndex());
        assertEquals(15, LevelModel.scaleForLevel(levels.levelAt(1)));
    }

    @Test
    public void gzipResourcesAreUnpacked() throws Exception {
        byte[] text = new String(reply("http://maps.google.com/maps?q=Habima&output=kml"), "UTF-8").repeat(20).getBytes("UTF-8");
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
            gzip.write(text);
        }
        assertArrayEquals(text, Gzip.decompress(packed.toByteArray()));
    }

    @Test
    public void httpClientGivesTheBodyOrNullAndCountsBytes() throws Exception {
        Alert2 client = new Alert2();
        byte[] png = client.fetch("http://maps.google.com/staticmap?center=32.08,34.78&zoom=15&size=20x10");
        assertEquals((byte) 0x89, png[0]);
        assertEquals(png.length, client.usedBytes);
        assertNull(client.fetch("http://nowhere.example/page"));
        assertEquals(png.length, client.usedBytes);
        byte[] ok = client.loadWith("http://lbs.example/LBS/lbs", new KeyValue[] { new KeyValue("cmd", "ADD_USER"),
                new KeyValue("firstName", "Dana Lee") }, new KeyValue[] { new KeyValue("User-Agent", "Phone") });
        assertEquals("OK", new String(ok, "UTF-8"));
        assertTrue(Phone.web.requests.toString().contains("firstName=Dana Lee"));
    }
}
