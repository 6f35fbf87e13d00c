/*
 * Sorts login text by kind, returning a code for a mobile number, a fixed-line telephone number,
 * an email address or none.
 */
package cn.com.galtero.android.browser.utils;

import java.util.regex.Pattern;

/**
 * 输入格式判断
 */
public class RegExp {

	/**
	 * Codes returned by doMatchMore.
	 */
	public static final int NONE = 0, EMAIL = 1, TELEPHONE = 2, MOBILE = 3;

	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * An area code of 0 plus two or three digits, an optional dash, then seven or eight digits,
	 * for example "010-12345678".
	 */
	private static final Pattern TELEPHONE_PATTERN = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");
	private static final Pattern EMAIL_PATTERN = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * Which kind of account text str is: MOBILE (3) for an 11-digit mobile number starting with
	 * 13 to 19, TELEPHONE (2) for a fixed line with area code, EMAIL (1), else NONE (0).
	 */
	public static int doMatchMore(String str) {
		if (str == null) {
			return NONE;
		} else if (MOBILE_PATTERN.matcher(str).matches()) {
			return MOBILE;
		} else if (TELEPHONE_PATTERN.matcher(str).matches()) {
			return TELEPHONE;
		} else if (EMAIL_PATTERN.matcher(str).matches()) {
			return EMAIL;
		}
		return NONE;
	}
}
