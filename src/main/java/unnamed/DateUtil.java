/*
 * Formats dates as short display strings. formatRelativeTime picks a pattern from the gap between
 * two dates, read in GMT. getCurrentTimestamp builds a compact zero-padded stamp in the default
 * zone. getCurrentTime and getCurrentDateLabel cut fields out of Date.toString, whose fixed layout
 * puts the hour at offsets 11-13 and ":mm" at 13-16. monthName maps 1-12 to three-letter names.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtil {

	/**
	 * Both calendars are static and shared by every call, so formatRelativeTime resets their zone
	 * and time before reading them.
	 */
	private static Calendar
		endCalendar = Calendar.getInstance(),
		startCalendar = Calendar.getInstance();

	public static String formatRelativeTime(Date start, Date end) {

		endCalendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		endCalendar.setTime(end);
		startCalendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		startCalendar.setTime(start);

		// Integer division truncates: a 23-hour gap gives diffDays 0 and the clock pattern, while
		// a 25-hour gap gives 1 and "MMM D".
		long diffMS = end.getTime() - start.getTime(), diffSecs = diffMS / 1000,
		diffHours = diffSecs / 3600, diffDays = diffHours / 24;

		int startMin = startCalendar.get(Calendar.MINUTE),
		startHoursWithAMPM = startCalendar.get(Calendar.HOUR),
		startAM = startCalendar.get(Calendar.AM_PM),
		startMonth = startCalendar.get(Calendar.MONTH);

		String value = null;
		if (diffDays > 365) { // Display: MMM D YYYY
			// Calendar months are 0-based while monthName takes 1-12, hence the +1; month index 2
			// gives "Mar".
			value = monthName(startMonth + 1) + ' ' + startCalendar.get(Calendar.DATE) + ' ' + startCalendar.get(Calendar.YEAR);
		} else if (diffDays > 0) { // Display: MMM D
			value = monthName(startMonth + 1) + ' ' + startCalendar.get(Calendar.DATE);
		} else { // Display: H:MM a/p
			// HOUR runs 0-11, so 0 is shown as 12; 13:05 gives HOUR 1 and AM_PM 1, printed
			// "1:05p".
			value = (startHoursWithAMPM == 0 ? 12 : startHoursWithAMPM) + ":" + (startMin < 10 ? "0" : "") + startMin + (startAM == 0 ? "a" : "p");
		}

		return value;

	}

	public static String getCurrentTimestamp() {

		Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		calendar.setTime(new Date());

		// Year
		String time = calendar.get(Calendar.YEAR) + "";

		// Month
		int month = calendar.get(Calendar.MONTH);
		// month is 0-based, so indexes 0-8 (months 1-9) get a leading zero; index 2 becomes "03".
		if (month < 9) {
			time += "0";
		}
		time += "" + (month + 1);

		// Day
		int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
			time += "0";
		}
		time += "" + day + "T";

		// Hour
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			time += "0";
		}
		time += "" + hour;

		// Minute
		int min = calendar.get(Calendar.MINUTE);
		if (min < 10) {
			time += "0";
		}
		time += "" + min;

		// Seconds
		int seconds = calendar.get(Calendar.SECOND);
		if (seconds < 10) {
			time += "0";
		}
		time += "" + seconds;

		return time;

	}

	public static String getCurrentTime() {

		String date = new Date().toString();

		// Hours 13 to 23 become 1 to 11 PM. For example, 15 gives "03" and 22 gives "10". Hour 12
		// stays "12" and is PM.
		if (Integer.parseInt(date.substring(11, 13)) > 12) {
			date = (Integer.parseInt(date.substring(11, 13)) < 22 ? "0" : "") +  // Add a 0 for the first 10 hours
			(Integer.parseInt(date.substring(11, 13)) - 12) + date.substring(13, 16) + " PM";
		} else {
			date = date.substring(11, 16) + (Integer.parseInt(date.substring(11, 13)) == 12 ? " PM" : " AM");
		}

		return date;

	}

	public static String getCurrentDateLabel() {

		// Month, day and year are read from the timestamp at offsets 4-6, 6-8 and 0-4, which
		// assumes a four-digit year.
		String timestamp = DateUtil.getCurrentTimestamp();
		String date = new Date().toString();
		String label = date.substring(11, 13) + date.substring(13, 16) + ", " +
		DateUtil.monthName(Integer.parseInt(timestamp.substring(4, 6))) + " " +
		timestamp.substring(6, 8) + ", " + timestamp.substring(0, 4);

		return label;

	}

	private static String monthName(int month) {

		switch (month) {
			case 1: {
				return "Jan";
			}

			case 2: {
				return "Feb";
			}

			case 3: {
				return "Mar";
			}

			case 4: {
				return "Apr";
			}

			case 5: {
				return "May";
			}

			case 6: {
				return "Jun";
			}

			case 7: {
				return "Jul";
			}

			case 8: {
				return "Aug";
			}

			case 9: {
				return "Sep";
			}

			case 10: {
				return "Oct";
			}

			case 11: {
				return "Nov";
			}

			case 12: {
				return "Dec";
			}

			default: {
				// Any number outside 1-12 gives a single quote character.
				return "'";
			}
		}

	}

}
