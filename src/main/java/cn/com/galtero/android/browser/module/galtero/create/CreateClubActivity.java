/*
 * Runs a three-step club application form inside one activity. The first scroll view collects the
 * club name, domain, category and the category's theme, brand/series or area; the second collects
 * the creator's name, gender, phone and SMS code; the third panel confirms success. On start it
 * fetches a saved draft and the logged-in account to prefill fields. The first next button checks
 * for empty fields locally, then asks the server whether the name and then the domain are free;
 * only when both pass does it switch to step two and save a draft. Picker screens answer through
 * onActivityResult and write into shared string fields that both the draft upload and the final
 * submission read.
 */
package cn.com.galtero.android.browser.module.galtero.create;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.PullScreenWebView;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.ThemeInfo;
import cn.com.galtero.android.browser.module.galtero.SelectAreaActivity;
import cn.com.galtero.android.browser.module.galtero.SelectCarSeriesActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.parser.CreateClubInfoParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.MD5;
import cn.com.galtero.android.browser.utils.RegExp;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.activity.PullScreenWebViewActivity;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 申请开圈 */
public class CreateClubActivity extends BaseFragmentActivity {

	private static final String TAG = CreateClubActivity.class.getSimpleName();
	/** 来源类型 */
	private int fromType = -1;

	/* 返回键和标题栏 */
	private ImageView leftIv;
	/**
	 * Title-bar text reused as the FAQ link; initView makes it visible at 14sp, and the click
	 * listener opens a full-screen web page.
	 */
	private TextView rightTv;
	/**初始等待框**/
	private LinearLayout mProgressBar = null;

	/* 申请第一步 */

	private ScrollView svFirstStep;
	/**
	 * Only one of the three step containers is meant to be visible at a time. back() and the
	 * network callbacks find the current step by checking which one is VISIBLE, and getAreaInfo
	 * uses the same check to decide which address fields an area pick fills.
	 */
	private ScrollView svSecondStep;
	private RelativeLayout rlayoutThirdStep;
	/**
	 * Each next button has a grey twin, and the text watcher shows one while hiding the other.
	 * Only the coloured buttons get click listeners in setListener, so the grey ones do nothing
	 * when tapped.
	 */
	private Button buttonNextFirst; // 第一页申请
	private Button buttonNextFirstGrey; // 第一页申请
	private Button buttonNextSecond;// 第二页申请
	private Button buttonNextSecondGrey;// 第二页申请
	private Button buttonBackHome;// 第三页返回

	/**
	 * Its background switches between drawableNormal and drawableError depending on the server's
	 * name check in nameCallBack; rlayoutRealmname does the same for the domain check in
	 * urlCallBack.
	 */
	private RelativeLayout rlayoutClubname; // 创建的圈名
	private RelativeLayout rlayoutRealmname; // 圈子域名
	private RelativeLayout rlayoutTypeSelect; // 类别
	private RelativeLayout rlayoutThemeSelect; // 主题
	private RelativeLayout rlayoutAreaSelect; // 地区
	private RelativeLayout rlayoutCarseriesSelect; // 车系

	private EditText edittextClubname; // 创建圈名
	private EditText edittextRealmname; // 圈子域名

	private TextView textviewTypeSelect; // 类别选择
	private TextView textviewThemeSelect; // 主题选择
	private TextView textviewAreaSelect; // 地区选择
	private TextView textviewCarseriesSelect; // 车系选择

	private EditText edittextQQ; // "Q群"

	/* 第二步 */
	private EditText edittextCreatorName; // 创建者姓名
	private TextView textviewGenderSelect; // 性别选择
	private TextView textviewBirthSelect; // 生日选择
	private TextView textviewCitySelect; // 城市
	private EditText edittextAdress; // 地址
	private EditText edittextPostCode; // 邮编
	private EditText edittextPhone; // 手机号
	private EditText edittextIdentifyCode; // 验证码
	private TextView textviewGetIdentifyCode; // 获取验证码
	private CheckBox checkboxIsAgree;
	// 提醒
	private Drawable drawableNormal;//
	private Drawable drawableError;//

	/**
	 * 提醒
	 **/
	private String toastClubName;
	/**
	 * This field and toastClubName start as resource prompts, but each is overwritten with the
	 * server's description when a domain or name check fails. A later empty-field toast for that
	 * input therefore shows the last server message.
	 */
	private String toastRealmNmae;
	private String toastAreaCarSeries;

	private String toastCreatorName;
	private String toastIntro;
	private String toastGender;
	private String toastBirth;
	private String toastCity;
	private String toastAdress;
	private String toastPostCode;
	private String toastPhone;
	private String toastIdentifyCode;
	private String toastIsAgree;
	private String toastWait;
	/**
	 * These three localized labels also serve as category keys. typeName is compared against them
	 * to pick the required fields, the row layout and the submit URL, so changing the resource
	 * texts changes the matching.
	 */
	private String toastArea;
	private String toastBrand;
	private String toastTheme;

	/**
	 * 圈子类别与主题
	 * **/
	private String typeName = "";
	/**
	 * Category code sent to the server. The set*UI methods set it to "1" for area, "2" for brand
	 * and "3" for theme, and displayClubInfo reads it back from a draft to rebuild the layout.
	 */
	private String typeId = "";
	private String themeName = "";
	private String themeId = "";
	/**
	 * 地区
	 * **/
	private String provinceId = "";
	/**
	 * Area chosen on step one. getAreaInfo writes here only while svFirstStep is visible;
	 * otherwise it fills the clubAddress* fields instead.
	 */
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	/**
	 * 车系
	 * **/
	private String brandId = "";
	/**
	 * Brand and series chosen through SelectCarSeriesActivity; all four values are cleared
	 * whenever a new category is picked.
	 */
	private String brandName = "";
	private String seriesId = "";
	private String seriesName = "";

	/* 提交内容 */

	// 第一页提交
	private String clubName;
	private String clubUrl;
	/**
	 * Read from a draft and sent with the draft upload; createSubmitInfo sends an empty introduce
	 * instead.
	 */
	private String introduce = "";
	private String qq = "";

	// 第二页提交
	private String realName;
	/**
	 * "0" for male and "1" for female. It stays empty until displayUserInfo or the sex dialog sets
	 * it, and checkCreatorInfo refuses to submit while it is empty.
	 */
	private String gender = "";
	private String phone;
	/**
	 * Step-two address fields, filled by getAreaInfo only while step two is visible; until then
	 * they are sent as empty strings.
	 */
	private String clubAddressCityId = "";
	private String clubAddressCityName = "";
	private String clubAddressProvinceId = "";
	private String clubAddressProvinceName = "";
	private String code; // 验证码
	/**
	 * Cover URL taken from a draft; it is echoed back only in the draft upload.
	 */
	private String appBanner = "";

	/**
	 * Preselected row of the sex dialog, updated on each pick so that reopening the dialog shows
	 * the last choice.
	 */
	private int defaultSexItem = 0;

	/** 获取验证码时间 **/
	private long firstTime = 0;

	private String agree;
	private String birthday;
	private String address;
	private String postCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order of calls matters. Views must exist before setListener wires them and before
		// loadData's callback fills them, and the labels from initData must be loaded before any
		// draft is compared against them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_club);
		Intent intent = getIntent();
		if (intent != null) {
			try {
				// Falls back to -1 when the intent carries no "fromType" extra.
				fromType = intent.getIntExtra("fromType", -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// loadData's callback fills the edit texts with setText. The text watcher registered in
		// setListener reacts to those calls as well, so a prefilled draft already shows the
		// coloured next buttons.
		initView();
		setListener();
		initData();
		loadData();
	}

	public void initView() {
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		rightTv = (TextView) findViewById(R.id.top_banner_right_tv);
		leftIv.setVisibility(View.VISIBLE);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setTextSize(14);
		rightTv.setText(R.string.faq_txt);
		TextView top_centertitle = (TextView) findViewById(R.id.top_banner_center_title);
		top_centertitle.setText(R.string.create_club);
		
		// Progress overlay, shown while a request runs and hidden again in each request's
		// callbacks.
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);

		svFirstStep = (ScrollView) findViewById(R.id.sv_first_step);
		svSecondStep = (ScrollView) findViewById(R.id.sv_second_step);
		rlayoutThirdStep = (RelativeLayout) findViewById(R.id.rlayout_third_step);

		buttonNextFirst = (Button) findViewById(R.id.button_next_first_step);
		buttonNextFirstGrey = (Button) findViewById(R.id.button_next_first_step_grey);
		buttonNextSecond = (Button) findViewById(R.id.button_next_second_step);
		buttonNextSecondGrey = (Button) findViewById(R.id.button_next_second_step_grey);
		buttonBackHome = (Button) findViewById(R.id.button_back_home);

		rlayoutClubname = (RelativeLayout) findViewById(R.id.rlayout_clubname);
		rlayoutRealmname = (RelativeLayout) findViewById(R.id.rlayout_realmname);
		rlayoutTypeSelect = (RelativeLayout) findViewById(R.id.rlayout_type_select);
		rlayoutThemeSelect = (RelativeLayout) findViewById(R.id.rlayout_theme_select);
		rlayoutCarseriesSelect = (RelativeLayout) findViewById(R.id.rlayout_car_series_select);
		rlayoutAreaSelect = (RelativeLayout) findViewById(R.id.rlayout_area_select);

		edittextClubname = (EditText) findViewById(R.id.edittext_clubname);
		edittextRealmname = (EditText) findViewById(R.id.edittext_realmname);

		textviewTypeSelect = (TextView) findViewById(R.id.textview_type_select);
		textviewThemeSelect = (TextView) findViewById(R.id.textview_theme_select);
		textviewAreaSelect = (TextView) findViewById(R.id.textview_area_select);
		textviewCarseriesSelect = (TextView) findViewById(R.id.textview_car_series_select);
		edittextQQ = (EditText) findViewById(R.id.edittext_qq);

		edittextCreatorName = (EditText) findViewById(R.id.edittext_creator_name);
		textviewGenderSelect = (TextView) findViewById(R.id.textview_gender_select);
		textviewBirthSelect = (TextView) findViewById(R.id.textview_birth_select);
		textviewCitySelect = (TextView) findViewById(R.id.textview_city_select);
		edittextAdress = (EditText) findViewById(R.id.edittext_adress);
		edittextPostCode = (EditText) findViewById(R.id.edittext_post_code);
		edittextPhone = (EditText) findViewById(R.id.edittext_phone);
		edittextIdentifyCode = (EditText) findViewById(R.id.edittext_identify_code);
		textviewGetIdentifyCode = (TextView) findViewById(R.id.textview_get_identify_code);

	}

	private void initData() {
		Resources res = getResources();
		// Normal and error backgrounds for the name and domain rows, swapped by the server checks.
		drawableNormal = res.getDrawable(R.drawable.join_club_input_bg); // 正常背景
		drawableError = res.getDrawable(R.drawable.join_club_input_bg_error); // 错误的背景

		/** 第一页text **/
		toastClubName = res.getString(R.string.input_club_name_note);
		toastRealmNmae = res.getString(R.string.input_realm_name_note);
		toastAreaCarSeries = res.getString(R.string.select_area_or_carseries_note);
		qq = res.getString(R.string.input_intro_note);

		/** 第二页text **/
		toastCreatorName = res.getString(R.string.input_name_note);
		toastIntro = res.getString(R.string.input_intro_note);
		toastGender = res.getString(R.string.select_gender_note);
		toastBirth = res.getString(R.string.select_birth_note);
		toastCity = res.getString(R.string.select_city_note);
		toastAdress = res.getString(R.string.input_adress_note);
		toastPostCode = res.getString(R.string.input_zip_code_txt);
		toastPhone = res.getString(R.string.input_right_phone_num_txt);
		toastIdentifyCode = res.getString(R.string.input_identity_note);
		toastIsAgree = res.getString(R.string.select_is_agree_note);
		toastWait = res.getString(R.string.wait_minute_note);

		// Titles for the gender and birthday dialogs.
		tagSelectGender = res.getString(R.string.select_gender_note);
		tagSelectBirth = res.getString(R.string.select_birth_note);
		
		// The category labels are also the values of typeName, so they must be set before
		// displayClubInfo or onActivityResult compares against them.
		toastBrand = res.getString(R.string.brand_or_carseries_txt);
		toastTheme =  res.getString(R.string.theme_club_txt);
		toastArea = res.getString(R.string.area_club_txt);
	}

	/**
	 * The title-bar items, the coloured next buttons and the selector text views share one click
	 * listener that dispatches by view id. The eight edit texts share one text watcher, which
	 * re-evaluates both steps' buttons on every change.
	 */
	private void setListener() {
		leftIv.setOnClickListener(onClickListener);
		rightTv.setOnClickListener(onClickListener);
		buttonNextFirst.setOnClickListener(onClickListener);
		buttonNextSecond.setOnClickListener(onClickListener);
		
		buttonBackHome.setOnClickListener(onClickListener);

		textviewTypeSelect.setOnClickListener(onClickListener);
		textviewThemeSelect.setOnClickListener(onClickListener);

		textviewAreaSelect.setOnClickListener(onClickListener);
		textviewCarseriesSelect.setOnClickListener(onClickListener);
		textviewGetIdentifyCode.setOnClickListener(onClickListener);
		textviewGenderSelect.setOnClickListener(onClickListener);
		textviewBirthSelect.setOnClickListener(onClickListener);
		textviewCitySelect.setOnClickListener(onClickListener);

		edittextClubname.addTextChangedListener(textWatcher);
		edittextRealmname.addTextChangedListener(textWatcher);
		edittextQQ.addTextChangedListener(textWatcher);
		edittextCreatorName.addTextChangedListener(textWatcher);
		edittextAdress.addTextChangedListener(textWatcher);
		edittextPostCode.addTextChangedListener(textWatcher);
		edittextPhone.addTextChangedListener(textWatcher);
		edittextIdentifyCode.addTextChangedListener(textWatcher);

	}

	private void loadData() {
		CacheParams params = new CacheParams(1, false);
		if(AccountUtils.getLoginAccount(getApplicationContext())!=null){
			String sessionId = AccountUtils
					.getLoginAccount(getApplicationContext()).getSessionId();
		}
		String url = HttpURLs.URL_GET_CREATE_CLUBINFO;
		url = AccountUtils.parasUserId(getApplicationContext(), url);
		Logs.i(TAG, "getCreateClubInfo:" + url);
		// The reply lands in createClubInfoCallback, which prefills step one from any saved draft.
		GalteRoHttpUtils.getCreateClubInfo(this, createClubInfoCallback);
	}

	/**
	 * 获取已保存的开圈信息并显示
	 * */
	private GalteRoHttpCallBack createClubInfoCallback = new GalteRoHttpCallBack(this) {

		// doInBackground parses the reply into this field, and onResponse reads it afterwards. If
		// parsing fails the field stays null and onResponse does nothing.
		JSONObject response;

		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			// The parsed object is carried through the response field rather than the return
			// value, which is always null.
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
			// A missing reply or a parser result of null leaves the form as it is.
			if (response != null) {
				CreateClubInfoParser parser = new CreateClubInfoParser();
				GalteRo bean = parser.parseCreateClubInfo(response);
				if (bean != null) {
					displayClubInfo(bean);
				}
			}
		}
	};

	/**
	 * Copies the draft into fields through getClubInfo, then rebuilds step one for the draft's
	 * category. The set*UI call runs before the labels are set because setAreaUI clears brand and
	 * theme, and setbrandUI clears theme. For example, with typeId "2", brand "A" and series "B",
	 * the series row shows "A B" and the theme values are dropped. An unrecognised typeId leaves
	 * the layout and typeName unchanged, but the user info is still shown.
	 */
	private void displayClubInfo(GalteRo bean){
		if (bean != null) {
			getClubInfo(bean);

			edittextClubname.setText(clubName);
			edittextRealmname.setText(clubUrl);
			edittextQQ.setText(qq);

			if (typeId.equals("1")) {
				setAreaUI();
				textviewTypeSelect.setText(toastArea);
				textviewAreaSelect.setText(provinceName + " "+ cityName);
			} else if (typeId.equals("2")) {
				setbrandUI();
				textviewTypeSelect.setText(toastBrand);
				textviewCarseriesSelect.setText(brandName + " " + seriesName);
				textviewAreaSelect.setText(provinceName + " "+ cityName);
			} else if (typeId.equals("3")) {
				setThemeUI();
				textviewTypeSelect.setText(toastTheme);
				textviewThemeSelect.setText(themeName);
				textviewCarseriesSelect.setText(brandName + " " + seriesName);
				textviewAreaSelect.setText(provinceName + " "+ cityName);
			}
			// The creator's name and phone always come from the login account, not from the draft.
			displayUserInfo();
		}
	}
	
	/**
	 * Maps the account's gender to this form's codes: an account value of "1" becomes gender "0"
	 * with the label 男, and any other value becomes "1" with 女. Without a login account, realName
	 * and phone keep their previous values.
	 */
	private void displayUserInfo() {
		Account account = AccountUtils
				.getLoginAccount(getApplicationContext());
		if(account != null){
			realName = account.getRealName();
			String sex = account.getGender();
			phone = account.getPhoneNumber();
			if(sex.equals("1")){
				gender = "0";
				textviewGenderSelect.setText("男");
			}else{
				gender = "1";
				textviewGenderSelect.setText("女");
			}
		}
		edittextCreatorName.setText(realName);
		edittextPhone.setText(phone);
	}
	
	/**
	 * 获取已经编辑的内容
	 * */
	private void getClubInfo(GalteRo bean){
		if (bean != null) {
			// Numeric ids are turned into strings by appending "", so they can be sent as form
			// parameters and compared with string codes such as "1".
			typeId = bean.getTypeId() + "";
			clubName = bean.getClubName();
			clubUrl = bean.getClubUrl();

			brandId = bean.getBrandId() + "";
			brandName = bean.getBrandName();
			seriesId = bean.getSeriesId() + "";
			seriesName = bean.getSeriesName();

			provinceId = bean.getProvinceId() + "";
			provinceName = bean.getProvinceName();
			cityId = bean.getCityId() + "";
			cityName = bean.getCityName();

			qq = bean.getQqGroup();
			introduce = bean.getIntroduce();
			themeId = bean.getThemeId() + "";
			themeName = bean.getThemeName();

			// The cover URL is kept only so that the draft upload can send it back unchanged.
			appBanner = bean.getClubCoverUrl();
		}
	}
	
	/**
	 * Saves step one as a server draft. It is called from urlCallBack once the domain check
	 * passes, and it is skipped when isEditClubInfo finds every tracked field empty.
	 */
	private void uploadData() {
		if(isEditClubInfo()){
			// Re-reads the QQ field so the draft carries its latest trimmed text.
			qq = edittextQQ.getText().toString().trim();
			String sessionId = "";
			if(AccountUtils
					.getLoginAccount(getApplicationContext())!=null){
				sessionId = AccountUtils
					.getLoginAccount(getApplicationContext()).getSessionId();
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Referer", "appGalteRo");
			headers.put("Cookie", ((Config.needOnline) ? "common_session_id="
							: "common_session_id1=") + sessionId);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("clubName", clubName);
			params.put("clubUrl", clubUrl);
			params.put("brandId", brandId);
			params.put("brandName", brandName);
			params.put("seriesId", seriesId);
			params.put("seriesName", seriesName);
			params.put("provinceId", provinceId);
			params.put("provinceName", provinceName);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			params.put("introduce", introduce);
			params.put("qqGroup", qq);
			params.put("themeId", themeId);
			params.put("appBanner", appBanner);
			params.put("typeId", typeId);
			Logs.i(TAG, "uploadData:" + params.toString());
			// The reply to the draft save only hides the progress overlay. The visible step has
			// already been switched by urlCallBack before this request is sent.
			GalteRoHttpUtils.getCreateClubDraft(this, params,
					new GalteRoHttpCallBack(this) {JSONObject response;
						@Override
						public void onFailure(int errorCode, Exception e) {
							super.onFailure(errorCode, e);
							mProgressBar.setVisibility(View.INVISIBLE);
						}

						@Override
						public Object doInBackground(HttpManager.PCResponse response1) {
							try {
								response = new JSONObject(new String(response1
										.getResponse()));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						public void onResponse(Object object,
								HttpManager.PCResponse response1) {
							mProgressBar.setVisibility(View.INVISIBLE);
							if (response != null) {
								try {
									String code = response.getString("code");
									code.equals("0");
								} catch (JSONException e) {
									e.printStackTrace();
									onReceiveFailure(e);
								}
							}
						}});
		}
	}
	
	private boolean isEditClubInfo() {
		// True when any one of seven fields holds text; area names, ids and typeId are not
		// considered. When it is reached through the step-one flow, clubName has already passed
		// the empty check, so it returns true there.
		return !TextUtils.isEmpty(clubName) || !TextUtils.isEmpty(clubUrl)
				|| !TextUtils.isEmpty(brandName)
				|| !TextUtils.isEmpty(seriesName)
				|| !TextUtils.isEmpty(themeName)
				|| !TextUtils.isEmpty(appBanner)
				|| !TextUtils.isEmpty(qq);
	}

	/** 选择类别(brand_品牌 theme_主题 area_地区) **/
	private void selectType() {
		// Passes the current category label to the picker. Every picker starts with request code
		// 100, and this one's answer returns with result code 400.
		Bundle bundle = new Bundle();
		bundle.putString("type", typeName);
		IntentUtils.startActivityForResult(this,
				TypeSelectionActivity.class, bundle, 100);

	}

	/**
	 * The theme picker answers with result code 500 and a ThemeInfo under "THEME".
	 */
	private void selectTheme() {
		Bundle bundle = new Bundle();
		bundle.putString("THEME", themeName);
		IntentUtils.startActivityForResult(this,
				ThemeSelectionActivity.class, bundle, 100);

	}

	/**
	 * * 检查第一步信息的合理性
	 * */
	private void checkClubInfo() {
		// Reads the inputs into fields before checking them. themeName is taken from the theme
		// label, so it holds whatever text that label currently shows.
		clubName = edittextClubname.getText().toString().trim();
		clubUrl = edittextRealmname.getText().toString().trim();
		themeName = textviewThemeSelect.getText().toString().trim();
		qq = edittextQQ.getText().toString().trim();

		// Only when nothing is missing does it show the overlay and start the chain: the name
		// check here, the domain check in nameCallBack, then the step switch and draft save in
		// urlCallBack.
		if (!checkClubInfoNullOrNot()) {
			mProgressBar.setVisibility(View.VISIBLE);
			checkClubNameFromNet();
		}
	}

	/**
	 * 检查第一步信息的空
	 * */
	private boolean checkClubInfoNullOrNot() {
		// Stops at the first missing item and shows a toast only for that one, in this order:
		// name, domain, category, then the field the category requires (brand for brand, theme for
		// theme, province for area). Series and city are never required. A typeName that matches
		// none of the three labels passes. Returns true when something is missing.
		boolean hasNull = false;
		if (TextUtils.isEmpty(clubName)) {
			hasNull = true;
			ToastUtils.show(getApplicationContext(), toastClubName);
		} else if (TextUtils.isEmpty(clubUrl)) {
			hasNull = true;
			ToastUtils.show(getApplicationContext(), toastRealmNmae);
		} else if (TextUtils.isEmpty(typeName)) {
			hasNull = true;
			ToastUtils.show(getApplicationContext(), R.string.type_no_null_txt);
		} else if (!TextUtils.isEmpty(typeName)) {
			if (typeName.equals(toastBrand)) {
				if (TextUtils.isEmpty(brandName)) {
					hasNull = true;
					ToastUtils.show(getApplicationContext(), R.string.brand_no_null_txt);
				}
			} else if (typeName.equals(toastTheme)) {
				if (TextUtils.isEmpty(themeName)) {
					hasNull = true;
					ToastUtils.show(getApplicationContext(), R.string.theme_no_null_txt);
				}
			} else if (typeName.equals(toastArea)) {
				if (TextUtils.isEmpty(provinceName)) {
					hasNull = true;
					ToastUtils.show(getApplicationContext(), R.string.area_no_null_txt);
				}
			}
		} 
		return hasNull;
	}

	/**
	 * 判断圈名是否已经存在与服务器上
	 * */
	private void checkClubNameFromNet() {
		// Re-reads both inputs so the request uses what is on screen now.
		clubName = edittextClubname.getText().toString().trim();
		clubUrl = edittextRealmname.getText().toString().trim();
		try {
			String url = HttpURLs.URL_CLUB_NAME_VERIFY+"&name="+ URLEncoder.encode(clubName, "utf-8");
			Logs.i(TAG, "url:"+url);
			// The name goes out URL-encoded as UTF-8, so "a b" becomes "a+b" and non-ASCII
			// characters become %XX escapes.
			GalteRoHttpUtils.getClubNameVerify(this, URLEncoder.encode(clubName, "utf-8"), nameCallBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Second link of the step-one chain. Its reply decides whether the domain is checked at all.
	 */
	private HttpManager.RequestCallBack nameCallBack = new GalteRoHttpCallBack(this) {

		JSONObject response;

		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(new String(pcResponse.getResponse()));
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
			
			if (response != null) {
				Logs.i(TAG, "onSuccess name");
				InfoClubParser parser = InfoClubParser
						.getInstance(getApplicationContext());
				ResultMessage bean = parser.parseCodeMessage(response);
				Logs.i(TAG, "code = " + (bean != null ? bean.getCode() : null));
				if(bean != null){
					// Code 1 means the name is accepted. It moves on to the domain check and
					// leaves the overlay up, because urlCallBack hides it later. Any other code
					// shows the server's description and marks the name row red.
					if (bean.getCode() == 1) {
						checkRealmName(edittextRealmname.getText().toString().trim());
						rlayoutClubname.setBackgroundDrawable(drawableNormal);
					} else {
						mProgressBar.setVisibility(View.INVISIBLE);
						toastClubName = bean.getDesc();
						ToastUtils.show(getApplicationContext(),toastClubName);
						rlayoutClubname.setBackgroundDrawable(drawableError);
						Logs.i(TAG, toastClubName);
					}
				} else {
					// A reply that is missing or cannot be parsed just hides the overlay, without
					// any message.
					mProgressBar.setVisibility(View.INVISIBLE);
				}
			} else {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	};

	private HttpManager.RequestCallBack urlCallBack = new GalteRoHttpCallBack(this) {

		JSONObject response;

		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(new String(pcResponse.getResponse()));
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
			
			// The overlay is hidden first, whatever the outcome.
			mProgressBar.setVisibility(View.INVISIBLE);
			if (response != null) {
				InfoClubParser parser = InfoClubParser
						.getInstance(getApplicationContext());
				ResultMessage bean = parser.parseCodeMessage(response);
				if(bean != null){
					// Code 1 means the domain is free. It switches to step two and then saves the
					// draft; any other code keeps step one and marks the domain row red.
					if (bean.getCode() == 1) {
						rlayoutRealmname.setBackgroundDrawable(drawableNormal);
						svFirstStep.setVisibility(View.GONE);
						svSecondStep.setVisibility(View.VISIBLE);
						uploadData();
					} else {
						toastRealmNmae = bean.getDesc();
						ToastUtils.show(getApplicationContext(),
								toastRealmNmae);
						rlayoutRealmname.setBackgroundDrawable(drawableError);
					}
				}
			}
			
		}
	};

	private void checkRealmName(String realmName) {
		try {
			// Same UTF-8 URL encoding as the name; urlCallBack handles the result.
			GalteRoHttpUtils.getDomainNameVerify(this, URLEncoder.encode(realmName, "utf-8"), urlCallBack);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			mProgressBar.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * 检查第二步信息的合理性
	 * */
	private void checkCreatorInfo() {
		// Checks in order name, gender, phone and code, and shows a toast only for the first
		// failure. The phone passes only when RegExp.doMatchMore returns 3. The code only needs to
		// be non-empty. Submission happens only when all four checks pass.
		realName = edittextCreatorName.getText().toString().trim();
		phone = edittextPhone.getText().toString().trim();
		code = edittextIdentifyCode.getText().toString().trim();

		if (TextUtils.isEmpty(realName)) {
			ToastUtils.show(getApplicationContext(), toastCreatorName);
		} else if (TextUtils.isEmpty(gender)) {
			ToastUtils.show(getApplicationContext(), toastGender);
		} else if(RegExp.doMatchMore(phone) != 3) {
			ToastUtils.show(getApplicationContext(), toastPhone);
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.show(getApplicationContext(), toastIdentifyCode);
		} else {
			submitApply();
		}
	}

	/**
	 * 请求验证码
	 * **/
	private void getIdentify() {
		// Empty and badly formed numbers get the same toast. A valid number is also throttled
		// through firstTime.
		phone = edittextPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(getApplicationContext(), toastPhone);
		} else {
			if (RegExp.doMatchMore(phone) != 3) {
				ToastUtils.show(getApplicationContext(), toastPhone);
			} else if (System.currentTimeMillis() - firstTime > 60 * 1000) {
					requestIdentifyCode(phone);
			} else {

				ToastUtils.show(getApplicationContext(), toastWait);
			}
		}

	}


	private void requestIdentifyCode(String phoneNum) {
		mProgressBar.setVisibility(View.VISIBLE);
		/** 1.设置header **/
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", "http://www.carportal.example/appGalteRo");

		/** 2.获取v_code_key方式 **/
		String vCodeTime = String.valueOf(System.currentTimeMillis());
		String Vkey = "sendVerificationCode.jsp";
		String vCodeKey = MD5.digest2Str(Vkey + vCodeTime);

		/** 3.设置提交信息 **/
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("act", "getPassword"); // 获取验证码操作
		params.put("mobile", phoneNum);
		params.put("vCodeKey", vCodeKey);
		params.put("VCodeTime", vCodeTime);
		params.put("resp_enc", "utf-8");
		params.put("source_agent", "1");
		params.put("type", "galteRo");
		Logs.i(TAG, params.toString());
		GalteRoHttpUtils.getPhoneVerifyCode(this, params, new GalteRoHttpCallBack(this) {

					JSONObject response;

					@Override
					public void onFailure(int errorCode, Exception e) {
						// On failure the link text switches to the re-request wording and the
						// overlay is hidden; the cooldown clock is not started.
						super.onFailure(errorCode, e);
						textviewGetIdentifyCode
								.setText(R.string.reget_identifying_code_txt);
						mProgressBar.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public Object doInBackground(HttpManager.PCResponse pcResponse) {
						try {
							response = new JSONObject(
									new String(pcResponse.getResponse()));
						} catch (JSONException e) {
							e.printStackTrace();
							onReceiveFailure(e);
						}
						return null;
					}

					@Override
					public void onResponse(Object object, HttpManager.PCResponse pcResponse) {

						mProgressBar.setVisibility(View.INVISIBLE);
						if (response != null) {
							Logs.i(TAG, response.toString());
							
							// The cooldown starts here, once a reply has been parsed, whatever the
							// server's message says.
							long curTime = System.currentTimeMillis();
							firstTime = curTime;

							try {
								// Shows the server's message; if the reply has no "message" key,
								// no toast is shown but the link text still changes.
								String mes = response.getString("message");
								ToastUtils.show(getApplicationContext(), mes);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							textviewGetIdentifyCode
									.setText(R.string.reget_identifying_code_txt);
						}

					}

				});

	}

	/**
	 * Closes the keyboard, shows the overlay and posts every collected field. The endpoint is
	 * chosen by the category label, falling back to URL_CREATE_CLUB when typeName matches none of
	 * the three.
	 */
	private void submitApply() {
		SoftInputUtils.closedSoftInput(this);
		mProgressBar.setVisibility(View.VISIBLE);
		String sessionId = "";
		String url = HttpURLs.URL_CREATE_CLUB;
		if(typeName.equals(toastBrand)){
			url = HttpURLs.URL_CREATE_CLUB_BY_BRAND;
		}else if(typeName.equals(toastTheme)){
			url = HttpURLs.URL_CREATE_CLUB_BY_THEME;
		}else if(typeName.equals(toastArea)){
			url = HttpURLs.URL_CREATE_CLUB_BY_AREA;
		}
		if(AccountUtils.getLoginAccount(getApplicationContext())!=null){
			sessionId = AccountUtils.getLoginAccount(getApplicationContext())
				.getSessionId();
		}
		HashMap<String, String> params = createSubmitInfo();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Referer", "appGalteRo");
		headers.put("Cookie", ((Config.needOnline) ? "common_session_id="
				: "common_session_id1=") + sessionId);

		// Failures hide the overlay and show a network toast. The step stays on two so the user
		// can retry.
		GalteRoHttpUtils.createClub(this, url, params, new GalteRoHttpCallBack(this){
			
			JSONObject response;

			@Override
			public void onFailure(int errorCode, Exception e) {
				super.onFailure(errorCode, e);
				mProgressBar.setVisibility(View.INVISIBLE);
				ToastUtils.show(getApplicationContext(), "提交失败，请检查网络");
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				try {
					response = new JSONObject(new String(pcResponse.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object object, HttpManager.PCResponse pcResponse) {
				mProgressBar.setVisibility(View.INVISIBLE);
				if (response != null) {
					Logs.i(TAG, response.toString());
					try {
						// Code 0 moves to the third panel and hides the back arrow. From there
						// only the home button and the hardware back key leave the screen.
						int code = response.optInt("code");
						if(code == 0){
							svSecondStep.setVisibility(View.GONE);
							rlayoutThirdStep.setVisibility(View.VISIBLE);
							leftIv.setVisibility(View.GONE);
						} 
						// The server's message is shown whenever it is non-empty, whether the
						// submission succeeded or not.
						String toastStr = response.optString("message");
						if(!TextUtils.isEmpty(toastStr)){
							ToastUtils.show(getApplicationContext(), response.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onReceiveFailure(e);
					}
				}
			}});
	}

	 /**
	  * Builds the final form from fields filled across both steps. introduce is always sent empty
	  * and agree always "1". Theme, brand and area values are sent for every category; those
	  * cleared by a category switch go out as empty strings.
	  */
	 private HashMap<String, String> createSubmitInfo(){
		 HashMap<String, String> params = new HashMap<String, String>();
		 params.put("clubName", clubName);
		 params.put("clubUrl", clubUrl);
		 params.put("provinceId", provinceId);
		 params.put("provinceName", provinceName);
		 params.put("cityId", cityId);
		 params.put("cityName", cityName);
		 params.put("brandId", brandId);
		 params.put("brandName", brandName);
		 params.put("seriesId", seriesId);
		 params.put("seriesName", seriesName);
		 params.put("qqGroup", qq);
		 params.put("introduce", "");
		 params.put("realName", realName);
		 params.put("gender", gender);
		 params.put("clubAddressCityId", clubAddressCityId);
		 params.put("clubAddressCityName", clubAddressCityName);
		 params.put("clubAddressProvinceId", clubAddressProvinceId);
		 params.put("clubAddressProvinceName", clubAddressProvinceName);
		 params.put("phone", phone);
		 params.put("code", code);
		 params.put("themeId", themeId);
		 params.put("agree", "1");
		 params.put("resp_enc", "utf-8");
		 params.put("source_agent", "1");
		 Logs.i(TAG, params.toString());
		 return params;
	 }

	private void getAreaInfo(Province province,
			City city) {
		// Writes an area pick into the step-one fields or the step-two address fields, depending
		// on which step is visible. A null province or city clears that half.
		if (svFirstStep.getVisibility() == View.VISIBLE) {
			if (province != null){
				provinceId = province.getProvId();
				provinceName = province.getProvName();
			}else{
				provinceId = "";
				provinceName = "";
			}
			if (city != null){
				cityId = city.getCityId();
				cityName = city.getCityName();
				// A city whose id equals its province's id is treated as "whole province" and
				// dropped. For example, province "10" with city "10" stores an empty city, and the
				// label shows the province name followed by a space.
				if(provinceId.equals(cityId)){
					cityId = "";
					cityName = "";
				}
			}else{
				cityId = "";
				cityName = "";
			}
			textviewAreaSelect.setText(provinceName + " " + cityName);

		} else if (svSecondStep.getVisibility() == View.VISIBLE) {
			if (province != null){
				clubAddressProvinceId = province.getProvId();
				clubAddressProvinceName = province.getProvName();
			}else{
				clubAddressProvinceId = "";
				clubAddressProvinceName = "";
			}
			if (city != null){
				clubAddressCityId = city.getCityId();
				clubAddressCityName = city.getCityName();
				if(clubAddressProvinceId.equals(clubAddressCityId)){
					clubAddressCityId = "";
					clubAddressCityName = "";
				}
			}else{
				clubAddressCityId = "";
				clubAddressCityName = "";
			}
			textviewCitySelect.setText(clubAddressProvinceName + " "
					+ clubAddressCityName);
		}

	}

	private void getCarseriesInfo(CarBrand.CarBrandB carbrand,
			CarSerialList.CarSerialListB carseries) {
		// Same pattern as getAreaInfo: a null side clears that side, and a series whose id equals
		// the brand id is treated as "whole brand" and dropped, leaving only the brand on the
		// label.
		if (carbrand != null){
			brandId = carbrand.getId();
			brandName = carbrand.getName();
		}else{
			brandId = "";
			brandName = "";
		}
		if (carseries != null){
			seriesId = carseries.getId();
			seriesName = carseries.getName();
			if(brandId.equals(seriesId)){
				seriesId = "";
				seriesName = "";
			}
		}else{
			seriesId = "";
			seriesName = "";
		}
		textviewCarseriesSelect.setText(brandName + " " + seriesName);
	}

	private void showSexDialog() {
		// Single-choice dialog that opens on defaultSexItem. A pick updates the gender code, the
		// label and the remembered row, then dismisses the dialog. Cancel leaves everything
		// unchanged.
		new AlertDialog.Builder(this)
				.setTitle("请选择性别")
				.setSingleChoiceItems(new String[] { "男", "女" }, defaultSexItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									defaultSexItem = 0;
									gender = "0";
									textviewGenderSelect.setText("男");
									break;
								case 1:
									defaultSexItem = 1;
									gender = "1";
									textviewGenderSelect.setText("女");
									break;

								}
								dialog.dismiss();
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * Dialog titles, loaded in initData.
	 */
	private String tagSelectGender;

	private void showGenderDialog() {
		View view = (getLayoutInflater()).inflate(
				R.layout.dialog_gender_selector, null);
		final RadioButton radioButtonMale = (RadioButton) view
				.findViewById(R.id.radiobutton_male);
		final RadioButton radioButtonFemale = (RadioButton) view
				.findViewById(R.id.radiobutton_female);
		// The initial check comes from gender: "0" checks male, and anything else, including
		// empty, checks female.
		if (gender.equals("0")) {
			radioButtonMale.setChecked(true);
		} else {
			radioButtonFemale.setChecked(true);
		}

		final Dialog dialog = DialogUtils.showCustomDialog(
				this, view);
		dialog.setTitle(tagSelectGender);
		// Checking either radio button dismisses the dialog, and this listener then commits
		// whichever button is checked. Closing the dialog any other way commits the preselected
		// sex as well.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (radioButtonMale.isChecked()) {
					gender = "0";
					textviewGenderSelect.setText("男");
				} else {
					gender = "1";
					textviewGenderSelect.setText("女");
				}
			}
		});
		radioButtonMale
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean checked) {
						dialog.dismiss();
					}
				});
		radioButtonFemale
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton v,
							boolean checked) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private String tagSelectBirth;

	private void showBirthDialog() {
		View view = (getLayoutInflater()).inflate(
				R.layout.dialog_birth_selector, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		// The picker starts on today's date.
		Calendar cal = Calendar.getInstance();
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		Dialog dialog = DialogUtils
				.showCustomDialog(this, view);
		dialog.setTitle(tagSelectBirth);
		dialog.show();
		// The pick is committed only on dismiss, so closing the dialog without changing anything
		// stores today's date.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					setBirth(datePicker);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	
	private void setBirth(DatePicker datePicker) {
		// DatePicker months start at 0, hence the +1.
		String month = (datePicker.getMonth() + 1) + "";
		String day = datePicker.getDayOfMonth() + "";
		if (month.length() == 1) {
			// Zero-pads through string concatenation, so year 1990, month index 2 and day 5 give
			// "1990-03-05", which matches the "yyyy-MM-dd" pattern parsed next.
			month = 0 + month;
		}
		if (day.length() == 1) {
			day = 0 + day;
		}
		String birthStr = datePicker.getYear() + "-" + month + "-" + day;
		// 将生日的日期(字符串)转成long
		long longTime = TimeUtils.stringToLong(birthStr, "yyyy-MM-dd");
		// 获得当前的日期回去long
		long CurrentTime = System.currentTimeMillis();
		// 对比当前的日期和生日的日期 生日日期小则真 反之为假
		if (longTime <= CurrentTime) {
			// A future date is ignored silently, and the previous label and birthday value stay.
			textviewBirthSelect.setText(birthStr);
			birthday = birthStr;
		}
	}

	
	private void setbrandUI(){
		// Brand layout: the series row and an optional area row are shown, the theme row is hidden
		// and any theme is cleared. The brand itself stays required by checkClubInfoNullOrNot.
		typeId = "2";
		typeName = toastBrand;
		
		themeId = "";
		themeName = "";
		
		rlayoutCarseriesSelect.setVisibility(View.VISIBLE);
		rlayoutThemeSelect.setVisibility(View.GONE);
		rlayoutAreaSelect.setVisibility(View.VISIBLE);
		textviewAreaSelect.setHint(R.string.optional_txt);
	}
	
	private void setThemeUI(){
		// Theme layout: all three rows are shown, and brand/series and area are marked optional.
		// Brand and area values already chosen are kept.
		typeId = "3";
		typeName = toastTheme;
		rlayoutThemeSelect.setVisibility(View.VISIBLE);
		rlayoutCarseriesSelect.setVisibility(View.VISIBLE);
		rlayoutAreaSelect.setVisibility(View.VISIBLE);
		textviewAreaSelect.setHint(R.string.optional_txt);
		textviewCarseriesSelect.setHint(R.string.optional_txt);
	}
	
	private void setAreaUI(){
		// Area layout: brand and theme are cleared and their rows hidden. The area hint is left as
		// onActivityResult set it, which is the required hint.
		typeId = "1";
		typeName = toastArea;
		brandId = "";
		brandName = "";
		themeId = "";
		themeName = "";
		rlayoutAreaSelect.setVisibility(View.VISIBLE);
		rlayoutCarseriesSelect.setVisibility(View.GONE);
		rlayoutThemeSelect.setVisibility(View.GONE);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every picker starts with request code 100, so the result code tells them apart: 200 for
		// area, 300 for brand and series, 400 for category, 500 for theme. A result without data
		// is ignored.
		if (data != null) {
			// 选择地区
			if (resultCode == 200) {
				Logs.i(TAG, "选择地区");
				Province selectedProvince = (Province) data
						.getSerializableExtra("selectedProvince");
				City selectedCity = (City) data
						.getSerializableExtra("selectedCity");
				// Both objects must be present, or the pick is ignored.
				if (null != selectedProvince && null != selectedCity) {
					getAreaInfo(selectedProvince, selectedCity);
				}
			}
			// 选择车系
			if (resultCode == 300) {
				Logs.i(TAG, "选择车系");
				CarBrand.CarBrandB selectedCarbrand = (CarBrand.CarBrandB) data
						.getSerializableExtra("selectedCarbrand");

				CarSerialList.CarSerialListB selectedCarseries = (CarSerialList.CarSerialListB) data
						.getSerializableExtra("selectedCarseries");
				// Both objects must be present, or the pick is ignored.
				if (null != selectedCarbrand && null != selectedCarseries) {
					getCarseriesInfo(selectedCarbrand, selectedCarseries);
				}
			}
			// 选择类别
			if (resultCode == 400) {
				Logs.i(TAG, "选择类型");
				// A new category wipes every theme, brand, series and area value together with its
				// label before a set*UI call reapplies the layout, so earlier picks never carry
				// over. Both hints are first reset to required; setbrandUI and setThemeUI then
				// relabel the rows they make optional.
				typeName = data.getStringExtra("type");
						
				themeName = "";
				brandName = "";
				seriesName = "";
				provinceName = "";
				cityName = "";
				
				themeId = "";
				brandId = "";
				seriesId = "";
				provinceId = "";
				cityId = "";

				textviewTypeSelect.setText(typeName);
				textviewThemeSelect.setText("");
				textviewCarseriesSelect.setText("");
				textviewAreaSelect.setText("");
				
				textviewAreaSelect.setHint(R.string.required_txt);
				textviewCarseriesSelect.setHint(R.string.required_txt);

				if (typeName.equals(toastBrand)) {
					setbrandUI();
				} else if (typeName.equals(toastTheme)) {
					setThemeUI();
				} else if (typeName.equals(toastArea)) {
					setAreaUI();
				}

			}

			// 选择主题了
			if (resultCode == 500) {
				ThemeInfo info = (ThemeInfo) data
						.getSerializableExtra("THEME");
				// Stores the theme's name and its numeric id as a string for submission.
				themeName = info.getClubTagName();
				themeId = info.getClubTagId() + "";
				textviewThemeSelect.setText(themeName);
			}

		}
	}

	/**
	 * 返回键
	 */
	private void back() {
		// Called from the title-bar arrow: it steps back one page, and on step one it closes the
		// screen.
		if (svSecondStep.getVisibility() == View.VISIBLE) {
			svFirstStep.setVisibility(View.VISIBLE);
			svSecondStep.setVisibility(View.GONE);
		} else if(rlayoutThirdStep.getVisibility() == View.VISIBLE){
			svSecondStep.setVisibility(View.VISIBLE);
			rlayoutThirdStep.setVisibility(View.GONE);
		} else {
			closeActivity();
		}
	}

	/**
	 * 关闭当前activity
	 */
	private void closeActivity() {
		finishActivity();
	}

	private void finishActivity() {
		// Hides the keyboard first and delays onBackPressed by 300 ms, so the keyboard close is
		// handled before the back press.
		SoftInputUtils.closedSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		}, 300);

	}

	protected void onResume() {
		super.onResume();
		// Reports this page by its title to Mofang; onPause sends the matching call.
		Mofang.onResume(this, "创建车友会页");

	};

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The hardware back key always closes the screen and does not step back through pages
		// like the title-bar arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			result = true;
		} else {
			// Keys other than back get the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A single listener handles every click and dispatches by view id. The series and area
			// pickers start without extras and answer with result codes 300 and 200.
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				back();
				break;

			case R.id.textview_type_select:
				selectType();
				break;
			case R.id.textview_theme_select:
				selectTheme();
				break;
			case R.id.textview_car_series_select:
				IntentUtils.startActivityForResult(CreateClubActivity.this,
						SelectCarSeriesActivity.class, null, 100);
				break;
			case R.id.textview_area_select:
				IntentUtils.startActivityForResult(CreateClubActivity.this,
						SelectAreaActivity.class, null, 100);
				break;

			case R.id.button_next_first_step:
				checkClubInfo();
				break;
			case R.id.textview_gender_select:
				showSexDialog();
				break;
			case R.id.textview_birth_select:
				showBirthDialog();
				break;
			case R.id.textview_get_identify_code:
				getIdentify();
				break;
			case R.id.button_next_second_step:
				checkCreatorInfo();
				break;
			case R.id.button_back_home:
				Intent intent = new Intent(CreateClubActivity.this,
						GalteRoHomeActivity.class);
				// The home screen receives the action string "1"; customStartActivity comes from
				// the base activity.
				intent.setAction(String.valueOf(1));
				customStartActivity(intent);
				break;
			case R.id.top_banner_right_tv:
				// Opens the FAQ page in the full-screen web view activity.
				PullScreenWebView.startFullscreenWebView(CreateClubActivity.this,PullScreenWebViewActivity.class,  "http://www1.carportal.example/app/galtero/QA.html", "常见问题页", "常见问题");
				break;

			default:
				break;

			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit in any watched field re-reads all eight fields, not just the one that
			// changed. A step's coloured button shows once any of its fields holds text, even a
			// single space; otherwise the grey one shows. For example, typing one character into
			// the QQ field alone enables step one's next button.
			String text1 = edittextClubname.getText().toString();
			String text2 = edittextRealmname.getText().toString();
			String text3 = edittextQQ.getText().toString();

			String text4 = edittextCreatorName.getText().toString();
			String text5 = edittextAdress.getText().toString();
			String text6 = edittextPostCode.getText().toString();
			String text7 = edittextPhone.getText().toString();
			String text8 = edittextIdentifyCode.getText().toString();

			if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2)
					&& TextUtils.isEmpty(text3)) {
				buttonNextFirst.setVisibility(View.GONE);
				buttonNextFirstGrey.setVisibility(View.VISIBLE);
			} else {
				buttonNextFirst.setVisibility(View.VISIBLE);
				buttonNextFirstGrey.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(text4) && TextUtils.isEmpty(text5)
					&& TextUtils.isEmpty(text6) && TextUtils.isEmpty(text7)
					&& TextUtils.isEmpty(text8)) {
				buttonNextSecond.setVisibility(View.GONE);
				buttonNextSecondGrey.setVisibility(View.VISIBLE);
			} else {
				buttonNextSecond.setVisibility(View.VISIBLE);
				buttonNextSecondGrey.setVisibility(View.GONE);
			}

		}

		// Only onTextChanged is needed; both steps' buttons are recomputed there.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
