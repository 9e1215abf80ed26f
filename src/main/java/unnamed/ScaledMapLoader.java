/*
 * A MapLoader that decodes its tiles with a ScaledImageDecoder.
 */
package unnamed;

public final class ScaledMapLoader extends MapLoader {
	
	public ScaledMapLoader(String baseUrl, DefaultMapView defaultMap) {
		super(baseUrl, new ScaledImageDecoder(), defaultMap);
	}
}
