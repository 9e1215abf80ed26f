/*
 * Runs a background loop that installs routes found by an asynchronous RouteJob search, feeds each
 * GPS fix to a RouteNavigator and tells registered listeners about new routes, maneuvers ahead,
 * maneuver distances, arrival and route state changes. navigate starts a search with this object
 * as callback. onResult takes the answer under the lock and leaves it in pendingResult, and run,
 * on its own thread, builds and installs it on its next pass. When the tracker has reported
 * off-route for 10 s, run starts a new search from the current fix to the old destination. The
 * rerouting flag and lastActivityTime are shared by run and onResult and decide whether a late
 * result is used or dropped.
 */
package unnamed;

import java.util.Vector;

public final class NavigationThread implements ResultCallback, Runnable {
    private PositionSource positionSource;
    private RouteHolder currentResult;
    /**
     * Hand-off slot read by run: null means nothing to do, idleResult means drop the current
     * route, and any other holder is a new route to install.
     */
    private RouteHolder pendingResult;
    /**
     * Listener list used by every notify loop; addListener keeps an equal listener from being
     * added twice.
     */
    private Vector listeners = new Vector();
    /**
     * Loop condition for run: startThread sets it and stopThread clears it, so the loop ends at
     * its next check.
     */
    private boolean running = false;
    private RouteJob routeSearcher;
    private EndpointPair currentRequest = null;
    /**
     * Next step seen on the previous on-route pass; the maneuvers ahead are sent again only when
     * the next step changes.
     */
    private RouteSegment lastPoint = null;
    /**
     * Start of the off-route timer; it is replaced when a route is installed and on every pass
     * that has no fix or no route.
     */
    private long lastActivityTime = Long.MAX_VALUE;
    /**
     * True from the start of an off-route search until its result is handled or the fix is back on
     * the route; while true no second search is started.
     */
    private boolean rerouting = false;
    /**
     * Holds the on-route result of the previous pass, so event 2 fires only on the change to
     * on-route; an install and clearRoute reset it to false.
     */
    private boolean offRoute = false;
    private RouteNavigator tracker = null;
    /**
     * Marker compared by identity in run; it is never installed as a route.
     */
    private final RouteHolder idleResult = new RouteHolder(null);
    private ZoomConfig settings;
    /**
     * Time of the last distance announcement; starting at the lowest long lets the first pass
     * compare against a far-past time.
     */
    private long lastRerouteTime = Long.MIN_VALUE;
    /**
     * Maneuver last announced by the time rule, compared by identity so the same maneuver isn't
     * announced twice that way.
     */
    private RouteSegment lastSnappedPoint = null;
    /**
     * Last distance mark announced, or the distance given by a time-rule announcement, so one mark
     * isn't repeated on later passes.
     */
    private double lastDistanceThreshold;
    /**
     * Guards the writes to pendingResult and offRoute in clearRoute and onResult; run reads
     * pendingResult without it.
     */
    private final Object lock = new Object();

    /**
     * The loop starts inside the constructor, so it idles until setPositionSource is called and a
     * route has been installed.
     */
    public NavigationThread(ZoomConfig settings, RouteLoader loader, int mode) {
        this(settings, loader, new RouteNavigator(), mode);
    }

    private NavigationThread(ZoomConfig settings, RouteLoader loader, RouteNavigator tracker, int mode) {
        this.routeSearcher = new RouteJob(loader);
        this.settings = settings;
        this.tracker = tracker;
        this.startThread();
    }

    /**
     * The stored request supplies the destination for a later reroute; with a missing point the
     * state is cleared and listeners get event 1 instead of a search.
     */
    private void startRouting(GeoPoint start, GeoPoint end) {
        try {
            if (start != null && end != null) {
                this.currentRequest = new EndpointPair(start, end, true);
                this.routeSearcher.runAsync(this.currentRequest, this);
            } else {
                this.rerouting = false;
                this.clearRoute();
                this.notifyEvent(1);
                MessageLog.log("Navigation illigal argument , stop searching");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 4 goes out before the search starts, so listeners hear of the request before any
     * result or failure.
     */
    public final void navigate(GeoPoint start, GeoPoint end) {
        try {
            this.notifyEvent(4);
            this.startRouting(start, end);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the installed route; null before an install and after the loop drops the route.
     */
    public final GeoPoint getLocation() {
        return this.currentResult != null ? this.currentResult.getFirstSegment() : null;
    }

    public final String getInstructionText() {
        return this.currentResult != null ? this.currentResult.getRouteName() : null;
    }

    /**
     * Returns the tracker's remaining distance, or -1 if the tracker throws.
     */
    public final double getSpeed() {
        try {
            return this.tracker.getRemainingDistance();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1.0D;
        }
    }

    public final RouteNavigator getTracker() {
        return this.tracker;
    }

    public final double getRemainingDistance() {
        try {
            return this.tracker.getDistanceToNextPoint();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1.0D;
        }
    }

    public final RouteSegment getSnappedPosition() {
        try {
            return this.tracker.getNextStep();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public final RouteSegment getTargetPosition() {
        try {
            return this.tracker.getCurrentStep();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Divides getSpeed's value by 13.888…; an error value of -1 gives about -0.072.
     */
    public final double getNormalizedSpeed() {
        return this.getSpeed() / 13.88888888888889D;
    }

    public final void setPositionSource(PositionSource source) {
        this.positionSource = source;
    }

    /**
     * Synchronized, with running set before the thread starts, so two callers can't start two
     * loops.
     */
    public final synchronized void startThread() {
        try {
            if (!this.running) {
                this.running = true;
                Thread thread = Util.newThread(this);
                thread.start();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * clearRoute only sets the marker; the route itself is dropped on run's next pass, and a
     * result stored by onResult before then replaces the marker.
     */
    public final void clearRoute() {
        synchronized (this.lock) {
            this.pendingResult = this.idleResult;
            this.offRoute = false;
        }
    }

    public final void stopThread() {
        try {
            this.running = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing tracker or a tracker that throws counts as off the route.
     */
    private boolean isOnRoute() {
        try {
            if (this.tracker == null) {
                return false;
            } else {
                return this.tracker.isOnRoute();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each pass installs or drops a pending route, handles the current fix, then pauses 50 ms; a
     * failing step waits 100 ms instead.
     */
    public final void run() {
        while (this.running) {
            try {
                try {
                    if (this.pendingResult != null) {
                        // The marker drops the current route and fires event 6 once; a reroute in
                        // progress stays flagged until its result arrives. Only this loop clears
                        // the tracker, so a pass never finds its route gone.
                        if (this.pendingResult == this.idleResult) {
                            this.pendingResult = null;
                            this.currentResult = null;
                            this.tracker.clearRoute();
                            this.notifyEvent(6);
                        } else {
                            // pendingResult is cleared before buildSegments runs, so a newer
                            // result stored during the build stays pending for the next pass.
                            RouteHolder result = this.pendingResult;
                            this.pendingResult = null;
                            result.buildSegments();
                            this.currentResult = result;
                            if (this.tracker != null) {
                                this.tracker.setRoute(this.currentResult.getRoute());
                            }

                            // Listeners get the new route only after the tracker has it, so they
                            // can query the tracker from onNewRoute.
                            for (int i = 0; i < this.listeners.size(); ++i) {
                                try {
                                    ((NavigationListener) this.listeners.elementAt(i)).onNewRoute(this.currentResult);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                            // Starts the 10 s off-route timer from the moment the new route is
                            // installed, and event 2 fires once it is followed.
                            this.lastActivityTime = System.currentTimeMillis();
                            this.offRoute = false;
                            this.rerouting = false;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    try {
                        // Waits 100 ms after a failed install before the fix is handled.
                        Thread.sleep(100L);
                    } catch (Throwable sleepError) {
                        sleepError.printStackTrace();
                    }
                }

                try {
                    // Needs a position source with a fix and an installed route; otherwise the
                    // else branch keeps the off-route timer current.
                    if (this.positionSource != null && this.positionSource.hasFix() && this.currentResult != null) {
                        if (this.tracker != null) {
                            this.tracker.updatePosition(this.positionSource.getFix());
                        }

                        // Read after the tracker has taken this fix, so it reflects the current
                        // position.
                        boolean onRoute = this.isOnRoute();
                        if (onRoute) {
                            if (this.rerouting) {
                                this.rerouting = false;
                            }

                            // Being on the route ends any reroute and restarts the 10 s off-route
                            // timer.
                            this.lastActivityTime = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() >= this.lastActivityTime + 10000L && !this.rerouting) {
                            // off the route for 10 s: search a new route from the current position
                            try {
                                GeoPoint start = null;
                                // A reroute is only possible when the previous request's
                                // destination has a location.
                                if (this.currentRequest != null && this.currentRequest.end != null && this.currentRequest.end.hasLocation()) {
                                    // The new start is the current fix's position, with the
                                    // note of the old destination.
                                    start = new GeoPoint(this.positionSource.getFix().position, this.currentRequest.end.note);
                                }

                                if (start != null)
                                {
                                    // rerouting is set before the search starts so the timer can't
                                    // start a second search; clearRoute makes the loop drop the
                                    // old route, and listeners get event 0.
                                    this.rerouting = true;
                                    this.clearRoute();
                                    this.notifyEvent(0);
                                    this.startRouting(start, this.currentRequest.end);
                                }
                                else
                                {
                                    // Without a usable destination, the route is dropped and
                                    // listeners get event 1.
                                    this.clearRoute();
                                    this.notifyEvent(1);
                                    MessageLog.log("reRout  ERROR :: source or dist address is null");
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // After a reroute attempt the rest of the pass, including the 50 ms
                            // pause, is skipped and the loop waits 200 ms; off the route for less
                            // than 10 s, the pass goes on below.
                            Thread.sleep(200L);
                            continue;
                        }

                        RouteSegment nextStep = this.tracker.getNextStep();
                        // For example, false last pass and true now gives event 2; true to false
                        // is only recorded, with no event.
                        if (this.offRoute != onRoute) {
                            this.offRoute = onRoute;
                            if (onRoute) {
                                this.notifyEvent(2);
                            }
                        }

                        if (onRoute) {
                            // Sends up to three segments from the next step on whenever that step
                            // is non-null and differs from the previous pass's.
                            if (nextStep != null && this.lastPoint == null || nextStep != null && this.lastPoint != null && !nextStep.equals(this.lastPoint)) {
                                RouteSegment[] pointsAhead = getPointsAhead(this.currentResult.getRoute().getSegments(), nextStep, 3);

                                for (int i = 0; i < this.listeners.size(); ++i) {
                                    try {
                                        ((NavigationListener) this.listeners.elementAt(i)).onManeuversAhead(pointsAhead);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Event 5 fires on every on-route pass while the tracker reports the
                            // destination.
                            if (this.tracker.isAtDestination()) {
                                this.notifyEvent(5);
                            }

                            // Recorded even when null, so a step after a null is treated as new.
                            this.lastPoint = nextStep;
                            GpsLocation location = this.positionSource.getFix();
                            RouteSegment maneuver = nextStep;
                            double distance = this.tracker.getDistanceToNextPoint();
                            // metres travelled in about four seconds at the current speed (km/h)
                            double lookahead = location.speed * 0.2777777777777778D * 4.0D;
                            double speed = location.speed;
                            // seconds until the maneuver is reached
                            double timeToManeuver;
                            // NaN fails both comparisons of the time rule, so a stopped vehicle
                            // can only trigger a distance mark.
                            if (speed == 0.0D) {
                                timeToManeuver = Double.NaN;
                            } else {
                                // speedUnit 0 reads the fix speed as km/h: 36 km/h gives 10 m/s.
                                int speedUnit = 0;
                                double speedMetersPerSecond;
                                switch (speedUnit) {
                                    case 0:
                                        speedMetersPerSecond = speed * 1000.0D / 3600.0D;
                                        break;
                                    case 1:
                                        speedMetersPerSecond = speed;
                                        break;
                                    case 2:
                                        speedMetersPerSecond = speed / 1000.0D * 3600.0D / 1000.0D * 1609.344D;
                                        break;
                                    default:
                                        throw new IllegalArgumentException();
                                }

                                // distanceUnit 0 takes the tracker's distance as metres.
                                int distanceUnit = 0;
                                double distanceMeters;
                                switch (distanceUnit) {
                                    case 0:
                                        distanceMeters = distance;
                                        break;
                                    case 1:
                                        distanceMeters = distance * 1609.344D;
                                        break;
                                    case 2:
                                        distanceMeters = distance * 1000.0D;
                                        break;
                                    case 3:
                                        distanceMeters = distance * 0.3048D;
                                        break;
                                    default:
                                        throw new IllegalArgumentException();
                                }

                                int timeUnit = 1;
                                // For example, 200 m at 10 m/s gives 20; timeUnit 1 keeps seconds.
                                timeToManeuver = distanceMeters / speedMetersPerSecond;
                                switch (timeUnit) {
                                    case 0:
                                        timeToManeuver /= 3600.0D;
                                        break;
                                    case 1:
                                        break;
                                    case 2:
                                        timeToManeuver *= 1000.0D;
                                        break;
                                    default:
                                        throw new IllegalArgumentException();
                                }
                            }

                            // Announcements are spaced at least settings.retryCount milliseconds
                            // apart.
                            if (System.currentTimeMillis() > this.lastRerouteTime + this.settings.retryCount) {
                                // The time rule fires between 4 s and pollIntervalSeconds + 4 s
                                // before the maneuver. With pollIntervalSeconds 10, 120 m at 36
                                // km/h is 12 s away, so it announces 120 − 40 = 80 m.
                                if (timeToManeuver <= this.settings.pollIntervalSeconds + 4L && timeToManeuver >= 4.0D && maneuver != this.lastSnappedPoint) {
                                    this.notifyDistance(maneuver, distance - lookahead);
                                    this.lastRerouteTime = System.currentTimeMillis();
                                    this.lastSnappedPoint = maneuver;
                                    this.lastDistanceThreshold = distance - lookahead;
                                } else {
                                    // otherwise announce when passing one of the fixed distance marks
                                    for (int i = 0; i < ZoomConfig.ZOOM_DISTANCES.length; ++i) {
                                        double threshold = ZoomConfig.ZOOM_DISTANCES[i];
                                        // The window runs from the mark to the mark plus twice the
                                        // lookahead: at 36 km/h a 500 m mark matches distances
                                        // between 500 and 580 m. At speed 0 the window is empty,
                                        // and the first matching mark in array order wins.
                                        if (threshold < distance && distance < threshold + lookahead * 2.0D && this.lastDistanceThreshold != threshold) {
                                            this.lastDistanceThreshold = threshold;
                                            this.notifyDistance(maneuver, threshold);
                                            this.lastRerouteTime = System.currentTimeMillis();
                                            MessageLog.log("\n     DistanceFromManeuverToDestination = " + threshold);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // With no fix or no route the timer keeps moving, so the 10 s count starts
                        // only once fixes arrive on a route.
                        this.lastActivityTime = System.currentTimeMillis();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // Pause between passes.
                    Thread.sleep(50L);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();

                try {
                    Thread.sleep(100L);
                } catch (Throwable sleepError) {
                    sleepError.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies up to three segments starting at from; near the end the copy is shorter. With five
     * segments and from at index 3 it returns two, and any failure returns null.
     */
    private static RouteSegment[] getPointsAhead(RouteSegment[] segments, RouteSegment from, int count) {
        try {
            int start = Util.indexOfObject(segments, from);
            int length = Math.min(3, Math.max(0, segments.length - start));
            RouteSegment[] result = new RouteSegment[length];
            System.arraycopy(segments, start, result, 0, length);
            return result;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void addListener(NavigationListener listener) {
        // contains compares by equals, so a listener equal to one already registered is skipped.
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }

    }

    public final void removeListener(NavigationListener listener) {
        this.listeners.removeElement(listener);
    }

    /**
     * Seconds are truncated to whole hours and minutes: 3725 gives "1 h 2 min", under an hour
     * omits the hour part, and under a minute gives "0 min".
     */
    public static String formatDuration(double seconds) {
        int hours = (int)(seconds / 3600.0D);
        int minutes = (int)(seconds % 3600.0D / 60.0D);
        String text = new String();
        if (hours == 1) {
            text = hours + " h ";
        } else if (hours > 1) {
            text = hours + " h ";
        }

        if (minutes == 1) {
            text = text + minutes + " min";
        } else if (minutes > 1) {
            text = text + minutes + " min";
        } else {
            text = text + "0 min";
        }

        return text;
    }

    /**
     * Runs under the lock. A reroute's result is taken only while off the route, and only a buffer
     * with index 1 becomes pending for run to install.
     */
    public final void onResult(Object request, Object response) {
        synchronized(this.lock) {
            try {
                // A null response is a failed search: a fresh search reports event 1, while a
                // reroute quietly ends and restarts the 10 s timer so a later reroute can follow.
                if (response != null) {
                    if (!this.rerouting || !this.isOnRoute()) {
                        RouteBuffer buffer = (RouteBuffer)response;
                        // A buffer with any other index is handled like a failed search.
                        if (buffer.index == 1) {
                            this.pendingResult = new RouteHolder(buffer);
                        } else if (!this.rerouting) {
                            this.notifyEvent(1);
                        } else {
                            this.rerouting = false;
                            this.lastActivityTime = System.currentTimeMillis();
                        }
                    } else {
                        // Back on the route while rerouting, so the new result is dropped.
                        this.notifyEvent(2);
                        this.rerouting = false;
                        this.lastActivityTime = System.currentTimeMillis();
                    }
                } else if (!this.rerouting) {
                    this.notifyEvent(1);
                } else {
                    this.rerouting = false;
                    this.lastActivityTime = System.currentTimeMillis();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // An error while handling the result is treated like a null response; listener
                // calls here run inside the lock.
                if (!this.rerouting) {
                    this.notifyEvent(1);
                } else {
                    this.rerouting = false;
                    this.lastActivityTime = System.currentTimeMillis();
                }
            }

        }
    }
    /**
     * Codes: 0 onRerouting, 1 onRouteNotFound, 2 onRouteStateChanged(true),
     * 3 onRouteStateChanged(false), 4 onRouteRequested, 5 onArrival, 6 onRouteCleared. Other codes
     * do nothing.
     */
    private void notifyEvent(int event) {
        // Each listener call has its own try, so one failing listener does not stop the rest.
        for (int i = 0; i < this.listeners.size(); ++i) {
            try {
                switch(event) {
                    case 0:
                        ((NavigationListener)this.listeners.elementAt(i)).onRerouting();
                        break;
                    case 1:
                        ((NavigationListener)this.listeners.elementAt(i)).onRouteNotFound();
                        break;
                    case 2:
                        ((NavigationListener)this.listeners.elementAt(i)).onRouteStateChanged(true);
                        break;
                    case 3:
                        ((NavigationListener)this.listeners.elementAt(i)).onRouteStateChanged(false);
                        break;
                    case 4:
                        ((NavigationListener)this.listeners.elementAt(i)).onRouteRequested();
                        break;
                    case 5:
                        ((NavigationListener)this.listeners.elementAt(i)).onArrival();
                        break;
                    case 6:
                        ((NavigationListener)this.listeners.elementAt(i)).onRouteCleared();
                }
            } catch (Throwable e) {
                String message = "Exception : " + e.getMessage();
                e.printStackTrace();
            }
        }

    }

    /**
     * Each listener call has its own try, so one failing listener does not keep the others from
     * the distance.
     */
    private void notifyDistance(RouteSegment segment, double distance) {
        try {
            for(int i = 0; i < this.listeners.size(); ++i) {
                try {
                    ((NavigationListener)this.listeners.elementAt(i)).onManeuverDistance(segment, distance);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Null before a route is installed and after the loop drops it.
     */
    public final Route getRoute() {
        return this.currentResult != null ? this.currentResult.getRoute() : null;
    }
}
