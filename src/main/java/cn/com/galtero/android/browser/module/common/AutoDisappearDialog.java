/*
 * Dialog that posts a delayed dismiss on every show and cancels any pending one on show and on
 * dismiss.
 */
package cn.com.galtero.android.browser.module.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

/**
 * A hint dialog that closes itself a short while after it is shown.
 */
public class AutoDisappearDialog extends Dialog {

	/** How long the dialog stays, in milliseconds. */
	private static final long SHOW_TIME = 2000;

	/**
	 * Created on the thread that builds the dialog, so dismissRunnable runs on that thread's
	 * Looper.
	 */
	private final Handler handler = new Handler();

	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
			}
		}
	};

	public AutoDisappearDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void show() {
		super.show();
		// Example: showing again 1.5 s after the first show removes the old callback, so the
		// dialog stays a full 2 s from the second show.
		handler.removeCallbacks(dismissRunnable);
		handler.postDelayed(dismissRunnable, SHOW_TIME);
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(dismissRunnable);
		super.dismiss();
	}
}
