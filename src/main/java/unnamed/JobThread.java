/*
 * The constructor starts the job thread at once and, for a positive timeout, a timer thread that
 * calls deliver with null after sleeping. Whichever calls deliver first reaches the callback; the
 * other call does nothing.
 */
package unnamed;

/**
 * Runs a BackgroundJob on its own thread and hands the result to the callback, once. With a
 * timeout, a job that overruns reports null when the time is up.
 */
public final class JobThread implements Runnable {
    private final Object arg;
    private final ResultCallback callback;
    private final BackgroundJob job;
    private boolean delivered;

    public JobThread(Object arg, ResultCallback callback, BackgroundJob job) {
        this(arg, callback, job, 0);
    }

    public JobThread(Object arg, ResultCallback callback, BackgroundJob job, final long timeout) {
        this.arg = arg;
        this.callback = callback;
        this.job = job;
        // The fields are assigned before this start, so run always sees them.
        Util.newThread(this).start();
        if (timeout > 0) {
            Util.newThread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(timeout);
                    } catch (InterruptedException e) {
                    }
                    // Also runs after a job that finished in time; deliver then ignores it.
                    deliver(null);
                }
            }).start();
        }
    }

    public final void run() {
        Object result = null;
        try {
            result = job.compute(arg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        deliver(result);
    }

    private void deliver(Object result) {
        // The flag is tested and set under the lock, and the callback runs outside it, so a slow
        // callback blocks no other delivery.
        synchronized (this) {
            if (delivered) {
                return;
            }
            delivered = true;
        }
        try {
            if (callback != null) {
                callback.onResult(arg, result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
