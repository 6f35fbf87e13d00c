/*
 * Shows a full-screen splash and then picks the next screen from the stored login state. onCreate
 * records whether this is the first launch, may log the user out, starts AutoService and sets
 * noWait from the intent action. Each onResume raises waitToken and sends a message carrying it,
 * at once or after STAY seconds from a sleeping thread. onPause raises the token again, so the
 * handler drops any message already in flight. The handler sends users who are logged out or have
 * no stored account to NewLauncherActivity, complete accounts home, and incomplete ones through an
 * account refresh that ends at home or PerfectInfoActivity.
 */
package cn.com.galtero.android.browser.module.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.PerfectInfoActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LauncherActivity extends BaseFragmentActivity {
	private static final String TAG = LauncherActivity.class.getSimpleName();
	/**
	 * Splash delay in seconds; onResume multiplies it by 1000 for Thread.sleep.
	 */
	private static int STAY = 2;
	private ImageView launcherImage;
	
	/**
	 * Set by initIntent; when true, onResume sends the navigation message immediately instead of
	 * waiting STAY seconds.
	 */
	private boolean noWait = false;
	// Only the message scheduled by the latest resume is acted on.
	private int waitToken = 0;
	/**
	 * Built during field setup on the main thread, so handleMessage runs there and may start
	 * activities.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.v("ly", "handle message");
			// Example: resume sets the token to 1 and starts a sleeper, pause makes it 2, and the
			// sleeper's later message with arg1 1 is ignored. The next resume sends 3, which is
			// acted on.
			if (msg.arg1 != waitToken) {
				return;
			}
			// While the pull-screen ad flag is set, the launcher navigates nowhere.
			if (Env.isPullscreenAd) {
				return;
			}

			
			if (AccountUtils.isLogin(getApplicationContext())) {
				
				// A login flag with no stored account is treated the same as being logged out.
				if (AccountUtils.getLoginAccount(getApplicationContext()) == null)
					forwordActivity(LauncherActivity.this, NewLauncherActivity.class);
				else {
					final boolean isCompleteUserInfo = AccountUtils.isCompleteUserInfo(getApplicationContext());
					Logs.i(TAG, "boolean  isCompleteUserInfo = "+isCompleteUserInfo);
					
					Account account = AccountUtils.getLoginAccount(getApplicationContext());
					
					if(account.isComplete())
					{
						Logs.i(TAG, "perfect");
						forwordActivity(LauncherActivity.this, GalteRoHomeActivity.class);
					}else {
						Logs.i(TAG, "imperfect");
						
						// Refreshes the account, and the callback decides between home and the
						// profile-completion screen.
						AccountUtils.updateLoginAccountInfo(getApplicationContext(),
								new AccountUtils.CheckLoginAccountCallBack() {

									@Override
									public void onSuccess(Account accunt) {
										Logs.i(TAG, "onSuccess"+" cityInfo = "+accunt.getProvinceId()+
												","+accunt.getProvinceName()+","+accunt.getCityId()+","+accunt.getCityName());
										if(accunt.isComplete())
										{
											String provId = accunt.getProvinceId();
											String provName = accunt.getProvinceName();
											String cityId = accunt.getCityId();
											String cityName = accunt.getCityName();
											
											CityInfo cityInfo = new CityInfo();
											cityInfo.setProvId(accunt.getProvinceId());
											cityInfo.setProvName(accunt.getProvinceName());
											cityInfo.setCityId(accunt.getCityId());
											cityInfo.setCityName(accunt.getCityName());
											// Example: province id "A" and city id "A" save the
											// province fields and store "" for city_id and
											// city_name.
											if (accunt.getProvinceId() != null && accunt.getProvinceId().equals(accunt.getCityId())) {
												cityId = "";
												cityName = "";
											}
											PreferencesUtils.setPreferences(getApplicationContext(), "club", "province_id", provId);
											PreferencesUtils.setPreferences(getApplicationContext(), "club", "province_name", provName);
											PreferencesUtils.setPreferences(getApplicationContext(), "club", "city_id", cityId);
											PreferencesUtils.setPreferences(getApplicationContext(), "club", "city_name", cityName);
											forwordActivity(LauncherActivity.this, GalteRoHomeActivity.class);
										}else {
											Logs.i(TAG, "imperfect");
											
											// PerfectInfoActivity gets from "1" and the refreshed
											// account as "UserInfo".
											finish();
											overridePendingTransition(0, R.anim.right_fade_out);
											Bundle bundle = new Bundle();
											bundle.putString("from", "1");
											bundle.putSerializable("UserInfo", accunt);
											IntentUtils.startActivity(LauncherActivity.this, PerfectInfoActivity.class, bundle);
											ToastUtils.showInCenter(LauncherActivity.this, R.drawable.send_success, "登录成功,请完善资料");
										}
									}

									@Override
									public void onFailure(int errorCode, String error) {
										// On failure the locally stored account is passed on, so
										// the user still goes to profile completion.
										Account account = AccountUtils.getLoginAccount(getApplicationContext());
										
										Bundle bundle = new Bundle();
										bundle.putString("from", "1");
										bundle.putSerializable("UserInfo", account);
										IntentUtils.startActivity(LauncherActivity.this, PerfectInfoActivity.class,
												bundle);
										ToastUtils.showInCenter(LauncherActivity.this, R.drawable.send_success, "登录成功,请完善资料");
										finish();
										overridePendingTransition(0, R.anim.right_fade_out);
										SoftInputUtils.closedSoftInput(LauncherActivity.this);
										return;
									}
								}
						);
					}
				}
			} else {
				forwordActivity(LauncherActivity.this, NewLauncherActivity.class);
			}

		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_launcher);
		Mofang.enableCrashCollector(this);
		launcherImage = (ImageView) findViewById(R.id.launcher_img);

		Logs.e(TAG, "isFirstIn: " + Utility.isFirstIn(this));
		// Read before CheckForceLogout uses it and before setFirstInOff clears the stored flag, so
		// the whole session sees the first-launch value.
		Env.isFirstIn = Utility.isFirstIn(this);
		
		CheckForceLogout();
		
		if (Env.isFirstIn) {
			Utility.setFirstInOff(this);
		}

		Intent intent = new Intent(getApplicationContext(), AutoService.class);
		intent.setAction("cn.com.autobbs.android.browser.openapp.launcher");
		startService(intent);

		// Jump actions skip the launcher delay
		initIntent(getIntent());
		initFirstPublish();
	}
	/**
	 * Shows the icon only while the current time is earlier than a fixed cutoff parsed from a
	 * string; if parsing fails, the icon stays as the layout sets it.
	 */
	private void initFirstPublish() {
		try {
			
			ImageView icon = (ImageView) findViewById(R.id.first_publish_icon);
			Date date = new Date();
			String myString = "2016-06-22 23:59";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date1 = sdf.parse(myString);
			if (date.before(date1)) {
				icon.setVisibility(View.VISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the two home jump actions skip the splash delay; any other action, or none, resets
	 * noWait to false.
	 */
	private void initIntent(Intent intent) {
		String action = intent.getAction();
		Logs.d(TAG, "action: " + action);
		if ("cn.com.galtero.android.browser.home.jump.mine.message".equals(action)
				|| "cn.com.galtero.android.browser.home.jump.postsactivity".equals(action)) {
			noWait = true;
		} else {
			noWait = false;
		}
	}
	
	private void forwordActivity(Context context, Class<?> cls) {
		if(context == null || cls == null)
			return;
		
		// Matches on the simple class name, so home-bound navigation never starts cls itself.
		if (cls.getSimpleName().equals(GalteRoHomeActivity.class.getSimpleName())) {
			// With no stored location, the user first picks a city, with int extra from 1.
			if (TextUtils.isEmpty(Utility.getLocationProCity(context))) {
				Intent intent = new Intent();
				intent.setClass(context, CitySwitchWithAutoActivity.class);
				intent.putExtra("from", 1);
				IntentUtils.startActivity(context, intent);
				((Activity) context).finish();
			} else {
				Intent intent = new Intent();
				intent.setClass(context, GalteRoHomeActivity.class);
				IntentUtils.startActivity(context, intent);
				((Activity) context).finish();
			}
		} else {
			Intent intent = new Intent(context, cls);
			IntentUtils.startActivity(context, intent);
			// Finishes this activity, not the passed context.
			finish();
		}

	}
	
	private void CheckForceLogout() {
		// Logs out only on the first launch, and only when versionCode is at least 4800.
		if(Env.versionCode >= 4800 && Env.isFirstIn) {
			AccountUtils.loginOut(getApplicationContext());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
		waitToken++;
		// Drops what=0 messages still queued, while the raised token makes a sleeper's later
		// message stale.
		handler.removeMessages(0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "启动页");

		// Pre-increment so the message carries the value waitToken now holds.
		final int token = ++waitToken;
		if (noWait) {
			handler.obtainMessage(0, token, 0).sendToTarget();
		} else {

			// Sleeps on a background thread so the splash stays responsive; if interrupted, it
			// still sends the message early.
			new Thread(){
				public void run() {
					try {
						Thread.sleep(STAY * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.obtainMessage(0, token, 0).sendToTarget();

				};

			}.start();
		}
	}

}
