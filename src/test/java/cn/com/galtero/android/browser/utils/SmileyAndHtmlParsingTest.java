/*
 * Checks SmileyParser, LeaveMessageSmileyParser and HTMLSpirit.ReplaceSpecialchar against the
 * app's resources. The smiley texts are read from string arrays in setUp, so the tests follow
 * whatever the resources hold rather than fixed strings. The plain Application is configured so
 * the app's own Application class does not run at startup.
 */
package cn.com.galtero.android.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Smiley texts in posts, dynamics and messages become images, and the server's HTML entities
 * become characters, before the text is shown.
 */
@RunWith(GalteRoTestRunner.class)
@Config(application = Application.class)
public class SmileyAndHtmlParsingTest {

	private Context context;
	private String[] smileys;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		smileys = context.getResources().getStringArray(R.array.default_smiley_texts);
	}

	@Test
	public void smileyTextsBecomeImagesInPlace() {
		// Takes the last smiley that has an icon in getExpression2XIcon, so the end of the icon
		// table must line up with the text array.
		String last = smileys[AutoConstants.getExpression2XIcon().length - 1];
		// One character, then smileys[0], then another character and last; the spans should
		// therefore start at 1 and end at text.length().
		String text = "好" + smileys[0] + "车" + last;
		CharSequence parsed = new SmileyParser(context).replace(text);

		// The text itself is unchanged; the parser only adds ImageSpans over it.
		assertEquals(text, parsed.toString());
		ImageSpan[] spans = ((Spanned) parsed).getSpans(0, parsed.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		Spanned spanned = (Spanned) parsed;
		// getSpans promises no order, so the minimum start and maximum end are taken across both
		// spans.
		int firstStart = Math.min(spanned.getSpanStart(spans[0]), spanned.getSpanStart(spans[1]));
		int lastEnd = Math.max(spanned.getSpanEnd(spans[0]), spanned.getSpanEnd(spans[1]));
		assertEquals(1, firstStart);
		assertEquals(text.length(), lastEnd);

		// null gives an empty result rather than an exception.
		assertEquals("", new SmileyParser(context).replace(null).toString());
		CharSequence plain = new SmileyParser(context).replace("没有表情");
		assertEquals(0, ((Spanned) plain).getSpans(0, plain.length(), ImageSpan.class).length);
	}

	@Test
	public void postsOfSmileysAloneAreTold() {
		SmileyParser parser = new SmileyParser(context);
		// Smileys separated by a space count as smileys only; a text with other characters,
		// whitespace alone or an empty string does not.
		assertTrue(parser.isEmojiOnly(smileys[0] + " " + smileys[1]));
		assertFalse(parser.isEmojiOnly("车" + smileys[0]));
		assertFalse(parser.isEmojiOnly("   "));
		assertFalse(parser.isEmojiOnly(""));
	}

	@Test
	public void messageBoardSmileysAreParsedWhole() {
		String[] faces = context.getResources().getStringArray(R.array.default_txt_smiley_texts);
		// Two entries placed back to back with no separator between them.
		String text = faces[7] + faces[9];
		CharSequence parsed = new LeaveMessageSmileyParser(context).replace(text);
		Spanned spanned = (Spanned) parsed;
		ImageSpan[] spans = spanned.getSpans(0, parsed.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		for (ImageSpan span : spans) {
			int length = spanned.getSpanEnd(span) - spanned.getSpanStart(span);
			// Each span covers one whole entry, so a shorter face text is never matched inside a
			// longer one.
			assertTrue(length == faces[7].length() || length == faces[9].length());
		}
	}

	@Test
	public void htmlEntitiesAreDecodedOnce() {
		// Named and numeric entities are both replaced, and &nbsp; becomes a plain space.
		assertEquals("a<b> \"c\" 'd' &", HTMLSpirit.ReplaceSpecialchar("a&lt;b&gt;&nbsp;&quot;c&quot; &#39;d&#39; &amp;"));
		// &amp;lt; becomes &lt; and stops there; the & it produces is not decoded again in the
		// same pass.
		assertEquals("&lt;", HTMLSpirit.ReplaceSpecialchar("&amp;lt;"));
		assertEquals("无实体", HTMLSpirit.ReplaceSpecialchar("无实体"));
	}
}
