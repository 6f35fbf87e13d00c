/*
 * Lets the user edit an address passed in under EDIT_ADDRESS, and returns the trimmed text under
 * the same key with RESULT_OK. onCreate reads the extra, fills the views, then attaches listeners,
 * in that order. A clear icon appears once the text changes and empties the field when tapped.
 * Cancel closes without a result, and confirm closes only when the trimmed text is not empty.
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

/**
 * 编辑地址界面
 */
public class ActiveEditAddressActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static String TAG = ActiveEditAddressActivity.class
			.getSimpleName();

	/**
	 * Key used both for the incoming address extra and for the returned result.
	 */
	public static String EDIT_ADDRESS = "edit_address";

	private TextView ok_TV = null;
	private ImageView clear_iv = null;
	private TextView back_btn = null;
	private TextView centerTitle = null;
	private EditText edit_address = null;
	private String address = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address_layout);

		// initData must run before initView, because initView uses the address that initData
		// reads.
		initData();
		initView();
		setListener();
	}

	private void initData() {
		Intent intent = getIntent();
		address = intent.getStringExtra(EDIT_ADDRESS);
	}

	private void initView() {

		clear_iv = (ImageView) findViewById(R.id.edit_clear_icon);
		ok_TV = (TextView) findViewById(R.id.top_banner_right_bt);
		back_btn = (TextView) findViewById(R.id.top_banner_left_txt);
		centerTitle = (TextView) findViewById(R.id.top_banner_center_title);
		edit_address = (EditText) findViewById(R.id.edit_address);

		back_btn.setVisibility(View.VISIBLE);
		ok_TV.setVisibility(View.VISIBLE);
		// Hidden at first; the watcher shows it after the first text change.
		clear_iv.setVisibility(View.INVISIBLE);
		back_btn.setText("取消");
		ok_TV.setText("确认");
		// A null or empty address leaves the field blank.
		if (address != null && !"".equals(address)) {
			edit_address.setText(address);
		}
		centerTitle.setText("编辑地址");
	}

	private void setListener() {

		clear_iv.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		ok_TV.setOnClickListener(this);
		// Attached after initView has filled in the address, so the prefilled text does not make
		// the clear icon appear.
		edit_address.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (clear_iv != null) {
					clear_iv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_banner_left_txt:
			cancleEditAddress();
			break;

		case R.id.top_banner_right_bt:
			saveEditAddress();
			break;
		case R.id.edit_clear_icon:
			clearEditAddress();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击了取消
	 */
	private void cancleEditAddress() {

		// No result is set, so the caller receives the default cancelled result.
		finish();
	}

	/**
	 * 点击了保存
	 */
	private void saveEditAddress() {
		if (edit_address != null) {
			address = edit_address.getText().toString().trim();
			// Empty or whitespace-only input is ignored and the screen stays open; for example, "
			// " trims to "".
			if (!"".equals(address)) {
				Intent intent = new Intent();
				intent.putExtra(EDIT_ADDRESS, address);
				this.setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * 清除编辑框中的内容
	 */
	private void clearEditAddress() {
		if (edit_address != null) {
			// This call also fires the watcher, so the clear icon stays visible after the field is
			// cleared.
			edit_address.setText("");
		}
	}
}
