/*
 * Chooses which source in AppState supplies positions (the device, a demo route, or an NMEA
 * reader) and keeps the GPS icon, the navigation thread and the demo route in step with that
 * choice. onSource registers each source found and attaches the route-snap filter and a shared
 * RegressionFilter. updateCurrentDevice and onInaccurate then choose between device and demo from
 * the device's fix status, the last device speed and the distance to the demo position. run()
 * restores the device unless the device has no fix and the demo window has ended.
 */
package unnamed;

/**
 * Decides whether AppState.positionSource follows the real device (deviceSource) or the demo route
 * (demoSource), and sets gpsIcon to OK, low or demo to match.
 */
public final class LocationSwitcher implements SourceListener, Runnable {
    /**
     * Length in ms of the demo window that opens when updateCurrentDevice falls back to demo.
     */
    private int demoDelay = 10000;
    /**
     * Time until which run() restores the device even without a fix; at 0, only the fix decides.
     */
    private long demoUntil = 0;
    /**
     * Earliest time at which onInaccurate may switch to demo again; each switch sets it 25 s
     * ahead.
     */
    private long lowGpsUntil = 0;
    
    private RegressionFilter listener;
    private LoadingScreen callback = null;
    private boolean firstRun = true;
    
    private boolean waitingForDevice = false;
    
    public final void setCallback(LoadingScreen callback) {
        this.callback = callback;
    }

    public final void updateCurrentDevice() {
        try {
            // Any launch mode other than 1 uses the demo source.
            if (AppState.launchMode != 1) {
                
                AppState.positionSource = AppState.demoSource;
                AppState.gpsIcon.showActive();
            } else if (AppState.deviceSource != null && AppState.deviceSource.hasFix()) {
                
                AppState.positionSource = AppState.deviceSource;
                MessageLog.log(">>> set current lp device  and gpsOK <<< = " + AppState.deviceSource);
                // With a device fix, the demo route is moved to the current fix and stopped, so a
                // later fallback starts where the device was.
                if (AppState.demoSource != null) {
                    ((RouteDemoGps)AppState.demoSource).setCurrentPosition(AppState.getCurrentFix().position);
                    ((RouteDemoGps)AppState.demoSource).stop();
                }

                AppState.gpsIcon.showOk();    

            } else {
                if (AppState.demoSource != null) {
                    // Distance between the demo position and the last device fix, compared with
                    // the 0.00025 closeness threshold below.
                    double deviceDistance = AppState.demoSource.getFix().position.distanceTo(AppState.lastDeviceFix.position);
                    // A slow device near the demo position is kept with low status; otherwise demo
                    // takes over. Example: speed 10 at distance 0.0001 keeps the device, speed 40
                    // switches to demo.
                    if (AppState.lastDeviceFix.speed < 35 && deviceDistance < 0.00025) {
                        MessageLog.log(">>> set current lp device and gpsLow <<< = " + AppState.deviceSource);
                        if (AppState.deviceSource != null) {
                            // With a null deviceSource, the previous positionSource stays.
                            AppState.positionSource = AppState.deviceSource;
                        }
                        ((RouteDemoGps)AppState.demoSource).setCurrentPosition(AppState.mapView.getLocation());
                        MessageLog.log("<<< put coordinates to demo route >>> = " + AppState.mapView.getLocation());
                        AppState.gpsIcon.showLow();
                    } else {
                        MessageLog.log(">>> set current lp demo  and gpsDemo <<< = " + AppState.demoSource);
                        AppState.positionSource = AppState.demoSource;
                        MessageLog.log("<<< put coordinates to demo route >>> = " + AppState.mapView.getLocation());
                        ((RouteDemoGps)AppState.demoSource).setCurrentPosition(AppState.mapView.getLocation());
                        ((RouteDemoGps)AppState.demoSource).reset();
                        AppState.gpsIcon.showActive();
                        // Opens the demo window that run() checks.
                        demoUntil = System.currentTimeMillis() + demoDelay;
                    }
                }
            }
            
            if (this.callback != null) {
                this.callback.showOkStatus();
            }

            // The navigation thread gets the chosen source on every call, not only when the source
            // changes.
            AppState.navigationThread.setPositionSource(AppState.positionSource);
            // The steps below run only on the first call: they set loadingProgress, start navigation,
            // then pause 200 ms.
            if (!firstRun) return;

            firstRun = false;
            
            AppState.loadingProgress = 100;
            
            AppState.navigator.enableFollowing();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs non-null positionSource and demoSource, which are dereferenced here. A fast fix near
     * the demo position switches to demo at most once per 25 s and starts a thread running run().
     * Otherwise the unfinished device is kept with low status.
     */
    public final void onInaccurate() {
        System.out.print(" ----- >>>>> LP Inacurate ");
        MessageLog.log(" " + AppState.positionSource.toString());
        
        double deviceDistance = AppState.demoSource.getFix().position.distanceTo(AppState.lastDeviceFix.position);
        
        // Demo is chosen only when all of these hold: a device exists without a fix, its last
        // speed is at least 35, the demo lies within 0.00025, and the 25 s hold has passed.
        // Example: speed 40, distance 0.0001, no fix, hold over gives demo.
        if (AppState.deviceSource != null && !AppState.deviceSource.hasFix() && 
            AppState.lastDeviceFix.speed >= 35 && deviceDistance < 0.00025 && 
            System.currentTimeMillis() > lowGpsUntil) {
            AppState.positionSource = AppState.demoSource;
            AppState.gpsIcon.showActive();
            lowGpsUntil = System.currentTimeMillis() + 25000;
            ((RouteDemoGps)AppState.demoSource).setCurrentPosition(AppState.mapView.getLocation());
            ((RouteDemoGps)AppState.demoSource).reset();
            // The new thread runs run() at once, and whether it restores the device depends on the
            // fix and on demoUntil at that moment.
            Util.newThread(this).start();
        } else {
            // A device that has a fix leaves positionSource unchanged, though the icon still shows
            // low.
            if (AppState.deviceSource != null && !AppState.deviceSource.hasFix()) {
                AppState.positionSource = AppState.deviceSource;
            }
            AppState.gpsIcon.showLow();
        }
    }

    /**
     * NmeaReader and RouteDemoGps sources become both the position source and the demo source.
     * Any other source becomes deviceSource, with a new RouteDemoGps as its demo fallback. The RegressionFilter
     * listener is created once and shared.
     */
    public final void onSource(PositionSource device) {
        MessageLog.log("LP found " + device);
        if (listener == null) {
            // Created on the first source and reused, so every source shares one regression
            // filter.
            listener = new RegressionFilter();
        }
        
        if (device instanceof NmeaReader) {
            AppState.positionSource = device;
            AppState.demoSource = device;
            // The NMEA reader gets the same two filters as a device and is enabled and reset.
            device.getFilter().addFilter(AppState.routeSnapFilter);
            AppState.demoSource.getFilter().addFilter(listener);
            AppState.demoSource.setEnabled(true);
            ((NmeaReader)AppState.demoSource).reset();
        } else if (device instanceof RouteDemoGps) {
            AppState.positionSource = device;
            AppState.demoSource = device;
            ((RouteDemoGps)device).setCurrentPosition(AppState.mapView.getLocation());
        } else {
            AppState.deviceSource = device;
            device.getFilter().addFilter(AppState.routeSnapFilter);
            AppState.deviceSource.getFilter().addFilter(listener);
            AppState.deviceSource.setEnabled(true);
            // Each device source replaces demoSource with a new RouteDemoGps, which drops the
            // previous demo.
            AppState.demoSource = new RouteDemoGps();
            AppState.positionSource = device;
        }
        // Every source, whatever its type, is also passed on to the aggregator.
        AppState.sourceAggregator.onSource(device);
    }

    public final void onInstalled() {
    }
    
    public final void run() {
        try {
            // Does nothing when there is no device fix and the demo window has ended; otherwise it
            // stops the demo and restores the device.
            if ((AppState.deviceSource == null || !AppState.deviceSource.hasFix()) && System.currentTimeMillis() >= demoUntil) {
            } else {
                System.out.print(">>> Back to device lp and ");
                waitingForDevice = false;
                ((RouteDemoGps)AppState.demoSource).stop();
                AppState.positionSource = AppState.deviceSource;
                // The icon shows the device state at switch time: low without a fix, OK with one.
                if (!AppState.deviceSource.hasFix()) {
                    AppState.gpsIcon.showLow();
                    System.out.print("gpsLow <<<");
                } else {
                    AppState.gpsIcon.showOk();
                    System.out.print("gpsOK <<<");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
