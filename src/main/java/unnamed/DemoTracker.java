package unnamed;

public final class DemoTracker implements ViewHost, Runnable {

	private MapView simulator;
	
	/**
	 * Each call creates a fresh simulator and hands it to the listener.
	 */
	public void setListener(ItemListener listener){
		simulator = new RouteDemoGps();
		listener.onSelect(simulator);
		
	}

	public boolean isActive() {
		return false;
	}

	public MapView getModel() {
		return simulator;
	}

	public void run() {
		
	}
	
}
