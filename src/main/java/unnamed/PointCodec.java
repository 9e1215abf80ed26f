/*
 * Converts between "latitude,longitude" text and ProjectedPoint: parsing splits at commas and
 * reads two doubles, formatting writes y then x in the same latitude-first order.
 */
package unnamed;

/**
 * Geographic coordinate parsing and encoding.
 * Handles coordinate string parsing and formatting in "latitude,longitude" format.
 */
public abstract class PointCodec {
    /**
     * Anything after a second comma is dropped, so "52.5,13.4,100" gives 52.5 and 13.4; text
     * without a comma makes substring throw, and non-numeric parts make parseDouble throw.
     */
    public static ProjectedPoint parsePoint(String coordinatePair, int zoomLevel) {
        String latitudeStr = coordinatePair.substring(0, coordinatePair.indexOf(","));
        String longitudeStr = coordinatePair.substring(coordinatePair.indexOf(",") + 1);

        int commaPos;
        if ((commaPos = longitudeStr.indexOf(",")) > 0) {
            longitudeStr = longitudeStr.substring(0, commaPos);
        }

        double latitude = Double.parseDouble(latitudeStr);
        double longitude = Double.parseDouble(longitudeStr);
        return new ProjectedPoint(latitude, longitude, zoomLevel);
    }

    public static String formatPoint(ProjectedPoint point) {
        return new StringBuffer()
                .append(point.y)
                .append(",")
                .append(point.x)
                .toString();
    }
}
