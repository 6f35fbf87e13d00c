/*
 * Vertical picker drawn by hand: mCurrentItem is the centre row and mScrollOffset is how far the
 * rows have been dragged from rest. Each touch move adds to the offset. Every half row crossed
 * steps mCurrentItem by one and takes a whole row off the offset, so the rows track the finger.
 * onDraw paints the rows around mCurrentItem shifted by that offset. Row height always comes from
 * the paint's font metrics, so text size sets both measuring and drawing.
 */
package cn.com.galtero.android.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直显示 adapter 的若干项, 中间一项为选中项; 上下拖动切换选中项,
 * 松手后停在最近的一项. 选中项变化时回调 AbOnWheelChangedListener.
 * setCyclic(true) 时首尾相接.
 */
public class WheelView extends View {

	/** 显示的行数 */
	private static final int VISIBLE_ITEMS = 5;

	private AbStringWheelAdapter mAdapter;
	/**
	 * Kept within 0 to count − 1 whenever the adapter has items.
	 */
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	private boolean mDrawCenterRect = false;
	private Drawable mCenterDrawable;
	private final List<AbOnWheelChangedListener> mChangingListeners = new ArrayList<AbOnWheelChangedListener>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 拖动中未换行的偏移(像素) */
	private float mScrollOffset = 0;
	/**
	 * Y of the previous touch event, so each move adds only its own delta.
	 */
	private float mLastY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setAdapter(AbStringWheelAdapter adapter) {
		mAdapter = adapter;
		mScrollOffset = 0;
		// A new adapter with fewer items clamps the selection: item 7 becomes 2 with 3 items, and
		// 0 with none. No listener is told of the change.
		if (mCurrentItem >= getItemsCount()) {
			mCurrentItem = Math.max(0, getItemsCount() - 1);
		}
		invalidate();
	}

	/**
	 * 选中第 index 项, 变化时回调监听; 越界时(非循环)不变
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Wraps around: with 5 items, -1 becomes 4 and 7 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (AbOnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * 文字大小(像素)
	 */
	public void setValueTextSize(int size) {
		mPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/**
	 * 是否在选中行画出 setCenterSelectDrawable 的背景
	 */
	public void setDrawCenterRect(boolean draw) {
		mDrawCenterRect = draw;
		invalidate();
	}

	public void setCenterSelectDrawable(Drawable drawable) {
		mCenterDrawable = drawable;
		invalidate();
	}

	public void addChangingListener(AbOnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private int getItemHeight() {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Twice the text's ascent-to-descent span. Ascent is negative, so a span of 24 px gives
		// rows of 48 px.
		return (int) ((fm.descent - fm.ascent) * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Five rows tall plus padding; resolveSize lets a parent's limit win.
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		if (mDrawCenterRect && mCenterDrawable != null) {
			mCenterDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2);
			mCenterDrawable.draw(canvas);
		}
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Shifts the baseline so the glyphs are centred on y.
		float textOffset = -(fm.ascent + fm.descent) / 2;
		// half is 3, so rows −3 to 3 are drawn. That is one row past each edge of the five visible
		// rows, covering rows that slide in during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + mScrollOffset;
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, y + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Keeps a scrolling parent from taking over vertical drags.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// 每拖过一行, 选中项移动一项; 到头(非循环)时不再移动
			while (mScrollOffset > itemHeight / 2f && (mCyclic || mCurrentItem > 0)) {
				// With 48 px rows, an offset of 30 passes 24, drops to −18 and selects the
				// previous item. At the first item, when not cyclic, the offset keeps growing
				// until release.
				mScrollOffset -= itemHeight;
				setCurrentItem(mCurrentItem - 1);
			}
			while (mScrollOffset < -itemHeight / 2f && (mCyclic || mCurrentItem < getItemsCount() - 1)) {
				mScrollOffset += itemHeight;
				setCurrentItem(mCurrentItem + 1);
			}
			invalidate();
			break;
		default:
			// 松手停在当前项
			mScrollOffset = 0;
			invalidate();
			break;
		}
		// Returns true so the view keeps getting the rest of the gesture.
		return true;
	}
}
