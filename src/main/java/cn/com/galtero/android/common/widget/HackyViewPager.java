/*
 * A ViewPager whose touch interception catches IllegalArgumentException, prints it and reports no
 * interception.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片(PhotoView)的 ViewPager: 多指缩放时 ViewPager 拦截触摸可能抛出
 * IllegalArgumentException(pointerIndex out of range), 这里吞掉该异常.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the gesture with the current page view instead of letting the
		// exception end touch dispatch.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
