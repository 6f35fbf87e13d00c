/*
 * ScrollView that reports its vertical scroll offset to an OnScrollViewListener on every change
 * and, when a listener is set, lets that listener decide whether touches are intercepted. Without
 * a listener it behaves as a plain ScrollView.
 */
package cn.com.galtero.android.common.widget.pulltorefreshscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 把滚动位置和触摸拦截交给 OnScrollViewListener 的 ScrollView, 用来把某个标签栏固定在顶部.
 */
public class PullToRefreshPinnedHeaderScrollView extends ScrollView {

	private OnScrollViewListener mListener;

	public PullToRefreshPinnedHeaderScrollView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedHeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollViewListener(OnScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScroll(t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ScrollView 自己也要看到每个事件, 才能在拦截后正确滚动
		boolean intercept = super.onInterceptTouchEvent(ev);
		// With a listener present, its answer alone decides interception and replaces the
		// ScrollView's own result.
		return mListener != null ? mListener.OnInterceptTouchEvent(ev) : intercept;
	}

	public interface OnScrollViewListener {
		/**
		 * @param y 当前纵向滚动位置
		 */
		void onScroll(int y);

		/**
		 * @return 是否由本 ScrollView 处理这次触摸
		 */
		boolean OnInterceptTouchEvent(MotionEvent ev);
	}
}
