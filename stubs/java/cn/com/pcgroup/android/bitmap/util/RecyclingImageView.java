/*
 * Stand-in for the maker's framework class cn.com.pcgroup.android.bitmap.util.RecyclingImageView:
 * the app uses only plain ImageView behaviour, so it is a plain ImageView.
 */
package cn.com.pcgroup.android.bitmap.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
