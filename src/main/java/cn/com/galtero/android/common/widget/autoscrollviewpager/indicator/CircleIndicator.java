/*
 * Draws one rounded shape per real page, centred in the view, filling the current page's shape
 * white and the rest half-transparent white. setViewPager makes this view the pager's page-change
 * listener. onPageSelected and setCurrentItem reduce the pager's large looping positions to real
 * indexes with toRealPosition. A listener given through setOnPageChangeListener receives the raw
 * pager callbacks. The measured width depends on the adapter's real count, so call
 * notifyDataSetChanged whenever the pages change.
 */
package cn.com.galtero.android.common.widget.autoscrollviewpager.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器: 每页一个点, 当前页的点高亮, 随 ViewPager 翻页而变.
 * 绑定 RecyleAdapter 时按实际页数显示. 画白色(当前页)和半透明白色的 6dp 圆点;
 * 线形(ANIM_LINE)时画圆角短线.
 */
public class CircleIndicator extends View implements PageIndicator {

	/**
	 * Set by setViewPager, which must run before setCurrentItem.
	 */
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Real page index from 0 to count - 1, used to choose the highlighted dot.
	 */
	private int mCurrentPage;
	private int mDotWidth;
	private int mDotHeight;
	private int mDotMargin;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Dot height, width and gap all start at 6dp, which is 12px at density 2.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		mDotWidth = size;
		mDotHeight = size;
		mDotMargin = size;
	}

	/**
	 * 画成线形(宽为高的三倍的圆角短线)
	 */
	public void setLineStyle(boolean line) {
		// Computed from mDotHeight, so repeated calls switch cleanly; a line is 18dp wide.
		mDotWidth = line ? mDotHeight * 3 : mDotHeight;
		requestLayout();
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any page-change listener already on the pager; to observe pages, use this
		// view's setOnPageChangeListener.
		view.setOnPageChangeListener(this);
		mCurrentPage = toRealPosition(view.getCurrentItem());
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = toRealPosition(item);
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	/**
	 * 实际页数(RecyleAdapter 的页数是循环用的大数)
	 */
	public int getRealCount() {
		if (mViewPager == null) {
			return 0;
		}
		PagerAdapter adapter = mViewPager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter instanceof RecyleAdapter ? ((RecyleAdapter) adapter).getRealCount() : adapter.getCount();
	}

	/**
	 * 当前页的实际序号
	 */
	public int getCurrentPage() {
		return mCurrentPage;
	}

	private int toRealPosition(int position) {
		int count = getRealCount();
		// Example: with 3 real pages, pager item 1073741824 maps to page 1; with no pager, no
		// adapter or no pages the result is 0.
		return count == 0 ? 0 : position % count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getRealCount();
		// Example: 3 pages of 12px dots with 12px gaps and 16px of horizontal padding on each side
		// give 3*12 + 2*12 + 32 = 92px.
		int width = count * mDotWidth + Math.max(0, count - 1) * mDotMargin + getPaddingLeft() + getPaddingRight();
		int height = mDotHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getRealCount();
		// 只有一页时不显示
		if (count <= 1) {
			return;
		}
		int total = count * mDotWidth + (count - 1) * mDotMargin;
		// Dots are centred in whatever width the parent granted, not laid out from the left
		// padding.
		int left = (getWidth() - total) / 2;
		int top = (getHeight() - mDotHeight) / 2;
		for (int i = 0; i < count; i++) {
			int x = left + i * (mDotWidth + mDotMargin);
			mPaint.setColor(i == mCurrentPage ? Color.WHITE : 0x80FFFFFF);
			mRect.set(x, top, x + mDotWidth, top + mDotHeight);
			// A radius of half the height makes square dots into circles and the line style into
			// pills.
			float r = mDotHeight / 2f;
			canvas.drawRoundRect(mRect, r, r, mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The raw position goes on to mListener unchanged.
		mCurrentPage = toRealPosition(position);
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
