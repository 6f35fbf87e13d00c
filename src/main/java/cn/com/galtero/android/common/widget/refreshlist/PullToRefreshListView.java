/*
 * List view with a pull-down header and a load-more footer, driven by its own onTouchEvent and by
 * scroll callbacks. The header is a LinearLayout whose layout height is the pull state: finger
 * travel grows it, and on release it either triggers startRefresh or collapses to zero. The flags
 * mPullRefreshing and mPullLoading keep refresh and load-more from overlapping, and callers end
 * each one with stopRefresh or stopLoadMore. The list registers itself as its own scroll listener
 * and forwards events to the listener set from outside. Last-refresh times are kept in shared
 * preferences under the time tag.
 */
package cn.com.galtero.android.common.widget.refreshlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.pcgroup.common.android.utils.Logs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、上拉加载更多的列表.
 * 下拉松开后回调 onRefresh, 滚动到底部或点击底部栏时回调 onLoadMore;
 * 头部显示 下拉刷新/松开刷新/正在刷新 三种状态和最后刷新时间, 底部显示 查看更多/正在加载.
 * setHeadIsVisible(false) 时不显示头部, 刷新和加载更多交给 OnPullTORefreshNoHeadListener.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = PullToRefreshListView.class.getSimpleName();
	/**
	 * Shared preferences file holding one last-refresh time, in milliseconds, per time tag.
	 */
	private static final String TIME_PREFERENCES = "pull_refresh_time";
	/** 手指移动距离与头部拉开高度之比 */
	private static final float OFFSET_RATIO = 1.8f;
	/** 头部内容未测得高度时使用的默认高度(dp) */
	private static final int DEFAULT_HEADER_HEIGHT_DP = 60;

	/**
	 * Header display states used by setHeaderState: pull hint, release hint, and refreshing with a
	 * spinner.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	/**
	 * Used for refresh and load-more unless the header is hidden and mNoHeadListener is set.
	 */
	private PullAndRefreshListViewListener mListener;
	private OnPullTORefreshNoHeadListener mNoHeadListener;
	/**
	 * Outside scroll listener; the list keeps the real listener slot for itself and forwards
	 * events to this one.
	 */
	private OnScrollListener mScrollListener;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mHeadVisible = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	/**
	 * Raw y of the last touch event, or -1 when no gesture is being tracked.
	 */
	private float mLastY = -1;
	/** 头部隐藏时累计的下拉距离 */
	private float mNoHeadPull = 0;
	private String mTimeTag;

	public PullToRefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Calls the super method directly because the override below only stores an outside
		// listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部: 外层 LinearLayout 的高度随下拉变化, 内容固定高度
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		// Bottom gravity keeps the content against the bottom edge, so growing the height reveals
		// it from the bottom up.
		mHeaderView.setGravity(Gravity.BOTTOM);
		View header = inflater.inflate(R.layout.app_pull_listview_header, mHeaderView, false);
		mHeaderView.addView(header);
		// Starts at height zero, i.e. fully hidden.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Added as a non-selectable header, so it is always position 0 and is counted by
		// getHeaderViewsCount.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.app_pull_listview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Header and footer both count towards getCount, which the load-more check in
		// onScrollStateChanged relies on.
		addFooterView(mFooterView, null, false);
		setHeaderState(STATE_NORMAL);
		setFooterLoading(false);
	}

	/**
	 * 设置刷新和加载更多的监听
	 */
	public void setPullAndRefreshListViewListener(PullAndRefreshListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 头部隐藏时的刷新和加载更多监听
	 */
	public void setOnNoHeadListener(OnPullTORefreshNoHeadListener listener) {
		mNoHeadListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 是否显示下拉头部; 不显示时下拉松开只回调 OnPullTORefreshNoHeadListener
	 */
	public void setHeadIsVisible(boolean visible) {
		mHeadVisible = visible;
		if (!visible) {
			// Hiding collapses the header; showing it again leaves the height at zero until the
			// next pull.
			setHeaderHeight(0);
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the content's layout size, so getHeaderContentHeight can still measure
		// it.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling clears any load in progress so startLoadMore can run again.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterLoading(false);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏底部栏, 不再加载更多
	 */
	public void hideFooterView() {
		setPullLoadEnable(false);
	}

	/**
	 * 最后刷新时间按 tag 保存, 同一个 tag 的列表共用
	 */
	public void setTimeTag(String tag) {
		mTimeTag = tag;
		showRefreshTime();
	}

	/**
	 * 结束刷新
	 * @param updateTime 是否把当前时间记为最后刷新时间
	 */
	public void stopRefresh(boolean updateTime) {
		if (updateTime && mTimeTag != null) {
			// commit writes synchronously, before the new time is shown.
			getContext().getSharedPreferences(TIME_PREFERENCES, Context.MODE_PRIVATE).edit()
					.putLong(mTimeTag, System.currentTimeMillis()).commit();
			showRefreshTime();
		}
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
		}
		// The header collapses even if no refresh was running.
		setHeaderHeight(0);
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterLoading(false);
		}
	}

	/**
	 * 直接刷新(不需要下拉)
	 */
	public void refresh() {
		startRefresh();
	}

	/**
	 * 回到顶部, 显示正在刷新的头部并刷新
	 */
	public void showHeaderAndRefresh() {
		setSelection(0);
		startRefresh();
	}

	private void startRefresh() {
		// There is no check for a refresh already running, so each call reaches the listener
		// again.
		mPullRefreshing = true;
		if (mHeadVisible) {
			setHeaderState(STATE_REFRESHING);
			setHeaderHeight(getHeaderContentHeight());
		}
		Logs.d(TAG, "refresh " + mTimeTag);
		// Routing rule shared with startLoadMore: the no-head listener is used only when the
		// header is hidden and that listener exists, otherwise the main listener.
		if (!mHeadVisible && mNoHeadListener != null) {
			mNoHeadListener.OnRefreshNoHead();
		} else if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Load-more is skipped while disabled, already loading, or refreshing.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		setFooterLoading(true);
		if (!mHeadVisible && mNoHeadListener != null) {
			mNoHeadListener.OnNoHeadLoadMore();
		} else if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no DOWN reached this view, tracking starts from whatever event arrives first.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mNoHeadPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && isAtTop()) {
				if (!mHeadVisible) {
					// Hidden header: accumulate the scaled pull distance, never below zero, and
					// report it through OnScale.
					mNoHeadPull = Math.max(0, mNoHeadPull + deltaY / OFFSET_RATIO);
					if (mNoHeadListener != null && mNoHeadPull > 0) {
						mNoHeadListener.OnScale(mNoHeadPull);
					}
				} else if (deltaY > 0 || getHeaderHeight() > 0) {
					// Example: 90 px of finger travel adds 90 / 1.8 = 50 px of header.
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
					setHeaderState(getHeaderHeight() > getHeaderContentHeight() ? STATE_READY : STATE_NORMAL);
					// Consuming the move here keeps the list itself from scrolling while the
					// header is being pulled.
					return true;
				}
			}
			break;
		// Every other action, including UP and CANCEL, ends tracking.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && isAtTop()) {
				// Both modes use the same threshold: the header content height, or 60 dp when it
				// has not been measured.
				boolean pulledEnough = mHeadVisible ? getHeaderHeight() > getHeaderContentHeight()
						: mNoHeadPull > getHeaderContentHeight();
				mNoHeadPull = 0;
				// Only a real UP refreshes; a CANCEL past the threshold falls through to the other
				// branches.
				if (pulledEnough && ev.getAction() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else if (!mHeadVisible && mNoHeadListener != null) {
					mNoHeadListener.onScrollJust();
				} else if (mHeadVisible) {
					setHeaderHeight(0);
					setHeaderState(STATE_NORMAL);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		// Position 0 is the header view itself, so the list counts as at the top whenever that row
		// is the first one shown.
		return getFirstVisiblePosition() == 0;
	}

	private int getHeaderHeight() {
		// The header's layout height is the single record of how far the pull has gone.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Negative heights from an upward drag are clamped to zero.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderContentHeight() {
		int height = mHeaderContent.getHeight();
		if (height <= 0) {
			// Fallback before layout: 60 dp, e.g. 120 px at density 2.
			height = (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
		}
		return height;
	}

	private void setHeaderState(int state) {
		if (state == STATE_REFRESHING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.pull_to_refreshing_label);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			// The arrow flips to point the other way once releasing would refresh.
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHint.setText(state == STATE_READY ? R.string.release_to_refresh_label
					: R.string.pull_to_refresh_label);
		}
	}

	private void setFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? R.string.loading : R.string.xlistview_footer_hint_normal);
	}

	private void showRefreshTime() {
		if (mTimeTag == null) {
			return;
		}
		SharedPreferences sp = getContext().getSharedPreferences(TIME_PREFERENCES, Context.MODE_PRIVATE);
		// 0 means no time was ever saved for this tag, so the time line is hidden.
		long time = sp.getLong(mTimeTag, 0);
		if (time > 0) {
			mHeaderTime.setText(getResources().getString(R.string.xlistview_header_last_time)
					+ new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
			mHeaderTime.setVisibility(View.VISIBLE);
		} else {
			mHeaderTime.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止在最后一项(底部栏)时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface PullAndRefreshListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * 不显示头部时的刷新和加载更多回调
	 */
	public interface OnPullTORefreshNoHeadListener {
		public void OnRefreshNoHead();

		public void OnNoHeadLoadMore();

		/** 头部隐藏时下拉中, scale 为下拉距离(px) */
		public default void OnScale(float scale) {
		}

		/** 头部隐藏时下拉松开但未到刷新距离 */
		public default void onScrollJust() {
		}
	}
}
