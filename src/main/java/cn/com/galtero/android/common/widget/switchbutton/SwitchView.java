/*
 * Two-segment toggle made of two TextViews in a row, where mChecked true marks the left one. A tap
 * anywhere on the layout flips mChecked and restyles both segments through updateState. It then
 * calls the listener with the new value.
 */
package cn.com.galtero.android.common.widget.switchbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 左右两段的切换开关(如 全部/我的). 初始左侧选中(checked), 点击切换到另一侧并回调.
 */
public class SwitchView extends LinearLayout implements SwitchViewApi {

	private final TextView mLeftText;
	private final TextView mRightText;
	private boolean mChecked = true;
	private OnCheckedChangeListener mListener;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 10 dp of side padding for each segment, rounded down to pixels.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		mLeftText = new TextView(context);
		mRightText = new TextView(context);
		for (TextView textView : new TextView[] { mLeftText, mRightText }) {
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(padding, 0, padding, 0);
			addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// The listener sits on the whole layout, so tapping the side that is already selected
		// flips it too.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!mChecked);
				// Only taps reach the listener; the private setChecked never calls it.
				if (mListener != null) {
					mListener.onCheckedChanged(mChecked);
				}
			}
		});
		// Runs from the constructor, so overrides of the colour methods must not depend on a
		// subclass's fields, which are not set yet.
		updateState();
	}

	/**
	 * 左右两段的文字
	 */
	public void setText(int leftResId, int rightResId) {
		mLeftText.setText(leftResId);
		mRightText.setText(rightResId);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	private void setChecked(boolean checked) {
		mChecked = checked;
		updateState();
	}

	private void updateState() {
		mLeftText.setSelected(mChecked);
		mRightText.setSelected(!mChecked);
		mLeftText.setTextColor(mChecked ? getSelectedColor() : getNormalColor());
		mRightText.setTextColor(mChecked ? getNormalColor() : getSelectedColor());
	}

	/** 选中一段的文字颜色 */
	protected int getSelectedColor() {
		return Color.WHITE;
	}

	/** 未选中一段的文字颜色 */
	protected int getNormalColor() {
		return Color.parseColor("#99FFFFFF");
	}
}
