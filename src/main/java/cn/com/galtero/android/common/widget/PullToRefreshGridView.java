/*
 * Registers itself as its own scroll listener, so it can call onLoadMore when scrolling stops with
 * the last item visible. It also tracks the raw touch Y and calls onRefresh after a long enough
 * downward pull from the top. mPullLoading blocks repeated load callbacks until stopLoadMore or
 * setPullLoadEnable(true). A later setOnScrollListener call replaces the built-in listener and
 * ends load-more detection.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 可下拉刷新、滚动到底部加载更多的 GridView.
 * 在顶部下拉超过 60dp 松开时回调 onRefresh, 滚动停在最后一项时回调 onLoadMore,
 * 加载中不重复回调, 直到 stopLoadMore.
 */
public class PullToRefreshGridView extends GridView implements AbsListView.OnScrollListener {

	private static final int PULL_DISTANCE_DP = 60;

	private PullAndRefreshListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	/**
	 * -1 means no down position has been recorded; it is reset after each up.
	 */
	private float mDownY = -1;

	public PullToRefreshGridView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setPullAndRefreshListViewListener(PullAndRefreshListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// The grid counts as at the top only when it is empty, or when item 0 is visible and
			// the first child is not above the top padding.
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			// The threshold is in pixels: at density 2, PULL_DISTANCE_DP of 60 needs a pull of
			// more than 120px.
			if (mEnablePullRefresh && mDownY != -1 && atTop && mListener != null
					&& ev.getRawY() - mDownY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				mListener.onRefresh();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires once when the grid comes to rest on its last item, then waits for stopLoadMore; an
		// empty grid never fires.
		if (scrollState == SCROLL_STATE_IDLE && mEnablePullLoad && !mPullLoading && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1 && mListener != null) {
			mPullLoading = true;
			mListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface PullAndRefreshListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
