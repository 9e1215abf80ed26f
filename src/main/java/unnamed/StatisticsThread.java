package unnamed;

final class StatisticsThread extends Thread
{
	StatisticsThread(MapLoader k, String name)
	{
		super(name);
	}
	
	/**
	 * Sends one request carrying the key; any failure is only printed.
	 */
	public final void run()
	{		
		try
		{
			Alert2 a = new Alert2();
			
			a.fetch("http://stats.example/?user="+MapLoader.getKey());
			
		} catch (Throwable t) {
			
			t.printStackTrace();
		}
		
	}
}
