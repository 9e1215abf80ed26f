/*
 * Holds a Widget, a delay and a phase; execute enables the widget for phase 0, disables it for
 * phase 1 and does nothing for any other phase.
 */
package unnamed;

public final class DelayedTask {
    private Widget target;
    private int phase;
    protected long delay;

    public DelayedTask(final Widget target,
                       final long delay,
                       final int initialPhase) {
        this.target = target;
        this.delay = delay;
        this.phase = initialPhase;
    }

    public final void execute() {
        try {
            switch (phase) {
            case 0:
                target.enable();
                break;

            case 1:
                target.disable();

                break;

            default:
                break;
            }
        } catch (Throwable t) {
            // Any failure is printed and not rethrown.
            t.printStackTrace();
        }
    }
}
