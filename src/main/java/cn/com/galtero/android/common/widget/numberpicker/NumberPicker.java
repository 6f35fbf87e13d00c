/*
 * Extends the platform NumberPicker so that value-change callbacks receive this subclass:
 * setOnValueChangedListener wraps the given listener in a platform listener that passes
 * NumberPicker.this.
 */
package cn.com.galtero.android.common.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字(或文字列表)选择器, 基于系统的 NumberPicker; 值变化的回调以本类为参数.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		// A null listener clears the platform listener instead of wrapping null.
		if (listener == null) {
			super.setOnValueChangedListener(null);
			return;
		}
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				listener.onValueChange(NumberPicker.this, oldVal, newVal);
			}
		});
	}

	/**
	 * 值变化的回调
	 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
