/*
 * Static date helpers: format the current time, parse strict yyyy-MM-dd strings, count whole days
 * since such a date, and count forward working days while skipping a fixed set of day/month pairs.
 * convertStringToDate feeds getDaysSince, and isUtilDay drives calcDeliveryDate.
 */
package pt.brileza.android.gestechEquione.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DatesUtils {
	private static final String TAG = "DatesUtils";

	public static String getCurrentDate(String pattern) {
		Calendar cal = Calendar.getInstance();
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; an
		// invalid pattern throws IllegalArgumentException. The default locale and time zone apply.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String currentDate = sdf.format(cal.getTime());
		return currentDate;
	}

	public static int getDaysSince(String compareDate) {
		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();
		Date date = convertStringToDate(compareDate);
		// Returns -1 for unparsable or future dates, and 0 for a date earlier today.
		if (date != null && !(currentDate.before(date))) {
			long diffInMillisec = currentDate.getTime() - date.getTime();
			// The parsed date is midnight and convert truncates, so three days ago at midnight
			// seen at 18:00 today gives 3.75 days, which becomes 3.
			long days = TimeUnit.DAYS.convert(diffInMillisec, TimeUnit.MILLISECONDS);
			return (int) days;
		}
		return -1;
	}

	public static Date convertStringToDate(String dateString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (Exception e) {
			Log.e(TAG, "The inserted date is not valid: " + dateString, e);
			return null;
		}
		// Reject lenient parses that do not round-trip to the same text
		if (!sdf.format(date).equals(dateString)) {
			Log.e(TAG, "The inserted date is not valid: " + dateString, null);
			return null;
		}
		return date;
	}

	// Returns false for the fixed-date holidays listed below
	public static boolean isUtilDay(Calendar date) {
		int day = date.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence +1; the result depends only on day and month.
		int month = date.get(Calendar.MONTH) + 1;
		if (day == 1 && month == 1) {
			return false;
		}
		else if (day == 25 && month == 4) {
			return false;
		}
		else if (day == 1 && month == 5) {
			return false;
		}
		else if (day == 10 && month == 6) {
			return false;
		}
		else if (day == 15 && month == 8) {
			return false;
		}
		else if (day == 5 && month == 10) {
			return false;
		}
		else if (day == 1 && month == 11) {
			return false;
		}
		else if (day == 1 && month == 12) {
			return false;
		}
		else if (day == 8 && month == 12) {
			return false;
		}
		else if (day == 25 && month == 12) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Counting starts from tomorrow, so today never counts and days of zero or less return now
	 * unchanged. With days = 2 and tomorrow a listed date, the date advances three calendar days;
	 * the time of day is kept.
	 */
	public static Calendar calcDeliveryDate(int days) {
		Calendar date = Calendar.getInstance();
		int daysInc = 0;
		while (daysInc < days) {
			date.add(Calendar.DATE, 1);
			if (isUtilDay(date)) {
				daysInc++;
			}
		}
		Log.v(TAG, "Date return = " + date + " Days: " + days);
		return date;
	}
}
