package MitaNex.Elements.RTL;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTime {

	public static Calendar getUtcNow() {
		return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * aLeft - aRight as a TimeSpan: a number of milliseconds.
	 */
	public static long op_Subtraction(Calendar aLeft, Calendar aRight) {
		return aLeft.getTimeInMillis() - aRight.getTimeInMillis();
	}
}
