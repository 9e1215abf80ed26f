/*
 * Logs the active thread count and used heap every five seconds from its own thread and requests
 * garbage collection after each log. Any throwable ends the loop until start is called again.
 */
package unnamed;

/**
 * Class which monitor memory and threads active in the system
 */
public final class MemoryMonitor implements Runnable{
	private long intervalMs = 5000;
	private boolean running = false;
		
	public MemoryMonitor() {

	}
	
	public void start() {
		running = true;
		Thread t = new Thread(this);
		t.start();
	}

	public void run() {

		while(running) {
			
			try {

				MessageLog.log("Threads running = " + Thread.activeCount() + "   "
						+ "Used memory " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime()
						.freeMemory()));
		
				System.gc();
				
				Thread.sleep(intervalMs);			

			} catch (Throwable c) { 
				c.printStackTrace(); 
				running = false;
				MessageLog.log("Clean up thread STOPED !");
			}
			
		}
	}
}
