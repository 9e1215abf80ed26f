/*
 * Limits how many calls to the inherited compute run at once: a counter guarded by this object's
 * lock is checked and raised before delegating, then lowered in a finally block with notifyAll so
 * that waiting threads check again.
 */
package unnamed;

/**
 * A DataLoadService that runs at most the given number of downloads at once; the others wait.
 */
public final class ThrottledLoader extends DataLoadService {
    private final int maxConcurrent;
    private int active;

    public ThrottledLoader() {
        this(new HttpClient(), 1);
    }

    public ThrottledLoader(HttpClient source, int maxConcurrent) {
        super(source);
        this.maxConcurrent = maxConcurrent;
    }

    public Object compute(Object request) {
        synchronized (this) {
            // A loop, not a single wait, because notifyAll wakes every waiter but only as many as
            // there are free slots may go on; an interrupt is swallowed and the thread keeps
            // waiting.
            while (active >= maxConcurrent) {
                try {
                    wait();
                } catch (InterruptedException e) {
                }
            }
            active++;
        }
        try {
            return super.compute(request);
        } finally {
            synchronized (this) {
                active--;
                notifyAll();
            }
        }
    }
}
