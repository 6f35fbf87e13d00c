/*
 * Shows the push notification settings: a master switch, sound, vibration, do-not-disturb with a
 * quiet-hours range, and three category switches. onCreate reads every saved value through
 * SettingSaveUtil and binds the views. It then shows the open or close label for each flag and
 * enables or covers the dependent rows according to the master flag, without animation. Each tap
 * toggles a flag through changeButtonStatus, which flips the labels and writes the new value to
 * preferences before the caller flips its field. The quiet-hours range is picked in
 * PushTimeSelectActivity and stored on return, and onStop sends the full set of values through
 * JPushService each time the screen stops.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.service.JPushService;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velrelin.android.basic.Mofang;

import java.util.Set;

public class PushSetActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * 推送收发总开关
	 */
	private FrameLayout pushButton;

	/**
	 * 声音开关
	 */
	private FrameLayout pushSoundButton;

	/**
	 * 震动开关
	 */
	private FrameLayout pushVibrateButton;

	/**
	 * 勿扰开关
	 */
	private FrameLayout pushNotdisturbButton;
	
	/**
	 * 论坛回复开关
	 */
	private FrameLayout bbsReplyButton;
	
	/**
	 * 消息回复开关
	 */
	private FrameLayout msgReplyButton;
	
	/**
	 * 系统推送开关
	 */
	private FrameLayout systemNotificationButton;

	/**
	 * Quiet-hours row; it stays clickable only while both the master switch and do-not-disturb are
	 * on.
	 */
	private RelativeLayout quietTimeSet;

	private TextView pushButtonClose;

	private TextView pushButtonOpen;

	private TextView pushSoundButtonClose;

	private TextView pushSoundButtonOpen;

	private TextView pushVibrateButtonClose;

	private TextView pushVibrateButtonOpen;

	private TextView pushNotdisturbButtonClose;

	private TextView pushNotdisturbButtonOpen;
	
	private TextView bbsReplyButtonClose;
	
	private TextView bbsReplyButtonOpen;
	
	private TextView msgReplyButtonClose;
	
	private TextView msgReplyButtonOpen;
	
	private TextView systemNotificationButtonClose;
	
	private TextView systemNotificationButtonOpen;
	
	private TextView pushQuietTimeText;

	private TextView pushQuietTime;

	/**
	 * In-memory copies of the saved switches; each toggle method flips one of them, and onStop
	 * sends all of them.
	 */
	private boolean openStatus, soundStatus, vibrateStatus, notdisturbStatus, bbsReplyStatus, msgReplyStatus, systemNotificationStatus;

	/**
	 * Quiet-hours bounds kept as whole hours and shown as the hour plus ":00".
	 */
	private int startTime, endTime;

	/**
	 * Overlay shown over the dependent rows while the master switch is off.
	 */
	private View coverLayout;

	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate and setContentView, because window features cannot
		// be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infor_center_push_set_layout);
		// Order matters here. The flags must be loaded before initView styles the quiet-time row
		// and before setButtonStatus and setButtonClickable read them. Passing true skips the
		// cover animation on first display.
		getLocalStatus();
		initView();
		setButtonStatus();
		setButtonClickable(openStatus, true);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		ImageView leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		TextView title = (TextView) findViewById(R.id.top_banner_center_title);
		title.setText(R.string.push_set);
		quietTimeSet = (RelativeLayout) findViewById(R.id.push_quiet_time_period);
		pushButton = (FrameLayout) findViewById(R.id.push_button);
		pushSoundButton = (FrameLayout) findViewById(R.id.push_sound_button);
		pushVibrateButton = (FrameLayout) findViewById(R.id.push_vibrate_button);
		pushNotdisturbButton = (FrameLayout) findViewById(R.id.push_notdisturb_button);
		bbsReplyButton = (FrameLayout) findViewById(R.id.push_bbs_reply_button);
		msgReplyButton = (FrameLayout) findViewById(R.id.push_msg_reply_button);
		systemNotificationButton = (FrameLayout) findViewById(R.id.push_system_notification_button);
		pushButtonClose = (TextView) findViewById(R.id.push_button_close);
		pushButtonOpen = (TextView) findViewById(R.id.push_button_open);
		pushSoundButtonClose = (TextView) findViewById(R.id.push_sound_close);
		pushSoundButtonOpen = (TextView) findViewById(R.id.push_sound_open);
		pushVibrateButtonClose = (TextView) findViewById(R.id.push_vibrate_close);
		pushVibrateButtonOpen = (TextView) findViewById(R.id.push_vibrate_open);
		pushNotdisturbButtonClose = (TextView) findViewById(R.id.push_notdisturb_close);
		pushNotdisturbButtonOpen = (TextView) findViewById(R.id.push_notdisturb_open);
		bbsReplyButtonClose = (TextView) findViewById(R.id.push_bbs_reply_close);
		bbsReplyButtonOpen = (TextView) findViewById(R.id.push_bbs_reply_open);
		msgReplyButtonClose = (TextView) findViewById(R.id.push_msg_reply_close);
		msgReplyButtonOpen = (TextView) findViewById(R.id.push_msg_reply_open);
		systemNotificationButtonClose = (TextView) findViewById(R.id.push_system_notification_close);
		systemNotificationButtonOpen = (TextView) findViewById(R.id.push_system_notification_open);
		pushQuietTime = (TextView) findViewById(R.id.push_quiet_time);
		pushQuietTimeText = (TextView) findViewById(R.id.push_quiet_text);
		coverLayout = findViewById(R.id.push_cover_layout);

		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		quietTimeSet.setOnClickListener(this);
		pushButton.setOnClickListener(this);
		pushSoundButton.setOnClickListener(this);
		pushVibrateButton.setOnClickListener(this);
		pushNotdisturbButton.setOnClickListener(this);
		bbsReplyButton.setOnClickListener(this);
		msgReplyButton.setOnClickListener(this);
		systemNotificationButton.setOnClickListener(this);
		// Greys the quiet-time row and blocks taps when do-not-disturb is off. setButtonClickable,
		// which runs after this in onCreate, still blocks the row when the master switch is off.
		if (notdisturbStatus) {
			pushQuietTimeText.setTextColor(Color.BLACK);
			pushQuietTime.setTextColor(getResources().getColor(
					R.color.txt_black2));
			quietTimeSet.setClickable(true);
		} else {
			pushQuietTimeText.setTextColor(Color.GRAY);
			pushQuietTime.setTextColor(Color.GRAY);
			quietTimeSet.setClickable(false);
		}
	}

	/**
	 * 设置各个按钮的开关状态
	 */
	private void setButtonStatus() {
		pushButtonClose.setVisibility(openStatus ? View.GONE : View.VISIBLE);
		pushButtonOpen.setVisibility(openStatus ? View.VISIBLE : View.GONE);
		pushSoundButtonClose.setVisibility(soundStatus ? View.GONE : View.VISIBLE);
		pushSoundButtonOpen.setVisibility(soundStatus ? View.VISIBLE : View.GONE);
		pushVibrateButtonClose.setVisibility(vibrateStatus ? View.GONE : View.VISIBLE);
		pushVibrateButtonOpen.setVisibility(vibrateStatus ? View.VISIBLE : View.GONE);
		pushNotdisturbButtonClose.setVisibility(notdisturbStatus ? View.GONE : View.VISIBLE);
		pushNotdisturbButtonOpen.setVisibility(notdisturbStatus ? View.VISIBLE : View.GONE);
		bbsReplyButtonClose.setVisibility(bbsReplyStatus ? View.GONE : View.VISIBLE);
		bbsReplyButtonOpen.setVisibility(bbsReplyStatus ? View.VISIBLE : View.GONE);
		msgReplyButtonClose.setVisibility(msgReplyStatus ? View.GONE : View.VISIBLE);
		msgReplyButtonOpen.setVisibility(msgReplyStatus ? View.VISIBLE : View.GONE);
		systemNotificationButtonClose.setVisibility(systemNotificationStatus ? View.GONE : View.VISIBLE);
		systemNotificationButtonOpen.setVisibility(systemNotificationStatus ? View.VISIBLE : View.GONE);
		// Hours are not zero-padded: startTime 22 and endTime 7 show as "22:00-7:00".
		pushQuietTime.setText(startTime + ":00" + "-" + endTime + ":00");
	}

	/**
	 * 获取本地保存的各种状态
	 */
	private void getLocalStatus() {
		openStatus = SettingSaveUtil.getPushStatus(getApplicationContext());
		soundStatus = SettingSaveUtil.getSoundStatus(getApplicationContext());
		vibrateStatus = SettingSaveUtil
				.getVibrateStatus(getApplicationContext());
		notdisturbStatus = SettingSaveUtil
				.getNotdisturbStatus(getApplicationContext());
		startTime = SettingSaveUtil.getPushStartTime(getApplicationContext());
		endTime = SettingSaveUtil.getPushEndTime(getApplicationContext());
		bbsReplyStatus = SettingSaveUtil.getBbsReplyStatus(getApplicationContext());
		msgReplyStatus = SettingSaveUtil.getMsgReplyStatus(getApplicationContext());
		systemNotificationStatus = SettingSaveUtil.getSystemNotificationStatus(getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.push_button:
			setPushStatus();
			break;
		case R.id.push_sound_button:
			setSoundStatus();
			break;
		case R.id.push_vibrate_button:
			setVibrateStatus();
			break;
		case R.id.push_notdisturb_button:
			setNotdisturbStatus();
			break;
		case R.id.push_quiet_time_period:
			Bundle bundle = new Bundle();
			bundle.putInt("startNum", startTime);
			bundle.putInt("endNum", endTime);
			// Uses request code 6; the result comes back through onActivityResult, which checks
			// only the result code.
			IntentUtils.startActivityForResultBottomIn(this,
					PushTimeSelectActivity.class, bundle, 6);
			break;
		case R.id.push_bbs_reply_button:
			setBbsReplyStatus();
			break;
		case R.id.push_msg_reply_button:
			setMsgReplyStatus();
			break;
		case R.id.push_system_notification_button:
			setSystemNotificationStatus();
			break;
		default:
			break;
		}
	}

	/**
	 * 改变打开关闭按钮的状态
	 * 
	 * @param closeButton
	 *            关闭按钮
	 * @param openButton
	 *            打开按钮
	 * @param state
	 *            状态变量
	 * @param settingName
	 *            根据不同的按钮名保存状态
	 */
	private void changeButtonStatus(TextView closeButton, TextView openButton,
			boolean state, String settingName) {
		// state is the value before the toggle. With sound on (true), the close label shows, the
		// open label hides and "sound" is written as false; the caller then flips its own field to
		// match.
		closeButton.setVisibility(state ? View.VISIBLE : View.GONE);
		openButton.setVisibility(!state ? View.VISIBLE : View.GONE);
		// Writes straight into the "setting_menu_state" preferences under settingName, so each
		// toggle is stored immediately rather than at onStop.
		PreferencesUtils.setPreferences(getApplicationContext(),
				"setting_menu_state", settingName, !state);
	}

	/**
	 * 切换推送状态
	 */
	private void setPushStatus() {
		changeButtonStatus(pushButtonClose, pushButtonOpen, openStatus, "push");
		openStatus = !openStatus;
		// Passes the already flipped value and animates the cover, since this is not the first
		// display.
		setButtonClickable(openStatus, false);
	}

	/**
	 * 切换声音状态
	 */
	private void setSoundStatus() {
		changeButtonStatus(pushSoundButtonClose, pushSoundButtonOpen,
				soundStatus, "sound");
		soundStatus = !soundStatus;
		// Only a switch to on calls JPushService.playNotificationSound; turning it off makes no
		// sound.
		if (soundStatus) {
			JPushService.playNotificationSound(getApplicationContext());
		}
	}

	/**
	 * 切换震动状态
	 */
	private void setVibrateStatus() {
		changeButtonStatus(pushVibrateButtonClose, pushVibrateButtonOpen,
				vibrateStatus, "vibrate");
		vibrateStatus = !vibrateStatus;
		// Only a switch to on calls JPushService.shake1Second.
		if (vibrateStatus) {
			JPushService.shake1Second(getApplicationContext());
		}
	}

	/**
	 * 切换勿扰状态
	 */
	private void setNotdisturbStatus() {
		changeButtonStatus(pushNotdisturbButtonClose, pushNotdisturbButtonOpen,
				notdisturbStatus, "notdisturb");
		notdisturbStatus = !notdisturbStatus;
		// Same styling as in initView: the quiet-time row is clickable with dark text when on, and
		// grey and not clickable when off.
		if (notdisturbStatus) {
			pushQuietTimeText.setTextColor(Color.BLACK);
			pushQuietTime.setTextColor(getResources().getColor(
					R.color.txt_black2));
			quietTimeSet.setClickable(true);
		} else {
			pushQuietTimeText.setTextColor(Color.GRAY);
			pushQuietTime.setTextColor(Color.GRAY);
			quietTimeSet.setClickable(false);
		}
	}
	
	/**
	 * The reply and system-notification toggles only flip their labels, store the preference and
	 * update the field; onStop is where their values are sent on.
	 */
	private void setBbsReplyStatus() {
		changeButtonStatus(bbsReplyButtonClose, bbsReplyButtonOpen,
				bbsReplyStatus, "bbs_replay");
		bbsReplyStatus = !bbsReplyStatus;
	}
	
	private void setMsgReplyStatus() {
		changeButtonStatus(msgReplyButtonClose, msgReplyButtonOpen,
				msgReplyStatus, "msg_replay");
		msgReplyStatus = !msgReplyStatus;
	}
	
	private void setSystemNotificationStatus() {
		changeButtonStatus(systemNotificationButtonClose, systemNotificationButtonOpen,
				systemNotificationStatus, "system_notification");
		systemNotificationStatus = !systemNotificationStatus;
	}

	/**
	 * 根据总开关的状态来设置其他按钮是否可点击
	 * 
	 * @param openStatus
	 */
	private void setButtonClickable(boolean openStatus, boolean isFirstIn) {
		// The parameter shadows the field of the same name; both callers pass the current field
		// value.
		if (openStatus) {
			pushSoundButton.setClickable(true);
			pushVibrateButton.setClickable(true);
			pushNotdisturbButton.setClickable(true);
			// 免打扰时段只有在勿扰开启时才可点击
			quietTimeSet.setClickable(notdisturbStatus);
			bbsReplyButton.setClickable(true);
			msgReplyButton.setClickable(true);
			systemNotificationButton.setClickable(true);
			// On first display the cover simply appears or hides. Later toggles play the dismiss
			// or show animation first, and the visibility is set in either case.
			if (!isFirstIn) {
				coverLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_cover_layout_dismiss));
			}
			coverLayout.setVisibility(View.GONE);
		} else {
			pushSoundButton.setClickable(false);
			pushVibrateButton.setClickable(false);
			pushNotdisturbButton.setClickable(false);
			quietTimeSet.setClickable(false);
			bbsReplyButton.setClickable(false);
			msgReplyButton.setClickable(false);
			systemNotificationButton.setClickable(false);
			if (!isFirstIn) {
				coverLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_cover_layout_show));
			}
			coverLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 8 with data is handled, whatever the request code. Missing extras
		// default to 0, which gives "0:00-0:00".
		if (resultCode == 8 && data != null) {
			startTime = data.getIntExtra("startTime", 0);
			endTime = data.getIntExtra("endTime", 0);
			pushQuietTime.setText(startTime + ":00" + "-" + endTime + ":00");
			// The hours are stored at once, and they are also sent again in onStop.
			SettingSaveUtil.setPushStartTime(getApplicationContext(), startTime);
			SettingSaveUtil.setPushEndTime(getApplicationContext(), endTime);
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
		Mofang.onResume(this, "推送设置页");
		
		//将Mofang的devid作为JPush别名
		try{
			// Runs on every resume and sets the JPush alias to the Mofang device id. The callback
			// only logs the alias, and any exception is swallowed so that the screen still
			// resumes.
			cn.jpush.android.api.JPushInterface.setAlias(PushSetActivity.this,Mofang.getDevId(getApplicationContext()) , new TagAliasCallback(){
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
					Logs.i("jerry", alias);
				}
			});
		}catch(Exception e){
		}
	}

	/**
	 * 离开页面时将推送设置同步到JPush和服务器
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Sends the master flag to JPush, and every flag plus both hours through setPush2Server,
		// each time the activity stops, whether anything changed or not.
		JPushService.setPush2JpushServer(getApplicationContext(), openStatus);
		JPushService.setPush2Server(getApplicationContext(), openStatus, soundStatus,
				vibrateStatus, notdisturbStatus, endTime, startTime, bbsReplyStatus, msgReplyStatus, systemNotificationStatus);
	}
}
