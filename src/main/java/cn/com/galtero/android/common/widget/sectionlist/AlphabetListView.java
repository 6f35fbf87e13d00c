/*
 * Vertical strip of equal-height letter TextViews that scrolls a ListView. setAdapter builds the
 * strip and wires the list. Touches map a y position to a letter index, and jumpTo asks the
 * AlphabetPositionListener for that letter's adapter position. mCurrentIndex remembers the last
 * letter within a gesture, so the list only jumps when the finger reaches a new letter.
 */
package cn.com.galtero.android.common.widget.sectionlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 列表右侧的字母索引条. 手指按下或滑过某个字母时, 向 AlphabetPositionListener 取该字母在
 * adapter 中的位置, 列表跳到该位置(加上列表头部数); 位置为负数时不跳.
 */
public class AlphabetListView extends LinearLayout {

	private ListView mListView;
	private AlphabetPositionListener mPositionListener;
	private List<String> mAlphabets;
	/**
	 * Letter size in sp, used for letters created later by setAdapter.
	 */
	private float mTextSize = 12;
	private int mCurrentIndex = -1;

	public AlphabetListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * @param listView 要跳转的列表
	 * @param adapter 列表的 adapter, 设给列表
	 * @param listener 字母到 adapter 位置的对应
	 * @param alphabets 显示的字母, 自上而下
	 */
	public void setAdapter(ListView listView, ListAdapter adapter, AlphabetPositionListener listener,
			List<String> alphabets) {
		mListView = listView;
		mListView.setAdapter(adapter);
		mPositionListener = listener;
		mAlphabets = alphabets;
		// Old letters are removed even when the new list is null, leaving an empty strip that
		// ignores touches.
		removeAllViews();
		if (alphabets == null) {
			return;
		}
		for (String letter : alphabets) {
			TextView textView = new TextView(getContext());
			textView.setText(letter);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			// Zero height with weight 1 gives every letter the same slice of the strip, which the
			// touch mapping assumes.
			addView(textView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/**
	 * 字母的字号(sp)
	 */
	public void setTextSize(int size) {
		mTextSize = size;
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAlphabets == null || mAlphabets.isEmpty()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			// Example: 260 px of content, 26 letters, and a touch 105 px below the top padding
			// give 105 * 26 / 260 = 10.5, so index 10.
			int index = height <= 0 ? 0 : (int) ((event.getY() - getPaddingTop()) * mAlphabets.size() / height);
			// Touches above or below the strip snap to the first or last letter.
			index = Math.max(0, Math.min(mAlphabets.size() - 1, index));
			if (index != mCurrentIndex) {
				mCurrentIndex = index;
				jumpTo(mAlphabets.get(index));
			}
			return true;
		default:
			// Reset on UP or CANCEL so the next press jumps again, even to the same letter.
			mCurrentIndex = -1;
			return true;
		}
	}

	private void jumpTo(String letter) {
		if (mPositionListener == null || mListView == null) {
			return;
		}
		int position = mPositionListener.getPosition(letter);
		if (position >= 0) {
			// setSelection counts list headers and adapter positions do not, hence the offset.
			mListView.setSelection(position + mListView.getHeaderViewsCount());
		}
	}

	/**
	 * 字母到 adapter 位置的对应
	 */
	public interface AlphabetPositionListener {
		/**
		 * @return 该字母分组第一项在 adapter 中的位置, 没有时返回 -1
		 */
		int getPosition(String letter);
	}
}
