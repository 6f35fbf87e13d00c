/*
 * Plain JUnit tests, run without Robolectric, of TimeUtils, RegExp, RegexpUtil and StringUtils.
 * Every test runs with the default time zone set to Asia/Shanghai and restored afterwards, so day
 * boundaries and formatted dates do not depend on the machine. Times are built from the current
 * clock, and day edges come from startOfDay rather than fixed timestamps.
 */
package cn.com.galtero.android.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules the feeds and forms rest on: how item times read (lists, countdown, daily check-in), and
 * the input checks of the phone, post code and title fields.
 */
public class TimeAndInputRulesTest {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private TimeZone savedZone;

	@Before
	public void setUp() {
		savedZone = TimeZone.getDefault();
		// Set before any Calendar is built, because startOfDay and the assertions all use the
		// default zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() {
		// Restored so the zone does not leak into later tests in the same JVM.
		TimeZone.setDefault(savedZone);
	}

	/**
	 * Midnight of the day daysBack days ago in the default zone; startOfDay(0) is today's
	 * midnight.
	 */
	private static long startOfDay(int daysBack) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -daysBack);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void feedTimeGoesFromRelativeToDates() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtils.getTimeStr(now - 30 * 1000));
		// A time an hour in the future also reads as just now.
		assertEquals("刚刚", TimeUtils.getTimeStr(now + HOUR));
		// The extra second keeps the value clear of the 5-minute boundary.
		assertEquals("5分钟前", TimeUtils.getTimeStr(now - 5 * MINUTE - 1000));
		assertEquals("3小时前", TimeUtils.getTimeWithHour(now - 3 * HOUR - 1000));
		long yesterday = startOfDay(1);
		// Midnight yesterday is the earliest instant that still reads as yesterday.
		assertEquals("昨天", TimeUtils.getTimeStr(yesterday));
		assertEquals("昨天 00:00", TimeUtils.getTimeWithHour(yesterday));

		Calendar old = Calendar.getInstance();
		old.set(2015, Calendar.JUNE, 1, 10, 20, 0);
		assertEquals("2015-06-01", TimeUtils.getTimeStr(old.getTimeInMillis()));
		assertEquals("2015-06-01 10:20", TimeUtils.getTimeWithHour(old.getTimeInMillis()));
	}

	@Test
	public void feedTimeOfEarlierThisYearLeavesOutTheYear() {
		Calendar today = Calendar.getInstance();
		// Skipped in the first three days of the year, when 1 January could read as yesterday or
		// as a relative time instead of a date.
		Assume.assumeTrue(today.get(Calendar.DAY_OF_YEAR) > 3);
		Calendar newYear = Calendar.getInstance();
		newYear.set(today.get(Calendar.YEAR), Calendar.JANUARY, 1, 8, 5, 0);
		assertEquals("01-01", TimeUtils.getTimeStr(newYear.getTimeInMillis()));
		assertEquals("01-01 08:05", TimeUtils.getTimeWithHour(newYear.getTimeInMillis()));
		assertEquals("01-01 08:05", TimeUtils.getTimeStringForTalkingRecord(newYear.getTimeInMillis()));
	}

	@Test
	public void checkInDayAndDatesRoundTrip() {
		// The check-in button stays off while the last check-in formats like now.
		long morning = startOfDay(0) + 1000;
		// morning is one second after today's midnight, so it formats like now; two seconds
		// earlier falls on yesterday.
		assertEquals(TimeUtils.getTimeFromStamp(morning), TimeUtils.getTimeFromStamp(System.currentTimeMillis()));
		assertNotEquals(TimeUtils.getTimeFromStamp(morning - 2000), TimeUtils.getTimeFromStamp(morning));
		// The epoch, formatted in the Shanghai zone, is 08:00 and still falls on 1970-01-01.
		assertEquals("1970-01-01", TimeUtils.getTimeFromStamp(0L));
		assertTrue(TimeUtils.isCurrentDay(morning));
		assertFalse(TimeUtils.isCurrentDay(morning - 2000));

		// Parsed in the default zone, so the date formats back unchanged, at 00:00.
		long birthday = TimeUtils.stringToLong("1990-05-17", "yyyy-MM-dd");
		assertEquals("1990-05-17", TimeUtils.getTimeFromStamp(birthday));
		assertEquals("1990-05-17 00:00", TimeUtils.getTimeFromStampWithHour(birthday));
		// Unparseable input gives 0 rather than an exception.
		assertEquals(0L, TimeUtils.stringToLong("not a date", "yyyy-MM-dd"));
		// The current time is cut to whole minutes, leaving seconds and milliseconds at zero.
		assertEquals(0L, TimeUtils.getTimeIngoreSecond() % MINUTE);
	}

	@Test
	public void signUpCountdownText() {
		// 90061000 ms = 86400000 (1 day) + 3600000 (1 hour) + 60000 (1 minute) + 1000 (1 second).
		assertEquals("1天1小时1分1秒", TimeUtils.remainTimeStr(90061000L));
		// Under a day the day part is dropped, but the hour part stays even when it is 0.
		assertEquals("0小时59分59秒", TimeUtils.remainTimeStr(HOUR - 1000));
	}

	@Test
	public void onlyElevenDigitMobileNumbersPassThePhoneCheck() {
		// A return of 3 marks a valid mobile number: 138 and 199 prefixes pass; a 128 prefix, 10
		// or 12 digits, spaces, a landline form, and empty or null input do not.
		assertEquals(3, RegExp.doMatchMore("13812345678"));
		assertEquals(3, RegExp.doMatchMore("19912345678"));
		assertNotEquals(3, RegExp.doMatchMore("12812345678"));
		assertNotEquals(3, RegExp.doMatchMore("1381234567"));
		assertNotEquals(3, RegExp.doMatchMore("138123456789"));
		assertNotEquals(3, RegExp.doMatchMore("138 1234 5678"));
		assertNotEquals(3, RegExp.doMatchMore("020-12345678"));
		assertNotEquals(3, RegExp.doMatchMore(""));
		assertNotEquals(3, RegExp.doMatchMore(null));
	}

	@Test
	public void profileFieldsAreCheckedWhole() {
		// The test supplies the pattern; isValidate must match the whole string, so a seventh
		// digit or a letter fails.
		String zip = "^[0-9]{6}$";
		assertTrue(RegexpUtil.isValidate("510000", zip));
		assertFalse(RegexpUtil.isValidate("5100001", zip));
		assertFalse(RegexpUtil.isValidate("51000a", zip));
		// null input is invalid rather than an exception.
		assertFalse(RegexpUtil.isValidate(null, zip));
		// Three alternatives: an area code followed by a dash or space, or in brackets, then 6 to
		// 8 digits; a 6 to 8 digit local number; or an 11-digit number whose first digit is 1 to
		// 9.
		String telephone = "^(?:0[0-9]{2,3}[-\\s]{1}|\\(0[0-9]{2,4}\\))[0-9]{6,8}$|^[1-9]{1}[0-9]{5,7}$|^[1-9]{1}[0-9]{10}$";
		assertTrue(RegexpUtil.isValidate("020-87654321", telephone));
		assertTrue(RegexpUtil.isValidate("13812345678", telephone));
		assertFalse(RegexpUtil.isValidate("020_87654321", telephone));
	}

	@Test
	public void titleLengthCountsAsciiAsHalf() {
		// ASCII characters count 0.5 and others 1, so a, b and 中 give 0.5 + 0.5 + 1 = 2.0.
		assertEquals(2.0, StringUtils.getTextLength("ab中"), 0);
		assertEquals(0.0, StringUtils.getTextLength(""), 0);
		// 36 Chinese characters pass the 35 limit at the 36th: cutting before it keeps 35.
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < 36; i++) {
			title.append('车');
		}
		// The result is 1-based: the 36th character, at string index 35, returns 36, and the cut
		// at index - 1 keeps 35 characters.
		int index = StringUtils.getRealTextLengthIndex(title.toString(), 35);
		assertEquals(36, index);
		assertEquals(35.0, StringUtils.getTextLength(title.substring(0, index - 1)), 0);
		// 70 ASCII characters are exactly 35: nothing is cut.
		assertEquals(0, StringUtils.getRealTextLengthIndex(new String(new char[70]).replace('\0', 'a'), 35));
	}
}
