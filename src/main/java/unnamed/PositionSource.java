package unnamed;

/**
 * A source of position fixes: the device (GPS, NMEA) or the demo. hasFix is true once a fix within
 * the maximum accuracy is there; getFix returns the newest fix, through getFilter's chain while
 * setEnabled is on.
 */
public interface PositionSource {
	void reset();

	boolean hasFix();

	void setMaxAccuracy(double maxAccuracy);

	GpsLocation getFix();

	void setEnabled(boolean enabled);
	void setLevel(int level);

	FilterChain getFilter();

	void setMode(int mode);

}
