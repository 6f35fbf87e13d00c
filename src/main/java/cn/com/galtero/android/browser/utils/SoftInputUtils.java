/*
 * Hides or shows the soft keyboard for an activity through the input method service. A null
 * activity or a missing service makes either call do nothing.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard of an activity.
 */
public class SoftInputUtils {

	/** Hides the keyboard from the focused view of the activity, if any. */
	public static void closedSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view still supplies the window's token for the hide
			// request.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Shows the keyboard for the focused view of the activity. */
	public static void openSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (imm != null) {
			if (view != null) {
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			} else {
				// Without a focused view the keyboard is toggled with SHOW_FORCED instead of shown
				// for a view, so the outcome depends on whether it is already open.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}
}
