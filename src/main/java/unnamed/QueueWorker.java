package unnamed;

/**
 * An asynchronous tile task dispatcher and work queue.
 * Repeatedly picks the pending task with the lowest weight and hands it to the processor.
 */
final class QueueWorker implements Runnable {
	private TileProcessor handler;
	/**
	 * This array is shared with the view and read without locking, so slots may change between
	 * scans.
	 */
	private TileState[] tasks;
	
	/**
	 * 
	 * @param tasks The list of tasks to process, from the view
	 * @param handler the processor invoked for each picked task
	 */
	public QueueWorker(TileMapView tileMapView, TileState[] tasks, TileProcessor handler) {
		this.tasks = tasks;
		this.handler = handler;
		Util.newThread(this).start();
	}

	/**
	 * Ties in weight keep the earliest slot. An idle pass waits 50 ms and a failure waits 75 ms,
	 * so the loop never spins on the CPU.
	 */
	public void run() {
		while (true) {
			try { 
				TileState best = null;
				
				for (int i = 0, n = tasks.length; i < n; i++) {
					TileState state = tasks[i];
					if (state != null && state.visible) {
						if (best == null || state.weight < best.weight)
							best = state;
					}
				}
				
				if (best != null) {
					// clear the pending flag before processing the task
					best.visible = false;
					TileProcessor runnable = this.handler;
					runnable.runAsync(best, runnable);
				} else { // sleep
					Thread.sleep(50);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				try {
					Thread.sleep(75);
				} catch (Throwable e1) { e1.printStackTrace(); }
				continue;
			}
		}
	}
}
