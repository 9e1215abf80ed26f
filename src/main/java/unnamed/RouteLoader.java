package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * Central component of routing, takes a pair of endpoints and returns a route
 * buffer. Uses Google Maps to generate KML feeds with directions, then
 * parses them.
 */
public final class RouteLoader {
	private String googleMapsUrl = "http://maps.google.com/maps?";
	/** Source used to fetch the directions document */
	private HttpClient fetcher = null;

	
	/**
	 * Create a Route Loader to fetch XML-formatted directions from the specified
	 * source.
	 * 
	 * @param fetcherParent
	 *            the source that fetches documents.
	 */
	public RouteLoader(HttpClient fetcherParent) {
		fetcher = fetcherParent;
	}

	/**
	 * Blockingly fetches directions from Google Maps for the specified
	 * endpoints, and returns the resulting RouteBuffer object.
	 */
	public final RouteBuffer loadRoute(EndpointPair endpoints) {
		// Each endpoint is sent as formatted coordinates when it has them, otherwise as its
		// address.
		if (endpoints.start.hasLocation()) {
			if (endpoints.end.hasLocation()) {
				// Both start and end point have coordinates
				return fetchDocument(buildDirectionsUrl(PointCodec.formatPoint(
						endpoints.start.location),PointCodec.formatPoint(
						endpoints.end.location)));
			} else {
				// Point-to-address
				return fetchDocument(buildDirectionsUrl(PointCodec.formatPoint(
						endpoints.start.location),	endpoints.end.name));
			}
		} else {
			if (endpoints.end.hasLocation()) {
				// Address-to-point
				return fetchDocument(buildDirectionsUrl(
						endpoints.start.name, PointCodec.formatPoint(
						endpoints.end.location)));
			} else {
				// Address-to-address
				return fetchDocument(buildDirectionsUrl(
						endpoints.start.name, endpoints.end.name));
			}
		}										
	}

	/**
	 * Fetches the specified document and returns the resulting RouteBuffer
	 * object.
	 */
	private RouteBuffer fetchDocument(String fetchUrl) {
		byte[] content = fetcher.fetch(fetchUrl);
		// Parse failures are logged and return null, so callers must handle a null route.
		RouteBuffer result = null;
		try {
			result = KmlParser.parse(content, 1);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return result;
	}
	

	private String buildDirectionsUrl(String from, String to) {
		// Both endpoints are URL-encoded, and output=kml requests the KML form that KmlParser
		// reads.
		return googleMapsUrl + "saddr=" + Util.urlEncode(encodeUtf8(from))
				+ "&daddr=" + Util.urlEncode(encodeUtf8(to)) + "&output=kml";
	}

	/**
	 * Re-decodes the UTF-8 bytes with the platform default charset before URL-encoding. If UTF-8
	 * is unsupported, the input is returned unchanged.
	 */
	private static String encodeUtf8(String from) {
		try {
			return new String(from.getBytes("utf-8"));
		} catch (UnsupportedEncodingException error) {
			error.printStackTrace();
			return from;
		}
	}

}
