/*
 * A FrameLayout that scrolls its content smoothly by relative offsets using a Scroller.
 * smoothScroll records the new target and invalidates. Each computeScroll pass then moves to the
 * Scroller's current position and posts another redraw until it finishes, after which the listener
 * is told.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class ScrollSmoothFramelayout extends FrameLayout {

	private Scroller mScroller;// 滑动控制

	private int mDuration;// 滑动时长

	private int mCurrentX = 0;
	private int mCurrentY = 0;

	private static final int DEFAULT_DURATION = 300;
	private ScrollOverLinstener mScrollOverLinstener;
	private Interpolator mInterpolator;

	public ScrollSmoothFramelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ScrollSmoothFramelayout(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext(), new AccelerateInterpolator());
	} 

	public void setVelocity(int velocity) {
		mDuration = velocity;
	}

	public void setInterpolator(Interpolator interpolator) {
		mScroller = new Scroller(getContext(), interpolator);
	}

	public void smoothScroll(int dx, int dy) {
		// Starts from the last target rather than the live scroll position, and advances the
		// target at once. A call made mid-scroll therefore continues from where the earlier one
		// would end: from (0,0), adding +100 twice scrolls from 100 to 200.
		mScroller.startScroll(mCurrentX, mCurrentY, dx, dy, DEFAULT_DURATION);
		mCurrentX += dx;
		mCurrentY += dy;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			if (mScrollOverLinstener != null)
				mScrollOverLinstener.onOver();
		}
	}

	public ScrollOverLinstener getScrollOverLinstener() {
		return mScrollOverLinstener;
	}

	public void setScrollOverLinstener(ScrollOverLinstener mScrollOverLinstener) {
		this.mScrollOverLinstener = mScrollOverLinstener;
	}

	public interface ScrollOverLinstener {
		public void onOver();
	}
}
