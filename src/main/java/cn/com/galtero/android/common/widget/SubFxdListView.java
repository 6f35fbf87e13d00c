/*
 * A ListView that adds only a public isScrollable flag, with just the constructor used for XML
 * inflation.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SubFxdListView extends ListView {

	public boolean isScrollable = false;

	public SubFxdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
