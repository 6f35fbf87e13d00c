/*
 * Keeps the current section's title pinned over the list's top edge. The header view is never
 * added as a child. onMeasure sizes it, onLayout places it at the top and then asks
 * configureHeaderView for its state, and dispatchDraw paints it over the rows whenever
 * mHeaderViewVisible is set. The adapter, when it implements PinnedHeaderAdapter, decides for each
 * position whether the header is hidden, shown or being pushed up, and fills it with content and
 * an alpha.
 */
package cn.com.galtero.android.common.widget.sectionlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的列表. 滚动时由 adapter 的 onScroll 调 configureHeaderView(firstVisibleItem),
 * 顶部标题随当前分组更新, 到分组最后一项时被下一组标题推上去.
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * Null when the adapter does not implement PinnedHeaderAdapter, which makes
	 * configureHeaderView do nothing.
	 */
	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// Measured against the list's own specs. The size found here is reused by every later
			// layout call in this class.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Re-evaluated after each layout so the header matches whichever rows are now at the
			// top.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * @param position 列表的第一个可见位置(含列表头部, 有头部的 adapter 自己减去头部数)
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PinnedHeaderAdapter.PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			// Lays the header out again only when a pushed-up header has to return to the top.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no rows laid out yet, the previous header state is kept.
			if (firstView == null) {
				break;
			}
			// 本组最后一项的底边低于标题高度时, 标题上移让出位置, 并按上移比例变淡
			int bottom = firstView.getBottom();
			int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
			// With a header 40 px high and a row bottom of 30, y is -10 and alpha is 255 × 30 / 40
			// = 191. At a bottom of 40 or more, y is 0 and alpha is 255. The zero check keeps an
			// unmeasured header from dividing by zero.
			int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		default:
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows so that it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * 列表的 adapter 实现此接口以提供固定标题
	 */
	public interface PinnedHeaderAdapter {
		/** 不显示固定标题 */
		int PINNED_HEADER_GONE = 0;
		/** 固定标题显示在顶部 */
		int PINNED_HEADER_VISIBLE = 1;
		/** 固定标题被下一组标题推上去 */
		int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * @param position 列表位置(含列表头部)
		 */
		int getPinnedHeaderState(int position);

		/**
		 * 按位置设置固定标题的内容
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}
}
