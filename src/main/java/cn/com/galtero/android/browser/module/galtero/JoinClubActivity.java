/*
 * Collects an application to join a club and posts it to the server. The club id comes from the
 * launching intent, and name, gender, area and phone are prefilled from the logged-in account.
 * Area and car series are picked in two floating layouts whose item listeners write the chosen ids
 * and names into shared fields. On confirm, checkApplyInfo re-reads the text fields and validates
 * everything in a fixed order, then joinClub sends all fields as form parameters and shows a
 * progress dialog. The shared callback parses the reply: status 0 starts AutoService and closes
 * the page after a short delay, and any other status toasts the server's message.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.module.personal.setting.AreaLayout;
import cn.com.galtero.android.browser.module.personal.setting.CarSeriesLayout;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.RegExp;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入俱乐部
 */
public class JoinClubActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = JoinClubActivity.class.getSimpleName();
	private AreaLayout areaLayout;
	private CarSeriesLayout carseriesLayout;

	private TextView mTopTitleTV = null;
	private ImageView mTopBackIV = null;
	private EditText mNameET = null;
	private EditText mPhoneET = null;
	private TextView mGenderTV = null;
	private TextView mAreaTV = null;
	private TextView mFavCarTV = null;
	private Button mConfirmBtn = null;

	/**
	 * Stays -1 when the intent lacks a "clubId" extra, and is then sent as "-1".
	 */
	private long mClubId = -1;
	private ProgressDialog mProgressDialog = null;
	
	/**
	 * Gender code sent to the server: "0" for male, "1" for female. The account's own code "2" is
	 * mapped to "1" when prefilling.
	 */
	private String gender = "0";
	private String realName, phone;
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	private String brandName = "";
	private String brandId = "";

	private String seriesName = "";
	private String seriesId = "";
	private String tagSelectGender;
	private String toastTruename, toastGender, toastPhone, toastArea, toastFavorCar;
	/**
	 * Index preselected in the sex dialog, kept in step with gender by displayUserInfo and
	 * showSexDialog.
	 */
	private int defaultSexItem = 0;
	/**
	 * One instance serves every submit. doInBackground stores the parsed body in the response
	 * field, and onResponse then reads that field, so the two steps rely on running in that order.
	 */
	private GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
		JSONObject response;
		
		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			ToastUtils.show(getApplicationContext(), "网络不给力");
			Logs.e(TAG, "onFailure error: " + error.getMessage());
			dismissProgressDialog();
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object object, HttpManager.PCResponse response) {
			// When parsing failed and no object was ever stored, nothing is toasted and only the
			// dialog is closed.
			if(this.response != null) {
				int code = this.response.optInt("status");
				String toast = this.response.optString("desc");
				if(code == 0) {
					//启动服务，获取用户权限
					Intent it = new Intent(JoinClubActivity.this, AutoService.class);
					// Starts the service with applyStatus 1 and the permission action so the
					// user's rights are fetched again after a successful application.
					it.putExtra("applyStatus", 1);
					it.setAction("cn.com.autobbs.android.browser.getuserpermission");
					startService(it);
					back();
					// Returns before dismissProgressDialog, so the dialog stays up until back()
					// finishes the activity 300 ms later.
					return;
				} else {
					ToastUtils.show(getApplicationContext(), toast);
				}
			}
			dismissProgressDialog();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinclub);
		// Order matters: findView binds the views and prefills them, and setListener needs
		// areaLayout, carseriesLayout and the text views to be bound already.
		findView();
		initData();
		setListener();
	}

	private void findView() {
		Intent intent = getIntent();
		if(intent != null) {
			mClubId = intent.getLongExtra("clubId", -1);
		}
		Logs.d(TAG, "getIntent clubId = " + mClubId);
		areaLayout = (AreaLayout) findViewById(R.id.area_layout);
		carseriesLayout = (CarSeriesLayout) findViewById(R.id.carseries_layout);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
		mTopTitleTV.setText(R.string.apply_join_txt);
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopBackIV.setOnClickListener(this);

		mNameET = (EditText) findViewById(R.id.joinclub_name_et);
		mGenderTV = (TextView) findViewById(R.id.joinclub_gender_et);
		mAreaTV = (TextView) findViewById(R.id.joinclub_area_et);
		mPhoneET = (EditText) findViewById(R.id.joinclub_phone_et);
		mFavCarTV = (TextView) findViewById(R.id.joinclub_car_et);
		mConfirmBtn = (Button) findViewById(R.id.joinclub_btn);
		displayUserInfo();
	}

	private void displayUserInfo() {
		// Only a logged-in account prefills. Otherwise the area fields keep their "" defaults, and
		// realName and phone stay null until checkApplyInfo reads them from the inputs.
		if (AccountUtils.isLogin(getApplicationContext())) {
			Account account = AccountUtils.getLoginAccount(getApplicationContext());
			realName = account.getRealName();
			String sex = account.getGender();
			provinceId = account.getProvinceId();
			provinceName = account.getProvinceName();
			cityId = account.getCityId();
			cityName = account.getCityName();
			phone = account.getPhoneNumber();
			
			// Only "2" counts as female. Any other value, including "1", shows male with code "0".
			if(sex.equals("2")) {
				gender = "1";
				mGenderTV.setText("女");
				defaultSexItem = 1;
			} else {
				gender = "0";
				mGenderTV.setText("男");
				defaultSexItem = 0;
			}
			
			// Drops a duplicate city, so a province whose city has the same name shows once, as
			// "name " with a trailing space.
			if(provinceName.equals(cityName)) {
				cityName = "";
			}
			
			mNameET.setText(realName);
			mAreaTV.setText(provinceName + " " + cityName);
			mPhoneET.setText(phone);
		}
	}

	private void initData() {
		Resources resources = getResources();
		// The dialog title and the gender toast load the same string resource.
		tagSelectGender = resources.getString(R.string.select_gender_note);
		toastTruename = resources.getString(R.string.input_real_name_txt);
		toastGender = resources.getString(R.string.select_gender_note);
		toastPhone = resources.getString(R.string.input_right_phone_num_txt);
		toastArea = resources.getString(R.string.select_area_txt);
		toastFavorCar = resources.getString(R.string.select_favor_car_txt);
	}

	public void setListener() {
		areaLayout.setOnAreaFloatingLayerItemClickListener(onAreaFloatingLayerItemClickListener);
		carseriesLayout.setOnPopWindowFloatingLayerItemClickListener(onCarserisePopWindowFloatingLayerItemClickListener);
		mConfirmBtn.setOnClickListener(this);
		mGenderTV.setOnClickListener(this);
		mAreaTV.setOnClickListener(this);
		mFavCarTV.setOnClickListener(this);
		mNameET.addTextChangedListener(textWatcher);
	}
	
	private void joinClub() {
		String sessionId = "";
		// The session id stays "" when no account is logged in.
		if(AccountUtils.getLoginAccount(getApplicationContext()) != null) {
			sessionId = AccountUtils.getLoginAccount(getApplicationContext()).getSessionId();
		}
		Logs.i(TAG, "sessionId = "+sessionId);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "common_session_id=" + sessionId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The id is stringified, so -1 from a missing extra goes out as "-1".
		params.put("clubId", ""+mClubId);
		params.put("realName", realName);
		params.put("gender", gender);
		params.put("provinceId", provinceId);
		params.put("provinceName", provinceName);
		params.put("cityId", cityId);
		params.put("cityName", cityName);
		params.put("phone", phone);
		// brandId may still be "" here, since checkApplyInfo only requires brandName.
		params.put("brand", ""+brandId);
		params.put("serial", seriesId);
		params.put("brandName", brandName);
		params.put("serialName", seriesName);
		params.put("resp_enc", "utf-8");
		params.put("source_agent", "1");//用户来源

		GalteRoHttpUtils.post(getApplicationContext(), HttpURLs.URL_APPLY_JOIN_CLUB_CLUB, null, params, callback);
		Logs.i(TAG, HttpURLs.URL_APPLY_JOIN_CLUB_CLUB+"\r\n"+params.toString());
		// The dialog is shown after the request is issued. The callback's failure path and its
		// non-zero status path close it.
		showProgressDialog();
	}

	private void showProgressDialog() {
		// Created once and reused for later submits. A touch outside the dialog does not cancel
		// it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			String message = getResources()
					.getString(R.string.loading_waiting_txt);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.dismiss();
		}

		// The isShowing guard keeps repeated taps on confirm from showing the dialog again.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top back arrow behaves like the hardware back key: it closes an open overlay first
		// and only then leaves.
		case R.id.top_banner_left_iv:
			closeActivity();
			break;
		case R.id.joinclub_gender_et:
			showSexDialog();
			break;
		case R.id.joinclub_area_et:
			// The keyboard is hidden before the overlay is shown so it does not cover the picker.
			SoftInputUtils.closedSoftInput(this);
			areaLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.joinclub_car_et:
			SoftInputUtils.closedSoftInput(this);
			carseriesLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.joinclub_btn:
			if (checkApplyInfo()) {
				joinClub();
			}
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order and the first failure shows its toast and stops. Name and phone
	 * are re-read and trimmed here, so edits made after prefill are what gets sent. A phone passes
	 * only when RegExp.doMatchMore returns 3.
	 */
	public boolean checkApplyInfo() {
		realName = mNameET.getText().toString().trim();
		phone = mPhoneET.getText().toString().trim();

		boolean isLawful = false;
		if (TextUtils.isEmpty(realName)) {
			ToastUtils.show(getApplicationContext(), toastTruename);
		} else if (TextUtils.isEmpty(gender)) {
			ToastUtils.show(getApplicationContext(), toastGender);
		} else if (TextUtils.isEmpty(provinceName)) {
			ToastUtils.show(getApplicationContext(), toastArea);
		} else if (RegExp.doMatchMore(phone) != 3) {
			ToastUtils.show(getApplicationContext(), toastPhone);
		} else if (TextUtils.isEmpty(brandName)) {
			ToastUtils.show(getApplicationContext(), toastFavorCar);
		} else {
			isLawful = true;
		}

		return isLawful;
	}

	private AreaLayout.OnAreaFloatingLayerItemClickListener onAreaFloatingLayerItemClickListener = new AreaLayout.OnAreaFloatingLayerItemClickListener() {

		@Override
		public void onItemClick(Province selectedProvince,
				City selectedCity) {
			try {
				// Both picks must be non-null to change the area, but the layout is hidden either
				// way, so closing without a full choice keeps the previous area.
				if (selectedProvince != null && selectedCity != null) {
					getAreaInfo(selectedProvince, selectedCity);
				}
				areaLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener onCarserisePopWindowFloatingLayerItemClickListener = new CarSeriesLayout.OnCarserisePopWindowFloatingLayerItemClickListener() {

		@Override
		public void onItemClick(CarBrand.CarBrandB selectedCarbrand,
				CarSerialList.CarSerialListB selectedCarseries) {
			try {
				// Same rule as the area picker: a partial choice leaves the previous brand and
				// series, and the layout still closes.
				if (selectedCarbrand != null && selectedCarseries != null) {
					getCarseriesInfo(selectedCarbrand, selectedCarseries);
				}
				carseriesLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Tapping an item applies it at once and closes the dialog. Cancel leaves gender unchanged.
	 */
	private void showSexDialog() {
		new AlertDialog.Builder(this).setTitle("请选择性别")
				.setSingleChoiceItems(new String[] {"男", "女"} , defaultSexItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							defaultSexItem = 0;
							gender = "0";
							mGenderTV.setText("男");
							break;
						case 1:
							defaultSexItem = 1;
							gender = "1";
							mGenderTV.setText("女");
							break;

						default:
							break;
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * Any change to either radio button, or a tap on the view, dismisses the dialog. The dismiss
	 * listener then commits whichever button is checked into gender and the label.
	 */
	private void showGenderDialog() {//判断性别，更新性别
		View view = getLayoutInflater().inflate(
				R.layout.dialog_gender_selector, null);
		final RadioButton radioButtonMale =(RadioButton) view.findViewById(R.id.radiobutton_male);
		final RadioButton radioButtonFemale = (RadioButton) view.findViewById(R.id.radiobutton_female);
		
		if (gender.equals("0")) {
			radioButtonMale.setChecked(true);
		} else {
			radioButtonFemale.setChecked(true);
		}
		
		final Dialog dialog = DialogUtils.showCustomDialog(this, view);
		dialog.setTitle(tagSelectGender);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (radioButtonMale.isChecked()) {
					gender = "0";
					mGenderTV.setText("男");
				} else {
					gender = "1";
					mGenderTV.setText("女");
				}
			}
		});
		radioButtonMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dialog.dismiss();
			}
		});
		radioButtonFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dialog.dismiss();
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A null province or city clears its id and name, so the area text may become just " ".
	 */
	private void getAreaInfo(Province province, City city) {
		if (province != null) {
			provinceId = province.getProvId();
			provinceName = province.getProvName();
		} else {
			provinceId = "";
			provinceName = "";
		}

		if (city != null) {
			cityId = city.getCityId();
			cityName = city.getCityName();
 			// A city named like its province is dropped, so only the province is shown and sent.
 			if (provinceName.equals(cityName)) {
				cityId = "";
				cityName = "";
			} else {
				// For these seven province ids any chosen city is discarded. For example,
				// provinceId "310000" with any city gives cityId "", cityName "" and the area text
				// "provinceName ".
				if (provinceId.equals("110000")
						|| provinceId.equals("120000")
						|| provinceId.equals("310000")
						|| provinceId.equals("500000")
						|| provinceId.equals("810000")
						|| provinceId.equals("820000")
						|| provinceId.equals("710000")) {
					cityId = "";
					cityName = "";
				}
			}
		} else {
			cityId = "";
			cityName = "";
		}
		mAreaTV.setText(provinceName + " " + cityName);
	}

	/**
	 * Exceptions from the picked items are caught and printed, leaving any fields already set by
	 * this call in place.
	 */
	private void getCarseriesInfo(CarBrand.CarBrandB carbrand, CarSerialList.CarSerialListB carseries) {
		try {
			if (carbrand != null) {
				brandName = carbrand.getName();
				brandId = carbrand.getId();
			} else {
				brandId = "";
				brandName = "";
			}

			if (carseries != null) {
				seriesName = carseries.getName();
				seriesId = carseries.getId();
				// A series whose id equals the brand id is cleared, leaving only the brand, so the
				// label reads "brandName ".
				if (brandId.equals(seriesId)) {
					seriesName = "";
					seriesId = "";
				}
			} else {
				seriesName = "";
				seriesId = "";
			}
			mFavCarTV.setText(brandName + " " + seriesName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Caps the real name at 8 characters. Pasting 10 characters keeps the first 8 and puts the
	 * cursor at min(old end, 8). The setText call fires this watcher again, but at length 8 it
	 * does nothing, so it does not loop.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = mNameET.getText();
			int len = editable.length();
			if (len > 8) {
				ToastUtils.show(getApplicationContext(), "最多8个字");
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, 8);
				mNameET.setText(newStr);
				editable = mNameET.getText();
				
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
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

	/**
	 * The first back press hides whichever overlay is open. Only when neither is shown does the
	 * page close.
	 */
	private void closeActivity() {
		if (areaLayout.isShown() || carseriesLayout.isShown()) {
			areaLayout.setVisibility(View.GONE);
			carseriesLayout.setVisibility(View.GONE);
		} else {
			back();
		}
	}

	private void back() {
		SoftInputUtils.closedSoftInput(this);
		// Finishing waits 300 ms after the keyboard is asked to close.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				customFinish();
			}
		}, 300);
	}
	
	/**
	 * Paired with onResume. Only the resume call passes the page label.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "申请加入页");
	}

	/**
	 * The back key goes through closeActivity and is always consumed. Other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
