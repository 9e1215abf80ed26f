package unnamed;

/**
 * Operations a map component exposes to the rest of the app.
 */
public interface MapView {
	void reset();

	boolean isFinished();

	void setScale(double scale);

	GpsLocation getRenderer();

	void setEnabled(boolean enabled);
	void setLevel(int level);

	FilterChain getPoint();

	void setMode(int mode);

}
