/*
 * Keeps one progress dialog for the whole app in a static field. Each show call first closes any
 * dialog already open, and hideProgressDialog closes it and clears the field. The custom-view
 * dialogs are separate: they are returned to the caller, who must dismiss them.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import cn.com.galtero.android.browser.R;

/**
 * Dialogs of the app: one shared progress dialog (showProgressDialog / showAlertDialog, closed
 * with hideProgressDialog) and dialogs around a custom view.
 */
public class DialogUtils {

	/**
	 * Only one progress dialog is ever kept, so a second show replaces the first instead of
	 * stacking on top of it.
	 */
	private static ProgressDialog sProgressDialog;

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, "正在加载...");
	}

	/** Shows the shared progress dialog with the message, replacing one that is open. */
	public static void showProgressDialog(Context context, String message) {
		// The old dialog is closed before the null check, so a null context still closes whatever
		// was showing.
		hideProgressDialog();
		if (context == null) {
			return;
		}
		sProgressDialog = new ProgressDialog(context);
		sProgressDialog.setMessage(message);
		sProgressDialog.setCanceledOnTouchOutside(false);
		// If show() throws, the field is set back to null so a later hide call does not touch a
		// dialog that never appeared.
		try {
			sProgressDialog.show();
		} catch (RuntimeException e) {
			// The window of a finishing activity can no longer take a dialog.
			sProgressDialog = null;
		}
	}

	/** The progress dialog shown while something is being sent. */
	public static void showAlertDialog(Context context) {
		showProgressDialog(context, "正在发送...");
	}

	public static void hideProgressDialog() {
		if (sProgressDialog != null) {
			try {
				if (sProgressDialog.isShowing()) {
					sProgressDialog.dismiss();
				}
			} catch (RuntimeException e) {
				// Its activity is already gone.
			}
			// The field is cleared even when dismiss threw, so the next show call starts fresh.
			sProgressDialog = null;
		}
	}

	/** Shows the view in a dialog with a title bar; the caller may set the title. */
	public static Dialog showCustomDialog(Context context, View contentView) {
		Dialog dialog = new Dialog(context, R.style.custom_dialog);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/** Shows the view in a dialog without title. */
	public static Dialog showCustomDialogNoTitle(Context context, View contentView) {
		Dialog dialog = new Dialog(context, R.style.custom_dialog_1);
		// The no-title feature has to be requested before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}
}
