/*
 * Adds no behaviour of its own: both constructors pass straight to TabPageIndicator, whose
 * notifyDataSetChanged already rebuilds every tab from the adapter.
 */
package cn.com.galtero.android.common.widget.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签可随 adapter 变化(标题、IconPagerAdapter 的图标)调用 notifyDataSetChanged 重建的标签栏.
 */
public class TabExtensiblePageIndicator extends TabPageIndicator {

	public TabExtensiblePageIndicator(Context context) {
		super(context);
	}

	public TabExtensiblePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
