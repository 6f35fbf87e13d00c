/*
 * Alphabet index bar that adds only a way to set its top gap in dp, which it applies as the view's
 * top padding.
 */
package cn.com.galtero.android.common.widget.sectionlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条, 可设置顶部留白.
 */
public class AlphabetListViewNew extends AlphabetListView {

	public AlphabetListViewNew(Context context) {
		super(context);
	}

	public AlphabetListViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 字母条顶部留白(dp)
	 */
	public void setTopMargin(int dp) {
		// Rounds dp × density down: 10 dp at density 1.5 gives 15 px, and the other three paddings
		// are kept.
		int px = (int) (dp * getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
	}
}
