/*
 * Holds one mutable position fix: a projected point plus bearing, speed, timestamp and accuracy.
 * The constructors, set and copyFrom all write into the instance's own position object through
 * copyFrom, rather than keeping a reference to the caller's point.
 */
package unnamed;

public final class GpsLocation {
	
	public ProjectedPoint position = new ProjectedPoint();
	public float bearing;
	public double speed;
	public long timestamp =  System.currentTimeMillis();
	public double accuracy;

	public GpsLocation() {
		bearing = 0;
		speed = 0;
		timestamp = System.currentTimeMillis();
		// Accuracy starts at Double.MAX_VALUE rather than zero, while bearing and speed start at
		// zero and the timestamp at construction time.
		accuracy = Double.MAX_VALUE;
	}

	public GpsLocation(ProjectedPoint coordinates, float bearing,
			double speed, long timestamp, double accuracy) {
		position.copyFrom(coordinates);
		this.bearing = bearing;
		this.speed = speed;
		this.timestamp = timestamp;
		this.accuracy = accuracy;
	}

	public GpsLocation(GpsLocation another) {
		position.copyFrom(another.position);
		bearing = another.bearing;
		speed = another.speed;
		timestamp = another.timestamp;
		accuracy = another.accuracy;
	}

	public final void set(ProjectedPoint coordinates, float bearing,
			double speed, long timestamp, double accuracy) {

		position.copyFrom(coordinates);
		this.bearing = bearing;
		this.speed = speed;
		this.timestamp = timestamp;
		this.accuracy = accuracy;
		
	}

	public final void copyFrom(GpsLocation another) {
		position.copyFrom(another.position);
		bearing = another.bearing;
		speed = another.speed;
		timestamp = another.timestamp;
		accuracy = another.accuracy;
	}

	
	public final String toString(){
		return "Location :: coordinates="+position+" angle="+bearing+"  speed="
		+speed+"  acuracy="+accuracy;
	}

}
