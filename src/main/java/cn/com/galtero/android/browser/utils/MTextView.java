/*
 * A TextView with helpers that set line spacing in dip and set its text.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for long text (the about page) with its line spacing given in dip.
 */
public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Extra space between lines, in dip. */
	public void setLineSpacingDP(int dp) {
		// For example, 4 dip on a screen of density 2.0 adds 8 px per line; the multiplier of 1.0
		// keeps the font's own spacing.
		setLineSpacing(dp * getResources().getDisplayMetrics().density, 1.0f);
	}

	public void setMText(CharSequence text) {
		// Plain setText; any spans on the text are kept.
		setText(text);
	}
}
