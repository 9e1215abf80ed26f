/*
 * Creates the shared Calendar once, the first time any instance is constructed; later
 * constructions keep it.
 */
package unnamed;

import java.util.Calendar;

public final class CalendarHolder {

	private static Calendar calendar;

	////////////////////////////////////////////////////////////

	public CalendarHolder () {
		if ( CalendarHolder.calendar == null ) {
			CalendarHolder.calendar = Calendar.getInstance ();
		}
	}

	////////////////////////////////////////////////////////////
}
