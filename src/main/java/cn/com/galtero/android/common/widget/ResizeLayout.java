/*
 * Forwards each size change of this LinearLayout to a single OnResizeListener, which can compare
 * the new and old height to tell whether the window shrank or grew.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听者的根布局, 用来得知软键盘弹出和收起.
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// On the first size assignment, oldw and oldh are 0.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
