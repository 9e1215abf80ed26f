package unnamed;

/**
 * Told when a menu row is activated.
 */
public interface SelectionListener {
    void onSelected(MarkerPanel item);
}
