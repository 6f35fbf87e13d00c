/*
 * Screen for editing a contact phone number. It receives the current number in the PHONE_NUMBER
 * extra, shows it in an edit box with the cursor at the end, and checks the input with
 * RegExp.doMatchMore when done is tapped. A result of 3 returns the number under the same extra
 * with result code 205 and closes the screen; any other result shows a toast and keeps it open.
 * Back closes without setting a result, and onPause and onResume report the page to Mofang.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.RegExp;
import cn.com.galtero.android.browser.utils.ToastUtils;

import com.velrelin.android.basic.Mofang;

public class ActivePhoneNumberEditActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Extra key used both for the incoming number and for the returned one.
	 */
	public static final String PHONE_NUMBER = "phoneNumber";
	private ImageView mIvBack = null;
	private TextView mTvDone = null;
	private EditText mEt = null;
	/**
	 * Never null after onCreate: a missing extra becomes empty, so the cursor is placed at 0.
	 */
	private String phoneNumber ="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_phone_number_edit);
		Intent intent = getIntent();
		if (intent != null) {
			phoneNumber = intent.getStringExtra(PHONE_NUMBER);
			if (phoneNumber == null) {
				phoneNumber = "";
			}
			
		}
		// Must run before setListener, which uses the views found here.
		findView();
		setListener();
	}


	
	
	private void findView() {
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.infor_center_modify_phone);
		mIvBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTvDone = (TextView) findViewById(R.id.top_banner_right_tv);
		mIvBack.setVisibility(View.VISIBLE);
		mTvDone.setVisibility(View.VISIBLE);
		mTvDone.setText(R.string.done);
		mEt = (EditText) findViewById(R.id.et);
		mEt.setText(phoneNumber);
		mEt.setSelection(phoneNumber.length());
	}
	
	private void setListener() {
		mIvBack.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			
			ActivePhoneNumberEditActivity.this.onBackPressed();
			break;
		case R.id.top_banner_right_tv:
			phoneNumber = mEt.getText().toString();
			// Only a match code of 3 is accepted; 205 is the result code the calling screen must
			// check for.
			if (RegExp.doMatchMore(phoneNumber)==3) {
				Intent intent = new Intent();
				intent.putExtra(PHONE_NUMBER, phoneNumber);
				setResult(205, intent);
				ActivePhoneNumberEditActivity.this.onBackPressed();
			}else {
				ToastUtils.show(getApplicationContext(), R.string.input_right_phone_num_txt);
			}
			break;

		default:
			break;
		}
	}

	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page name reported to Mofang while this screen is shown; onPause reports leaving it.
		Mofang.onResume(this, "联系电话编辑页");
	}
}
