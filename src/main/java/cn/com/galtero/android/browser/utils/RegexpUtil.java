/*
 * Checks a string against a regular expression, where the whole string must match and a null
 * string never does.
 */
package cn.com.galtero.android.browser.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexpUtil {

	/**
	 * Whether the whole of value matches regex; a null value does not.
	 */
	public static boolean isValidate(String value, String regex) {
		return value != null && Pattern.matches(regex, value);
	}
}
