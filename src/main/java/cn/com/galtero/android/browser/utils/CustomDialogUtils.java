/*
 * Builds and shows hint dialogs of type AutoDisappearDialog with no title bar. showDisappearDialog
 * inflates the hint layout, fills its title and content views, then hands the view to
 * showCustomDialogNoTitle, which wraps it in a styled dialog but leaves showing it to the caller.
 * A lazily created singleton keeps a Context, while the dialog methods are static and use the
 * Context passed to each call.
 */
package cn.com.galtero.android.browser.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.common.AutoDisappearDialog;

public class CustomDialogUtils {

	private static ProgressDialog mProgressDialog = null;
	
	private Context mContext = null;
	
	private static CustomDialogUtils instance = null;

	private CustomDialogUtils (Context context){
		mContext = context;
	}
	
	/**
	 * Creates the instance on the first call only; contexts passed on later calls are ignored, so
	 * the kept context is the first one given.
	 */
	public static CustomDialogUtils getInstance(Context context){
		if(instance == null){
			instance = new CustomDialogUtils(context);
		}
		return instance;
	}
	
	public static AutoDisappearDialog showCustomDialogNoTitle(Context context, View contentView) {
		AutoDisappearDialog dialog = new AutoDisappearDialog(context, R.style.custom_dialog_1);
		// The no-title feature is requested before setContentView because a window rejects feature
		// requests once its content has been set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		return dialog;
	}
	
	/**
	 * 对话框 显示标题与内容，如果标题或者内容为空则，不显示对应的选项
	 * @param context
	 * @param title
	 * @param content
	 */
	public synchronized static void showDisappearDialog(Context context, String title, String content) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_hint, null);
		TextView titleTV = (TextView)contentView.findViewById(R.id.display_title);
		TextView contentTV = (TextView)contentView.findViewById(R.id.display_content);
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		} else {
			titleTV.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(content)) {
			contentTV.setText(content);
		} else {
			contentTV.setVisibility(View.GONE);
		}
		AutoDisappearDialog dialog = showCustomDialogNoTitle(context, contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
	}
}
