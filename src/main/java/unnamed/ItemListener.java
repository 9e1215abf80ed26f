package unnamed;

/**
 * Listener for user interactions with views whose items can be selected.
 */
public interface
ItemListener {
    /**
     * Called when the user makes a selection in a view.
     * @param view the view in which the selection was made
     */
    void onSelect(MapView view);
    /**
     * Called when the user closes the application.
     */
    void onClose();
}
