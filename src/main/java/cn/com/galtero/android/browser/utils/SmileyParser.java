/*
 * Builds one regex from the smiley texts at construction and uses it to lay image spans over each
 * match, leaving the characters themselves unchanged. The texts are cut to the number of images,
 * so every match maps by index to an image id. The default image table is static. It is filled
 * once, by the first parser built without its own ids, and then reused.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import cn.com.galtero.android.browser.R;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析: turns the smiley texts of R.array.default_smiley_texts into the emoticon images.
 * Text i of the array stands for image i of DEFAULT_SMILEY_RES_IDS.
 */
public class SmileyParser {

	/** Emoticon images in the order of R.array.default_smiley_texts; set by initResIdWithContext. */
	public static int[] DEFAULT_SMILEY_RES_IDS = null;

	/** Shown size of an emoticon, in dip. */
	private static final int SMILEY_SIZE_DIP = 20;

	private final Context mContext;
	private final String[] mTexts;
	private final int[] mResIds;
	private final Pattern mPattern;

	public SmileyParser(Context context) {
		this(context, R.array.default_smiley_texts, null);
	}

	/**
	 * @param resIds images paired with the texts by index; null takes DEFAULT_SMILEY_RES_IDS.
	 */
	protected SmileyParser(Context context, int textsArrayId, int[] resIds) {
		// The application context is kept when there is one, so a parser held longer than its
		// screen keeps no activity.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (resIds == null) {
			// Filled only once; later parsers reuse the same static array.
			if (DEFAULT_SMILEY_RES_IDS == null) {
				initResIdWithContext(context);
			}
			resIds = DEFAULT_SMILEY_RES_IDS;
		}
		mResIds = resIds;
		String[] texts = context.getResources().getStringArray(textsArrayId);
		// A text without an image is not parsed.
		mTexts = Arrays.copyOf(texts, Math.min(texts.length, resIds.length));
		// Null when every text is empty, which turns replaceSmiley and isEmojiOnly into no-ops.
		mPattern = buildPattern(mTexts);
	}

	public static void initResIdWithContext(Context context) {
		// The table comes from AutoConstants alone, whatever context is passed.
		DEFAULT_SMILEY_RES_IDS = AutoConstants.getExpression2XIcon();
	}

	/**
	 * One alternation of all texts, longest first, so a text that starts with a shorter one is
	 * matched whole. Null when there is no text.
	 */
	private static Pattern buildPattern(String[] texts) {
		String[] sorted = texts.clone();
		// Arrays.sort on objects is stable, so texts of equal length keep their array order.
		Arrays.sort(sorted, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Descending by length. For example ":))" sorts before ":)", so the alternation
				// tries it first and ":))" is not split into ":)" and ")".
				return b.length() - a.length();
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String text : sorted) {
			if (TextUtils.isEmpty(text)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('|');
			}
			// Pattern.quote makes brackets and other regex characters in a text match literally.
			sb.append(Pattern.quote(text));
		}
		return sb.length() == 0 ? null : Pattern.compile(sb.toString());
	}

	/**
	 * A copy of text, spans kept, with an image over each smiley text. The characters stay as
	 * they are, so offsets into the result match the offsets into text. Null gives "".
	 */
	public CharSequence replace(CharSequence text) {
		if (text == null) {
			return "";
		}
		// The builder copies the characters and existing spans of text, so the input itself is not
		// changed.
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		replaceSmiley(builder, text);
		return builder;
	}

	/**
	 * Sets an image span on style over each smiley text found in text; style must hold the same
	 * characters as text.
	 */
	public void replaceSmiley(SpannableStringBuilder style, CharSequence text) {
		if (mPattern == null || text == null) {
			return;
		}
		// Each image is loaded and sized once per call, and all spans of that image share the same
		// Drawable.
		SparseArray<Drawable> drawables = new SparseArray<Drawable>();
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// The match is always one of mTexts, so index is never -1 here, and it stays below
			// mResIds.length because mTexts was cut to that length. Duplicate texts resolve to the
			// first.
			int index = indexOf(matcher.group());
			Drawable drawable = drawables.get(index);
			if (drawable == null) {
				drawable = mContext.getResources().getDrawable(mResIds[index]);
				// Dip to pixels, rounded: at density 2.0, 20 * 2.0 + 0.5 = 40.5, which truncates
				// to 40.
				int size = (int) (SMILEY_SIZE_DIP * mContext.getResources().getDisplayMetrics().density + 0.5f);
				drawable.setBounds(0, 0, size, size);
				drawables.put(index, drawable);
			}
			// Exclusive on both ends, so text inserted right next to a smiley does not join its
			// span.
			style.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * True when the content holds at least one smiley text and nothing else but white space.
	 */
	public boolean isEmojiOnly(String content) {
		if (mPattern == null || TextUtils.isEmpty(content)) {
			return false;
		}
		Matcher matcher = mPattern.matcher(content);
		if (!matcher.find()) {
			return false;
		}
		// replaceAll resets the matcher and removes every smiley, and trim strips spaces and
		// control characters. So "[a] [b] " gives "" and true, while "[a]x" leaves "x" and false.
		return matcher.replaceAll("").trim().length() == 0;
	}

	/**
	 * Linear search, so the first equal text wins; returns -1 when none equals text.
	 */
	private int indexOf(String text) {
		for (int i = 0; i < mTexts.length; i++) {
			if (text.equals(mTexts[i])) {
				return i;
			}
		}
		return -1;
	}
}
