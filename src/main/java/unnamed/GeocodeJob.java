package unnamed;

/**
 * A BackgroundJob that delegates its work to a GeocodeRequest.
 * 
 */
public final class GeocodeJob extends BackgroundJob
{
	private GeocodeRequest delegate;
	
	/**
	 * Instantiates a job that uses a GeocodeRequest for the actual implementation.
	 * 
	 * @param delegate - the GeocodeRequest to invoke.
	 */
	public GeocodeJob(GeocodeRequest delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Invokes geocode on delegate and returns its result, or null if it fails.
	 * 
	 * @param input a NamedLocation
	 * @see BackgroundJob#compute(Object)
	 */
	public final Object compute(Object input) {
		try {
			// An input that is not a NamedLocation fails the cast and, like any geocode failure,
			// yields null, the same as a null result.
			return delegate.geocode((NamedLocation) input);
		} catch(Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

}
