/*
 * Marks a TabPageIndicator tab with a red oval drawn to the right of its title, and removes it
 * again; an index for which getTab returns null is ignored.
 */
package cn.com.galtero.android.common.widget.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签可显示红点(如有新动态)的标签栏.
 */
public class CustomIconPageIndicator extends TabPageIndicator {

	/** 红点直径(dp) */
	private static final int DOT_SIZE_DP = 6;

	public CustomIconPageIndicator(Context context) {
		super(context);
	}

	public CustomIconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在第 index 个标签的标题右侧显示红点
	 */
	public void addTabIcon(int index) {
		TextView tab = getTab(index);
		if (tab == null) {
			return;
		}
		// Example: 6dp is 18px at density 3.
		int size = (int) (DOT_SIZE_DP * getResources().getDisplayMetrics().density);
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(Color.RED);
		dot.setSize(size, size);
		// This replaces any drawable already on the tab's right side; the intrinsic-bounds form
		// uses the size set above.
		tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
	}

	/**
	 * 去掉第 index 个标签的红点
	 */
	public void removeTabIcon(int index) {
		TextView tab = getTab(index);
		if (tab != null) {
			// All four compound drawables are cleared, not only the dot.
			tab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
