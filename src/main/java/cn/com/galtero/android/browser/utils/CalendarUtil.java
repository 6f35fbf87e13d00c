/*
 * Builds the label of the ranking period: the Monday to Sunday of the current week, formatted as
 * month and day.
 */
package cn.com.galtero.android.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 排行统计时间
 */
public class CalendarUtil {

	/**
	 * The week of the ranking, Monday to Sunday of the current week, e.g.
	 * "统计时间：06月01日-06月07日".
	 */
	public String initTimeRange() {
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.MONDAY);
		// The first day of the week is set to Monday first, so on a Sunday this moves back six
		// days to that week's Monday.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		String start = format.format(cal.getTime());
		// Six days after Monday is the Sunday that closes the range.
		cal.add(Calendar.DAY_OF_MONTH, 6);
		return "统计时间：" + start + "-" + format.format(cal.getTime());
	}
}
