/*
 * Small string helpers. They cover a length measure where non-ASCII characters count double, the
 * cut point for that measure, thumbnail addresses made by rewriting or inserting a size mark
 * before the extension, and conversion of null to "".
 */
package cn.com.galtero.android.browser.utils;

import java.util.regex.Pattern;

/**
 * 字符串处理
 */
public class StringUtils {

	/**
	 * \s* already covers tabs and line breaks, so every run of white space is removed.
	 */
	private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
	/** A size mark before the extension, e.g. "_1024x1024" in "a_1024x1024.jpg". */
	private static final Pattern SIZE_MARK = Pattern.compile("_\\d+x\\d+(?=\\.[A-Za-z]+$)");

	/**
	 * Length counted in Chinese characters: a character outside ASCII counts 1, an ASCII one
	 * 0.5. "ab中" gives 2.0.
	 */
	public static double getTextLength(String text) {
		double length = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				// Counts UTF-16 chars, so a character stored as two chars counts 2.
				length += text.charAt(i) > 127 ? 1 : 0.5;
			}
		}
		return length;
	}

	/**
	 * 1-based position of the first character that takes getTextLength past limit; 0 when the
	 * text stays within it. Cutting the text before that character, subSequence(0, index - 1),
	 * keeps it within the limit.
	 */
	public static int getRealTextLengthIndex(String text, int limit) {
		double length = 0;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				length += text.charAt(i) > 127 ? 1 : 0.5;
				// Example: "abc中" with limit 1 reaches 1.0 after "b" (not past the limit) and 1.5
				// at "c", so it returns 3, and subSequence(0, 2) gives "ab".
				if (length > limit) {
					return i + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Thumbnail address of a dynamic's image: the size mark before the extension becomes
	 * "_" + width + "x" + height, or is put in when there is none. "a_1024x1024.jpg" with 150,
	 * 150 gives "a_150x150.jpg". An address without extension is returned as it is.
	 */
	public static String pieceDynaSmallUrl(String url, int width, int height) {
		if (url == null) {
			return null;
		}
		String mark = "_" + width + "x" + height;
		// The lookahead needs letters right up to the end of the address, so "a_1x1.jpg?x=1" has
		// no mark and takes the insert path.
		if (SIZE_MARK.matcher(url).find()) {
			return SIZE_MARK.matcher(url).replaceFirst(mark);
		}
		int dot = url.lastIndexOf('.');
		// A dot before the last slash belongs to the path, as in "h/d.v/f", which counts as having
		// no extension.
		if (dot <= url.lastIndexOf('/')) {
			return url;
		}
		// Example: "h/a.jpg?x=1" with 150, 150 gives "h/a_150x150.jpg?x=1".
		return url.substring(0, dot) + mark + url.substring(dot);
	}

	/**
	 * As pieceDynaSmallUrl(url, width, height) for an image the server has made sizes of (qua
	 * above 0); for qua 0 or less there is no thumbnail, and the address is returned as it is.
	 */
	public static String pieceDynaSmallUrl(String url, int qua, int width, int height) {
		return qua > 0 ? pieceDynaSmallUrl(url, width, height) : url;
	}

	/** Drops spaces, tabs and line breaks; null gives "". */
	public static String replaceBlank(String str) {
		return str == null ? "" : BLANK.matcher(str).replaceAll("");
	}

	/** Null gives "", any other text is returned as it is. */
	public static String replaceNullPoint(String str) {
		return str == null ? "" : str;
	}
}
