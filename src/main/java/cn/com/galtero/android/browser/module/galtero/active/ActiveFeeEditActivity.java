/*
 * Edits an activity fee. The current value arrives under ACTIVE_FEE and is shown unless it is
 * empty or "0". The Done button returns the field's text under the same key with result code 203,
 * while the back icon leaves through onBackPressed without setting a result. mTextWatcher is
 * attached in setListener after findView has filled the field, and it empties the field whenever
 * the trimmed text is exactly "0".
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

/**
 * 活动费用编辑页面
 */
public class ActiveFeeEditActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Key used both for the incoming fee extra and for the returned one.
	 */
	public static final String ACTIVE_FEE = "activeFee";
	private static final int DECIMAL_DIGITS = 1;
	protected static final String TAG = ActiveFeeEditActivity.class.getSimpleName();
	
	private ImageView mIvBack = null;
	private TextView mTvDone = null;
	
	private EditText mEt = null;
	private TextView mTvCount = null;
	
	private String activeFee = "";
	
	InputFilter lengthfilter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			
			CharSequence result = null;
			if(!"".equals(source.toString())){//验证删除等按键
				String disposition = dest.toString();     
				String[] strArray = disposition.split("\\.");                      
				if(strArray.length>1){
					String dotValue=strArray[1];     
	                int diff=dotValue.length()+1-DECIMAL_DIGITS;
	                if(diff > 0)
	                	//小数位超出时截断输入
	                	result = source.subSequence(start,end-diff); 
	            } 
	        }
			return result;
		}
	};
	
	/**
	 * Clearing on "0" keeps a lone zero out of the field. The setText("") call runs this watcher
	 * again, but an empty string does not match, so the loop stops after one pass.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.toString().trim().equals("0")) {
				mEt.setText("");
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_fee_edit);
		
		Intent intent = getIntent();
		if (intent != null) {
			// If the extra is missing, activeFee becomes null, and findView's isEmpty check treats
			// that the same as an empty fee.
			activeFee = intent.getStringExtra(ACTIVE_FEE);
		}
		findView();
		setListener();
		
	}

	private void findView() {
		
		((TextView)findViewById(R.id.top_banner_center_title)).setText(R.string.active_fee_txt);
		
		mIvBack = (ImageView)findViewById(R.id.top_banner_left_iv);
		mTvDone = (TextView)findViewById(R.id.top_banner_right_tv);
		
		mIvBack.setVisibility(View.VISIBLE);
		mTvDone.setVisibility(View.VISIBLE);
		mTvDone.setText(R.string.done);
		mEt = (EditText)findViewById(R.id.et);
		mTvCount = (TextView)findViewById(R.id.tv_count);
		// Example: "50" is shown with the cursor after it and the count view visible, while "0",
		// "" or null leave the field empty and the count view invisible.
		if (!TextUtils.isEmpty(activeFee) && !activeFee.trim().equals("0")) {
			mEt.setText(activeFee);
			mEt.setSelection(activeFee.length());
			mTvCount.setVisibility(View.VISIBLE);
		} else {
			mEt.setText("");
			mTvCount.setVisibility(View.INVISIBLE);
		}
		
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
			onBackPressed();
			break;
		
		case R.id.top_banner_right_tv:
			Intent intent = new Intent();
			// The text is returned untrimmed and may be empty, in which case the caller gets an
			// empty string.
			intent.putExtra(ACTIVE_FEE, mEt.getText().toString());
			setResult(203, intent);
			onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page label is passed to Mofang on resume; pause passes only the activity.
		Mofang.onResume(this, "活动费用编辑页");
	}
}
