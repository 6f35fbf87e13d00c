/*
 * Starts a drag on long press when the adapter implements DraggableAdapter, fading the pressed
 * item, then takes over all touch events until release. Releasing over another cell calls
 * reorderElements(from, target). mDragPosition and mDragView carry the drag state from the
 * long-press callback to onTouchEvent.
 */
package cn.com.galtero.android.common.widget.draggridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可拖动排序的网格: 长按一项后拖到另一项的位置松开, adapter(实现 DraggableAdapter 时)
 * 把该项移到新位置.
 */
public class DynamicGridView extends GridView {

	/**
	 * INVALID_POSITION when no drag is in progress.
	 */
	private int mDragPosition = INVALID_POSITION;
	private View mDragView;

	public DynamicGridView(Context context) {
		super(context);
		init();
	}

	public DynamicGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(getAdapter() instanceof DraggableAdapter)) {
					return false;
				}
				mDragPosition = position;
				mDragView = view;
				view.setAlpha(0.5f);
				// Stops the parent from intercepting, so a scrolling container cannot take over
				// the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	/**
	 * 每行显示的列数
	 */
	public void setGridNumColumns(int numColumns) {
		setNumColumns(numColumns);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition != INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int target = pointToPosition((int) ev.getX(), (int) ev.getY());
				int from = mDragPosition;
				// State is reset before any reordering, so the faded item is restored even when
				// nothing moves, as on cancel or on release outside any cell.
				mDragPosition = INVALID_POSITION;
				mDragView.setAlpha(1f);
				mDragView = null;
				ListAdapter adapter = getAdapter();
				// Example: dragging item 2 onto item 5 calls reorderElements(2, 5); releasing on
				// item 2 itself or between cells moves nothing.
				if (action == MotionEvent.ACTION_UP && target != INVALID_POSITION && target != from
						&& adapter instanceof DraggableAdapter) {
					((DraggableAdapter) adapter).reorderElements(from, target);
				}
			}
			// 拖动中不滚动、不点击
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
