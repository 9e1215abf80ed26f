/*
 * Formats a distance in metres as a short label, rounding more coarsely as the distance grows. Any
 * failure prints a trace and returns null.
 */
package unnamed;

public abstract class DistanceFormatter
{	
	public static String format(double d)
	{		
		int dist;
		
		try
		{
			dist = (int) d;
			if (dist < 50)
			{
				return dist + " m";
			}
			else if (dist < 100)
			{
				// Rounds to the nearest 5 m: 73 gives 14.6, which rounds up to 15, and 15 * 5
				// gives 75 m.
				double dist2 = dist / 5.0;
				
				if (dist2 - ((int)dist2) < 0.5)
				{
					return ((int) dist2) * 5 + " m";
				}
				else
				{
					return (((int) dist2) + 1) * 5 + " m";
				}
			}
			else if (dist < 1000)
			{
				double dist2 = dist / 50.0;
				
				if (dist2 - ((int)dist2) < 0.5)
				{
					return ((int) dist2) * 50 + " m";
				}
				else
				{
					// A value that rounds up to 1000 m, such as 980 (19.6 becomes 20), is shown as
					// 1 Km instead of 1000 m.
					int m = ((int) dist2) + 1;
					
					if (m == 20)
					{
						return "1 Km";
					}
					else
					{
						return (m * 50) + " m";
					}
				}
			}
			else if (dist < 2500)
			{
				// Rounds to 100 m and shows tenths of a kilometre: 1250 gives 13, printed as 1.3
				// Km, while 2000 gives 20, printed as 2 Km without a decimal.
				double dist2 = dist / 100.0;
				int d3;
				
				if (dist2 - ((int)dist2) < 0.5)
				{
					d3 = (int) dist2;
				}
				else
				{
					d3 = ((int) dist2) + 1;
				}
				
				if (d3 % 10 == 0)
				{
					return (d3 / 10) + " Km";
				}
				else
				{
					return (d3 / 10.0) + " Km";
				}
			}
			else // 2.5 km and more: round to half kilometres
			{
				// 3600 leaves a fraction of 0.6, so it prints 3.5 Km, while 3800 leaves 0.8 and
				// prints 4 Km.
				double dist2 = dist/1000.0;
				double m = dist2 - ((int)dist2);
				if (m < 0.25)
				{
					return ((int) dist2) + " Km";
				}
				else if ((m >= 0.25) && (m < 0.75))
				{
					return ((int) dist2) + ".5 Km";
				}
				else
				{
					return (((int) dist2) + 1)+ " Km";
				}
					
			}
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
		
		return null;
	}
}
