package cn.com.galtero.android.browser.Custom;

import java.util.regex.Pattern;

/**
 * Constants of the club texts.
 */
public class ClubContants {

	/** A topic tag in a text: "#话题#" (text between two '#', no '#' or line break inside). */
	public static final Pattern mPatternTopic = Pattern.compile("#[^#\\r\\n]+#");
}
