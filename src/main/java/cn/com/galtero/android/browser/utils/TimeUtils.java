/*
 * Formats millisecond stamps for display. Feed times start from the gap to now and then use
 * calendar checks for yesterday and the current year; chat times use calendar days only. The rest
 * are fixed-pattern formatting, parsing and countdown text. Each check reads the clock and the
 * device time zone at call time, so the same stamp can give different text later.
 */
package cn.com.galtero.android.browser.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化. All stamps are milliseconds since the epoch, read in the device time zone.
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Feed time without hour: "刚刚" under a minute (and for stamps ahead of now), "N分钟前" under
	 * an hour, "N小时前" under a day, "昨天" for the calendar day before today, "MM-dd" within this
	 * year and "yyyy-MM-dd" before it.
	 */
	public static String getTimeStr(long time) {
		return relative(time, false);
	}

	/**
	 * Like getTimeStr, with the hour kept on the older forms: "昨天 HH:mm", "MM-dd HH:mm" and
	 * "yyyy-MM-dd HH:mm".
	 */
	public static String getTimeWithHour(long time) {
		return relative(time, true);
	}

	/** Time of a forum post or reply, as getTimeStr. */
	public static String getTime(long time) {
		return relative(time, false);
	}

	/** Time of a club dynamic or question, as getTimeWithHour. */
	public static String getTimeForClubDyna(long time) {
		return relative(time, true);
	}

	private static String relative(long time, boolean withHour) {
		long now = System.currentTimeMillis();
		long gap = now - time;
		// A stamp ahead of now gives a negative gap and also lands here.
		if (gap < MINUTE) {
			return "刚刚";
		} else if (gap < HOUR) {
			// Integer division rounds down: a gap of 119 seconds gives "1分钟前".
			return gap / MINUTE + "分钟前";
		} else if (gap < DAY) {
			// Decided by the gap alone: at 01:00, a stamp from 22:00 the day before gives "3小时前",
			// not "昨天".
			return gap / HOUR + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar yesterday = Calendar.getInstance();
		yesterday.setTimeInMillis(now);
		// Calendar.add rolls over the year, so on the first day of a year, yesterday is the last
		// day of the previous year and sameDay still matches.
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Reached only for gaps of a day or more. For example, at 23:00 a stamp from 22:00 the day
		// before (25 hours) gives "昨天".
		if (sameDay(then, yesterday)) {
			return withHour ? "昨天 " + longToString(time, "HH:mm") : "昨天";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		// Compares the stamp's calendar year with the current year, not a 365-day window.
		String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
		return longToString(time, withHour ? pattern + " HH:mm" : pattern);
	}

	/**
	 * Time of a private message: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" within this
	 * year and "yyyy-MM-dd HH:mm" before it.
	 */
	public static String getTimeStringForTalkingRecord(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar day = Calendar.getInstance();
		if (sameDay(then, day)) {
			return longToString(time, "HH:mm");
		}
		// The year is read before stepping back a day, so the comparison below uses the current
		// year even when yesterday falls in the previous one.
		int year = day.get(Calendar.YEAR);
		day.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(then, day)) {
			return "昨天 " + longToString(time, "HH:mm");
		}
		return longToString(time, then.get(Calendar.YEAR) == year ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
	}

	/**
	 * Compares year and day of year. Every calendar here comes from Calendar.getInstance, so both
	 * are in the device time zone.
	 */
	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** "yyyy-MM-dd". Two stamps of the same day give the same string. */
	public static String getTimeFromStamp(long time) {
		return longToString(time, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String getTimeFromStampWithHour(long time) {
		return longToString(time, "yyyy-MM-dd HH:mm");
	}

	public static String longToString(long time, String format) {
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads.
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
	}

	/**
	 * Parses text in the given format. Text that does not parse gives 0.
	 */
	public static long stringToLong(String time, String format) {
		try {
			return new SimpleDateFormat(format, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// A failed parse returns 0, the same value as the epoch itself.
			return 0;
		}
	}

	/** Now, with seconds and milliseconds set to 0. */
	public static long getTimeIngoreSecond() {
		Calendar cal = Calendar.getInstance();
		// Minutes and larger fields stay as they are now; for example, 10:15:42.300 becomes
		// 10:15:00.000.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** Whether the stamp falls on today's calendar date. */
	public static boolean isCurrentDay(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		return sameDay(then, Calendar.getInstance());
	}

	/** Hour of the day now, 0 to 23. */
	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** Month of the stamp, e.g. "3月". */
	public static String getMonth(long time) {
		return longToString(time, "M月");
	}

	/** Day of the month of the stamp, two digits, e.g. "08". */
	public static String getDay(long time) {
		return longToString(time, "dd");
	}

	/**
	 * Countdown text for a positive gap in milliseconds, e.g. 90061000 gives "1天1小时1分1秒".
	 * The day part is left out when it is 0.
	 */
	public static String remainTimeStr(long gap) {
		// Trace for 90061000: 90061 seconds gives 1 day, 3661 left gives 1 hour, 90061 % 3600 = 61
		// gives 1 minute, and 90061 % 60 = 1 gives 1 second.
		long seconds = gap / 1000;
		long days = seconds / (24 * 3600);
		long hours = seconds % (24 * 3600) / 3600;
		// seconds % 3600 equals the remainder after whole days and hours, because a day is a whole
		// number of hours.
		long minutes = seconds % 3600 / 60;
		String str = hours + "小时" + minutes + "分" + seconds % 60 + "秒";
		return days > 0 ? days + "天" + str : str;
	}
}
