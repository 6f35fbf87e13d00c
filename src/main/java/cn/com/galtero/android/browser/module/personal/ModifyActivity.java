/*
 * Shows the logged-in user's profile (avatar, nickname, gender, birthday, area, address, postcode,
 * real name, phone) and lets the user edit it. Text fields open separate edit screens, and each
 * onResume re-reads the stored account to show their saved values. Birthday and area are edited
 * here and sent at once through updateArea, which posts the whole profile with one field replaced
 * and, on success, writes that field back to the local account and preferences. The avatar follows
 * camera or gallery, then a crop screen, then an upload, with every step returning through
 * onActivityResult under its own request code.
 */
package cn.com.galtero.android.browser.module.personal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CameraUtils;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.event.PersonalInfoEditEvent;
import cn.com.galtero.android.browser.module.galtero.SelectAreaActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.RegexpUtil;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyActivity extends BaseMultiImgActivity{
	private static final String TAG = ModifyActivity.class.getSimpleName();

	private CircularImage avatarImg;

	/**
	 * Display fields filled by initUserInfo; birthdayText and areaText also act as the current
	 * edited values for birthday and area.
	 */
	private TextView nickNameText, sexText, birthdayText, areaText, addressText, postText, nameText, phoneText;

	/**
	 * Values read from the account on each resume and handed to the edit screens as their starting
	 * content.
	 */
	private String nickName = "";			//昵称
	private String gender = "";				//性别
	private String address;					//详细地址
	private String post;					//邮编
	private String name;					//真实姓名
	private String phoneNumber;				//电话


	private Button save;

	/**
	 * After the first initUserInfo pass this holds the birthday as yyyy-MM-dd, the baseline
	 * isContentChanged compares against.
	 */
	private String birthday = "";
	/**
	 * Province and city fields are loaded from the account on first resume and replaced by
	 * setUserArea; updateArea sends cityId and stores all four in preferences on success.
	 */
	private String provinceName;				//用户省份
	private String cityName;                    //用户城市
	private String provinceId;                  //用户省份ID
	private String cityId;                      //用户城市ID
	/**
	 * Area text as shown on first load, the baseline for isContentChanged.
	 */
	private String area = "";
	
	/**
	 * Set true only after a successful avatar upload; while false, the back button deletes the
	 * cropped file.
	 */
	private boolean isUploadAvatar = false;
	private boolean isChangeAvatar = false;
	/**
	 * Index 0 for gender code "1", 1 for "2"; any other code leaves the previous index.
	 */
	private int defaultSexItem = 0;			//默认性别(0:男  1:女)
	/**
	 * onResume calls initUserInfo each time, but avatar, area and birthday load only on the first
	 * call, so an area or birthday picked here is not overwritten by the older account values on
	 * later resumes.
	 */
	private boolean isFirst = true;//是否是第一次进入

	/**
	 * Snapshot re-read on every resume; updateArea builds its request from it.
	 */
	private Account account;
	private File file;//用户裁切好的头像文件
	/**
	 * Where the camera writes the original photo.
	 */
	private Uri fileUri;// 文件路径

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_modify_infomation);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		String activityName = getResources().getString(R.string.my_info);

		ImageView leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);

		TextView title = (TextView) findViewById(R.id.top_banner_center_title);
		title.setText(activityName);

		avatarImg = (CircularImage) findViewById(R.id.infor_center_modify_userimage);

		RelativeLayout avatarLayout = (RelativeLayout) findViewById(R.id.modify_avatar_layout);
		RelativeLayout nickNameLayout = (RelativeLayout) findViewById(R.id.modify_nickname_layout);
		RelativeLayout sexLayout = (RelativeLayout) findViewById(R.id.modify_sex_layout);
		RelativeLayout birthdayLayout = (RelativeLayout) findViewById(R.id.modify_birthday_layout);
		RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.modify_area_layout);
		RelativeLayout addressLayout = (RelativeLayout) findViewById(R.id.modify_address_layout);
		RelativeLayout postLayout = (RelativeLayout) findViewById(R.id.modify_post_layout);
		RelativeLayout realNameLayout = (RelativeLayout) findViewById(R.id.modify_name_layout);
		RelativeLayout phoneLayout = (RelativeLayout) findViewById(R.id.modify_phone_layout);

		nickNameText = (TextView) findViewById(R.id.modify_nickname);
		sexText = (TextView) findViewById(R.id.modify_sex);
		birthdayText = (TextView) findViewById(R.id.modify_birthday);
		areaText = (TextView) findViewById(R.id.modify_area);
		addressText = (TextView) findViewById(R.id.modify_address);
		postText = (TextView) findViewById(R.id.modify_post);
		nameText = (TextView) findViewById(R.id.modify_name);
		phoneText = (TextView) findViewById(R.id.modify_phone);

		save = (Button) findViewById(R.id.modify_button);

		// One shared listener handles every row, the back icon and the save button, dispatching by
		// view id.
		avatarLayout.setOnClickListener(clickListener);
		nickNameLayout.setOnClickListener(clickListener);
		sexLayout.setOnClickListener(clickListener);
		birthdayLayout.setOnClickListener(clickListener);
		areaLayout.setOnClickListener(clickListener);
		addressLayout.setOnClickListener(clickListener);
		postLayout.setOnClickListener(clickListener);
		realNameLayout.setOnClickListener(clickListener);
		phoneLayout.setOnClickListener(clickListener);
		leftIv.setOnClickListener(clickListener);
		save.setOnClickListener(clickListener);
	}

	/**
	 * 获取用户信息
	 */
	private void initUserInfo() {
		// Re-read on every resume so values saved by the separate edit screens show up when the
		// user returns.
		account = AccountUtils.getLoginAccount(this);
		if(account != null) {
			nickName = account.getDisplayName4Modify();
			gender = account.getGender();
			address = account.getAddress();
			post = account.getPost();
			name = account.getRealName();
			phoneNumber = account.getPhoneNumber();
			if (isFirst) {
				PersonalService.setUserAvatar(this, avatarImg);
				provinceName = account.getProvinceName();
				cityName = account.getCityName();

				cityId = account.getCityId();

				// Equal province and city names show once; province "A" with city "B" shows "A B".
				area = provinceName.equals(cityName) ? provinceName : (provinceName + " " + cityName);
				areaText.setText(area);

				birthday = account.getBirthday();
				// The stored birthday is an epoch-milliseconds string; it is shown as yyyy-MM-dd,
				// and an empty or null value is displayed as is.
				if (birthday != null && birthday.length() > 0) {
					long time = Long.parseLong(birthday);
					birthday = TimeUtils.longToString(time, "yyyy-MM-dd");
				}
				birthdayText.setText(birthday);
			}
			// Gender code "1" shows as 男 (male), "2" as 女 (female), anything else as blank.
			if (gender.equals("1")) {
				gender = "男";
				defaultSexItem = 0; // 默认选择索引
			} else if (gender.equals("2")) {
				gender = "女";
				defaultSexItem = 1; // 默认选择索引
			} else {
				gender = "";
			}
			nickNameText.setText(nickName);
			sexText.setText(gender);
			// The address is displayed after HTMLSpirit.ReplaceSpecialchar, while the raw value is
			// what the address editor receives.
			addressText.setText(HTMLSpirit.ReplaceSpecialchar(address));
			postText.setText(post);
			nameText.setText(name);
			phoneText.setText(phoneNumber);
			// Cleared only when an account was found, so a resume without one retries the
			// first-load steps.
			isFirst = false;
		}
	}

	/**
	 * 显示头像选择对话框
	 */
	private void showAvatarDialog() {
		// Item 0 starts the camera with request 100 and item 1 the gallery with request 200; both
		// results come back through onActivityResult.
		new AlertDialog.Builder(this).setTitle("添加图片").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setItems(new String[] { "拍照", "从手机相册里选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isChangeAvatar = true;

				// 从系统相机拍照
				if (which == 0) {
					// The camera writes to "original_avatar" in the avatar cache directory.
					fileUri = CropPhotoUtils.getOutputMediaFileUri(CacheManager.userAvatar, "original_avatar");
					CameraUtils.startCamera(ModifyActivity.this, 100, fileUri);
					// 从手机相册里选择图片
				} else if (1 == which) {

					CameraUtils.getLocalImage(ModifyActivity.this, 200);
				}
			}
		}).create().show();

	}

	public void showBirthDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_birth_selector, null);

		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		// The picker starts on the shown date when it splits into three non-empty parts; the month
		// is lowered by one because DatePicker months start at 0, so "1990-05-20" gives init(1990,
		// 4, 20). Otherwise it starts on today.
		if (!birthdayText.getText().equals("")) {

			String[] date = birthdayText.getText().toString().split("-");
			if (date != null && date.length > 2 && !TextUtils.isEmpty(date[0]) && !TextUtils.isEmpty(date[1]) && !TextUtils.isEmpty(date[2])) {
				datePicker.init(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]), null);
			} else {
				Calendar cal = Calendar.getInstance();
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			}
		} else {
			Calendar cal = Calendar.getInstance();
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		}

		Dialog dialog = DialogUtils.showCustomDialog(this, view);
		dialog.setTitle(getResources().getString(R.string.select_birth_note));
		dialog.show();
		// Any dismissal applies the picker's date through setBirth; exceptions there are printed
		// and dropped.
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

	public void setBirth(DatePicker datePicker) {
		// Month and day are zero-padded: year 1990, month index 4, day 7 gives "1990-05-07".
		String mouth = (datePicker.getMonth() + 1) + "";
		String day = datePicker.getDayOfMonth() + "";
		if (mouth.length() == 1) {
			mouth = "0" + mouth;
		}
		if (day.length() == 1) {
			day = "0" + day;
		}
		String temp = datePicker.getYear() + "-" + mouth + "-" + day;
		// Only dates not after now are applied; a future date leaves the text and the server value
		// unchanged. Otherwise updateArea(0) sends the birthday.
		if (TimeUtils.stringToLong(temp, "yyyy-MM-dd") <= System.currentTimeMillis()) {
			birthdayText.setText(temp);
			updateArea(0);
		}
	}

	/**
	 * 上传用户裁切好的头像
	 */
	private void upLoadUserAvater() {
		// Save stays disabled during the upload and is re-enabled in both callbacks.
		save.setClickable(false);
		// Reads the "crop_avatar" file from the avatar cache directory, the same name and
		// directory startPhotoCrop hands to the crop screen.
		file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
		DialogUtils.showProgressDialog(this, "upLoadUserAvater");
		PersonalService.uploadUserAvatar(getApplicationContext(), file, new PersonalService.UploadAvatarListener() {
			@Override
			public void onSuccess(int statusCode) {
				save.setClickable(true);
				ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_success, "修改成功");
				isUploadAvatar = true;
				// Posts PersonalInfoEditEvent on the shared event bus so other subscribers can
				// refresh the profile.
				BusProvider.getEventBusInstance().post(new PersonalInfoEditEvent());
				DialogUtils.hideProgressDialog();
			}

			@Override
			public void onFailure(int statusCode) {
				DialogUtils.hideProgressDialog();
				save.setClickable(true);
				// A 404 only prompts the user to pick an avatar and leaves isUploadAvatar as it
				// was; any other failure resets it to false.
				if (statusCode == 404) {
					ToastUtils.show(getApplicationContext(), "请选择需要上传头像", Toast.LENGTH_SHORT);
				}else {
					ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, "头像上传失败");
					Logs.i(TAG, "头像上传失败");
					isUploadAvatar = false;
				}
			}
		});
	}

	/**
	 * 读取系统相机/camera拍摄或从手机相册中获取图片
	 * @param data 需要裁切的图片
	 */
	private void readLocalImage(Intent data) {
		// A gallery result's image uri goes to the crop screen under request code 2.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoCrop(uri, null, 2);
			}
		}
	}

	/**
	 * 读取裁切后的图片
	 * @param data 存放有已裁切图片的路径
	 */
	private void readCropImage(Intent data) {
		if(data != null){
			// The crop screen returns its output in the "crop_image_uri" extra; the image is shown
			// at once and then uploaded.
			Uri uri = data.getParcelableExtra("crop_image_uri");
			Bitmap photo = CropPhotoUtils.getBitmap(this, uri);
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			avatarImg.setImageDrawable(drawable);
			upLoadUserAvater();
		}
	}


	/**
	 *
	 * @param uri 将要裁切的图片路径
	 * @param duplicatePath 有的会使用copy后的图片的路径
	 * @param reqCode 请求的返回码
	 */
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode){
		// The camera path passes a duplicate path from getUriString, while the gallery path passes
		// null.
		CropPhotoUtils.preCrop(this, uri, duplicatePath);

		// Extras tell the crop screen which image to crop and to save it as "crop_avatar" in the
		// avatar cache directory.
		Intent intent = new Intent("android.intent.action.CROP.galtero");
		intent.putExtra("image_uri", uri);
		intent.putExtra("path", CacheManager.userAvatar.getPath());
		intent.putExtra("name", "crop_avatar");
		startActivityForResult(intent, reqCode);
	}

	/**
	 * Replaces a single field: type 0 puts the shown birthday text and type 1 the current cityId;
	 * any other type leaves params as built.
	 */
	private void changeParam(HashMap<String, String> params, int type){
		if (type == 0) {
			params.remove("birthday");
			params.put("birthday", birthdayText.getText().toString());
		}else if(type == 1){
			params.remove("domicileId");
			params.put("domicileId", cityId);
		}
	}

	/**
	 * 修改信息
	 *
	 * type = 0 修改birthday，type =1 修改domicileId*/
	private void updateArea(final int type) {
		// The request carries the whole profile from the account, and changeParam then replaces
		// the field being edited; with no account the map holds only that field. For type 0 with
		// "1990-05-07" shown, birthday becomes "1990-05-07" whatever the account holds.
		HashMap<String, String> params = new HashMap<>();
		if (account != null) {
			// Uses the cityId field, so a type 0 call also sends the area currently chosen on this
			// screen.
			params.put("domicileId", cityId);
			params.put("gender", account.getGender());
			params.put("nickName", account.getDisplayName4Modify());
			params.put("address", account.getAddress());
			params.put("telephone", account.getPhoneNumber());
			params.put("realName", account.getRealName());
			params.put("msn", "");
			params.put("qq", "");
			params.put("zip", account.getPost());
			String birthday = account.getBirthday();
			if (birthday != null && birthday.length() > 0) {
				params.put("birthday", TimeUtils.longToString(Long.parseLong(account.getBirthday()), "yyyy-MM-dd"));
			}
		}
		changeParam(params, type);


		GalteRoHttpUtils.post(this, HttpURLs.URL_UPLOAD_USE_INFO, null, params, new GalteRoHttpCallBack(this) {
			// Per-request state: doInBackground parses the body into response and onResponse reads
			// it; a parse failure leaves response null, so onResponse then does nothing.
			String msg;
			JSONObject response;
			int code;
			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				ToastUtils.showInCenter(ModifyActivity.this.getApplicationContext(), R.drawable.send_failed, "修改失败");
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				try {
					response = new JSONObject(pcResponse.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object body, HttpManager.PCResponse pcResponse) {
				if (response != null) {
					msg = response.optString("message");
					code = response.optInt("code");
					// Code 0 means success. The edited field is then written to the local account,
					// with the birthday turned back into milliseconds via stringToLong.
					if (code == 0) {
						if (type == 0) {
							String time = birthdayText.getText().toString();
							AccountUtils.updateAccount(ModifyActivity.this, "birthday", String
									.valueOf(TimeUtils.stringToLong(time, "yyyy-MM-dd")));
						}else if(type == 1){
							AccountUtils.updateAccount(ModifyActivity.this.getApplicationContext(),
									cityId, cityName, provinceId, provinceName);
						}
						// Both types store the current province and city in the "club"
						// preferences.
						PreferencesUtils.setPreferences(ModifyActivity.this.getApplicationContext(), "club", "province_id", provinceId);
						PreferencesUtils.setPreferences(ModifyActivity.this.getApplicationContext(), "club", "province_name", provinceName);
						PreferencesUtils.setPreferences(ModifyActivity.this.getApplicationContext(), "club", "city_id", cityId);
						PreferencesUtils.setPreferences(ModifyActivity.this.getApplicationContext(), "club", "city_name", cityName);
						ToastUtils.showInCenter(ModifyActivity.this.getApplicationContext(), R.drawable.send_success, "修改成功");
					} else {
						// A nonzero code shows the server's message.
						ToastUtils.show(ModifyActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
					}
				}
			}
		});

	}

	/**
	 * 在SelectAreaActivity中返回并能够处理事件的的intent
	 * @param intent
	 */
	private void setUserArea(Intent intent) {
		// Both a Province and a City must come back; otherwise nothing changes.
		Province selectedProvince = (Province) intent.getSerializableExtra("selectedProvince");
		City selectedCity = (City) intent.getSerializableExtra("selectedCity");
		if (selectedProvince != null && selectedCity != null) {
			provinceId = selectedProvince.getProvId();
			provinceName = selectedProvince.getProvName();
			cityId = selectedCity.getCityId();
			cityName = selectedCity.getCityName();
			if(provinceName.equals(cityName)){
				areaText.setText(provinceName);
			}else{
				areaText.setText(provinceName + " " + cityName);
			}
			// The new area is sent at once.
			updateArea(1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the camera, 200 the gallery and 2 the crop screen. The area picker, started with
		// 6, is handled by its result code 200 under any request code not matched before it. Only
		// the camera branch checks for RESULT_OK.
		if(requestCode == 100){
			if (resultCode == RESULT_OK) {
				if (CropPhotoUtils.getPhotoFileDir() == null)
					return;
				// The camera photo's path is rebuilt from CropPhotoUtils' directory and file name,
				// not taken from fileUri.
				String path = CropPhotoUtils.getPhotoFileDir().getPath() + File.separator
						+ CropPhotoUtils.getPhotoFileName();
				Uri uri = Uri.fromFile(new File(path));
				startPhotoCrop(uri, CropPhotoUtils.getUriString(this, uri), 2);
			}
		}else if (requestCode == 200) {
			if (data != null) {
				readLocalImage(data);
			}
		}else if(requestCode == 2){
			if(data != null){
				readCropImage(data);
			}
		}else if(resultCode == 200 && data != null){//选择区域后返回的处理
			setUserArea(data);
		}
	}
	/**
	 * 判断是否已经修改
	 * @return
	 */
	private boolean isContentChanged(){
		// Compares the shown birthday and area with their first-load baselines; choosing area "A
		// B" when the baseline is "A" returns true.
		if(!birthdayText.getText().toString().equals(birthday) ||
				!areaText.getText().toString().equals(area)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * @param telephone 联系电话
	 * @param realName  真实姓名
	 * @param address   详细地址
	 * @param zip       邮编
	 * @return 格式全部正确返回true否则返回false
	 */
	private boolean isCorrectFormat(String nickName, String telephone,String realName,
									String address,String zip) {
		// Lengths count ASCII as 0.5 and other characters as 1, then round: 16 ASCII letters give
		// 8.0 and pass the nickname limit of 8, while 17 give 8.5, which rounds to 9 and fails.
		double nickNameLength = getTextLength(nickName);
		double realNameLength = getTextLength(realName);
		double addressLength = getTextLength(address);
		boolean isCorrect;
		// Checks run in order; the first failure shows its message and returns false, and empty
		// values skip their check.
		if(!nickName.equals("") && (Math.round(nickNameLength) > 8)){
			ToastUtils.show(getApplicationContext(), "输入昵称过长", Toast.LENGTH_SHORT);
			isCorrect = false;
		}else if (!address.equals("") && (Math.round(addressLength) > 35)) {
			ToastUtils.show(getApplicationContext(), "输入详细地址过长", Toast.LENGTH_SHORT);
			isCorrect = false;
		}else if (!realName.equals("") && (Math.round(realNameLength) > 8)) {
			ToastUtils.show(getApplicationContext(), "输入真实姓名过长", Toast.LENGTH_SHORT);
			isCorrect = false;
		} else if (!telephone.equals("")&&!RegexpUtil.isValidate(telephone, "^(?:0[0-9]{2,3}[-\\s]{1}|\\(0[0-9]{2,4}\\))[0-9]{6,8}$|^[1-9]{1}[0-9]{5,7}$|^[1-9]{1}[0-9]{10}$")) {
			ToastUtils.show(getApplicationContext(), "请输入正确的联系电话", Toast.LENGTH_SHORT);
			isCorrect = false;
		} else if (!zip.equals("")&&!RegexpUtil.isValidate(zip, "^[0-9]{6}$")) {
			ToastUtils.show(getApplicationContext(), "请输入正确的邮编", Toast.LENGTH_SHORT);
			isCorrect = false;
		} else {
			isCorrect = true;
		}
		return isCorrect;
	}

	/**
	 * 得到文本字符串长度,ASCII字符为0.5,其他字符为1
	 *
	 * @param value
	 * @return
	 */
	private double getTextLength(String value) {
		double valueLength = 0;
		for (int i = 0; i < value.length(); i++) {
			// 判断是否为ASCII字符
			int num = value.charAt(i);
			// Codes 1 to 126 count 0.5; 0 and codes of 127 or above count 1, so "ab中" gives 2.0.
			if (num > 0 && num < 127) {
				valueLength += 0.5;
			} else {
				valueLength++;
			}

		}
		return valueLength;
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.modify_avatar_layout://修改头像
					showAvatarDialog();
					break;
				case R.id.top_banner_left_iv:
					//增加数据统计：用户退出个人中心数量
					CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
					// Unless an upload succeeded, the cropped avatar left in the cache is deleted
					// before leaving.
					if(!isUploadAvatar){
						//删除自己已经裁切了头像
						file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
						if (file != null && file.isFile()) {
							FileUtils.delete(file);
						}
					}
					onBackPressed();
					break;
				case R.id.modify_sex_layout://修改性别
					// Passes the displayed gender text (男, 女 or blank) with a null type.
					jumpToActivity(null, gender, ModifyGenderActivity.class);
					break;
				case R.id.modify_birthday_layout://修改生日
					showBirthDialog();
					break;
				case R.id.modify_area_layout://修改区域
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromModifyActivity", true);
					// Request code 6; the picker's result is handled by the resultCode 200 branch
					// in onActivityResult.
					IntentUtils.startActivityForResult(ModifyActivity.this, SelectAreaActivity.class,
							bundle, 6);
					break;
				case R.id.modify_nickname_layout://修改昵称
					jumpToActivity("nickName", nickName, ModifyDetailsActivity.class);
					break;
				case R.id.modify_address_layout://修改地址
					jumpToActivity("address", address, ModifyAddressActivity.class);
					break;
				case R.id.modify_post_layout://修改邮编
					jumpToActivity("post", post, ModifyDetailsActivity.class);
					break;
				case R.id.modify_name_layout://修改姓名
					jumpToActivity("name", name, ModifyDetailsActivity.class);
					break;
				case R.id.modify_phone_layout://修改电话
					jumpToActivity("phone", phoneNumber, ModifyDetailsActivity.class);
					break;
			}
		}
	};

	/**
	 * Bundle keys are "type", "content" and "from" = 1. No result is awaited; the values shown
	 * here are re-read from the stored account on the next onResume.
	 */
	private void jumpToActivity(String type, String content, Class clazz) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("content", content);
		bundle.putInt("from", 1);

		IntentUtils.startActivity(this, clazz, bundle);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Closes the soft keyboard, then finishes 300 ms later with a right fade-out animation.
	 */
	protected void back(){
		SoftInputUtils.closedSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
				overridePendingTransition(0, R.anim.right_fade_out);
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the edit screens, so their saved values
		// appear.
		initUserInfo();
		// Reports this page under its label; paired with Mofang.onPause in onPause.
		Mofang.onResume(this, "个人资料页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
