/*
 * Edits a nickname in a single text field and returns the trimmed text to the caller. getData
 * stores the incoming "content" extra as both the working text and the defaultNick baseline.
 * initView fills the field, caps it at 16 characters and hooks a watcher that shows the clear icon
 * only while the trimmed text is non-empty. Save always returns a result, while the system back
 * path asks for confirmation when isChanged finds that the trimmed text differs from the baseline.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;

import com.velrelin.android.basic.Mofang;

public class PerfectNickActivity extends BaseMultiImgActivity implements View.OnClickListener {

	private static String TAG = PerfectNickActivity.class.getSimpleName();
	
	private TextView leftTV = null;
	
	private TextView rightTV = null;
	
	private TextView title = null;
	
	private EditText nickET = null;
	
	private ImageView cancleIcon = null;
	
	private String content = "";
	
	private String defaultNick = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_details_activity);
		getData();
		initView();
	}

	private void initView() {
		leftTV = (TextView)findViewById(R.id.top_banner_left_txt);
		leftTV.setText("取消");
		leftTV.setVisibility(View.VISIBLE);
		
		rightTV = (TextView)findViewById(R.id.top_banner_right_tv);
		rightTV.setText("保存");
		rightTV.setVisibility(View.VISIBLE);

		title = (TextView)findViewById(R.id.top_banner_center_title);
		title.setText("昵称");

		nickET = (EditText)findViewById(R.id.modify_detail_text);		
		cancleIcon = (ImageView)findViewById(R.id.modify_detail_icon);

		leftTV.setOnClickListener(this);
		rightTV.setOnClickListener(this);
		cancleIcon.setOnClickListener(this);
		
		// LengthFilter also applies to text set in code, so an incoming nickname longer than 16
		// characters is cut when it is placed in the field.
		InputFilter nickFilter = new InputFilter.LengthFilter(16);
		nickET.setFilters(new InputFilter[]{nickFilter});
		nickET.addTextChangedListener(textWatcher);
		// Setting the text fires afterTextChanged, which makes the clear icon visible for a
		// non-empty nickname.
		if(!content.equals("")){
			nickET.setText(content);
		}
		
	}
	
	private void getData(){
		Intent intent = getIntent();
		if(intent != null){
			content = intent.getStringExtra("content");
			defaultNick = intent.getStringExtra("content");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_txt:
			// Cancel finishes directly and so skips the unsaved-change dialog that onBackPressed
			// shows.
			customFinish();
			break;
		case R.id.top_banner_right_tv:
			saveNick();
			break;
		case R.id.modify_detail_icon:
			nickET.setText("");
			break;
		}
	}
	
	/**
	 * Returns result code 1001 with the trimmed field text under "nick", whether or not it differs
	 * from the starting value, so an emptied field returns an empty string.
	 */
	private void saveNick(){
		Intent intent = new Intent();
		String nickName = "";
		if(nickET != null){
			nickName = nickET.getText().toString().trim();
		}
		intent.putExtra("nick", nickName);
		setResult(1001,intent);
		customFinish();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	
		}

		public void afterTextChanged(Editable s) {
			// The text is trimmed, so a field holding only spaces hides the clear icon just as an
			// empty one does.
			String str = nickET.getText().toString().trim();
			if ("".equals(str)) {
				cancleIcon.setVisibility(View.GONE);
			}else{
				cancleIcon.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		if(isChanged()){
			// The dialog is not cancelable: the positive button finishes without a result, and the
			// negative button runs saveNick.
			new AlertDialog.Builder(this)
			.setMessage("您已修改了资料，是否保存？")
			.setCancelable(false)
			.setPositiveButton("不保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					customFinish();
				}
			}).setNegativeButton("保存", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					saveNick();
				}
			}).show();
		}else{
			super.onBackPressed();
		}
	}
	
	private boolean isChanged(){
		if(nickET != null){
			// This also overwrites content with the current trimmed text. Because of the trim,
			// surrounding spaces alone are not a change: baseline "abc" and field " abc " compare
			// equal.
			content = nickET.getText().toString().trim();
		}
		return !(defaultNick.equals(content));
}
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "完善昵称页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
