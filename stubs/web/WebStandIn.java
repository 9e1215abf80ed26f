/* Web stand-in for the servers the program calls, which can't be had here: config/update check,
 * geocoder, reverse geocoder, directions, static maps and 2D tiles (plain PNGs: a renderer is not
 * rebuilt), nearby-places search and categories, registration and statistics (answer OK), and the
 * map-permission server, which like any licence server always refuses. It listens on 127.0.0.1
 * and is reached as the emulator's HTTP proxy, so it answers by the host and path of each URL.
 * Data: config.xml, gazetteer.txt (places of one city) and places.txt beside this file. */
package web;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class WebStandIn {
    private static final String DATA = "stubs/web/";
    private final HttpServer server;
    private final String config;
    private final List<String[]> gazetteer = read("gazetteer.txt");
    private final List<String[]> places = read("places.txt");
    /** Each request as "host path?query", with the form of a POST after it. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());

    /** Port 0 takes a free one; the config reply comes from the given file. */
    public WebStandIn(int port, String configFile) throws IOException {
        config = new String(Files.readAllBytes(Paths.get(configFile)), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebStandIn web = new WebStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATA + "config.xml");
        System.out.println("web stand-in on 127.0.0.1:" + web.port());
    }

    private static List<String[]> read(String name) {
        List<String[]> rows = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get(DATA + name), StandardCharsets.UTF_8)) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) {
                    rows.add(line.split("\\|"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
        String path = uri.getPath();
        Map<String, String> q = parameters(uri.getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            q.putAll(parameters(new String(body, StandardCharsets.ISO_8859_1)));
        }
        requests.add(host + uri.getRawPath() + "?" + uri.getRawQuery() + (body.length > 0 ? " " + q : ""));
        System.out.println("web stand-in: " + exchange.getRequestMethod() + " " + uri + (body.length > 0 ? " " + q : ""));
        if (host.equals("download.example")) {
            xml(exchange, config);
        } else if (host.equals("maps.google.com") && path.startsWith("/staticmap")) {
            String[] size = q.getOrDefault("size", "256x256").split("x");
            png(exchange, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
        } else if (host.equals("maps.google.com") && q.containsKey("saddr")) {
            directions(exchange, q.get("saddr"), q.get("daddr"));
        } else if (host.equals("maps.google.com") && q.containsKey("q")) {
            geocode(exchange, q.get("q"));
        } else if (host.equals("maps.example")) {
            png(exchange, Integer.parseInt(q.getOrDefault("ImageWidth", "200")), Integer.parseInt(q.getOrDefault("ImageHeight", "200")));
        } else if (host.equals("geocode.example")) {
            reverseGeocode(exchange, Double.parseDouble(q.get("vertical")), Double.parseDouble(q.get("horizontal")), q.get("projection"));
        } else if (path.equals("/MapService/MapService")) {
            search(exchange, q);
        } else if (host.equals("lbs.example") || host.equals("stats.example")) {
            reply(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        } else if (host.startsWith("proxy1.permissions.example")) {
            xml(exchange, "<permission><status>n</status></permission>");
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static Map<String, String> parameters(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                    // left as sent
                }
                map.put(pair.substring(0, eq), value);
            }
        }
        return map;
    }

    /** Gazetteer entries whose name holds the query or is held in it, ignoring case. */
    private List<String[]> lookUp(String query) {
        String text = query.toLowerCase(Locale.ROOT).trim();
        List<String[]> found = new ArrayList<>();
        for (String[] place : gazetteer) {
            String name = place[0].toLowerCase(Locale.ROOT);
            if (!text.isEmpty() && (name.contains(text) || text.contains(name))) {
                found.add(place);
            }
        }
        return found;
    }

    private String[] nearest(double lat, double lon) {
        String[] best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String[] place : gazetteer) {
            double d = metres(lat, lon, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dx = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.hypot(dx, lat2 - lat1) * Math.PI * 6378137 / 180;
    }

    private static String coordinates(double lat, double lon) {
        return String.format(Locale.ROOT, "%.6f,%.6f,0", lon, lat);
    }

    private void geocode(HttpExchange exchange, String query) throws IOException {
        StringBuilder kml = new StringBuilder("<kml><Response><Status><code>200</code></Status>");
        for (String[] place : lookUp(query)) {
            // Every match gets the same locality, country and Accuracy 8, plus the postal code
            // from its gazetteer row, whereas a real geocoder reports each address's own details.
            kml.append("<Placemark><address>").append(place[0]).append(", Tel Aviv</address>")
                    .append("<AddressDetails Accuracy=\"8\"><Country><CountryNameCode>IL</CountryNameCode>")
                    .append("<CountryName>Israel</CountryName><Locality><LocalityName>Tel Aviv</LocalityName>")
                    .append("<Thoroughfare><ThoroughfareName>").append(place[0]).append("</ThoroughfareName></Thoroughfare>")
                    .append("<PostalCode><PostalCodeNumber>").append(place[3]).append("</PostalCodeNumber></PostalCode>")
                    .append("</Locality></Country></AddressDetails><Point><coordinates>")
                    .append(coordinates(Double.parseDouble(place[1]), Double.parseDouble(place[2])))
                    .append("</coordinates></Point></Placemark>");
        }
        xml(exchange, kml.append("</Response></kml>").toString());
    }

    /** An end point: "lat,lon" as the program sends coordinates, or an address of the gazetteer. */
    private double[] endPoint(String text) {
        String[] parts = text.split(",");
        try {
            return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
        } catch (RuntimeException e) {
            List<String[]> found = lookUp(text);
            return found.isEmpty() ? null : new double[] { Double.parseDouble(found.get(0)[1]), Double.parseDouble(found.get(0)[2]) };
        }
    }

    /**
     * A route of one leg east or west, then one north or south: the steps at its start, corner and
     * end, and the line through them.
     */
    private void directions(HttpExchange exchange, String from, String to) throws IOException {
        double[] s = endPoint(from);
        double[] e = endPoint(to);
        if (s == null || e == null) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String startName = nearest(s[0], s[1])[0];
        String endName = nearest(e[0], e[1])[0];
        StringBuilder kml = new StringBuilder("<kml><Document><name>").append(startName).append(" to ").append(endName).append("</name>");
        List<double[]> line = new ArrayList<>();
        line.add(s);
        boolean east = e[1] > s[1];
        boolean north = e[0] > s[0];
        if (e[1] != s[1]) {
            kml.append(step("Head " + (east ? "east" : "west") + " on " + startName, s));
        }
        if (e[1] != s[1] && e[0] != s[0]) {
            double[] corner = { s[0], e[1] };
            line.add(new double[] { s[0], (s[1] + e[1]) / 2 });
            line.add(corner);
            kml.append(step("Turn " + (east == north ? "left" : "right") + " onto " + nearest(corner[0], corner[1])[0], corner));
            line.add(new double[] { (s[0] + e[0]) / 2, e[1] });
        } else if (e[1] == s[1]) {
            kml.append(step("Head " + (north ? "north" : "south") + " on " + startName, s));
        }
        line.add(e);
        kml.append(step("Arrive at " + endName, e)).append("<Placemark><name>Route</name><GeometryCollection><LineString><coordinates>");
        for (int i = 0; i < line.size(); i++) {
            kml.append(i > 0 ? " " : "").append(coordinates(line.get(i)[0], line.get(i)[1]));
        }
        xml(exchange, kml.append("</coordinates></LineString></GeometryCollection></Placemark></Document></kml>").toString());
    }

    private static String step(String name, double[] at) {
        return "<Placemark><name>" + name + "</name><Point><coordinates>" + coordinates(at[0], at[1]) + "</coordinates></Point></Placemark>";
    }

    private void reverseGeocode(HttpExchange exchange, double lat, double lon, String projection) throws IOException {
        String[] place = nearest(lat, lon);
        // The reply always names the nearest gazetteer entry with house number 1, however far the
        // point lies from it, and echoes the given coordinates, whereas a real reverse geocoder
        // resolves the actual address at that point.
        xml(exchange, "<AtlasReverseGeocode><Projection>" + projection + "</Projection><Status>1</Status><Status>OK</Status>"
                + "<Address><FullAddress>" + place[0] + ", Tel Aviv</FullAddress><HouseNumber>1</HouseNumber><Street>" + place[0]
                + "</Street><City>Tel Aviv</City><State>Tel Aviv</State><Country>Israel</Country><ZipCode>" + place[3]
                + "</ZipCode><Horizontal>" + lon + "</Horizontal><Vertical>" + lat + "</Vertical></Address></AtlasReverseGeocode>");
    }

    /** Nearby places by keyword or business type, nearest first; and the categories. */
    private void search(HttpExchange exchange, Map<String, String> q) throws IOException {
        String cmd = q.get("cmd");
        if ("get_categories".equals(cmd)) {
            Map<String, StringBuilder> categories = new TreeMap<>();
            Map<String, String> seen = new HashMap<>();
            for (String[] p : places) {
                StringBuilder c = categories.computeIfAbsent(p[1], k -> new StringBuilder("<category id=\"" + k + "\" name=\"" + p[2] + "\">"));
                if (seen.put(p[3], p[4]) == null) {
                    c.append("<type id=\"").append(p[3]).append("\" name=\"").append(p[4]).append("\"/>");
                }
            }
            StringBuilder xml = new StringBuilder("<categories>");
            for (StringBuilder c : categories.values()) {
                xml.append(c).append("</category>");
            }
            xml(exchange, xml.append("</categories>").toString());
            return;
        }
        double x = Double.parseDouble(q.get("x"));
        double y = Double.parseDouble(q.get("y"));
        double radius = Double.parseDouble(q.getOrDefault("radius", "5000"));
        String text = q.getOrDefault("text", "").toLowerCase(Locale.ROOT);
        List<String[]> found = new ArrayList<>();
        for (String[] p : places) {
            boolean wanted = "get_pois".equals(cmd) ? p[3].equals(q.get("type"))
                    : !text.isEmpty() && (p[0].toLowerCase(Locale.ROOT).contains(text) || p[4].toLowerCase(Locale.ROOT).contains(text)
                            || text.contains(p[4].toLowerCase(Locale.ROOT).replaceAll("s$", "")));
            if (wanted && metres(y, x, Double.parseDouble(p[5]), Double.parseDouble(p[6])) <= radius) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(metres(y, x, Double.parseDouble(a[5]), Double.parseDouble(a[6])),
                metres(y, x, Double.parseDouble(b[5]), Double.parseDouble(b[6]))));
        StringBuilder xml = new StringBuilder("<result><projection>").append(q.get("projection")).append("</projection>");
        int results = Integer.parseInt(q.getOrDefault("results", "9"));
        for (int i = 0; i < found.size() && i < results; i++) {
            String[] p = found.get(i);
            xml.append("<item x=\"").append(p[6]).append("\" y=\"").append(p[5]).append("\" name=\"").append(p[0])
                    .append("\" category=\"").append(p[4]).append("\" phone=\"").append(p[7]).append("\" address=\"").append(p[8])
                    .append("\" category_id=\"").append(p[1]).append("\"/>");
        }
        xml(exchange, xml.append("</result>").toString());
    }

    private static void png(HttpExchange exchange, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(Math.min(640, width), Math.min(640, height), BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < image.getWidth(); i++) {
            for (int j = 0; j < image.getHeight(); j++) {
                image.setRGB(i, j, 0xE8E4D8);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        reply(exchange, 200, "image/png", out.toByteArray());
    }

    private static void xml(HttpExchange exchange, String text) throws IOException {
        reply(exchange, 200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
