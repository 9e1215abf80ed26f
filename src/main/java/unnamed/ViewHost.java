package unnamed;

/**
 * Common interface for views whose items may be selected by the user.
 */
public interface
ViewHost {
	/**
	 * Registers the listener that is told about selections in this view.
	 */
	void setListener(ItemListener listener);
	boolean isActive();
	MapView getModel();
}
