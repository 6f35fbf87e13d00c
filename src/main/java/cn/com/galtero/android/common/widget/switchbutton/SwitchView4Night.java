/*
 * Night-mode SwitchView that only returns different text colours. updateState uses them from its
 * first call inside SwitchView's constructor onward.
 */
package cn.com.galtero.android.common.widget.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 夜间模式的切换开关, 文字颜色较暗.
 */
public class SwitchView4Night extends SwitchView {

	public SwitchView4Night(Context context) {
		super(context);
	}

	public SwitchView4Night(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getSelectedColor() {
		return Color.parseColor("#CCCCCC");
	}

	@Override
	protected int getNormalColor() {
		return Color.parseColor("#666666");
	}
}
