/*
 * Source provider that, when a listener is set, opens an NmeaReader on the stored URL and hands it
 * to that listener. isActive always reports false.
 */
package unnamed;

public final class NmeaFileSource implements SourceProvider {
	private NmeaReader source;
	private String url;
	public NmeaFileSource(String url) {
		this.url = url;
	}
	public final synchronized boolean isActive() {
		return false;
	}
	
	public final void setListener(SourceListener aListener) {
		// A failure is only printed, so getSource keeps returning the earlier reader, or null if
		// there was none.
		try {
			source = new NmeaReader(url);
			aListener.onSource(source);
		}
		catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	public final PositionSource getSource() {
		return source;
	}
}
