/*
 * Shows a dialog in the custom_dialog theme, resized on every show to the screen width less GAP on
 * each side, with its height fitted to the content. Builder collects an optional title, message,
 * two button labels with their listeners, and a content view. buildDialog inflates
 * dialog_auto_layout into a given dialog and hides every part left empty. create makes and fills a
 * dialog in one step, while createDialog returns a bare dialog that stays empty until it is passed
 * to buildDialog.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.config.Env;

public class GalteRoDialog extends Dialog {

	private static final int GAP = 20;//dialog距离左右两边的边距
	
	public GalteRoDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	private void resizeDialog(Dialog mDialog) {
		// Width is Env.screenWidth minus 2 × GAP, so 1080 gives 1040; GAP is used in the same unit
		// as screenWidth, with no conversion.
		WindowManager.LayoutParams lps = mDialog.getWindow().getAttributes();
		lps.width = Env.screenWidth - GAP*2;
		lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mDialog.getWindow().setAttributes(lps);
	}

	@Override
	public void show() {
		super.show();
		resizeDialog(this);
	}

	public static class Builder {

		private Context context;
		private String title;
		private String message;

		private String positiveButtonText;// 确定按钮的文字
		private DialogInterface.OnClickListener positiveButtonClickListener;

		private String negativeButtonText;// 取消按钮的文字
		private DialogInterface.OnClickListener negativeButtonClickListener;

		private View contentView;// 内容View

		public Builder(Context mCtx) {
			this.context = mCtx;
		}

		public Builder setMessage(String msg) {
			this.message = msg;
			return this;
		}

		public Builder setTitle(String mTitle) {
			this.title = mTitle;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String btnText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = btnText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String btnText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = btnText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public GalteRoDialog createDialog() {
			return new GalteRoDialog(context,R.style.custom_dialog);
		}
		
		/**
		 * Title, message, labels and content view are read from the Builder at this point, but the
		 * button listeners are read from the Builder's fields only when a button is clicked.
		 */
		public void buildDialog(final GalteRoDialog dialog){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layoutView = inflater.inflate(R.layout.dialog_auto_layout,
					null);
			dialog.addContentView(layoutView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			TextView dialogTitle = (TextView) layoutView
					.findViewById(R.id.tv_dialog_title);
			TextView dialogMessage = (TextView) layoutView
					.findViewById(R.id.tv_dialog_msg);
			Button positiveButton = (Button) layoutView
					.findViewById(R.id.btn_positive);
			Button negativeButton = (Button) layoutView
					.findViewById(R.id.btn_negative);
			RelativeLayout rlContent = (RelativeLayout) layoutView
					.findViewById(R.id.rl_dialog_content);
			
			RelativeLayout rlBtns = (RelativeLayout) layoutView.findViewById(R.id.rl_btns);

			//根据内容的有无，控制标题的显示与隐藏
			if(TextUtils.isEmpty(title)){
				dialogTitle.setVisibility(View.GONE);
			}else{
				dialogTitle.setText(title);
			}

			//根据内容的有无，控制消息体的显示与隐藏
			if(TextUtils.isEmpty(message)){
				dialogMessage.setVisibility(View.GONE);
			}else{
				dialogMessage.setText(message);
			}

			//根据内容的有无，控制两边按钮的显示与隐藏
			if (TextUtils.isEmpty(positiveButtonText)) {
				positiveButton.setVisibility(View.GONE);
			} else {
				positiveButton.setText(positiveButtonText);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With a listener, the click is passed on as BUTTON_POSITIVE and closing
						// the dialog is left to that listener; without one, the click just
						// dismisses.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
			if (TextUtils.isEmpty(negativeButtonText)) {
				negativeButton.setVisibility(View.GONE);
			} else {
				negativeButton.setText(negativeButtonText);
				negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same rule as the positive button, reporting BUTTON_NEGATIVE.
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						} else {
							dialog.dismiss();
						}
					}
				});
			}
			//添加内容View
			if(contentView!=null){
				// The content view fills its container; with no content view, both the container
				// and its parent are hidden, so no empty area remains.
				rlContent.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				rlContent.addView(contentView, lps);
			}else{
				rlContent.setVisibility(View.GONE);
				((View)rlContent.getParent()).setVisibility(View.GONE);
			}
			
			// The button row shows if at least one label is non-empty; each button has already
			// hidden itself above if its own label was empty.
			if(TextUtils.isEmpty(negativeButtonText) && TextUtils.isEmpty(positiveButtonText)){
				rlBtns.setVisibility(View.GONE);
			}else{
				rlBtns.setVisibility(View.VISIBLE);
			}
		}

		public GalteRoDialog create() {
			// Each call makes a new dialog filled from the Builder's current values.
			GalteRoDialog dialog = new GalteRoDialog(context,R.style.custom_dialog);
			buildDialog(dialog);
			return dialog;
		}

	}

}
