/*
 * Edits a club announcement and uploads it before returning it to the caller. initData fills the
 * editor from the "anno" extra and reads the "clubId" extra, and a TextWatcher keeps the character
 * counter in step with each edit. Cancel closes with the keyboard hidden; the save button calls
 * uploadAnno, which closes at once if the trimmed text equals the original and otherwise sends it
 * with editAnnouncement. On reply code 0, save() returns the trimmed text under ANNO with result
 * code 200; other codes show the server message, and code 1001 also starts AutoService with a
 * permission action and closes.
 */
package cn.com.galtero.android.browser.module.galtero.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnoEditActivity extends BaseFragmentActivity {

	private static final String TAG = AnnoEditActivity.class.getSimpleName();

	public static final String ANNO = "anno";

	private TextView leftIv;

	private TextView rightBtn;

	private EditText edittext;

	private TextView textviewNum;

	private String mAnno = "";

	/**
	 * -1 is the fallback when the caller supplies no club id, and is then sent as is.
	 */
	private long clubId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anno_edit);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		leftIv = (TextView) findViewById(R.id.top_banner_left_txt);
		rightBtn = (TextView) findViewById(R.id.top_banner_right_tv);
		leftIv.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);
		leftIv.setText(R.string.cancel);
		rightBtn.setText(R.string.save);
		((TextView) findViewById(R.id.top_banner_center_title))
				.setText(R.string.notice_txt);
		textviewNum = (TextView) findViewById(R.id.textview_num);
		edittext = (EditText) findViewById(R.id.edittext);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mAnno = intent.getStringExtra(ANNO);
			clubId = intent.getLongExtra("clubId", -1);
			if (!TextUtils.isEmpty(mAnno)) {
				edittext.setText(mAnno);
				// Moves the cursor to the end of the prefilled text.
				edittext.setSelection(edittext.getText().toString().length());
			}
			// Runs even with no initial text so the counter shows 0 from the start.
			setNum();
		}
	}

	private void setListener() {
		leftIv.setOnClickListener(onClickListener);
		rightBtn.setOnClickListener(onClickListener);
		edittext.addTextChangedListener(textWatcher);
	}
	
	/**
	 * Reached from the upload callback after code 0; setResult comes before back() so the result
	 * is set before the activity closes.
	 */
	protected void save() {
		Intent intent = new Intent();
		intent.putExtra(ANNO, edittext.getText().toString().trim());
		// results
		setResult(200, intent);
		back();
	}
	
	protected void back() {
		SoftInputUtils.closedSoftInput(this);
		super.onBackPressed();
	}
	
	private void uploadAnno() {
		final String anno = edittext.getText().toString().trim();
		// Only the edited text is trimmed, so an original "notice" edited to "notice  " counts as
		// unchanged and skips the request.
		if (mAnno.equals(anno)) {
			back();
		} else {
			ToastUtils.show(getApplicationContext(), "上传中……", Toast.LENGTH_SHORT);
			GalteRoHttpUtils.editAnnouncement(this, clubId, anno, 
					new GalteRoHttpCallBack(this) {
						JSONObject jsonObject;
						@Override
						public void onFailure(int errorType, Exception e) {
							super.onFailure(errorType, e);
						}

						@Override
						public Object doInBackground(HttpManager.PCResponse pcResponse) {
							try {
								// Parsed here and kept in the field for onResponse; a body that is
								// not JSON is reported through onReceiveFailure and leaves
								// jsonObject null, so onResponse does nothing.
								jsonObject = new JSONObject(pcResponse.getResponse());
							} catch (JSONException e) {
								e.printStackTrace();
								onReceiveFailure(e);
							}
							return null;
						}

						@Override
						public void onResponse(Object t, HttpManager.PCResponse pcResponse) {
							if (jsonObject != null) {
								// optInt returns 0 when "code" is missing, so a reply without a
								// code takes the success path.
								int code = jsonObject.optInt("code");
								if (code == 0) {
									save();
									ToastUtils.showInCenter(getApplicationContext(),
											R.drawable.send_success, "修改成功");
								} else {
									String error = jsonObject
											.optString("message");
									if (!TextUtils.isEmpty(error)) {
										ToastUtils.showInCenter(
												getApplicationContext(),
												R.drawable.send_failed, error);
									}
									// 服务端提示用户权限失效
									if (code == 1001) {
										Intent intent = new Intent(
												getApplicationContext(),
												AutoService.class);
										intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
										startService(intent);
										back();
									}
								}
							}
						}
			});
		}
	}
	
	protected void setNum() {
		String anno = edittext.getText().toString().trim();
		// Counts the trimmed text, so surrounding spaces add nothing; e.g. " ab " gives 2, and the
		// "xx" in anno_limit_txt becomes "2".
		int num = anno.length();
		String numString = getResources().getString(R.string.anno_limit_txt);
		numString = numString.replace("xx", "" + num);
		textviewNum.setText(numString);
	}

	private TextWatcher textWatcher = new TextWatcher() {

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
			setNum();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_txt:
				back();
				break;
			case R.id.top_banner_right_tv:
				uploadAnno();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "公告编辑页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
}
