package unnamed;

/**
 * Decides whether AppState.currentRoute follows the real device (previousRoute) or the demo route
 * (pendingRoute), and sets errorScreen to OK, low or demo to match.
 */
public final class LocationSwitcher implements ItemListener, Runnable {
    private int demoDelay = 10000;
    private long demoUntil = 0;
    private long lowGpsUntil = 0;
    
    private RegressionFilter listener;
    private LoadingScreen callback = null;
    private boolean firstRun = true;
    
    private boolean waitingForDevice = false;
    
    public final void setCallback(LoadingScreen callback) {
        this.callback = callback;
    }

    /**
     * Any launchMode other than 1 always uses the demo route. Otherwise a finished device wins
     * with OK status, and the demo route takes the current position and stops. If not, a slow fix
     * near the demo position keeps the device with low status, and anything else switches to demo
     * for demoDelay ms.
     */
    public final void updateCurrentDevice() {
        try {
            if (AppState.launchMode != 1) {
                
                AppState.currentRoute = AppState.pendingRoute;
                AppState.errorScreen.showActive();
            } else if (AppState.previousRoute != null && AppState.previousRoute.isFinished()) {
                
                AppState.currentRoute = AppState.previousRoute;
                MessageLog.log(">>> set current lp device  and gpsOK <<< = " + AppState.previousRoute);
                if (AppState.pendingRoute != null) {
                    ((RouteDemoGps)AppState.pendingRoute).setCurrentPosition(AppState.getActiveRoute().position);
                    ((RouteDemoGps)AppState.pendingRoute).stop();
                }

                AppState.errorScreen.showOk();    

            } else {
                if (AppState.pendingRoute != null) {
                    double deviceDistance = AppState.pendingRoute.getRenderer().position.distanceTo(AppState.routeHistory.position);
                    // Speed under 35 and a distance under 0.00025, in distanceTo units, count as
                    // standing at the demo route's position.
                    if (AppState.routeHistory.speed < 35 && deviceDistance < 0.00025) {
                        MessageLog.log(">>> set current lp device and gpsLow <<< = " + AppState.previousRoute);
                        if (AppState.previousRoute != null) {
                            AppState.currentRoute = AppState.previousRoute;
                        }
                        ((RouteDemoGps)AppState.pendingRoute).setCurrentPosition(AppState.locationProvider.getLocation());
                        MessageLog.log("<<< put coordinates to demo route >>> = " + AppState.locationProvider.getLocation());
                        AppState.errorScreen.showLow();
                    } else {
                        MessageLog.log(">>> set current lp demo  and gpsDemo <<< = " + AppState.pendingRoute);
                        AppState.currentRoute = AppState.pendingRoute;
                        MessageLog.log("<<< put coordinates to demo route >>> = " + AppState.locationProvider.getLocation());
                        ((RouteDemoGps)AppState.pendingRoute).setCurrentPosition(AppState.locationProvider.getLocation());
                        ((RouteDemoGps)AppState.pendingRoute).reset();
                        AppState.errorScreen.showActive();
                        // run() treats the demo as still active until this time.
                        demoUntil = System.currentTimeMillis() + demoDelay;
                    }
                }
            }
            
            if (this.callback != null) {
                this.callback.showOkStatus();
            }

            AppState.mapScreen.setPositionSource(AppState.currentRoute);
            // The steps below run only on the first call: they set rotation, start navigation,
            // then pause 200 ms.
            if (!firstRun) return;

            firstRun = false;
            
            AppState.rotation = 100;
            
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
     * Needs non-null currentRoute and pendingRoute, which are dereferenced here. A fast fix near
     * the demo position switches to demo at most once per 25 s and starts a thread running run().
     * Otherwise the unfinished device is kept with low status.
     */
    public final void onInaccurate() {
        System.out.print(" ----- >>>>> LP Inacurate ");
        MessageLog.log(" " + AppState.currentRoute.toString());
        
        double deviceDistance = AppState.pendingRoute.getRenderer().position.distanceTo(AppState.routeHistory.position);
        
        if (AppState.previousRoute != null && !AppState.previousRoute.isFinished() && 
            AppState.routeHistory.speed >= 35 && deviceDistance < 0.00025 && 
            System.currentTimeMillis() > lowGpsUntil) {
            AppState.currentRoute = AppState.pendingRoute;
            AppState.errorScreen.showActive();
            lowGpsUntil = System.currentTimeMillis() + 25000;
            ((RouteDemoGps)AppState.pendingRoute).setCurrentPosition(AppState.locationProvider.getLocation());
            ((RouteDemoGps)AppState.pendingRoute).reset();
            Util.newThread(this).start();
        } else {
            if (AppState.previousRoute != null && !AppState.previousRoute.isFinished()) {
                AppState.currentRoute = AppState.previousRoute;
            }
            AppState.errorScreen.showLow();
        }
    }

    /**
     * NmeaReader and RouteDemoGps sources become both current and pending. Any other source
     * becomes previousRoute, with a new RouteDemoGps as its demo fallback. The RegressionFilter
     * listener is created once and shared.
     */
    public final void onSelect(MapView device) {
        MessageLog.log("LP found " + device);
        if (listener == null) {
            listener = new RegressionFilter();
        }
        
        if (device instanceof NmeaReader) {
            AppState.currentRoute = device;
            AppState.pendingRoute = device;
            device.getPoint().addFilter(AppState.routeStore);
            AppState.pendingRoute.getPoint().addFilter(listener);
            AppState.pendingRoute.setEnabled(true);
            ((NmeaReader)AppState.pendingRoute).reset();
        } else if (device instanceof RouteDemoGps) {
            AppState.currentRoute = device;
            AppState.pendingRoute = device;
            ((RouteDemoGps)device).setCurrentPosition(AppState.locationProvider.getLocation());
        } else {
            AppState.previousRoute = device;
            device.getPoint().addFilter(AppState.routeStore);
            AppState.previousRoute.getPoint().addFilter(listener);
            AppState.previousRoute.setEnabled(true);
            AppState.pendingRoute = new RouteDemoGps();
            AppState.currentRoute = device;
        }
        AppState.favorites.onSelect(device);
    }

    public final void onClose() {
    }
    
    /**
     * Returns to the device route when it has finished, or while the demo period has not yet run
     * out. It does nothing once that period is over and the device is still unfinished.
     */
    public final void run() {
        try {
            if ((AppState.previousRoute == null || !AppState.previousRoute.isFinished()) && System.currentTimeMillis() >= demoUntil) {
            } else {
                System.out.print(">>> Back to device lp and ");
                waitingForDevice = false;
                ((RouteDemoGps)AppState.pendingRoute).stop();
                AppState.currentRoute = AppState.previousRoute;
                if (!AppState.previousRoute.isFinished()) {
                    AppState.errorScreen.showLow();
                    System.out.print("gpsLow <<<");
                } else {
                    AppState.errorScreen.showOk();
                    System.out.print("gpsOK <<<");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
