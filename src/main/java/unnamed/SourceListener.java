package unnamed;

/**
 * Told about the position sources that SourceProviders create.
 */
public interface
SourceListener {
    /**
     * Called with each position source a provider creates.
     * @param source the new position source
     */
    void onSource(PositionSource source);
    /**
     * Called when TaskRunner installs this listener.
     */
    void onInstalled();
}
