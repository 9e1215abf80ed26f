package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A background job that sends a GeocodeQuery's name as a geocoding query and parses the reply.
 */
public final class GeocodeJob extends BackgroundJob {
    
    private String baseUrl = "http://maps.google.com/maps/geo?";
    private HttpClient fetcher;
    private String key;
    
    public GeocodeJob(String key, HttpClient fetcher) {
        this.key = key;
        this.fetcher = fetcher;
    }

    public final void setBaseUrl(String value) {
        baseUrl = value;
    }
    
    // Encodes the text as UTF-8 and decodes the bytes with the platform
    // default encoding.
    private static String toUtf8(String unicodeString) {
        String utf8String;
        try {
            utf8String = new String(unicodeString.getBytes("utf-8"));
        }
        catch (UnsupportedEncodingException uce) {
            uce.printStackTrace();
            return unicodeString;
        }
        return utf8String;
    }
	
    public final Object compute(Object input) {
        try {
            // Input that is not a GeocodeQuery yields null; any failure is printed and also yields
            // null.
            if (!(input instanceof GeocodeQuery))
                return null;
            GeocodeQuery me = (GeocodeQuery) input;
            // The input must also be a KmlGeocodeQuery; otherwise the cast throws and null is returned.
            KmlGeocodeQuery kml = (KmlGeocodeQuery) me;

            String address = baseUrl + "q=" + Util.urlEncode(toUtf8(
                    me.name)) + "&output=" + Util.urlEncode(kml.format) 
                    + "&key=" + Util.urlEncode(key);
            byte address8[] = fetcher.fetch(address);

            // The item's index is passed to the parser along with the raw reply bytes.
            return GeocodeParser.parseResponse(address8, me.index,
                                               kml.format);
        }
        catch (Throwable exp) {
            exp.printStackTrace();
        }
        return null;
    }
}
