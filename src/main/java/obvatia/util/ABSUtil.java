package obvatia.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Helpers shared by the conversions: the settings file, the legacy ("ABS") numbering of days,
 * months and weeks, padding, rounding and the legacy barcode.
 * <p>
 * Weeks are numbered as in the legacy system (Dutch calendar): a week starts on Monday and week 1
 * is the week holding the year's first Thursday. Days of the week in ABS numbering run from
 * 1 (Monday) to 7 (Sunday); Java's Calendar runs from 1 (Sunday) to 7 (Saturday). ABS months run
 * from 1 to 12, Java's from 0 to 11.
 */
public class ABSUtil {

	/** The settings of both program starts */
	private static Properties settings = new Properties();

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * Reads the settings file (Java properties) used by getSetting.
	 */
	public static void loadSettings(String file) throws IOException {
		Properties props = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		// The settings are replaced only after a complete read. A failed read keeps the previous
		// ones.
		settings = props;
	}

	/**
	 * The value of a setting, trimmed, or null when it is not set.
	 */
	public static String getSetting(String key) {
		String value = settings.getProperty(key);
		return value == null ? null : value.trim();
	}

	/**
	 * The location of the legacy dictionary (setting dictionary.location); its data files are in
	 * the folder "data" below it. Empty when not set.
	 */
	public static String getDictionaryLoc() {
		String loc = getSetting("dictionary.location");
		return loc == null ? "" : loc;
	}

	/**
	 * A calendar with the legacy week rules: Monday first, week 1 holds the first Thursday.
	 */
	private static Calendar getCalendar() {
		Calendar cal = new GregorianCalendar();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// A first week needs four days, so week 1 holds the year's first Thursday.
		cal.setMinimalDaysInFirstWeek(4);
		// clear drops the current time, so dates built from fields fall at midnight.
		cal.clear();
		return cal;
	}

	private static Calendar getCalendar(Date date) {
		Calendar cal = getCalendar();
		cal.setTime(date);
		return cal;
	}

	/**
	 * ABS day of week (1 = Monday .. 7 = Sunday) to Java's Calendar.DAY_OF_WEEK.
	 */
	public static int fromABSToJavaDayOfWeek(int absDay) {
		// Example: 1 (Monday) gives 2, 6 gives 7 (Saturday), and 7 (Sunday) gives 1.
		return absDay % 7 + 1;
	}

	/**
	 * Java's Calendar.DAY_OF_WEEK to the ABS day of week (1 = Monday .. 7 = Sunday).
	 */
	public static int fromJavaToABSDayOfWeek(int javaDay) {
		// Example: Sunday (1) gives 7, Monday (2) gives 1.
		return javaDay == Calendar.SUNDAY ? 7 : javaDay - 1;
	}

	/**
	 * The ABS day of week of a date.
	 */
	public static int getABSDayOfWeek(Date date) {
		return fromJavaToABSDayOfWeek(getCalendar(date).get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * ABS month (1..12) to Java's Calendar.MONTH (0..11).
	 */
	public static int fromABSToJavaMonth(int absMonth) {
		return absMonth - 1;
	}

	/**
	 * The date of a day in a week: year and week as the legacy numbers them, the day as Java's
	 * Calendar.DAY_OF_WEEK. For example 2005, week 1, Calendar.MONDAY gives 2005-01-03, and
	 * Calendar.SUNDAY of the same week gives 2005-01-09 (Sunday ends the week).
	 */
	public static java.sql.Date getDateFromYearWeekDay(int year, int week, int day) {
		Calendar cal = getCalendar();
		// Depends on the Monday-first, four-day rules of getCalendar. With other rules, week 1
		// would start on another date.
		cal.setWeekDate(year, week, day);
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/**
	 * The date of year, Java month (0..11) and day of month.
	 */
	public static java.sql.Date getDateFromYearMonthDay(int year, int month, int day) {
		Calendar cal = getCalendar();
		// The month is Java's 0..11. The lenient calendar rolls an overflowing day into the next
		// month.
		cal.set(year, month, day);
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/**
	 * The last day of the ABS month (1..12) of the year.
	 */
	public static java.sql.Date getLastMonthDate(int year, int absMonth) {
		Calendar cal = getCalendar();
		cal.set(year, fromABSToJavaMonth(absMonth), 1);
		// getActualMaximum gives the month's real length, e.g. 29 for February 2004.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/**
	 * The legacy week number of a date (1..53).
	 */
	public static int getWeekNumber(Date date) {
		// Example: 2004-12-31 gives 53. Pair this with getYearNumberOfWeek, not getYearNumber.
		return getCalendar(date).get(Calendar.WEEK_OF_YEAR);
	}

	/**
	 * The year the date's week belongs to: 2004-12-31 is in week 53 of 2004, 2008-12-29 in week 1
	 * of 2009.
	 */
	public static int getYearNumberOfWeek(Date date) {
		return getCalendar(date).getWeekYear();
	}

	/**
	 * The calendar year of a date.
	 */
	public static int getYearNumber(Date date) {
		return getCalendar(date).get(Calendar.YEAR);
	}

	/**
	 * The ABS month (1..12) the date's week belongs to: the month of the week's Thursday.
	 */
	public static int getMonthNumberOfWeek(Date date) {
		Calendar cal = getCalendar(date);
		// The week is kept and the day moved to Thursday, so a week spanning two months belongs to
		// the month that holds most of its days. Example: Monday 2005-01-31 goes to Thursday
		// 2005-02-03, month 2.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * The number of days from the second date to the first: positive when the first is later.
	 */
	public static int getDaysBetween(Date first, Date second) {
		// Rounding absorbs a leftover hour from daylight saving. Example: 2005-03-14 and
		// 2005-03-10 give 4; swapped they give -4.
		return (int) Math.round((double) (dayStart(first) - dayStart(second)) / MILLIS_PER_DAY);
	}

	/**
	 * The number of whole weeks between two dates, in either order.
	 */
	public static int getNoWeeksInBetween(Date date1, Date date2) {
		// Partial weeks are dropped: 13 days give 1.
		return Math.abs(getDaysBetween(date1, date2)) / 7;
	}

	/**
	 * Compares two dates by their day only: negative, zero or positive as the first is before, on
	 * or after the second.
	 */
	public static int compareSQLDates(Date date1, Date date2) {
		// The time of day is ignored, so two times on the same day compare as 0.
		long diff = dayStart(date1) - dayStart(date2);
		return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	}

	private static long dayStart(Date date) {
		Calendar cal = getCalendar(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// The time zone offset keeps days apart across daylight saving changes.
		return cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
	}

	/**
	 * The highest date of the system, 2099-12-31: the end of anything without an end.
	 */
	public static java.sql.Date getABSMaxDate() {
		return getDateFromYearMonthDay(2099, Calendar.DECEMBER, 31);
	}

	/**
	 * The timestamp of a legacy date and time: the date a yyyymmdd number (or a Date), the time a
	 * hhmmss number, Double or Integer. For example 20031125 and 93005 give 2003-11-25 09:30:05. A
	 * missing or zero date gives null.
	 */
	public static Timestamp getTimestamp(Object date, Object time) {
		Calendar cal = getCalendar();
		// A Date keeps its own day, and its time is then replaced by the hhmmss value.
		if (date instanceof Date) {
			cal.setTime((Date) date);
		} else {
			// A date that is neither a Date nor a Number throws ClassCastException.
			long ymd = date == null ? 0 : ((Number) date).longValue();
			if (ymd == 0) {
				return null;
			}
			// Example: 20031125 gives year 2003, Java month 10 (November) and day 25.
			cal.set((int) (ymd / 10000), (int) (ymd / 100 % 100) - 1, (int) (ymd % 100));
		}
		// A missing time means midnight. A Double time loses its fraction. Example: 93005 gives 9,
		// 30 and 5.
		long hms = time == null ? 0 : ((Number) time).longValue();
		cal.set(Calendar.HOUR_OF_DAY, (int) (hms / 10000));
		cal.set(Calendar.MINUTE, (int) (hms / 100 % 100));
		cal.set(Calendar.SECOND, (int) (hms % 100));
		cal.set(Calendar.MILLISECOND, 0);
		return new Timestamp(cal.getTimeInMillis());
	}

	/**
	 * The timestamp as text for file names, e.g. 20050314_093005.
	 */
	public static String getTimestampToString(Timestamp ts) {
		// A new SimpleDateFormat per call, since one instance must not be shared between threads.
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(ts);
	}

	/**
	 * The value rounded half up to the number of decimals.
	 */
	public static double round(double value, int decimals) {
		// Going through Double.toString rounds the decimal value as written. Example: 2.675 to 2
		// decimals gives 2.68, where new BigDecimal(2.675) would give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The text right-aligned to the length with spaces: "345" to 6 gives "   345".
	 */
	public static String LeftPad(String text, int length) {
		return LeftPad(text, length, ' ');
	}

	/**
	 * The text right-aligned to the length with the character: "7", 2, '0' gives "07". Longer text
	 * is not cut.
	 */
	public static String LeftPad(String text, int length, char pad) {
		// Null counts as empty, so null padded to 3 gives three pad characters.
		StringBuffer sb = new StringBuffer(text == null ? "" : text);
		while (sb.length() < length) {
			sb.insert(0, pad);
		}
		return sb.toString();
	}

	/**
	 * The text left-aligned to the length with the character. Longer text is not cut.
	 */
	public static String rightPad(String text, int length, char pad) {
		// Null counts as empty, so null padded to 3 gives three pad characters.
		StringBuffer sb = new StringBuffer(text == null ? "" : text);
		while (sb.length() < length) {
			sb.append(pad);
		}
		return sb.toString();
	}

	/**
	 * The barcode of a legacy compressed code, its bytes read one character each (ISO-8859-1).
	 * The legacy system packs two digits into a byte (packed decimal: the high half of the byte is
	 * the first digit, the low half the second); a half byte above 9 is filler and ends the code.
	 * For example the bytes 0x12 0x34 0x5F give "12345". A code starting with "*" or "+" is a
	 * non-unique item's code, kept as text. Null or blank gives null.
	 */
	public static String decompressBarcode(String compressed) {
		if (compressed == null || compressed.trim().length() == 0) {
			return null;
		}
		// This check must come before decoding. '*' is 0x2A and would otherwise decode as "2".
		if (compressed.startsWith("*") || compressed.startsWith("+")) {
			return compressed.trim();
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < compressed.length(); i++) {
			// & 0xFF keeps one byte per character, as an ISO-8859-1 read gives it.
			int b = compressed.charAt(i) & 0xFF;
			int high = b >> 4;
			int low = b & 0x0F;
			if (high > 9) {
				break;
			}
			sb.append((char) ('0' + high));
			// Filler in the low half keeps the high digit, so an odd number of digits fits.
			if (low > 9) {
				break;
			}
			sb.append((char) ('0' + low));
		}
		// A code that starts with filler gives null, not an empty string.
		return sb.length() == 0 ? null : sb.toString();
	}
}
