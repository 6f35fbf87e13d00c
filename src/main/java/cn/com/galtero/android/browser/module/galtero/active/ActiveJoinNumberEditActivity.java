/*
 * Lets the user edit a sign-up count that arrives as a string extra and hands the edited text back
 * to the caller. onCreate reads the extra before findView, so the field can be pre-filled and the
 * cursor placed at the end. setListener must run after findView because it attaches to the views
 * found there. A text watcher clears the field whenever its trimmed text is exactly "0", and the
 * done button applies the same filter before returning the text under the same key with result
 * code 204. Back leaves without setting a result here.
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

import com.velrelin.android.basic.Mofang;

/**
 * 活动参与人数编辑<br/>
 */
public class ActiveJoinNumberEditActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * 活动参与人数
	 */
	public static final String ACTIVE_JOIN_NUMBER = "activeJoinNumber";

	private ImageView mIvBack = null;

	private TextView mTvDone = null;

	private EditText mEt = null;

	/**
	 * Defaults to empty so findView can call length() when the extra is missing or null.
	 */
	private String activeJoinNumber = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_join_number_edit);
		
		Intent intent = getIntent();
		if (null != intent) {
			String number = intent.getStringExtra(ACTIVE_JOIN_NUMBER);
			if (null != number) {
				activeJoinNumber = number;
			}
		}
		
		findView();
		setListener();
	}
	
	private void findView() {
		
		// top banner
		((TextView)findViewById(R.id.top_banner_center_title)).setText(R.string.active_join_number_txt);
		mIvBack = (ImageView)findViewById(R.id.top_banner_left_iv);
		mTvDone = (TextView)findViewById(R.id.top_banner_right_tv);
		mIvBack.setVisibility(View.VISIBLE);
		mTvDone.setVisibility(View.VISIBLE);
		mTvDone.setText(R.string.done);		
		
		mEt = (EditText)findViewById(R.id.et);
		mEt.setText(activeJoinNumber);
		mEt.setSelection(activeJoinNumber.length()); // 输入光标在最后
	}

	private void setListener() {
		mIvBack.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
		mEt.addTextChangedListener(mTextWatcher);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_banner_left_iv:
			{
				onBackPressed();
				break;
			}
			case R.id.top_banner_right_tv:
			{
				Intent intent = new Intent();
				// Trimmed so " 0 " is caught too; both "0" and an empty field return "", so the
				// caller sees no count either way.
				String limitNum = mEt.getText().toString().trim();
				if (limitNum.equals("0")) { // 过滤输入结果为0
					limitNum = "";
				}
				intent.putExtra(ACTIVE_JOIN_NUMBER, limitNum);
				// Callers must check for result code 204 to read the extra.
				setResult(204, intent);
				onBackPressed();
				break;
			}
		}
	}
	
    private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only an exact "0" is caught: "05" or "00" pass through. The setText("") here fires
			// this watcher again with empty text, which does not match, so there is no loop.
			if (s.toString().trim().equals("0")) { // 过滤输入结果为0
				mEt.setText("");
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {			
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "活动人数编辑页");
	}
}
