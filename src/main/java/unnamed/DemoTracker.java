/*
 * setListener builds a fresh RouteDemoGps, keeps it for getSource and hands it to the listener;
 * isActive always answers false.
 */
package unnamed;

public final class DemoTracker implements SourceProvider, Runnable {

	private PositionSource simulator;
	
	public void setListener(SourceListener listener){
		simulator = new RouteDemoGps();
		listener.onSource(simulator);
		
	}

	public boolean isActive() {
		return false;
	}

	public PositionSource getSource() {
		return simulator;
	}

	public void run() {
		
	}
	
}
