/*
 * Lays out every adapter item in one row, scrolls that row horizontally with scrollTo, and reports
 * taps as item clicks. The DataSetObserver and setAdapter only set mDataChanged and request
 * layout. The next onMeasure rebuilds all children from the adapter and measures them, and
 * onLayout then places them left to right with mDividerWidth gaps. Every scroll offset passes
 * through clampScroll, which bounds it by the right edge of the last child. A GestureDetector fed
 * from dispatchTouchEvent turns drags into scrolling and confirmed taps into performItemClick.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import cn.com.galtero.android.browser.R;

/**
 * 横向列表: 按 adapter 从左到右排列全部条目(条目不多时使用, 不复用 View), 左右拖动滚动,
 * 点击条目回调 OnItemClickListener. 属性 dividerWidth、android:divider 为条目间的间隔和分隔图.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mDividerWidth;
	private Drawable mDivider;
	/**
	 * Set by adapter changes and cleared by onMeasure after fillChildren, so several notifications
	 * before one layout pass cause only one rebuild.
	 */
	private boolean mDataChanged = false;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
		mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
		// Without a dividerWidth attribute the gap defaults to the divider drawable's intrinsic
		// width, or to 0 when there is no divider; a negative value is raised to 0 below.
		mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
				mDivider != null ? mDivider.getIntrinsicWidth() : 0);
		a.recycle();
		if (mDividerWidth < 0) {
			mDividerWidth = 0;
		}
		setWillNotDraw(false);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the content follows the
				// finger; for example, a 30px leftward drag at scrollX 100 gives 130 before
				// clamping.
				scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
				// The parent loses the right to intercept only when the drag is more horizontal
				// than vertical, so a vertically scrolling parent still scrolls on steep drags.
				if (e1 != null && getParent() != null
						&& Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY())) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Adding scrollX converts the tap into content coordinates, where the children's
				// left and right edges are measured. Child index i equals the adapter position
				// because every item is added in order, and a tap in a divider gap matches no
				// child.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered so its changes stop marking this view dirty.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataObserver);
		}
		mDataChanged = true;
		// A new adapter always starts at the left end.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillChildren() {
		// Views are never reused: each rebuild discards all children and asks the adapter for
		// every item with a null convertView.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Items without layout params get wrap-content width and match-parent height.
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
			mDataChanged = false;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an exact height, children are forced to the inner height; otherwise they choose
		// their own height and the list wraps to the tallest child plus padding.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(),
						MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is enforced; wrap-content and match-parent children are
			// measured unconstrained at their natural width.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// Width comes from the parent spec alone, whatever the children need, because content
		// wider than the view is reached by scrolling.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Example: paddingLeft 8, child widths 100 and 80 and dividerWidth 4 place the children at
		// 8 to 108 and 112 to 192.
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		// Clamping again after layout keeps the offset valid when the content has shrunk or the
		// view has widened.
		scrollTo(clampScroll(getScrollX()), 0);
	}

	/**
	 * Example: last child right 500, paddingRight 10 and width 300 give a max of 210, so 250
	 * becomes 210 and -20 becomes 0; content narrower than the view gives a max of 0.
	 */
	private int clampScroll(int scrollX) {
		int contentRight = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		int max = Math.max(0, contentRight - getWidth());
		return Math.max(0, Math.min(max, scrollX));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			// A divider fills the gap to the right of each child except the last, spanning that
			// child's top to bottom.
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + mDividerWidth, child.getBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 横向拖动由本列表处理, 子 View 仍能收到按下和点击状态
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector runs after normal dispatch so children still see presses; the event counts
		// as handled if either one consumed it.
		boolean gesture = mGestureDetector.onTouchEvent(ev);
		return handled || gesture;
	}
}
