/*
 * Prepares text from the server for display. ReplaceSpecialchar turns character entities back into
 * plain characters. addTopicTagSpanaleWithoutTitle then wraps each topic match in a clickable span
 * that opens the topic page.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.com.galtero.android.browser.Custom.ClubContants;

import java.util.regex.Matcher;

/**
 * HTML文本处理
 */
public class HTMLSpirit {

	/**
	 * Turns the HTML character entities the server sends back into their characters, e.g.
	 * "a&lt;b&gt; &amp;amp;" gives "a<b> &amp;". "&amp;" goes last, so an escaped entity is
	 * decoded once only. Null stays null.
	 */
	public static String ReplaceSpecialchar(String str) {
		if (str == null) {
			return null;
		}
		// "&amp;" is replaced last. For example, "&amp;lt;" becomes "&lt;" and not "<".
		return str.replace("&nbsp;", " ")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&apos;", "'")
				.replace("&amp;", "&");
	}

	/**
	 * Makes each topic tag of the text ("#话题#", ClubContants.mPatternTopic) a link that opens the
	 * topic page by its title. Spans already on content are kept. Null gives "".
	 */
	public static CharSequence addTopicTagSpanaleWithoutTitle(CharSequence content, final Context context) {
		if (content == null) {
			return "";
		}
		SpannableString sp = new SpannableString(content);
		// Each whole match of the pattern, marks included, becomes one span and one topic title.
		Matcher matcher = ClubContants.mPatternTopic.matcher(content);
		while (matcher.find()) {
			final String topic = matcher.group();
			sp.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// The click casts context to Activity, so callers must pass an Activity.
					JumpUtil.jump2TopicActivity((Activity) context, 0L, topic);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					// Link color without an underline.
					ds.setColor(ds.linkColor);
					ds.setUnderlineText(false);
				}
			}, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}
}
