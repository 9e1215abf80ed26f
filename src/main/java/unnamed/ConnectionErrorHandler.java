/*
 * Reports a failed connection by putting a close alert on screen. It does this whenever onResult
 * is called with a non-null request, and it ignores what the result holds.
 */
package unnamed;

public final class ConnectionErrorHandler implements ResultCallback
{	
	public ConnectionErrorHandler()
	{	    
		new HttpClient();
	}
	
	public final void onResult(Object request, Object result)
	{
	    try {

	     	if (request == null)
		        return;
	     	
			CloseAlert a = null;
			
			a = new CloseAlert(ScreenManager.getMidlet(),
							   "Connection problem",
							   "Service is unavailable. Please try again later.",
							   "OK (Close)",
							   true);
			
			// A failure to show the alert is caught and printed here, apart from failures while
			// building it.
			try {
				
				ScreenManager.setDisplayable(a);
			    
			} catch (Throwable t) {
				
				t.printStackTrace();
			}
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
	}
}
