package unnamed;

/**
 * A BackgroundJob that delegates its work to a ReverseGeocoder.
 * 
 */
public final class ReverseGeocodeJob extends BackgroundJob
{
	private ReverseGeocoder delegate;
	
	/**
	 * Instantiates a job that uses a ReverseGeocoder for the actual implementation.
	 * 
	 * @param delegate - the ReverseGeocoder to invoke.
	 */
	public ReverseGeocodeJob(ReverseGeocoder delegate) {
		this.delegate = delegate;
	}
	
	/**
	 * Invokes geocode on delegate and returns its result, or null if it fails.
	 * 
	 * @param input a ReverseGeocodeRequest
	 * @see BackgroundJob#compute(Object)
	 */
	public final Object compute(Object input) {
		try {
			// An input that is not a ReverseGeocodeRequest fails the cast and, like any geocode failure,
			// yields null, the same as a null result.
			return delegate.geocode((ReverseGeocodeRequest) input);
		} catch(Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

}
