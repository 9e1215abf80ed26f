package unnamed;

public class GeocodeResult {
	private GeoPoint[] addresses;
	
	/**
	 * Only the address array is stored. A null array becomes an empty one, so getFirstAddress returns
	 * null instead of failing.
	 */
	public GeocodeResult(int status, String message, int projection, GeoPoint[] addresses) {
		if (addresses == null) {
			this.addresses = new GeoPoint[] {};
		} else {
			this.addresses = addresses;
		}
	}
	
	public GeoPoint[] getAddresses() {
		return addresses;
	}
	
	public GeoPoint getFirstAddress() {		
		if (addresses == null || 
			addresses.length == 0) {
			return null;
		} else {
			return addresses[0];
		}
	}

}
