/*
 * A ViewPager whose swiping can be switched off. While canSilde is false, both touch hooks return
 * false without calling the superclass, so the pager neither takes gestures from its children nor
 * scrolls.
 */
package cn.com.galtero.android.browser.module.bbs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BBSViewPager extends ViewPager {
	
	/**
	 * Starts true, so the pager swipes normally until setCanSilde(false) is called.
	 */
	private boolean canSilde = true;
	private int listShow = 120;

	public BBSViewPager(Context context) {
		super(context);
	}

	public BBSViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListShow(int listShow) {
		this.listShow = listShow;
	}

	public boolean isCanSilde() {
		return canSilde;
	}

	public void setCanSilde(boolean canSilde) {
		this.canSilde = canSilde;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canSilde ? super.onInterceptTouchEvent(ev) : false ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canSilde ? super.onTouchEvent(ev) : false;
	}

}
