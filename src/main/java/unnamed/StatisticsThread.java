/*
 * Background thread that sends one request to the statistics service with the shared MapLoader
 * key, ignoring the response and printing any failure.
 */
package unnamed;

final class StatisticsThread extends Thread
{
	StatisticsThread(MapLoader k, String name)
	{
		super(name);
	}
	
	public final void run()
	{		
		try
		{
			HttpClient a = new HttpClient();
			
			a.fetch("http://stats.example/?user="+MapLoader.getKey());
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
		
	}
}
