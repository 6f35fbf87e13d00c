/*
 * Scrolls a list on the UI thread on behalf of callers that may run on another thread.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * Scrolls a list, e.g. to keep the row being replied to above the input bar.
 */
public class ListViewUtils {

	/** Scrolls the list by y pixels (positive: content moves up) on the activity's UI thread. */
	public static void scrollVertical(final AbsListView listView, Activity activity, final int y) {
		if (listView == null || activity == null) {
			return;
		}
		// The scroll is posted to the UI thread because views may only be changed there.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The scroll is animated over 300 ms.
				listView.smoothScrollBy(y, 300);
			}
		});
	}
}
