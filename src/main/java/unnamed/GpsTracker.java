/*
 * Turns updates from the platform LocationProvider into projected GpsLocation fixes. The provider
 * callback only stores the newest Location under a lock. A background thread started by reset
 * polls every 100 ms and takes that pending location. It projects the coordinates using the
 * current mode and derives heading from the previous point and speed in km/h. It then combines the
 * horizontal and vertical accuracies and copies the result into the trail returned by getFix,
 * passing it through the FilterChain first when filtering is enabled. hasFix compares the last
 * combined accuracy with maxAccuracy.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

public final class GpsTracker implements PositionSource, Runnable, LocationListener {
	
    private LocationProvider provider;   
    private Location pendingLocation;
    private Location currentLocation;  
    private GpsLocation trail = new GpsLocation();
    private GpsLocation segment = new GpsLocation();  
    private ProjectedPoint prevPoint = new ProjectedPoint();  
    private ProjectedPoint point = new ProjectedPoint(); 
    private boolean tracking;
    /**
     * Starting at Double.MAX_VALUE keeps hasFix false until the first usable update lowers it, for
     * any maxAccuracy below that value.
     */
    private double accuracy = Double.MAX_VALUE;
    private float heading;  
    /**
     * Guards the handoff of pendingLocation between the provider's callback thread and the
     * tracking thread.
     */
    private final Object lock = new Object();
	private double speedKmh;
	
	private FilterChain filter = new FilterChain();
	
	private boolean filterEnabled = false;
	/**
	 * Passed to Projection.convert for every new point; setMode changes it for later updates.
	 */
	private int mode = 2;
	private double maxAccuracy = 100; //aprox meeters
    
    public GpsTracker() {
       
        try {

            // Asks for a provider with 100 m accuracy and speed/course support. If a
            // LocationException is thrown, provider stays null and reset then never starts
            // tracking.
            Criteria criteria = new Criteria();
            criteria.setHorizontalAccuracy(100);
            criteria.setVerticalAccuracy(100);
            criteria.setSpeedAndCourseRequired(true);
          
            provider = LocationProvider.getInstance(criteria);
          
        } catch (LocationException e) {     	
           
        }
    }
    
    
    public FilterChain getFilter() {
    	return filter;
    }

			
	public void setEnabled(boolean flag) {
		filterEnabled = flag;
	}

	/**
	 * Starts tracking only once, and not without a provider. The -1 arguments ask the provider for
	 * its default interval, timeout and maximum age.
	 */
	public void reset() {
	    if (!tracking && provider != null) {
	        provider.setLocationListener(this, -1, -1, -1);
	        tracking = true;
	        
	        // The polling thread runs run() for as long as tracking stays true.
	        Thread t = Util.newThread(this);
	        t.start();
	    }
	}

	public void locationUpdated(LocationProvider provider, Location location) {
	     synchronized (lock) {
	        // Only the latest location is kept; an update that arrives before the thread has taken
	        // the previous one overwrites it.
	        pendingLocation = location;
	     }
	}
	
	public void providerStateChanged(LocationProvider provider, int newState) {
    	
    }
	
    /**
     * Uses the fix's own timestamp when it is positive, and otherwise falls back to the device
     * clock.
     */
    private long getFixTime() {
    	if (currentLocation != null && currentLocation.getTimestamp() > 0) {
    		return currentLocation.getTimestamp();
    	} else {
    		long t = System.currentTimeMillis();
    		return t;
    	}
    }


	public void run() {
		
		while(tracking) {
			
			try {
          
                if (pendingLocation != null) {
                	
                	// Taking and clearing the pending location inside the lock stops a concurrent
                	// callback from being lost or processed twice.
                	synchronized (lock) {
                		currentLocation = pendingLocation;
                		pendingLocation = null;
                	}
                	
                	try {
                		
                		QualifiedCoordinates coordinates = currentLocation.getQualifiedCoordinates();
                     
                		// Coordinates at exactly latitude 0 and longitude 0 are treated as empty
                		// and skipped.
                		if (coordinates != null && (coordinates.getLatitude() != 0
                            || coordinates.getLongitude() != 0)) {
                    	 
                			// Longitude goes in as x and latitude as y before projection.
                			point.set(coordinates.getLongitude(), coordinates.getLatitude(), 1);
                			point.copyFrom(Projection.convert(point, mode));
                    
                    	
                			currentLocation.getTimestamp();
                    
                			// calculate heading and speed
                			if (prevPoint != null) {
                				// The x difference is the first argument, so the angle is computed
                				// from the change along x relative to the change along y between
                				// the last two points.
                				heading = (float)MathUtils.atan2(point.x - prevPoint.x,
                        			point.y - prevPoint.y);
                        	
                				// JSR-179 reports speed in metres per second; multiplying by 3.6
                				// gives km/h, so 10 m/s becomes 36 km/h.
                				speedKmh = currentLocation.getSpeed() * 3.6;                          
                			}
                            
            				// Stored after the heading is computed, so the next update measures
            				// its heading from this point.
            				prevPoint.copyFrom(point);
                             
                			// combine horizontal and vertical accuracy
                			double h = coordinates.getHorizontalAccuracy();
                			double v = coordinates.getVerticalAccuracy();
                			// An unknown vertical accuracy (NaN) leaves h alone.
                			if (Double.isNaN(v)) {
                				v = 0;
                			}
                			// For example, h = 30 and v = 40 give sqrt(900 + 1600) = 50. The int
                			// cast truncates any fraction.
                			accuracy = (int)Math.sqrt(h * h + v * v);
                            
                            // segment is reused for every update, and results are copied into
                            // trail, so getFix keeps returning the same object with new contents.
                            if (filterEnabled) {
                            	segment.set(prevPoint, heading, speedKmh, getFixTime(), accuracy);
                            	GpsLocation result = filter.apply(segment);  
                            	trail.copyFrom(result);  
                            } else {
                            	segment.set(prevPoint, heading, speedKmh, getFixTime(), accuracy);
                            	trail.copyFrom(segment);    
                            }
                            
                        }

                    } catch (Throwable t) {
                       t.printStackTrace();
                    }
                }

                try {
                    // Sets the polling interval: new locations are picked up at most about every
                    // 100 ms.
                    Thread.sleep(100);
                    
                } catch (Throwable ex) {
                    ex.printStackTrace();   
                }

            } catch (Throwable t) {
            	t.printStackTrace();
            }
		}
      
	}

	public void setMode(int mode) {
		this.mode = mode;
		
	}

	public void setLevel(int level) {
		
	}
	
	/*
	 * Sets the accepted accuracy in meters and requests a matching provider.
	 */
	public void setMaxAccuracy(double scale) {
		// The value is also cast to int and used as both accuracy criteria for a newly requested
		// provider. On LocationException the earlier provider stays assigned.
		this.maxAccuracy = scale;
			
		try {
            Criteria criteria = new Criteria();
            criteria.setHorizontalAccuracy((int)scale);
            criteria.setVerticalAccuracy((int)scale);
            criteria.setSpeedAndCourseRequired(true);
          
            provider = LocationProvider.getInstance(criteria);
          
        } catch (LocationException e) {     	
           e.printStackTrace();
        }	
		
	}


	public boolean hasFix() {
		// An accuracy equal to the limit still counts as a fix.
		if (accuracy <= maxAccuracy) return true;
		
		return false;
	}


	/**
	 * Returns the single trail instance, which the tracking thread updates in place.
	 */
	public GpsLocation getFix() {
		return trail;
	}
}
