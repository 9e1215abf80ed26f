package unnamed;

import java.util.Vector;

/**
 * Builds URLs for Google Static Maps images and caches the most recently
 * built ones.
 */
public final class StaticMapUrlBuilder extends UrlBuilder {

	private String serverUrl = "";
	private String apiKey = "";

	// 0: mobile map, 1: satellite
	private int mapType;

	/**
	 * The most recently built URLs, oldest first, at most 32 entries.
	 */
	private Vector urlCache;

	public StaticMapUrlBuilder(String _apiKey) {

		urlCache = new Vector(16, 16);
		mapType = 0;
		apiKey = _apiKey;
	}

	public final void setMapType(int _mapType) {

		// The cached URLs are for the old map type.
		if ( mapType != _mapType )
			urlCache.removeAllElements();
		mapType = _mapType;
	}

	/**
	 * Returns a string containing a valid URL for given geographic
	 * coordinates, map size and zoom level.
	 *
	 * @param topLeft the geographic coordinates used as the centre of the map
	 * @param zoom the zoom level
	 * @param width the width of the map, at most 512
	 * @param height the height of the map, at most 512
	 * @return a URL to request a map image with, or null on error
	 */
	public final String buildUrl( IntPoint topLeft, int zoom, int width, int height ) {

		String urlString;
		String cachedUrl;
		

		try {

			cachedUrl = findCachedUrl( topLeft, zoom, width, height );

			if ( cachedUrl != null ) {
				
                return cachedUrl;
            }

			// Sizes above 512 are clamped to 512 in each direction.
			if ( width > 512 )
			    width = 512;
			if ( height > 512 )
			    height = 512;

			urlString = "";
			urlString = new StringBuffer().append(urlString).append(
					"http://maps.google.com/staticmap?").toString();

			// Static Maps expects center as latitude,longitude, so y comes first and then x, each
			// divided by TileProjection.unitsScale.
			urlString = new StringBuffer().append(urlString).append(
					"center=").append(topLeft.y / TileProjection.unitsScale)
					.append(",").append(topLeft.x / TileProjection.unitsScale).toString();

			urlString = new StringBuffer().append(urlString).append(
					"&zoom=").append(zoom).toString();

			urlString = new StringBuffer().append(urlString).append(
					"&size=").append(width).append("x").append(height).toString();

			urlString = new StringBuffer().append(urlString).append(
					"&key=").append(apiKey).toString();

			// A mapType other than 0 or 1 adds neither a maptype nor a format parameter.
			switch (mapType) {

			case 0:
		
				urlString = new StringBuffer().append(urlString).append(
						"&maptype=mobile").toString();

				urlString = new StringBuffer().append(urlString).append(
						"&format=png").toString();

				break;
		
			case 1:
		
				urlString = new StringBuffer().append(urlString).append(
						"&maptype=satellite").toString();

				urlString = new StringBuffer().append(urlString).append(
						"&format=png").toString();

				break;
		
			}

            // When the cache is full, the oldest entry is dropped before the new one goes in.
            if( urlCache.size() >= 32 ) {
                urlCache.removeElementAt( 0 );
            }

            urlCache.addElement( new CacheEntry( urlString.toString(),
            topLeft, zoom, width, height ) );

			return urlString.toString();
		}

		catch ( Throwable t ) {

		    // Any failure is logged and null is returned; the message depends on which field is
		    // null.
		    if ( serverUrl == null ) {

				MessageLog.log("Exception in API_URLBuilder: Use setServerURL() to set a server");
			}

			else if ( apiKey == null ) {

				MessageLog.log("Exception in API_URLBuilder: Construct API_URLBuilder with a valid API key");
			}

			else {

				MessageLog.log("Exception in API_URLBuilder");
				t.printStackTrace();
			}

			return null;
		}
	}

    /**
     * Returns the URL of the first matching entry, scanning oldest first, or null.
     */
    private String findCachedUrl( IntPoint topLeft, int zoom, int width, int height ) {

        String url;

        for( int i = 0; i < urlCache.size(); ++i ) {
            url = ( ( CacheEntry )urlCache.elementAt( i ) ).lookup( topLeft, zoom, width, height );
            if( url != null ) {
                return url;
            }
        }

        return null;
    }
}
