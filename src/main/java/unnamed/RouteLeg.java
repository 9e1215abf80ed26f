package unnamed;

public class RouteLeg {
	private GeoPoint[] steps;
	
	/**
	 * Only the step array is stored. A null array becomes an empty one, so getFirstStep returns
	 * null instead of failing.
	 */
	public RouteLeg(int distance, String instruction, int targetIndex, GeoPoint[] step) {
		if (step == null) {
			this.steps = new GeoPoint[] {};
		} else {
			this.steps = step;
		}
	}
	
	public GeoPoint[] getSteps() {
		return steps;
	}
	
	public GeoPoint getFirstStep() {		
		if (steps == null || 
			steps.length == 0) {
			return null;
		} else {
			return steps[0];
		}
	}

}
