/*
 * Shows the user's profile (nickname, gender, birthday, city, car series and avatar), lets the
 * user edit it, and submits the changes to the server. onCreate registers with the event bus and
 * finds the views. It then copies the Account passed in the launch intent into string fields,
 * requests the current profile from the server, and renders. The server reply overwrites the
 * non-empty fields and renders again; a failed request falls back to the city stored in
 * preferences. Child screens, the birthday dialog and both network callbacks all write the same
 * working fields, and commitInfo reads them to build the update request. A successful update saves
 * the values into the local account and opens the home screen.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CameraUtils;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.PersonalInfoEditEvent;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.PersonalService;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoadingListener;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料界面
 */

public class PerfectInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

	private final static String TAG = PerfectInfoActivity.class.getSimpleName();

	private ImageView mBack = null;

	private RelativeLayout mPortrait = null;
	private RelativeLayout carRL = null;
	private RelativeLayout cityRL = null;
	private RelativeLayout nickRL = null;
	private RelativeLayout sexRL = null;
	private RelativeLayout ageRL = null;
	
	private Button mButton = null;
	private TextView mTitle = null;
	private TextView mNick = null;	
	private TextView mSex = null;	
	private TextView mAge = null;	
	private TextView mCity = null;	
	private TextView mCar = null;

	private LinearLayout mProgressBar = null;
	private CircularImage avatarImg;

	private boolean isChangeAvatar = false; // 更改头像标识
	private boolean isUploadAvatar = false; // 是否上传头像成功

	/**
	 * Output target handed to the camera when the user picks the camera option.
	 */
	private Uri fileUri = null;
	private File file;
	/**
	 * Ensures the location service is started at most once per screen, however often initCityData
	 * runs.
	 */
	private boolean IsLocateArea = false;

	/**
	 * Working copy of the profile: filled from the Account in getData, overwritten by the server
	 * reply and by child screens, and read by commitInfo and updateInfo.
	 */
	private String provinceId = "";
	private String cityId = "";
	private String provinceName = "";
	private String cityName = "";
	/**
	 * nickName keeps the name the screen opened with, while displayName follows edits and server
	 * changes; updateInfo saves displayName only when the two differ.
	 */
	private String nickName = "";
	private String displayName = "";
	/**
	 * sex drives the label and the submitted value and is also set from the server reply; gender
	 * changes only from the account or the gender screen.
	 */
	private String sex = "";
	private String gender = "";
	private String age = "";
	private String photourl = "";

    /**
     * Brand and series fields start as null rather than empty, so setUi leaves the car label
     * unchanged until the server or the car screen supplies both names.
     */
    private String serialName;
    private String serialId;
	private String brandName;
	private String brandId;

	/**
	 * Values of Message.what that the avatar loader posts on the bus; onEventMainThread uses them
	 * to show and hide the wait overlay.
	 */
	public static final int LOADING = 0;
	public static final int LOADED = 1;
	private FrameLayout waitProgressBar;

	/**
	 * "1" renders the full profile and loads the avatar, and "0" shows only the nickname; with any
	 * other value setUi writes nothing.
	 */
	private String from = "";
	private String userId = "";
	
	private Account account = null;
	/**
	 * Set once the avatar load ends, whether it succeeded or failed, so a late LOADING message
	 * cannot show the overlay.
	 */
	private boolean hasLoad = false;

	
	/**
	 * Handles the profile request made in getData: doInBackground parses the body, and onResponse
	 * passes the parsed object to responseHandle.
	 */
	GalteRoHttpCallBack getUserInfoCallBack = new GalteRoHttpCallBack(this){

		// Stays null when the body is not valid JSON, and onResponse then does nothing.
		JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			// Without a server profile, the city is taken from the stored preferences instead.
			initCityData();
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
		public void onResponse(Object result, HttpManager.PCResponse response) {
			if(this.response != null){
				responseHandle(this.response);
			}			
		}		
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration must come before setUi, because the avatar loader posts its LOADING and
		// LOADED messages to this bus.
		super.onCreate(savedInstanceState);
		BusProvider.getEventBusInstance().register(this);
		setContentView(R.layout.activity_perfect_info);		
		initView();
		getData();
		setUi();
	}
	
	/**
	 * Reads the Account stored under "UserInfo" and the "from" mode, then requests the same user's
	 * current profile from the server.
	 */
	private void getData() {
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){				
				from = bundle.getString("from");
				account = (Account) bundle.getSerializable("UserInfo");
				Logs.i(TAG, account.toString());
				nickName = account.getDisplayName();		
				displayName = account.getDisplayName();
				photourl = account.getPhotoUrl();	
				cityId= account.getCityId();
				cityName = account.getCityName();
				provinceId = account.getProvinceId();
				provinceName = account.getProvinceName();
				// The account stores the birthday as a numeric timestamp string; it is converted
				// into the display text shown in the age row.
				if(!TextUtils.isEmpty(account.getBirthday()) && !"".equals(account.getBirthday())){
					age = TimeUtils.getTimeFromStamp(Long.valueOf(account.getBirthday()));	
				}
				sex = account.getGender();
				gender = account.getGender();
				serialId = account.getSerialId();
				serialName = account.getSerialName();
				if(TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName)){
				}
				Logs.i(TAG, "nickName:" + nickName + ",cityName:" + cityName + ",provinceName:" + provinceName + ",sex:" + sex + ",age:" + age + ",from:" + from);
			}
		}
		
		CacheParams params = new CacheParams(1,true);
		String url = HttpURLs.GET_USERINFO + "&userId=" + account.getUserId();
		Logs.i(TAG, "查询个人资料接口 url:" + url);
		GalteRoHttpUtils.getString(this, url, getUserInfoCallBack);//获取个人基本信息		
	}

	/**
	 * Overlays the server profile onto the working fields, changing a field only when the server
	 * value is non-empty and different. It then renders again.
	 */
	protected void responseHandle(JSONObject response) {
		Logs.i(TAG, "response:" + response.toString());
		if(response != null){
			String newNickName = response.optString("nickName");
			int genderCode = response.optInt("gender");
			String newCityName = response.optString("cityName");
			String newBrandName = response.optString("brandName");
			String newSerialName = response.optString("serialName");
			String newSerialId = response.optString("serialId");
			String newBrandId =response.optString("brandId");
			String newCityId = response.optString("cityId");
			String newProvinceId = response.optString("provinceId");
			String newProvinceName = response.optString("provinceName");
			long birthday = response.optLong("birthday");
			
			// Only displayName takes the server name; nickName keeps the original, so updateInfo
			// later sees the difference.
			if(!TextUtils.isEmpty(newNickName) && !newNickName.equals(nickName)){
				displayName = newNickName;
			}
			// The server uses 1 for female, so genderCode 1 becomes local "2"; any other value,
			// including a missing one (0), becomes "1".
			if(genderCode == 1){
				sex = "2";
			}else{
				sex = "1";
			}
			// A birthday of 0 means the field was absent, so the age derived from the account is
			// kept.
			if(birthday != 0){
				age = TimeUtils.getTimeFromStamp(birthday);
			}
			if(!TextUtils.isEmpty(newCityId) && !newCityId.equals(cityId)){
				cityId = newCityId;
			}
			if(!TextUtils.isEmpty(newCityName) && !newCityName.equals(cityName)){
				cityName = newCityName;
			}
			if(!TextUtils.isEmpty(newProvinceId) && !newProvinceId.equals(provinceId)){
				provinceId = newProvinceId;
			}
			if(!TextUtils.isEmpty(newProvinceName) && !newProvinceName.equals(provinceName)){
				provinceName = newProvinceName;
			}
			if(!TextUtils.isEmpty(newSerialId) && !newSerialId.equals(serialId)){
				serialId = newSerialId;
			}
			if(!TextUtils.isEmpty(newSerialName) && !newSerialName.equals(serialName)){
				serialName = newSerialName;
			}
			if(!TextUtils.isEmpty(newBrandName) && !newBrandName.equals(brandName)){
				brandName = newBrandName;
			}
			if(!TextUtils.isEmpty(newBrandId) && !newBrandId.equals(brandId)){
				brandId = newBrandId;
			}
			if(TextUtils.isEmpty(provinceName)) { //服务器没值，需要从本地获取
				initCityData();
			}
			// This is the second call to setUi; isSetHeader keeps it from starting another avatar
			// load.
			setUi();
		}
	}

	/**
	 * The bus delivers here on the main thread. LOADED also attaches the click listeners, so in
	 * mode "1" the rows stay inert until the avatar load ends.
	 */
	public void onEventMainThread(Message messgae){
		if(messgae.what == LOADING && !hasLoad){
			waitProgressBar.setVisibility(View.VISIBLE);
		}
		if(messgae.what == LOADED){
			waitProgressBar.setVisibility(View.GONE);
			setOnClickListener();
		}
	}

	/**
	 * Writes the working fields into the labels for the current launch mode; it is called from
	 * onCreate and again after the server reply.
	 */
	private void setUi() {
		Logs.i(TAG, photourl + ",nickName:" + nickName);
		Logs.i(TAG, "nickName:" + nickName + ",cityName:" + cityName + ",provinceName:" + provinceName + ",sex:" + sex + ",age:" + age + ",from:" + from);
		
		if(from != null && from.equals("1")){
			
			if(!isSetHeader){
				isSetHeader = true;
				// Posts LOADING after two seconds. A fast avatar load sets hasLoad first, so the
				// overlay never flashes.
				new Thread(){
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message mesg = Message.obtain();
						mesg.what = LOADING;
						BusProvider.getEventBusInstance().post(mesg);
					};
				}.start();
				
				// Both outcomes post LOADED, so a failed image still unlocks the screen.
				ImageLoader.load(photourl, avatarImg, R.drawable.feedback_avatar2, -1, new ImageLoadingListener() {
					@Override
					public void onSuccess() {
						Message mesg = Message.obtain();
						mesg.what = LOADED;
						BusProvider.getEventBusInstance().post(mesg);
						
						hasLoad = true;
					}
					
					@Override
					public void onError() {
						Message mesg = Message.obtain();
						mesg.what = LOADED;
						BusProvider.getEventBusInstance().post(mesg);
						
						hasLoad = true;
					}
				});			
			}
		
			mNick.setText(displayName);
			
			// Any value other than "2", including null, shows the male label.
			if(sex != null && sex.equals("2")){
				mSex.setText("女");
			}else{
				mSex.setText("男");
			}
			if(age != null && !age.equals("")){
				mAge.setText(age);
			}else{
				// showBirthDialog checks for this same placeholder text to decide that no date has
				// been chosen yet.
				mAge.setText("请选择");
			}
			// The city label is written only when both names are present; otherwise it keeps
			// whatever initCityData wrote.
			if(!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)){
				mCity.setText(provinceName + " " + cityName);
			}
			if(!TextUtils.isEmpty(brandName) && !TextUtils.isEmpty(serialName)){
				mCar.setText(brandName + " " + serialName);
			}
			

		}else if(from != null && from.equals("0")){
			mNick.setText(nickName);
			mSex.setText("男");
			setOnClickListener();
		}
	}
	
	public boolean isSetHeader = false;

	private void initView() {

		mNick = (TextView) findViewById(R.id.nick_et);
		mSex = (TextView) findViewById(R.id.sex_et);
		mAge = (TextView) findViewById(R.id.age_et);
		mCar = (TextView) findViewById(R.id.car_et);
		mCity = (TextView) findViewById(R.id.city_et);
		
		carRL = (RelativeLayout)findViewById(R.id.car_rl);
		cityRL = (RelativeLayout)findViewById(R.id.city_rl);
		nickRL = (RelativeLayout)findViewById(R.id.nick_rl);
		sexRL = (RelativeLayout)findViewById(R.id.sex_rl);
		ageRL = (RelativeLayout)findViewById(R.id.age_rl);
		
		mPortrait = (RelativeLayout) findViewById(R.id.portrait_rl);
		
		avatarImg = (CircularImage) findViewById(R.id.imageview_avatar);
		mButton = (Button) findViewById(R.id.bt_commit);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		
		waitProgressBar = (FrameLayout)findViewById(R.id.fl_progressbar_perfect_info);
	}
	
	/**
	 * Listeners are attached here only, from the LOADED message or from mode "0" in setUi.
	 */
	private void setOnClickListener(){
		mButton.setOnClickListener(this);
		mPortrait.setOnClickListener(this);
		carRL.setOnClickListener(this);
		cityRL.setOnClickListener(this);
		nickRL.setOnClickListener(this);
		ageRL.setOnClickListener(this);
		sexRL.setOnClickListener(this);
		avatarImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.top_banner_left_iv:
			customFinish();
			break;

		case R.id.imageview_avatar:
			showAvatarDialog();
			break;

		case R.id.nick_rl:
			// nickName is replaced by the label text, so updateInfo compares displayName against
			// the name shown when the row was last tapped.
			nickName = mNick.getText().toString();
			jumpToActivity("nickName", nickName, PerfectNickActivity.class, 1001);

			break;

		case R.id.sex_rl:
			jumpToActivity("sex", mSex.getText().toString(), PerfectGenderActivity.class, 1000);
			break;
		case R.id.age_rl:
			showBirthDialog();
			break;
		case R.id.car_rl:	
			IntentUtils.startActivityForResult(this, PerfectCarSeriesActivity.class, null, 102);
			break;
		case R.id.city_rl:
			IntentUtils.startActivityForResult(this, CitySwitchWithAutoActivity.class, null, 101);
			break;
		case R.id.bt_commit:
			commitInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the picker at the date in the age label, or at today's date when the label holds the
	 * placeholder or cannot be parsed. For example, "1990-05-07" splits into three parts, giving
	 * init(1990, 4, 7), because DatePicker months start at 0.
	 */
	public void showBirthDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_birth_selector, null);
		final DatePicker datePicker = (DatePicker)view.findViewById(R.id.date_picker);
		Calendar cal;
		if(mAge.getText().toString().equals("") || mAge.getText().toString().equals("请选择")){
			cal = Calendar.getInstance();
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		}else{
			String[] ages = mAge.getText().toString().split("-");
			if(ages.length>2){
				 try {
					 datePicker.init(Integer.parseInt(ages[0]), Integer.parseInt(ages[1]) -1, Integer.parseInt(ages[2]),null);
				} catch (NumberFormatException e) {
					cal = Calendar.getInstance();
					datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				}
				
			}else{
				cal = Calendar.getInstance();
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			}
		}
		Dialog birthDialog = DialogUtils.showCustomDialog(this, view);
		birthDialog.setTitle(getResources().getString(R.string.select_birth_note));
		birthDialog.show();
		// The listener is attached after show, and any dismissal applies the picked date through
		// setBirth.
		birthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				//设置出生日期
				try {
					setBirth(datePicker);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a "yyyy-MM-dd" string from the picker. For example, year 1990, month index 4 and day
	 * 7 give "1990-05-07".
	 */
	public void setBirth(DatePicker datePicker) {
		String m = (datePicker.getMonth() + 1) + "";
		String dy = datePicker.getDayOfMonth() + "";
		if (m.length() == 1) {
			// Adding the int 0 to a String concatenates them, so "5" becomes "05".
			m = 0 + m;
		}
		if (dy.length() == 1) {
			dy = 0 + dy;
		}

		age = datePicker.getYear() + "-" + m + "-" + dy;
		// The label is updated only for dates no later than the current time.
		if (TimeUtils.stringToLong(age, "yyyy-MM-dd") <= System.currentTimeMillis()) {
			mAge.setText(age);
		}
	}

	/**
	 * Every editor receives the field name as "type", the current text as "content", and the int
	 * "from" set to 1.
	 */
	private void jumpToActivity(String type, String content,Class cls,int requestCode){
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("content", content);
		bundle.putInt("from",1);
		IntentUtils.startActivityForResult(this, cls, bundle, requestCode);
	}
	
	/**
	 * Validates the form, shows the progress bar, and posts every working field. The reply goes to
	 * updateCallBack, which hides the progress bar again.
	 */
	private void commitInfo() {
		if (checkData()) {
			mProgressBar.setVisibility(View.VISIBLE);

			// 本地 1 男 2 女，提交时 0 男 1 女
			String genderParam = sex;
			// Maps the local code to the server code: "2" gives "1", while empty, "1" and "0" give
			// "0". Any other non-empty value is sent unchanged.
			if(!TextUtils.isEmpty(sex) && !"1".equals(sex) && !"0".equals(sex)){
				if("2".equals(sex)){
					genderParam = "1";
				}
			}else{
				genderParam = "0";
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("nickName", displayName);
	        params.put("gender", genderParam);
	        params.put("birthday", age);
			params.put("cityId", cityId);
			params.put("cityName", cityName);
			params.put("provinceId", provinceId);
			params.put("provinceName", provinceName);
			params.put("brandId", brandId);
			params.put("brandName", brandName);
			params.put("serialId", serialId);
			params.put("serialName", serialName);

			Logs.i(TAG, "url:" + HttpURLs.UPDATE_UESRINFO + ",params:" + params);
			GalteRoHttpUtils.post(this, HttpURLs.UPDATE_UESRINFO, null, params, updateCallBack);
			
		}
	}
	
	/**
	 * Returns true only when the nickname label is not blank and at least one of provinceName and
	 * cityName is non-empty; otherwise it shows a toast explaining what is missing.
	 */
	private boolean checkData() {
		
		if (mNick != null && TextUtils.isEmpty(mNick.getText().toString().trim())) {
			ToastUtils.showInCenter(this, R.drawable.cry_face, "亲，昵称是必须有的呀");
		} else if(TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName)){
			ToastUtils.showInCenter(this, R.drawable.cry_face, "亲，选个城市让我们为您更好的服务吧");
		} else {
			return true;
		}

		return false;
	}
	
	

	/**
	 * Runs after a successful update and copies the saved values into the local account,
	 * converting the birthday text back to a timestamp. Each field is written only when its guard
	 * holds.
	 */
	protected void updateInfo() {
		// 更新账户信息
		AccountUtils.updateAccount(this, "isComplete", "1");
		
		String info = "";
		
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)) {
			AccountUtils.updateAccount(this, cityId, cityName, provinceId, provinceName);
			info = info + "cityId:" + cityId + ",cityName:" + cityName +",provinceId:" + provinceId + ",provinceName:" + provinceName;
		}

		if (!TextUtils.isEmpty(sex)) {
			// This writes gender rather than sex. Gender holds the local 1 = male, 2 = female
			// code.
			AccountUtils.updateAccount(this, "gender", gender);	
			info = info +",gender:" + gender;
		}
		if (!TextUtils.isEmpty(age)) {
			AccountUtils.updateAccount(this, "birthday", "" + TimeUtils.stringToLong(age,"yyyy-MM-dd"));
			info = info +",birthday:" + age;
		}
		if(!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(displayName) && !nickName.equals(displayName)){
			AccountUtils.updateAccount(this, "displayName", displayName);
			info = info +",displayName:" + displayName;
		}
		// serialName is written whenever serialId is present, even if serialName itself is empty.
		if(!TextUtils.isEmpty(serialId)){
			AccountUtils.updateAccount(this, "serialId", serialId);
			AccountUtils.updateAccount(this, "serialName", serialName);
			info = info +",serialName:" + serialName;
		}
		
		Logs.i(TAG, "update userinfo :" + info);
	}
	
	/**
	 * The camera option writes to fileUri and returns with request code 100; the gallery option
	 * returns with 200. Both options set isChangeAvatar.
	 */
	private void showAvatarDialog() {
		new AlertDialog.Builder(this)
				.setTitle("添加图片")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setItems( new String[] { "拍照", "从手机相册里选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isChangeAvatar = true;
								// 0.照相 1.相册获取
								if (0 == which) {
									fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, "original_avatar");
									CameraUtils.startCamera(PerfectInfoActivity.this, 100, fileUri);
								} else if (1 == which) {
									CameraUtils.getLocalImage(PerfectInfoActivity.this, 200);
								}
							}
						}).create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logs.i(TAG, "resultcode:" + resultCode);
		if(requestCode == 100){
			if (resultCode == Activity.RESULT_OK && CropPhotoUtils.getPhotoFileDir() != null) {
				// 图片路径  转换成Uri
				Uri avatarUri = Uri.fromFile(new File(CropPhotoUtils.getPhotoFileDir().getPath() + File.separator + CropPhotoUtils.getPhotoFileName()));
				startPhotoCrop(avatarUri, CropPhotoUtils.getUriString(this, avatarUri), 2);		
			}
		} else if(requestCode == 200){
			if(data != null){
				readLocalImage(data);
			}
		} else if(requestCode == 2){
			if(data != null){
				readCropImage(data);
			}
		}else if (resultCode == 202) {
			initCityData();
		}else if(resultCode == 1001){
			setNick(data);
		}else if(resultCode == 1002){
			setGender(data);
		}else if(resultCode == 1003){
			setCarSeries(data);
		}
		
	}

	/**
	 * The series name arrives under the key "seriesName", not "serialName".
	 */
	private void setCarSeries(Intent data) {
		if (data != null) {
			brandId = data.getStringExtra("brandId");
			brandName = data.getStringExtra("brandName");
			serialId = data.getStringExtra("serialId");
			serialName = data.getStringExtra("seriesName");
			mCar.setText(brandName + " " + serialName);
		}
	}

	/**
	 * Both sex and gender take the returned value, so the label, the submission and the saved
	 * account all agree.
	 */
	private void setGender(Intent data) {
		if(data != null){
			sex = data.getStringExtra("sex");
			gender = data.getStringExtra("sex");
			if(sex.equals("2")){
				mSex.setText("女");
			}else{
				mSex.setText("男");
			}
		}		
	}

	private void setNick(Intent data) {
		if(data != null){
			displayName = data.getStringExtra("nick");
			mNick.setText(displayName);
		}		
	}
	
	/**
	 * Loads the city from the "club" preferences. When no province is stored, it starts the
	 * location service once; a later result code 202 runs this method again to read what was
	 * stored.
	 */
	private void initCityData() {
		provinceId = PreferencesUtils.getPreference(this, "club", "province_id", "");
		cityId = PreferencesUtils.getPreference(this, "club", "city_id", "");
		provinceName = PreferencesUtils.getPreference(this, "club", "province_name", "");
		cityName = PreferencesUtils.getPreference(this, "club", "city_name", "");
		
		if (!TextUtils.isEmpty(provinceId)) {
			provinceName = TextUtils.isEmpty(provinceName) ? "" : provinceName;
			cityName = TextUtils.isEmpty(cityName) ? "" : cityName;

			// When the province and city ids are equal, only the province name is shown.
			if (provinceId.equals(cityId)) {
				mCity.setText(provinceName);
			} else if ( !"".equals(cityName)){
				mCity.setText(provinceName + " " + cityName);
			}else{
				mCity.setText(provinceName);
			}
		}else if (!IsLocateArea) {
			IsLocateArea = true;
			Intent intent = new Intent(this, AutoService.class);
			intent.setAction("cn.com.autobbs.android.browser.initlocation");
			startService(intent);
		}
		Logs.i(TAG, "provinceId:" + provinceId + ",cityId:" + cityId + ",provinceName:" + provinceName + ",cityName:" + cityName);
	}
	
	/**
	 * Prepares the source image and launches the crop screen through a custom action. The screen
	 * is told to write "crop_avatar" into the avatar cache directory, and upLoadUserAvater reads
	 * that same name back.
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		CropPhotoUtils.preCrop(this, uri,duplicatePath);
		Intent it = new Intent("android.intent.action.CROP.galtero");
		it.putExtra("image_uri", uri);
		it.putExtra("path", CacheManager.userAvatar.getPath());
		it.putExtra("name", "crop_avatar");
		startActivityForResult(it, reqCode);
	}
	
	private void readLocalImage(Intent data) {
		if(data != null){
			Uri uri = data.getData();
			if(uri != null){
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	/**
	 * Shows the cropped bitmap immediately, then uploads the cropped file.
	 */
	private void readCropImage(Intent data) {
		if(data != null){
			Uri uri = (Uri) data.getParcelableExtra("crop_image_uri");
			Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			avatarImg.setImageDrawable(drawable);
			
			upLoadUserAvater();
		}
	}
	
	/**
	 * Uploads the cropped file and shows a progress dialog. On success it posts
	 * PersonalInfoEditEvent so other bus subscribers can refresh.
	 */
	private void upLoadUserAvater(){

		file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
		DialogUtils.showProgressDialog(this,"upLoadUserAvater");
		
		PersonalService.uploadUserAvatar(getApplicationContext(), file, new PersonalService.UploadAvatarListener() {
			
			@Override
			public void onSuccess(int statusCode) {
				ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "修改成功");
				isUploadAvatar = true;
				BusProvider.getEventBusInstance().post(new PersonalInfoEditEvent());
				DialogUtils.hideProgressDialog();
			}
			
			@Override
			public void onFailure(int statusCode) {
				DialogUtils.hideProgressDialog();
				// 404 gets a toast asking the user to choose an avatar and leaves isUploadAvatar
				// unchanged; other failures clear it.
				if(statusCode == 404){
					ToastUtils.show(getApplicationContext(), "请选择需要上传头像", Toast.LENGTH_SHORT);
				}else{
					ToastUtils.showInCenter(getApplicationContext(), R.drawable.cry_face, "头像上传失败");
					Logs.i(TAG, "头像上传失败");
					isUploadAvatar = false;
				}
			}

		});
	}	
	
	@Override
	public void onBackPressed() {
		finish();
	};

	@Override
	protected void onResume() {
		super.onResume();
		// This call is paired with the one in onPause and passes this screen's label.
		Mofang.onResume(this, "完善资料页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the bus stops delivering messages to this
		// activity once it is destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}
	

	/**
	 * Handles the profile update posted by commitInfo and parses the body the same way as
	 * getUserInfoCallBack.
	 */
	GalteRoHttpCallBack updateCallBack = new GalteRoHttpCallBack(this){
		private JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			mProgressBar.setVisibility(View.GONE);
			ToastUtils.showInCenter(PerfectInfoActivity.this, R.drawable.send_failed, "修改失败");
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
		public void onResponse(Object result, HttpManager.PCResponse response) {
			mProgressBar.setVisibility(View.GONE);
			
			if(this.response != null){
				// Code 0 saves the values locally, opens the home screen and closes this one. Code
				// -1 shows the server's message, and code -2 signs the user out and returns to the
				// launcher. Any other code only hides the progress bar.
				ResultMessage msg = InfoClubParser.getInstance(PerfectInfoActivity.this).parseCodeMessage(this.response);
				if(msg != null && msg.getCode() == 0){
					ToastUtils.showInCenter(PerfectInfoActivity.this, R.drawable.send_success, "修改成功");				
					updateInfo();
					Intent intent = new Intent();
					intent.setClass(PerfectInfoActivity.this, GalteRoHomeActivity.class);
					IntentUtils.startActivity(PerfectInfoActivity.this, intent);
					PerfectInfoActivity.this.finish();
				}else if(msg != null && msg.getCode() == -1){
					ToastUtils.showInCenter(PerfectInfoActivity.this, R.drawable.cry_face, msg.getDesc());
				}else if(msg != null && msg.getCode() == -2){
					ToastUtils.showInCenter(PerfectInfoActivity.this, R.drawable.cry_face, "用户未登录，请重新登陆");
					// 退出登录
					AccountUtils.loginOut(PerfectInfoActivity.this);
					Intent intent = new Intent();
					intent.setClass(PerfectInfoActivity.this, NewLauncherActivity.class);
					customStartActivity(intent);
					customFinish();
				}			
			
			}
		}		
	};
}
