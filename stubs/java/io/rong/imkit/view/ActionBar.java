/* Stand-in for the RongCloud IM kit's title bar: a row with a back button and a title. */
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontal row holding a back icon and a title with weight 1, which fills the remaining width.
 */
public class ActionBar extends LinearLayout {
	private final ImageView back;
	private final TextView title;

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		back = new ImageView(context);
		back.setImageResource(android.R.drawable.ic_menu_revert);
		addView(back);
		title = new TextView(context);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getTitleTextView() {
		return title;
	}

	public void setOnBackClick(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}
}
