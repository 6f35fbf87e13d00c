/*
 * Works like FxdGridView but for a ListView: an AT_MOST height large enough for every row makes it
 * measure and show all rows without scrolling inside.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView: 高度撑开到显示全部条目, 自身不滚动.
 */
public class FxdListView extends ListView {

	public FxdListView(Context context) {
		super(context);
	}

	public FxdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FxdListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shifting right by two keeps the size clear of the two mode bits that MeasureSpec packs on
	 * top.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
