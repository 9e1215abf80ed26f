package unnamed;

import java.util.Vector;

/**
 * KML parser.
 */
abstract class PlacemarkParser {

   /**
    * Reads all Placemark elements of a KML document.
    * @param body - KML document
    * @param projection - projection the coordinates are converted to
    * @return a SearchResult with one SearchItem per Placemark
    */
   public static SearchResult parseKml(byte[] body, final int projection) {
      // Any failure is caught and logged, and this result is still returned; items is only
      // assigned once the whole document has been read.
      final SearchResult searchResult = new SearchResult();
      try {
         final XmlReader xr = new XmlReader(new String(body));
         final Vector v = new Vector();
         // Loops until the reader reports event 4. Every event 1 on a tag named "Placemark" is
         // handed to parsePlacemark.
         while (xr.getEvent() != 4) {
            if (xr.getEvent() == 1) {
               if (xr.getTagName().equals("Placemark")) {
                  SearchItem sr = parsePlacemark(xr, projection);
                  v.addElement(sr);
               }
            }
            // parsePlacemark returns while positioned on the next "Placemark" tag, so this advance
            // moves past it.
            xr.advance();
         }

         // Copies the Vector into a typed array. A document without placemarks gives a zero-length
         // array.
         final SearchItem[] sre = new SearchItem[v.size()];
         for (int i = 0; i < sre.length; i++) {
            sre[i] = (SearchItem) v.elementAt(i);
         }
         searchResult.items = sre;

      } catch (final Throwable e) {
         e.printStackTrace();
      }
      return searchResult;
   }

   /**
    * @param xr - reader positioned on a Placemark tag
    * @return the parsed item
    */
   private static SearchItem parsePlacemark(final XmlReader xr, final int projection) {
      // Reads up to the next tag named "Placemark", whatever its event. The reader is left on that
      // tag.
      final SearchItem sr = new SearchItem();
      xr.advance();
      sr.location = new GeoPoint();
      String s;
      while (true) {
         if (xr.getTagName().equals("Placemark")) break;
         if (xr.getTagName().equalsIgnoreCase("Style")) {
            MessageLog.log("");
         }
         if (xr.getEvent() == 1 && xr.getTagName().equals("name")) {
            xr.advance();
            sr.name = xr.getText();
         }
         if (xr.getEvent() == 1 && xr.getTagName().equals("Snippet")) {
            xr.advance();
            s = xr.getText();
            // A Snippet is split at the first "<br/>". For example, "Main St<br/>555" gives
            // location name "Main St" and phone "555". With no marker, or a marker at index 0, the
            // whole text goes to phone.
            int i = s.indexOf("<br/>");
            int base = 0;
            if (i > 0) {
               sr.location.name = s.substring(0, i).trim();
               base = i + "<br/>".length();
            }
            sr.phone = s.substring(base).trim();
         }
         if (xr.getEvent() == 1 && xr.getTagName().equals("coordinates")) {
            xr.advance();
            // Coordinates are read in projection 1 and converted to the requested projection only
            // when that differs.
            sr.location.location = PointCodec.parsePoint(xr.getText(), 1);
            if (projection != sr.location.location.projection) {
               sr.location.location = Projection.convert(sr.location.location, projection);
            }
         }
         xr.advance();
      }
      return sr;
   }
}
