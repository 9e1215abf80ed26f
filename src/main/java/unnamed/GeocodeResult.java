package unnamed;

public class GeocodeResult {
	private GeoPoint[] steps;
	
	/**
	 * Only the step array is stored. A null array becomes an empty one, so getFirstAddress returns
	 * null instead of failing.
	 */
	public GeocodeResult(int distance, String instruction, int targetIndex, GeoPoint[] step) {
		if (step == null) {
			this.steps = new GeoPoint[] {};
		} else {
			this.steps = step;
		}
	}
	
	public GeoPoint[] getAddresses() {
		return steps;
	}
	
	public GeoPoint getFirstAddress() {		
		if (steps == null || 
			steps.length == 0) {
			return null;
		} else {
			return steps[0];
		}
	}

}
