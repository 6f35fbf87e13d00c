/*
 * Lets the user edit an activity name of at most 20 characters. The starting name comes from the
 * "activeName" extra, and a TextWatcher trims longer input and keeps the count label current. Done
 * returns the text in the same extra with result code 202; the back button calls onBackPressed
 * without setting a result.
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

public class ActiveTitleEditActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String ACTIVE_NAME = "activeName";

	private ImageView mIvBack = null; //返回
	private TextView mTvDone = null; //完成

	private EditText mEt = null;
	private TextView mTvCount = null;

	private String activeName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_title_edit);
		
		Intent intent = getIntent();
		if(intent != null) {
		    activeName = intent.getStringExtra(ACTIVE_NAME);
		}

		findView();
		setListener();
	}

	private void findView() {
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.active_name_txt);
		mIvBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTvDone = (TextView) findViewById(R.id.top_banner_right_tv);
		mIvBack.setVisibility(View.VISIBLE);
		mTvDone.setVisibility(View.VISIBLE);
		mTvDone.setText(R.string.done);

		mEt = (EditText) findViewById(R.id.et);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		// activeName must be non-null here; for "Ride" the label shows "4/20" and the cursor sits
		// after the fourth character.
		mTvCount.setText(activeName.length() + "/20");
		mEt.setText(activeName);
		mEt.setSelection(activeName.length());
	}

	private void setListener() {
		mIvBack.setOnClickListener(this);
		mTvDone.setOnClickListener(this);
		mEt.addTextChangedListener(mTextWatcher);
	}

	// limits the name to 20 characters and shows the current count
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			// Reads the field rather than s so the count reflects any trimming. A 21st character
			// cuts the text back to 20, and setText re-enters this watcher once with 20
			// characters, which then only updates the count.
			String str = mEt.getText().toString();
				if(str.length() > 20) {
				str = str.substring(0, 20);
				mEt.setText(str);
				mEt.setSelection(20);
			}
			mTvCount.setText(str.length() + "/20");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
        	case R.id.top_banner_left_iv: // 返回
        		onBackPressed();
        		break;
        	case R.id.top_banner_right_tv: // 完成
        		Intent intent = new Intent();
        		intent.putExtra(ACTIVE_NAME, mEt.getText().toString());
        		// The result is set before onBackPressed so the caller receives it when this
        		// activity finishes.
        		setResult(202, intent);
        		onBackPressed();
        		
        		break;
        	default:
        	    break;
		}
	}

	/**
	 * Mofang page tracking is paired, with the page label given on resume.
	 */
	@Override protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "活动名称编辑页");
	}
}
