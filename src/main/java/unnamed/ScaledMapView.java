package unnamed;

public final class ScaledMapView extends MapLoader {
	
	/**
	 * Tiles are decoded through ScaledImageDecoder, so they are scaled whenever its scale is not
	 * 1.
	 */
	public ScaledMapView(String baseUrl, DefaultMapView defaultMap) {
		super(baseUrl, new ScaledImageDecoder(), defaultMap);
	}
}
