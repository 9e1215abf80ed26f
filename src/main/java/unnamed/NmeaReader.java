/*
 * Supplies positions replayed from an NMEA source at a path. reset opens the replay and starts a
 * worker thread whose loop, every 25 ms, copies the source's last reading, passes it through the
 * filter chain when smoothing is on, and copies the result into one GpsLocation that getFix
 * returns; disable clears the running flag and closes the source. Callers of getFix see that same
 * object change in place.
 */
package unnamed;

public final class NmeaReader implements PositionSource, Runnable {
    private NmeaReplay nmeaSource;
    private boolean running;
    private boolean smoothing = false;
    private FilterChain filter = new FilterChain();
    private double speedLimit = 100.0D;
    private GpsLocation position = new GpsLocation();

    public NmeaReader(String path) {
        this.nmeaSource = new NmeaReplay(path);
    }

    public final void reset() {
        MessageLog.log("NMEA ENABLE");
        // While running, further reset calls neither reopen the source nor start another thread.
        if(!this.running) {
            try {
                // Set before the thread starts so the run loop does not exit on its first check.
                this.running = true;
                if(this.nmeaSource != null) {
                    try {
                        // A failure to open is printed and the thread is still started.
                        this.nmeaSource.open();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                Util.newThread(this).start();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    public final void disable() {
        // The loop ends after its current pass, which may still be sleeping 25 or 75 ms.
        this.running = false;
        MessageLog.log("NMEA DISABLE");
        if(this.nmeaSource != null) {
            try {
                this.nmeaSource.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public final void startSource() {
        this.nmeaSource.speedUp();
    }

    public final void pauseSource() {
        this.nmeaSource.slowDown();
    }

    public final void stopSource() {
        this.nmeaSource.togglePause();
    }

    public final void run() {
        while(this.running) {
            if(this.nmeaSource != null) {
                try {
                    // When the source has no last reading yet, a fresh default GpsLocation is used
                    // for this pass.
                    GpsLocation fix = new GpsLocation();
                    if(this.nmeaSource.getLastFix() != null) {
                        fix.copyFrom(this.nmeaSource.getLastFix());
                    }

                    if(this.smoothing) {
                        this.position.copyFrom(this.filter.apply(fix));
                    } else {
                        this.position.copyFrom(fix);
                    }

                    Thread.sleep(25L);
                } catch (Throwable e) {
                    e.printStackTrace();

                    try {
                        // After a failure the loop waits 75 ms instead of 25 before trying again.
                        Thread.sleep(75L);
                    } catch (InterruptedException interrupted) {
                        InterruptedException caughtInterrupt = interrupted;
                        interrupted.printStackTrace();
                    }
                }
            }
        }

    }

    public final void setMode(int mode) {
        this.nmeaSource.setUtcOffset(mode);
    }

    public final void setLevel(int level) {
    }

    public final void setMaxAccuracy(double scale) {
        this.speedLimit = scale;
    }

    public final FilterChain getFilter() {
        return this.filter;
    }

    public final void setEnabled(boolean enabled) {
        this.smoothing = enabled;
    }

    /**
     * True when the current accuracy is within the limit from setMaxAccuracy, 100 by default.
     */
    public final boolean hasFix() {
        // An accuracy equal to the limit still makes this return true.
        return this.getFix().accuracy <= this.speedLimit;
    }

    public final GpsLocation getFix() {
        return this.position;
    }
}
