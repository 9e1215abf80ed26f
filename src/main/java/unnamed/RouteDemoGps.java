/*
 * Simulates GPS fixes by walking a background thread along each route segment's point list in
 * fixed-length steps, one step per 200 ms. reset starts that thread, stop clears started and
 * blocks until the thread leaves run, and pause freezes the walk in place. speedUp and slowDown
 * change the step length and the reported speed. setCurrentPosition makes the next run begin at
 * the route point nearest a given position. Each step is published into currentLocation under
 * locationLock, optionally passed through the filter chain, and getFix reads it from there.
 */
package unnamed;

/**
 * Controller that takes RouteBuffer sequence and is able to interpolate them. 
 * It uses the provided speed value to generate the intermediate points 
 * between two projected
 * points describing the route. 
 * 
 */
public final class RouteDemoGps implements	PositionSource, Runnable{

	/**
	 * Reported speed only, kept in [15, 120] by speedUp and slowDown. Motion itself depends on
	 * stepSize alone.
	 */
	private double speed = 15.0;
	
	private static double degToRad = 0.017453292519943295;

	private static double initialStepSize = 0.00002;
	private static double maxStepSize = 0.00025;
	private static double minStepSize = 0.000005;
	/**
	 * Distance moved per tick, kept in [minStepSize, maxStepSize]. From 0.00002, doubling gives
	 * 0.00004, 0.00008, 0.00016, then the cap 0.00025; halving gives 0.00001, then the floor
	 * 0.000005.
	 */
	private double stepSize = initialStepSize;

	/** Configurable parameters */
	private double stepGrowth = 2.0;

	/** Active route sequence. */
	private Route route;

	/**
	 * These flags are shared with the playback thread, hence volatile. started requests playback,
	 * running marks that run is executing, and paused holds the walk without ending it.
	 */
	private volatile boolean started;
	private volatile boolean paused;
	/** Set to true while the playback thread is executing */
	private volatile boolean running;

	/**
	 * Current GPS position
	 */
	private GpsLocation currentLocation;
	
	/**
	 * Filter chain 
	 */
	private FilterChain locationFilter = new FilterChain();
	private boolean filterEnabled = false;
	/** Internal Navigator coordinates */
	private ProjectedPoint routePoint = new ProjectedPoint();

	/** Navigator position in the route moved */
	private ProjectedPoint simPosition = new ProjectedPoint();

	/** Output position */
	private ProjectedPoint outputPoint = new ProjectedPoint();
	

	/**
	 * Scratch points and results, reused on every search and step instead of allocating new ones.
	 */
	private ProjectedPoint queryPoint = new ProjectedPoint();

	/** Output GPS location */
	private GpsLocation outputLocation = new GpsLocation();
	private final Object locationLock = new Object();

	/** true when the step size changed and the step must be recomputed. */
	private boolean angleChanged;

	/**
	 * Only ever set to true. Once setCurrentPosition has been called, every later run seeks the
	 * nearest point to currentLocation, which by then holds the last simulated fix.
	 */
	private boolean hasQuery = false;
	private NearestPointResult closestResult = new NearestPointResult();
	private ProjectedPoint segmentPoint = new ProjectedPoint();
	private ProjectedPoint candidatePoint = new ProjectedPoint();

	/**
	 * Creates a new demo GPS source.
	 */
	public RouteDemoGps() {
		currentLocation = new GpsLocation();
	}

	/**
	 * Replaces the active route, stopping playback if it is running.
	 */
	public synchronized void setRoute(Route route) {
		try {
			// stop blocks until the playback thread exits, so the route is never swapped under a
			// running walk. Playback is not restarted here; reset must be called again.
			if (started) {
				stop();
				this.route = route;

			} else {
				this.route = route;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void setMode(int n) {

	}

	/**
	 * Only raises the flag: run keeps its place and polls every 100 ms until speedUp or slowDown
	 * clears it.
	 */
	public void pause() {
		
		paused = true;
	}

	public synchronized void reset() {
		
		// A second reset while started does nothing. Otherwise the method waits for a previous run
		// to finish before starting a new thread, so two walks never overlap.
		if (!started) {
			started = true;
			while (running) {
				try {
					Thread.sleep(100);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			Util.newThread(this).start();
		}
	}

	public synchronized void stop() {
		started = false;
		// Polls every 100 ms while holding this monitor. run never takes it, so the thread can
		// still exit and end the wait.
		while (running) {
			try {
				Thread.sleep(100);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Increases the simulated speed, or resumes playback when paused.
	 */
	public void speedUp() {
		

		// When paused, either call only resumes. If run had already exited (it does so at once
		// when started while paused), reset starts a new thread.
		if (paused) {
			paused = false;
			if (!started) {
				reset();
			}
		} else {
			stepSize = Math.min(maxStepSize, stepSize * stepGrowth);
			speed = Math.min(120, speed * 1.3);
			angleChanged = true;
		}
	}

	/**
	 * Decreases the simulated speed, or resumes playback when paused.
	 */
	public void slowDown() {
		if (paused) {
			paused = false;
			if (!started) {
				reset();
			}
		} else {
			stepSize = Math.max(minStepSize, stepSize / stepGrowth);
			speed = Math.max(15  , speed / 1.3);
			angleChanged = true;
		}
	}

	public void run() { 
		// Guards against a second concurrent execution of run on the same instance.
		if (!running) {
			running = true;
			try {
				// With no route, or when paused at this point, the walk is skipped and the flags
				// are cleared at the end of the method.
				if (route != null && !paused) {
					RouteSegment[] mans = route.getSegments();
					
					MessageLog.log(
					"\n ******* New Route in Demo Route num of manuvers = "
											+ mans.length + " *****\n");
					// One-element arrays act as out-parameters for findClosestPointOnRoute.
					// Without a query the walk starts at manoeuvre 0, point 0.
					int[] m_index = { 0 };
					int[] p_index = { 0 };
					
					if( hasQuery ) {
						MessageLog.log(" #$# Find optimal manuver/point for given coordinates = "	
								+ currentLocation.position
								+ " #$# ");
						findClosestPointOnRoute( currentLocation, m_index, p_index );
		                MessageLog.log(" #$# FOUND: manuver[" + m_index[0] +"]  point[" + p_index[0] +"] #$# ");
		            }
					for (int m = m_index[0]; m < mans.length; m++) {
						RouteSegment caurrentMan = mans[m];
						ProjectedPoint[] route = caurrentMan.points;
						// A manoeuvre whose points array is null, or has fewer than two points,
						// contributes no steps.
						for (int t = p_index[0]; route != null
								&& t < route.length - 1; t++) {
							ProjectedPoint p1 = route[t];
							ProjectedPoint p2 = route[t + 1];
							float angle = (float) MathUtils.atan2(p2.x - p1.x,
									p2.y - p1.y);
							// The per-tick deltas are x += cos(angle) × stepSize and y +=
							// sin(angle) × stepSize, so every step moves exactly stepSize in the
							// plane. The first published point is one step past p1.
							double angleSin = Math.cos(angle * degToRad)
									* stepSize;
							double angleCos = Math.sin(angle * degToRad)
									* stepSize;
							double distance = p1.distanceTo(p2);
							routePoint.copyFrom(p1);
							simPosition.copyFrom(p1);
							simPosition.x += angleSin;
							simPosition.y += angleCos;
					
							MessageLog.log("************************************************");
							MessageLog.log("*** m_index = " + m +" DEMO GPS POINTS ["
											+ t
											+ "] "
											+ p1.toString()
											+ " / ["
											+ (t + 1)
											+ "] "
											+ p2.toString());
					
							MessageLog.log("************************************************");
							// Steps continue while the position is still closer to p1 than p2 is.
							// For a segment five step lengths long, points 1 to 4 steps past p1
							// are published, and the walk then moves on to the next pair.
							while (simPosition.distanceTo(p1) < distance) {
								// Applies a step size changed by speedUp or slowDown in the middle
								// of a segment, without restarting the segment.
								if (angleChanged) {
									angleChanged = false;
									angleSin = Math.cos(angle * degToRad) * stepSize;
									angleCos = Math.sin(angle * degToRad) * stepSize;
								}
								// On stop the method returns at once, skipping the final log,
								// after clearing running so that stop and reset can proceed.
								if (!started) {
									running = false;
									started = false;
									return;
								} else if (!paused) {
									
									// Publishing under locationLock keeps getFix from seeing
									// a half-updated location. The 200 ms sleep is inside the
									// lock, so getFix can block that long.
									synchronized (locationLock) {
										outputPoint.set(simPosition.x,
												simPosition.y,
												simPosition.projection);
										routePoint.copyFrom(outputPoint);
										outputLocation.set(routePoint, angle,
												 speed,
												System.currentTimeMillis(), 0.f);
										// filter the location by applying the
										// current filter
										if(filterEnabled){
											  
											currentLocation.copyFrom(
													  locationFilter.apply(outputLocation));
										}
										else
											currentLocation.copyFrom(outputLocation);
										
										// The bearing is overwritten with the raw segment angle
										// even when the filter produced a different one.
										currentLocation.bearing = angle;
										Thread.sleep(200);
										simPosition.x += angleSin;
										simPosition.y += angleCos;
									}
								} else {
									Thread.sleep(100);
								}								
							}
						}
						// only the first manuver starts at the found point
						p_index[0] = 0;
					}
				}
			
			
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Reached after the last manoeuvre, or after an exception, so a finished walk leaves
			// started false and the next reset starts afresh.
			started = false;
			running = false;
			MessageLog.log(" #**# RouteDemoGPS STOPED #**# ");
		}
	}
	public void setCurrentPosition(ProjectedPoint coord) {
		boolean wasStarted;
		// Stops before writing the position and restarts afterwards, so a walk in progress
		// restarts from the point nearest coord. If playback was not running, only the seed is
		// stored.
		if( wasStarted = started ) {
			stop();	
		}
			hasQuery = true;
			if (currentLocation == null)
				currentLocation = new GpsLocation(new ProjectedPoint(
						coord), 0.f, speed, System.currentTimeMillis(), 0.f);
			else	
				currentLocation.position.copyFrom( coord );
	
			if ( wasStarted )
        		reset();
	}

	public boolean hasFix() {
		try {
			// A coordinate exactly 0 on either axis counts as no fix; any throwable also yields
			// false.
			if (currentLocation.position.x == 0 || currentLocation.position.y == 0)
				return false;
			else
				return true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return false;
	}

	public void setLevel(int level) {

	}

	public void setMaxAccuracy(double scale) {

	}

	/**
	 * Toggles whether run passes each published location through locationFilter.
	 */
	public void setEnabled(boolean enabled) {
		 filterEnabled = enabled;
	}
	/** Returns the current simulated location. */
	public GpsLocation getFix() {
		
		// Returns the shared instance that run keeps updating in place. A caller needing a stable
		// snapshot can copy it with the GpsLocation copy constructor.
		synchronized (locationLock) {
			return currentLocation;	
		}
	}

	public FilterChain getFilter() {
		return locationFilter;
	}

	/* *********************** UTIL *************************** */
	private ProjectedPoint nearestPointOnSegment(ProjectedPoint start,
			ProjectedPoint p1, ProjectedPoint p2) {

		SegmentProjector projector = new SegmentProjector(p1, p2);
		ProjectedPoint point = projector.project(start);
		double dist = projector.distanceToSegment(point);
		// When the reported distance from the projection to the segment is within 0.000001, the
		// projection is returned; otherwise the endpoint nearer to start is returned. That
		// endpoint may be the route's own point object.
		double accuracy = 0.000001;
		// distanceToSegment may be signed, so its absolute value is compared.
		dist = (dist >= 0) ? dist : -dist;
		if ((dist - accuracy) <= 0)
			return point;
		else if (p1.distanceTo(start) < p2.distanceTo(start))
			return p1;
		return p2;
	}

	/**
	 * Finds the closest point on the route and stores its manuver and
	 * point indices in m_index and p_index.
	 */
	private void findClosestPointOnRoute( GpsLocation gpsLocation, 
									     int m_index[],
									     int p_index[] ) {

		RouteSegment[] mans;
		NearestPointResult closestResult =  this.closestResult;
		
		// With no route the indices are left untouched, and run starts from whatever they held.
		if( route == null ) {
			MessageLog.log( "----  findClosestPointOnRoute route = NULL ---" );
			return;
		}	
		try {
			MessageLog.log("RouteDemoGPS findClosestPointOnRoute");
			mans = route.getSegments();
			queryPoint.copyFrom(  gpsLocation.position );
			double closestDistance = 0;
			// Any real distance beats the initial MAX_VALUE, so the first segment examined always
			// becomes the first best match.
			closestDistance = Double.MAX_VALUE;
			m_index[0] = 0;
			p_index[0] = 0;
			// Scanning stops at the first manoeuvre whose points array is null; later manoeuvres
			// are never searched.
			for (int m = m_index[0]; m < mans.length && mans[m].points != null; m++) {
				ProjectedPoint[] route = mans[m].points;
				for (int t = 0; t < route.length - 1; t++) {
					ProjectedPoint p1 = route[t];
					ProjectedPoint p2 = route[t + 1];
					
					ProjectedPoint cachePoint = segmentPoint;
					// The result is copied into segmentPoint because nearestPointOnSegment can
					// return p1 or p2 itself, and writing into it would alter the route.
					cachePoint.copyFrom(nearestPointOnSegment(queryPoint, p1, p2));
					double dist = cachePoint.distanceTo(queryPoint);
					
					closestResult.offset = dist;
					closestResult.meters = m;
					closestResult.segment = t;
					closestResult.point.copyFrom(cachePoint);
					// compare with a candidate segment and keep the closer one
					ProjectedPoint[] mPoints = mans[closestResult.meters].points;
					if (closestResult.segment + 2 < mPoints.length - 1) {
						candidatePoint.copyFrom(nearestPointOnSegment(queryPoint,
										mPoints[closestResult.segment],
										mPoints[closestResult.segment + 1]));
						double candidateDistance = candidatePoint.distanceTo(queryPoint);
						if (candidateDistance < closestResult.offset) {
							closestResult.offset = candidateDistance;
							closestResult.segment++;
							closestResult.point.copyFrom(candidatePoint);
						}
						
					} else if (closestResult.meters + 1 < mans.length && (mPoints = 
									mans[closestResult.meters + 1].points) != null
									&& mPoints.length > 1) {
						// Near the end of a manoeuvre's point list, the first segment of the next
						// manoeuvre is also tried; if it is closer, the result moves to that
						// manoeuvre's segment 0.
						candidatePoint.copyFrom(nearestPointOnSegment(queryPoint,
										mPoints[0], mPoints[1]));
						double candidateDistance = candidatePoint.distanceTo(queryPoint);
						if (candidateDistance < closestResult.offset) {
							closestResult.offset = candidateDistance;
							closestResult.meters++;
							closestResult.segment = 0;
							closestResult.point.copyFrom(candidatePoint);
						}
					}	
		
					// Writing the result back into m, t and route makes the loops resume from the
					// chosen manoeuvre and segment, so a switch to the next manoeuvre also skips
					// the rest of the current one.
					dist  = closestResult.offset;
					m    = closestResult.meters;
					t    = closestResult.segment;
					cachePoint.copyFrom( closestResult.point );
					route = mans[ m ].points;
					if (dist < closestDistance) {
						closestDistance = dist;
						m_index[0] = m;
						p_index[0] = t;
					}
				}
			}
		} catch (Throwable t) {
			// On an exception the indices keep the best match found so far.
			t.printStackTrace();
			MessageLog.log("Exception False DemoRouteGPS");
		}
	}

	
}
