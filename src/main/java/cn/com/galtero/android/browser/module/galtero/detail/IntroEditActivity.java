/*
 * Edits a club introduction and uploads it before handing it back. initData fills the editor from
 * the "intro" extra and reads the club bean from "club_bean", and a TextWatcher refreshes the
 * character counter on each edit. Saving goes through uploadIntro, which closes if the trimmed
 * text is unchanged and otherwise posts it with the club's id, cover and logo via
 * editIntroduction. Reply code 0 makes save() return the trimmed text under INTRO with result code
 * 100; other codes show the server message, and 1001 also starts AutoService with a permission
 * action and closes.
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

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroEditActivity extends BaseFragmentActivity {

	private static final String TAG = IntroEditActivity.class.getSimpleName();

	public static final String INTRO = "intro";

	private TextView leftIv;

	private TextView rightBtn;

	private EditText edittext;

	private TextView textviewNum;

	private String mIntro = "";
	
	/**
	 * Supplies the id, cover url and logo url sent along with the new text; read from the
	 * "club_bean" extra.
	 */
	private GalteRo mClub = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro_edit);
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
				.setText(R.string.introduction_txt);
		textviewNum = (TextView) findViewById(R.id.textview_num);
		edittext = (EditText) findViewById(R.id.edittext);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			mIntro = intent.getStringExtra(INTRO);
			mClub = (GalteRo) intent.getSerializableExtra("club_bean");
			if (!TextUtils.isEmpty(mIntro)) {
				edittext.setText(mIntro);
				// Puts the cursor at the end of the prefilled text so typing continues after it.
				edittext.setSelection(edittext.getText().toString().length());
			}
			setNum();
		}
	}

	private void setListener() {
		leftIv.setOnClickListener(onClickListener);
		rightBtn.setOnClickListener(onClickListener);
		edittext.addTextChangedListener(textWatcher);
	}

	protected void save() {
		Intent intent = new Intent();
		intent.putExtra(INTRO, edittext.getText().toString().trim());
		// results
		setResult(100, intent);
		back();
	}

	protected void back() {
		SoftInputUtils.closedSoftInput(this);
		// Hides the soft keyboard and then runs the default back action; both the cancel button
		// and save() leave through here.
		onBackPressed();
	}
	
	private void uploadIntro() {
		final String intro = edittext.getText().toString().trim();
		// Only the edited text is trimmed, so an original "intro" edited to "intro  " counts as
		// unchanged and skips the request.
		if (mIntro.equals(intro)) {
			back();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// The same trimmed text is sent as both content and introduce.
			params.put("content", intro);
			// The id becomes a string by concatenation, e.g. 42 becomes "42".
			params.put("clubId", "" + mClub.getClubId());
			params.put("appBanner", mClub.getClubCoverUrl());
			params.put("logo", mClub.getLogoUrl());
			params.put("introduce", intro);
			// Fixed values sent with each request.
			params.put("resp_enc", "utf-8");
			params.put("source_agent", "1");
			// 请求
			GalteRoHttpUtils.editIntroduction(this, params, 
					new GalteRoHttpCallBack(this) {
						JSONObject jsonObject;
						@Override
						public void onFailure(int errorType, Exception e) {
							super.onFailure(errorType, e);
						}

						@Override
						public Object doInBackground(HttpManager.PCResponse pcResponse) {
							try {
								// Kept in the field for onResponse; unparsable bodies go to
								// onReceiveFailure and leave it null, so onResponse skips all
								// handling.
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
								// A missing code reads as 0 through optInt, which takes the
								// success path.
								int code = jsonObject.optInt("code");
								if (code == 0) {
									save();
									ToastUtils.showInCenter(getApplicationContext(),
											R.drawable.send_success, "修改成功");
								} else {
									String error = jsonObject
											.optString("message");
									// The toast appears only when the server sends a message; with
									// an empty message nothing is shown, though code 1001 still
									// starts the service.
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
		String intro = edittext.getText().toString().trim();
		// Length of the trimmed text, so e.g. "  hello " counts 5, and that number replaces "xx"
		// in intro_limit_txt.
		int num = intro.length();
		String numString = getResources().getString(R.string.intro_limit_txt);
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
				uploadIntro();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "简介编辑页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
