/*
 * Adds nothing to FxdGridView; both constructors pass their arguments straight to the superclass,
 * so all measuring and layout behavior comes from it.
 */
package cn.com.galtero.android.browser.module.bbs.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.galtero.android.common.widget.FxdGridView;

/**
 * 论坛广场热门版块的网格: 全部展开显示, 同 FxdGridView.
 */
public class OpenedGridView extends FxdGridView {

	public OpenedGridView(Context context) {
		super(context);
	}

	public OpenedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
