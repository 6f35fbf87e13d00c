/*
 * Hosts the description editor. The SubmitBean passed in under "description_bean" goes to
 * ActiveDescriptionFragment together with the inherited submitListener. The edited bean comes back
 * through doSubmit, which returns it to the caller. The hardware back key is intercepted so the
 * user is asked before changes are discarded.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseRichTextActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.SubmitBean;
import cn.com.galtero.android.browser.utils.DialogUtils;

import com.velrelin.android.basic.Mofang;

/**
 * 活动详情—活动说明添加/编辑页面
 * 
 */
public class ActiveDescriptionActivity extends BaseRichTextActivity {
	
	/**
	 * Extra key under which the submitted bean is returned to the caller.
	 */
	public static final String ACTIVE_DESCRIPTION = "activeDescription";
	private static final String TAG = ActiveDescriptionActivity.class.getSimpleName();
	
	private SubmitBean descriptionBean = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_notitle_layout);
		
		// Null if the starter sent no bean; the fragment receives whatever is here.
		descriptionBean = (SubmitBean) getIntent().getSerializableExtra("description_bean");
		
		Fragment fragment = ActiveDescriptionFragment.newInstance(descriptionBean, submitListener);
		FragmentManager mFManager = getSupportFragmentManager();
		FragmentTransaction mFTransaction = mFManager.beginTransaction();
		mFTransaction.replace(R.id.m_frame_layout, fragment);
		// commitAllowingStateLoss lets the transaction run even after state has been saved, at the
		// cost that it may not be restored.
		mFTransaction.commitAllowingStateLoss();
	}

	/**
	 * 提交activeDescription
	 * @param bean
	 */
	@Override
	protected void doSubmit(SubmitBean bean) {
		
		Intent intent = new Intent();
		intent.putExtra(ACTIVE_DESCRIPTION, bean);
		// The caller matches result code 207 and reads the bean under ACTIVE_DESCRIPTION.
		// onBackPressed is called directly, so it does not go through onKeyDown and no quit prompt
		// appears.
		setResult(207, intent);
		onBackPressed();
	}
	
	/**
	 * 退出编辑的弹框提示
	 */
	public void showQuitDialog() {
		// Two-button prompt: "否" only cancels the dialog and stays on the page, while "是"
		// dismisses it and leaves through customFinish without setting a result.
		View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.public_dialog_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		TextView mTitle = (TextView) view.findViewById(R.id.public_dialog_title);
		TextView mContent = (TextView) view.findViewById(R.id.public_dialog_message);
		TextView mCancle = (TextView) view.findViewById(R.id.public_dialog_cancle);
		TextView mSave = (TextView) view.findViewById(R.id.public_dialog_comfirm);

		mTitle.setText("提示");
		mCancle.setText("否");
		mSave.setText("是");
		mContent.setText("是否放弃本次编辑？");

		mCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				customFinish();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Mofang is notified on both pause and resume; the resume call also passes the page label.
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "活动说明编辑页");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isQuit = false;
		//返回键弹出放弃编辑提示
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key, so the page can close from here only through
			// the dialog's confirm button.
			isQuit = true;
			showQuitDialog();
		} else {
			isQuit = super.onKeyDown(keyCode, event);
		}
		return isQuit;
	}
}
