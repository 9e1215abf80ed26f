/*
 * Turns a geocoding reply into a GeocodeReply that holds a status code, a status message, the
 * target projection and an array of GeoDetails. A CSV reply gives one result, read from its code,
 * precision and location fields. An XML or KML reply is walked event by event: a GeoDetails is
 * opened at each Placemark start tag, filled from the tags inside it, and appended at the matching
 * end tag. Each location is converted to the requested projection when its own projection differs.
 * The message is then chosen from the final code.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class GeocodeParser {

    /**
     * Decodes the bytes using fromEncoding and encodes them back with the platform default
     * charset. Null input is returned unchanged.
     */
    private static byte[] reencode (byte data[], String fromEncoding) {
        byte edata[] = data;
        if (data != null) {
            String text = null;
            try {
                text = new String(data, fromEncoding);
            } catch (UnsupportedEncodingException ex) {
                MessageLog.log(ex.getMessage());
            }
            edata = text.getBytes();
        }
        return edata;
    }

  /**
   * aFormat must be csv, xml or kml. Any other value leaves the array empty and the code at 0,
   * which maps to the unknown-error message.
   */
  public static GeocodeReply parseResponse(byte[] aResponse, int aDstProjection, String aFormat) {
    Vector geocodes = new Vector();
    int code = 0;

    if (aFormat.equals("csv")) {
      String data = new String(GeocodeParser.reencode(aResponse, "UTF-8"));
      int i = 0;
      // The first two commas split off the code and the precision, and the rest is the location.
      // For example, "200,6,42.1,-71.5" gives code 200, precision 6 and the location text
      // "42.1,-71.5". A reply with fewer than two commas makes substring throw out of this method.
      int j = data.indexOf(",");
      String sCode = data.substring(i, j);
      code = Integer.parseInt(sCode);
      int k = j + 1;
      i = data.indexOf(",", k);
      String sPrecision = data.substring(k, i);
      int precision = Integer.parseInt(sPrecision);
      String sLocation = data.substring(i+1);
      ProjectedPoint location = PointCodec.parsePoint(sLocation, 1);
      // Conversion happens only when the parsed projection differs from aDstProjection.
      if (location.projection != aDstProjection) {
          location = Projection.convert(location, aDstProjection);
      }

      GeoDetails geocode = new GeoDetails();
      geocode.priority = precision;
      geocode.location = location;

      geocodes.addElement(geocode);
    }

    if (aFormat.equals("xml") || aFormat.equals("kml")) {
    try {
      GeoDetails geocode = null;
      // The XML path decodes the raw bytes as UTF-8 directly, without going through reencode.
      String xmlData = new String(aResponse, "UTF-8");
      XmlReader reader = new XmlReader(xmlData);
      // reader events: 1 start tag, 3 end tag, 4 end of document
      while (reader.getEvent() != 4) {
          try {
              if (reader.getEvent() == 1 && reader.getTagName().equals("code")) {
                  // After a start tag, advance moves the reader to the text inside it, and that
                  // text is read as the value. The later checks in the same pass then see a text
                  // event, not the start tag. If several code elements appear, the last one wins.
                  reader.advance();
                  String sCode = reader.getText();
                  code = Integer.parseInt(sCode);
              }
              if (reader.getEvent() == 1 && reader.getTagName().equals("Placemark")) {
                  // Each Placemark start tag replaces geocode with a new object.
                  geocode = new GeoDetails();
              }

              // A name is stored only once a Placemark has opened a GeoDetails.
              if (geocode != null && reader.getEvent() == 1 &&
                      (reader.getTagName().equals("address") || reader.getTagName().equals("name"))) {
                  reader.advance();
                  geocode.name = GeocodeParser.stripTags(reader.getText());
                  MessageLog.log("full adress = " + geocode.name);
              }
              // Unlike the other checks, this one does not test the event type. It copies the
              // Accuracy attribute into priority only when the attribute is present and non-empty.
              if (reader.getTagName().equals("AddressDetails")) {
                  String accuracyStr = reader.getAttribute("Accuracy");
                  if (accuracyStr != null && !accuracyStr.equals("")) {
                      int accuracy = Integer.parseInt(accuracyStr);
                      geocode.priority = accuracy;
                  }
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("CountryNameCode")) {
                  reader.advance();
                  geocode.countryNameCode = reader.getText();
              }
              if (reader.getEvent() == 1 && reader.getTagName().equals("CountryName")) {
                  reader.advance();
                  geocode.countryName = reader.getText();
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("AdministrativeAreaName")) {
                  reader.advance();
                  geocode.administrativeAreaName = reader.getText();
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("SubAdministrativeAreaName")) {
                  reader.advance();
                  geocode.subAdministrativeAreaName = reader.getText();
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("LocalityName")) {
                  reader.advance();
                  geocode.localityName = reader.getText();
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("ThoroughfareName")) {
                  reader.advance();
                  geocode.thoroughfareName = reader.getText();
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("PostalCodeNumber")) {
                  reader.advance();
                  geocode.country = reader.getText();
              }

              if (reader.getEvent() == 1 && reader.getTagName().equals("coordinates")) {
                  reader.advance();
                  String sLocation = reader.getText();
                  ProjectedPoint location = PointCodec.parsePoint(sLocation, 1);
                  if (location.projection != aDstProjection) {
                      location = Projection.convert(location, aDstProjection);
                  }
                  geocode.location = location;
              }

              // A result is kept only at its Placemark end tag, so a Placemark that never reaches
              // its end tag is dropped.
              if (reader.getEvent() == 3 && reader.getTagName().equals("Placemark")) {
                  geocodes.addElement(geocode);
              }
          }
          catch (Throwable ex) {
            ex.printStackTrace();
          }
          // Each pass moves the reader on by one event, also after an exception inside the pass,
          // which is only printed.
          reader.advance();
      }
    }
    catch (Throwable ex) {
      ex.printStackTrace();
    }
    }

    // Results are copied into the array in the order they appeared in the reply.
    GeoDetails[] geocodeArray = new GeoDetails[geocodes.size()];
    for (int i = 0; i < geocodeArray.length; i++) {
        geocodeArray[i] = (GeoDetails)geocodes.elementAt(i);
    }

        // The code comes from the CSV first field or from the last code element. A reply with no
        // code keeps 0 and gets the final unknown-error text.
        String message = (code == 200 ?
            "No errors occurred; the address was successfully parsed and its geocode has been returned." :

                         code == 602 ?
            "No corresponding geographic location could be found for one of the specified addresses. This may be due to the fact that the address is" +
            "relatively new, or it may be incorrect." :
            code == 500 ?
            "A geocoding or directions request could not be successfully processed, yet the exact reason for the failure is not known." :
            code == 601 ?
            "The HTTP q parameter was either missing or had no value. For" +
            "geocoder requests, this means that an empty address was specified as input." +
            "For directions requests, this means that no query was specified in the input." :
            code == 610 ?
            "The given key is either invalid or does not match the domain for which it was given. " :
            code == 400 ?
            "A directions request could not be successfully parsed." :
            code == 602 ?
            "No corresponding geographic location could be found for the specified address. This may be due to the fact that the address is relatively new, or it may be incorrect." :
            code == 603 ?
            "The geocode for the given address or the route for the given directions query cannot be returned due to legal or contractual reasons." :
            code == 604 ?
            "The GDirections object could not compute directions between the points mentioned in the query. This is usually because there is no route available between the two points, or because we do not + have data for routing in that region." :
            code == 620 ?
            "The given key has gone over the requests limit in the 24 hour period." :
            "An unknown error occurred.");

        return new GeocodeReply(code, message, aDstProjection, geocodeArray);
  }
  /**
   * Removes tags one at a time, from the first '<' to the first '>', recursing until no '<'
   * remains. A space is inserted when the character before '<' is not a space. So "Main
   * St<br>Boston" becomes "Main St Boston", and "a <b>x</b>" becomes "a x ".
   */
  private static String stripTags(String s) {
      int i0 = s.indexOf('<');
      int i1 = s.indexOf('>');
      if (i0 != -1) {
          if (i0 > 0 && s.charAt(i0 - 1) != ' ') {
              String tail = (i1 < s.length()) ? s.substring(i1+1) : "";
              return GeocodeParser.stripTags(s.substring(0, i0) + " " + tail);
          } else {
              String tail = (i1 < s.length()) ? s.substring(i1+1) : "";
              return GeocodeParser.stripTags(s.substring(0, i0) + tail);
          }
      } else {
          return s;
      }
  }

}
