/*
 * Shows short messages through one static Toast reference: each show cancels the previous toast
 * before making a new one from the application context. Plain and centred variants share that
 * cancel step, while the icon variant hands the message to CustomToastUtils. A static set limits
 * the data-saving hint to once per page name for the life of the process.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Short messages for the user. Only one toast is on screen at a time: a new one replaces the
 * one before it.
 */
public class ToastUtils {

	/**
	 * The toast last shown by this class, or null after cancel; the icon toast is never stored
	 * here.
	 */
	private static Toast sToast;
	/** Pages that have already shown the data-saving hint in this run. */
	private static final Set<String> sSaveFlowShown = new HashSet<String>();

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void show(Context context, String text, int duration) {
		if (context == null || text == null) {
			return;
		}
		// Cancelling first removes the previous toast at once instead of letting messages queue up
		// behind it.
		cancel();
		// The application context keeps the static reference from holding an activity.
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		sToast.show();
	}

	/** A centred message. */
	public static void showInCenter(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		cancel();
		sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		sToast.setGravity(Gravity.CENTER, 0, 0);
		sToast.show();
	}

	public static void showInCenter(Context context, int textResId) {
		if (context != null) {
			showInCenter(context, context.getString(textResId));
		}
	}

	/** A centred message with an icon above it (e.g. send_success, send_failed). */
	public static void showInCenter(Context context, int iconResId, String text) {
		if (context == null || text == null) {
			return;
		}
		cancel();
		// Only sToast is cancelled here; the icon toast itself is made and shown by
		// CustomToastUtils.
		CustomToastUtils.getInstance(context.getApplicationContext()).showIconTopToast(text, iconResId);
	}

	public static void showInCenter(Context context, int iconResId, int textResId) {
		if (context != null) {
			showInCenter(context, iconResId, context.getString(textResId));
		}
	}

	/** A single line of text in the centre, without icon. */
	public static void showSingleTextToast(Context context, String text) {
		showInCenter(context, text);
	}

	/** Result of a club check-in. */
	public static void showSignIn(Context context, String text) {
		showInCenter(context, text);
	}

	public static void showNetworkException(Context context) {
		show(context, "网络异常，请检查网络设置");
	}

	public static void showLoadFailure(Context context) {
		show(context, "加载失败，请稍后重试");
	}

	public static void getDataFailure(Context context) {
		show(context, "获取数据失败");
	}

	/** Tells once per page and run that images are not loaded in data-saving mode. */
	public static void showSaveFlow(String page, boolean isSaveFlow, Context context) {
		// Set.add returns false for a page already in the set, so the message shows once per page.
		// A null page or a false flag shows nothing and records nothing.
		if (isSaveFlow && page != null && sSaveFlowShown.add(page)) {
			show(context, "省流量模式已开启，图片将不会自动加载");
		}
	}

	/** Removes the current toast, e.g. when its screen pauses. */
	public static void onActivityPaused() {
		cancel();
	}

	/**
	 * Clearing the reference makes a second cancel a no-op.
	 */
	private static void cancel() {
		if (sToast != null) {
			sToast.cancel();
			sToast = null;
		}
	}
}
