package obvatia.util;

import java.io.File;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Conversions of legacy (Btrieve) values. A legacy date is a number yyyymmdd held in a Double,
 * e.g. 20050314; a "short" date lacks the century offset 19000000 (1050314 is 2005-03-14). A
 * missing date is null or 0.
 */
public class HelperTools {

	/**
	 * The SQL date of a yyyymmdd number; null for null or 0. Day and month are not checked (the
	 * calendar carries an overflow into the next month).
	 */
	public static java.sql.Date doubleToSQLDate(Double date) {
		Calendar cal = toCalendar(date, true);
		return cal == null ? null : new java.sql.Date(cal.getTimeInMillis());
	}

	/**
	 * As doubleToSQLDate, but a number that is no real date (e.g. 20050231) gives null.
	 */
	public static java.sql.Date doubleToSQLDateWithCheck(Double date) {
		try {
			Calendar cal = toCalendar(date, false);
			return cal == null ? null : new java.sql.Date(cal.getTimeInMillis());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * As doubleToSQLDate, but a missing date or a number that is no real date throws.
	 */
	public static java.sql.Date doubleToSQLDateWithCheckAndException(Double date) throws Exception {
		// An IllegalArgumentException from toCalendar is passed on to the caller; only a missing
		// date gets the message below.
		Calendar cal = toCalendar(date, false);
		if (cal == null) {
			throw new Exception("No date given.");
		}
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/**
	 * The timestamp (midnight) of a yyyymmdd number; null for null or 0.
	 */
	public static Timestamp doubleToTimestamp(Double date) {
		Calendar cal = toCalendar(date, true);
		return cal == null ? null : new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * The SQL date of a short legacy date (yyyymmdd - 19000000); null for null or 0.
	 */
	public static java.sql.Date shortBtrieveDateToSQLDate(Double date) {
		// Tested here too, so a missing date stays null and does not turn into 19000000.
		if (date == null || date.longValue() == 0) {
			return null;
		}
		// A short date 1050314 + 19000000 = 20050314, which is 2005-03-14.
		return doubleToSQLDate(Double.valueOf(date.doubleValue() + 19000000));
	}

	/**
	 * A calendar at midnight of a yyyymmdd number, null for null or 0. Not lenient: a number that
	 * is no real date throws IllegalArgumentException.
	 */
	private static Calendar toCalendar(Double date, boolean lenient) {
		if (date == null || date.longValue() == 0) {
			return null;
		}
		// Any fraction of the Double is dropped.
		long ymd = date.longValue();
		Calendar cal = new GregorianCalendar();
		// Clears the current time of day, so the result is midnight and two equal numbers give
		// equal dates.
		cal.clear();
		cal.setLenient(lenient);
		// Calendar months count from 0, so 20050314 gives year 2005, month 3 - 1 = 2 (March) and
		// day 14.
		cal.set((int) (ymd / 10000), (int) (ymd / 100 % 100) - 1, (int) (ymd % 100));
		// Forces the fields to be computed, so a non-lenient calendar throws
		// IllegalArgumentException here for a number like 20050231, inside the caller's try, and
		// not at a later use.
		cal.getTimeInMillis();
		return cal;
	}

	/**
	 * The SQL date of a java.util.Date; null for null.
	 */
	public static java.sql.Date util2SQLDate(java.util.Date date) {
		return date == null ? null : new java.sql.Date(date.getTime());
	}

	/**
	 * The value, 0 for null.
	 */
	public static double getDoubleValue(Double value) {
		return value == null ? 0 : value.doubleValue();
	}

	/**
	 * The value, 0 for null.
	 */
	public static int getIntegerValue(Integer value) {
		return value == null ? 0 : value.intValue();
	}

	/**
	 * The text without leading and trailing blanks (and the legacy fields' zero bytes); "" for null.
	 */
	public static String trim2(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * Creates the folder and its parents if they do not exist.
	 */
	public static void makeFolder(String folder) {
		// A folder that already exists is left as it is.
		new File(folder).mkdirs();
	}
}
