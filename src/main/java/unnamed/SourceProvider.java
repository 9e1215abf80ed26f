package unnamed;

/**
 * Creates a position source on demand: TaskRunner hands it the listener until getSource is set.
 */
public interface
SourceProvider {
	/**
	 * Creates the position source and hands it to the listener.
	 */
	void setListener(SourceListener listener);
	boolean isActive();
	PositionSource getSource();
}
