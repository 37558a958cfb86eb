/*
 * Checks the static date, week, number and text helpers of ABSUtil and HelperTools against fixed
 * java.sql.Date values built by d. Each test covers one kind of rule: Monday-based weeks, legacy
 * 1-to-7 day numbers, signed day differences and timestamps, numeric yyyyMMdd dates, and padding,
 * rounding and barcodes. The tests share no state, so they can run in any order.
 */
package obvatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.Calendar;

import org.junit.Test;

/**
 * The legacy week, day and date rules the converters rest on.
 */
public class DateRulesTest {

	private static Date d(String s) {
		return Date.valueOf(s);
	}

	@Test
	public void weeksStartOnMondayAndWeekOneHoldsTheFirstThursday() {
		// The first Thursday of 2005 is January 6, so week 1 runs from Monday, January 3.
		assertEquals(d("2005-01-03"), ABSUtil.getDateFromYearWeekDay(2005, 1, Calendar.MONDAY));
		// Sunday (Java day 1) ends the week: active from day 2 of the start week to day 1 of the end week
		assertEquals(d("2005-01-09"), ABSUtil.getDateFromYearWeekDay(2005, 1, Calendar.SUNDAY));
		// Day 2 is Java's Calendar.MONDAY, and 2001 began on a Monday, so its week 1 starts on
		// January 1.
		assertEquals(d("2001-01-01"), ABSUtil.getDateFromYearWeekDay(2001, 1, 2));
		assertEquals(d("2009-12-28"), ABSUtil.getDateFromYearWeekDay(2009, 53, Calendar.MONDAY));
		// Sunday 2005-01-02 falls in week 53 of 2004, so its week year differs from its calendar
		// year.
		assertEquals(53, ABSUtil.getWeekNumber(d("2005-01-02")));
		assertEquals(2004, ABSUtil.getYearNumberOfWeek(d("2005-01-02")));
		assertEquals(2005, ABSUtil.getYearNumber(d("2005-01-02")));
		// Monday 2008-12-29 already belongs to week 1 of 2009, and the week's month is 1, not the
		// date's December.
		assertEquals(1, ABSUtil.getWeekNumber(d("2008-12-29")));
		assertEquals(2009, ABSUtil.getYearNumberOfWeek(d("2008-12-29")));
		assertEquals(1, ABSUtil.getMonthNumberOfWeek(d("2008-12-29")));
		// The dates are 35 days apart, which is 5 whole weeks.
		assertEquals(5, ABSUtil.getNoWeeksInBetween(d("2001-01-02"), d("2001-02-06")));
	}

	@Test
	public void legacyDaysAndMonths() {
		// ABS 1 = Monday .. 7 = Sunday
		assertEquals(Calendar.MONDAY, ABSUtil.fromABSToJavaDayOfWeek(1));
		assertEquals(Calendar.SATURDAY, ABSUtil.fromABSToJavaDayOfWeek(6));
		assertEquals(Calendar.SUNDAY, ABSUtil.fromABSToJavaDayOfWeek(7));
		for (int day = 1; day <= 7; day++) {
			assertEquals(day, ABSUtil.fromJavaToABSDayOfWeek(ABSUtil.fromABSToJavaDayOfWeek(day)));
		}
		assertEquals(7, ABSUtil.getABSDayOfWeek(d("2005-01-09")));
		assertEquals(Calendar.MARCH, ABSUtil.fromABSToJavaMonth(3));
		assertEquals(d("2004-02-29"), ABSUtil.getLastMonthDate(2004, 2));
		// Month 0 gives January, so this helper takes Java's zero-based month, unlike the ABS
		// month on the line above.
		assertEquals(d("1985-01-01"), ABSUtil.getDateFromYearMonthDay(1985, 0, 1));
		assertEquals(d("2099-12-31"), ABSUtil.getABSMaxDate());
	}

	@Test
	public void dayDifferencesAndComparisons() {
		// positive when the first date is later (a week-52 note delivered in early January)
		assertEquals(358, ABSUtil.getDaysBetween(d("2005-12-28"), d("2005-01-04")));
		// Swapping the arguments flips the sign: January 4 is day 4 of 2005 and December 28 is day
		// 362, which is 358 days apart.
		assertEquals(-358, ABSUtil.getDaysBetween(d("2005-01-04"), d("2005-12-28")));
		// The time of day is ignored, so a value one hour (3600000 ms) later still compares equal.
		assertEquals(0, ABSUtil.compareSQLDates(d("2005-03-14"), new java.sql.Timestamp(d("2005-03-14").getTime() + 3600000)));
		assertEquals(1, ABSUtil.compareSQLDates(d("2005-03-15"), d("2005-03-14")));
		// The date is a yyyyMMdd number and the time an HHmmss number, so 93005 reads as 09:30:05.
		assertEquals(java.sql.Timestamp.valueOf("2003-11-25 09:30:05"),
			ABSUtil.getTimestamp(Double.valueOf(20031125), Double.valueOf(93005)));
		assertEquals(java.sql.Timestamp.valueOf("2003-11-25 09:30:00"),
			ABSUtil.getTimestamp(Double.valueOf(20031125), Integer.valueOf(93000)));
		assertNull(ABSUtil.getTimestamp(Double.valueOf(0), Integer.valueOf(93000)));
	}

	@Test
	public void btrieveDates() throws Exception {
		assertEquals(d("2000-01-01"), HelperTools.doubleToSQLDate(Double.valueOf(20000101)));
		assertNull(HelperTools.doubleToSQLDate(Double.valueOf(0)));
		assertNull(HelperTools.doubleToSQLDate(null));
		// a short date lacks the century offset 19000000
		assertEquals(d("2005-03-14"), HelperTools.shortBtrieveDateToSQLDate(Double.valueOf(1050314)));
		assertEquals(d("1999-12-31"), HelperTools.shortBtrieveDateToSQLDate(Double.valueOf(991231)));
		assertNull(HelperTools.shortBtrieveDateToSQLDate(Double.valueOf(0)));
		// The check accepts the maximum date but gives null for February 31.
		assertEquals(d("2099-12-31"), HelperTools.doubleToSQLDateWithCheck(Double.valueOf(20991231)));
		assertNull(HelperTools.doubleToSQLDateWithCheck(Double.valueOf(20050231)));
		assertEquals(java.sql.Timestamp.valueOf("2005-03-14 00:00:00"), HelperTools.doubleToTimestamp(Double.valueOf(20050314)));
		try {
			HelperTools.doubleToSQLDateWithCheckAndException(Double.valueOf(20051301));
			fail("month 13");
		} catch (Exception e) {
			// no date
		}
	}

	@Test
	public void paddingRoundingAndBarcodes() {
		// Padding goes on the left, with spaces by default, and a longer value is kept whole, not
		// cut.
		assertEquals("   345", ABSUtil.LeftPad("345", 6));
		assertEquals("07", ABSUtil.LeftPad("7", 2, '0'));
		assertEquals("123", ABSUtil.LeftPad("123", 2, '0'));
		assertEquals("AB  ", ABSUtil.rightPad("AB", 4, ' '));
		assertEquals(2.35, ABSUtil.round(2.345, 2), 0);
		assertEquals("12345", ABSUtil.decompressBarcode("\u0012\u0034\u005F"));
		assertEquals("404142", ABSUtil.decompressBarcode("@AB"));
		// Trailing spaces are dropped, and a value of only spaces gives null.
		assertEquals("*ABC", ABSUtil.decompressBarcode("*ABC  "));
		assertNull(ABSUtil.decompressBarcode("   "));
	}
}
