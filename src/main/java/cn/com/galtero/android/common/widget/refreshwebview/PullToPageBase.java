/*
 * LinearLayout that stacks a tip TextView, the content view and a second tip, and turns a drag at
 * the content's top or bottom into a page request. onInterceptTouchEvent watches every gesture;
 * once the drag passes the touch slop at an edge it records the direction in mPullType and takes
 * over the gesture. onTouchEvent then sizes the tip from the drag and decides on release. mPaging
 * blocks all further pulls until onRefreshComplete clears it.
 */
package cn.com.galtero.android.common.widget.refreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上下拉翻页的容器: 内容(如 WebView)滚到顶部再下拉为 "down"(上一页), 滚到底部再上拉为 "up"(下一页).
 * 开始拉时回调 initTitle(type) 让调用者设置提示文字; 拉动距离不足时显示标题(setDownTitle/setUpTitle),
 * 超过 PULL_DISTANCE_DP 时显示释放提示(setDownLoading/setUpLoading); 超过后松手回调 onPage(type),
 * 翻页结束后调用者调用 onRefreshComplete 收起.
 */
public abstract class PullToPageBase<T extends View> extends LinearLayout {

	public static final String TYPE_DOWN = "down";
	public static final String TYPE_UP = "up";
	private static final int PULL_DISTANCE_DP = 60;

	private final T mLoadableView;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mTouchSlop;
	/**
	 * Release threshold in pixels, PULL_DISTANCE_DP scaled by density; 120 px at density 2.
	 */
	private final int mPullDistance;
	private OnPageListener mListener;

	private String mDownTitle = "";
	private String mUpTitle = "";
	private String mDownLoading = "";
	private String mUpLoading = "";

	/**
	 * Y of the last DOWN in this view's coordinates; all drag distances are measured from it.
	 */
	private float mDownY;
	/** 当前拉动的方向, null 为没有在拉 */
	private String mPullType;
	private boolean mPaging = false;

	public PullToPageBase(Context context) {
		this(context, null);
	}

	public PullToPageBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
		mHeaderView = createTipView(context);
		mFooterView = createTipView(context);
		// Called from the superclass constructor, so a subclass implementation runs before its own
		// fields are initialised and must not depend on them.
		mLoadableView = createLoadableView(context, attrs);
		// Both tips start at height zero and the content takes all remaining height through its
		// weight.
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mLoadableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView createTipView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * 生成内容 View
	 */
	protected abstract T createLoadableView(Context context, AttributeSet attrs);

	/**
	 * 内容是否已滚到顶部
	 */
	protected boolean isReadyForPullDown() {
		// canScrollVertically(-1) is false once the content cannot scroll further up, i.e. it is
		// at its top.
		return !mLoadableView.canScrollVertically(-1);
	}

	/**
	 * 内容是否已滚到底部
	 */
	protected boolean isReadyForPullUp() {
		return !mLoadableView.canScrollVertically(1);
	}

	public T getLoadableView() {
		return mLoadableView;
	}

	public void setOnRefreshListener(OnPageListener listener) {
		mListener = listener;
	}

	public void setDownTitle(String title) {
		mDownTitle = title;
	}

	public void setUpTitle(String title) {
		mUpTitle = title;
	}

	public void setDownLoading(String loading) {
		mDownLoading = loading;
	}

	public void setUpLoading(String loading) {
		mUpLoading = loading;
	}

	/**
	 * 翻页结束, 收起提示
	 */
	public void onRefreshComplete() {
		mPaging = false;
		mPullType = null;
		setTipHeight(mHeaderView, 0);
		setTipHeight(mFooterView, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a listener pulls are never recognised; while a page is loading the content gets
		// every touch.
		if (mListener == null || mPaging) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullType = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Only a drag beyond the touch slop, towards the edge the content has reached, starts
			// a pull.
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mPullType = TYPE_DOWN;
			} else if (dy < -mTouchSlop && isReadyForPullUp()) {
				mPullType = TYPE_UP;
			}
			if (mPullType != null) {
				mListener.initTitle(mPullType);
				// Returning true takes the rest of the gesture away from the content, so initTitle
				// is called once per pull.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No pull in progress: plain LinearLayout handling.
		if (mPullType == null || mPaging) {
			return super.onTouchEvent(ev);
		}
		boolean down = TYPE_DOWN.equals(mPullType);
		TextView tip = down ? mHeaderView : mFooterView;
		// Tip height is half the finger travel in the pull direction, never negative; e.g. 300 px
		// down gives 150 px, past a 120 px threshold.
		int distance = (int) Math.max(0, (down ? ev.getY() - mDownY : mDownY - ev.getY()) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			setTipHeight(tip, distance);
			if (distance > mPullDistance) {
				tip.setText(down ? mDownLoading : mUpLoading);
			} else {
				tip.setText(down ? mDownTitle : mUpTitle);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (distance > mPullDistance) {
				mPaging = true;
				// While paging, the tip is held at exactly the threshold height until
				// onRefreshComplete.
				setTipHeight(tip, mPullDistance);
				mListener.onPage(mPullType);
			} else {
				// Too short: collapse both tips and forget the direction.
				onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		default:
			break;
		}
		return true;
	}

	private void setTipHeight(View tip, int height) {
		LayoutParams lp = (LayoutParams) tip.getLayoutParams();
		lp.height = height;
		tip.setLayoutParams(lp);
	}

	/**
	 * 翻页的回调, type 为 "down"(上一页) 或 "up"(下一页)
	 */
	public interface OnPageListener {
		/** 开始拉动, 设置提示文字 */
		void initTitle(String type);

		/** 拉够距离后松手, 翻页 */
		void onPage(String type);
	}
}
