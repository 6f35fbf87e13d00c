/*
 * Robolectric tests for the settings screen reached from the Mine tab and for its push-settings
 * screens. They check what SettingSaveUtil stores, which activities start, and what the ClubServer
 * rule receives. Each test reaches its screens through the Screens helpers. The quiet-hours test
 * chains the settings screen, PushSetActivity and PushTimeSelectActivity, and carries the picker's
 * result back by hand. It then pauses and stops the push screen, which makes that screen post to
 * the server.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.common.config.Env;

/**
 * The settings screen (Mine ▸ gear) and its push settings.
 */
@RunWith(GalteRoTestRunner.class)
public class SettingJobsTest {

	/**
	 * Taken from Login so that the answer registered here and the requests read back use the same
	 * URL key.
	 */
	private static final String PUSH_SET_URL = cn.com.galtero.android.browser.module.personal.Login.PUSH_SET_URL;

	/**
	 * A JUnit rule, so each test gets its own ClubServer: put registers an answer for a URL and
	 * requests returns what was sent to it.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	/**
	 * Runs before every test, so each test's waitForToast starts from a fresh toast state.
	 */
	@Before
	public void freshToasts() throws Exception {
		Screens.freshToasts();
	}

	/**
	 * Taps the gear on the Mine tab and hands the started screen to Screens.open, which returns
	 * the settings activity the tests drive.
	 */
	private SettingFragmentActivity openSettings() throws Exception {
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.iv_setting).performClick();
		return open(home, SettingFragmentActivity.class);
	}

	/**
	 * Uses the latest AlertDialog Robolectric has seen, so call it right after the click that
	 * shows the dialog; item is a zero-based row index.
	 */
	private static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	/** Text size and image quality are kept; region, update log, about, feedback and the update check. */
	@Test
	public void settingsKeepTextSizeAndImageQualityAndOpenTheirPages() throws Exception {
		SettingFragmentActivity settings = openSettings();

		click(settings, R.id.relativeLayout_size);
		// Row 2 of the text-size dialog stores size state 20 and shows the "big" label in the row.
		choose(2);
		assertEquals(20, SettingSaveUtil.getTextSizeState(settings));
		assertEquals(settings.getString(R.string.app_setting_size_big),
				((TextView) settings.findViewById(R.id.textView_size)).getText().toString());

		click(settings, R.id.relativeLayout_wifi);
		// Row 0 of the image-quality dialog stores picture rule 1 and also turns on the global
		// Env.isSaveFlow flag.
		choose(0);
		assertEquals(1, SettingSaveUtil.getPicruleState(settings));
		assertTrue(Env.isSaveFlow);

		click(settings, R.id.relativeLayout_area);
		// Each tap is checked against the next started intent before the next tap, so the intents
		// are consumed in the order they were started.
		nextStarted(settings, CitySwitchWithAutoActivity.class);
		click(settings, R.id.relativeLayout_update);
		Intent updateLog = nextStarted(settings, UpdateLogActivity.class);
		assertEquals("http://www1.car-site.example/app/readme.html", updateLog.getStringExtra("url"));
		assertEquals("更新日志", updateLog.getStringExtra("title"));
		click(settings, R.id.relativeLayout_about);
		nextStarted(settings, AboutActivity.class);
		click(settings, R.id.relativeLayout_feedback);
		nextStarted(settings, FeedBackActivity.class);

		click(settings, R.id.relativeLayout_check);
		// In this setup the update check ends with the up-to-date toast.
		waitForToast("当前已为最新版本");

		// logged out: no logout button
		assertEquals(View.GONE, settings.findViewById(R.id.button_logout).getVisibility());
	}

	/** Do-not-disturb hours picked on their own screen go to the push server when the page is left. */
	@Test
	public void pushSettingsWithQuietHoursReachThePushServer() throws Exception {
		// The answer is registered before the screens open, so the post made when the push page
		// stops gets status 0.
		server.put(PUSH_SET_URL, "{\"status\":0}");
		SettingFragmentActivity settings = openSettings();
		click(settings, R.id.relativeLayout_push);
		Intent pushIntent = nextStarted(settings, PushSetActivity.class);
		// Built from the intent the settings screen started, and the controller is kept so the
		// test can pause and stop this page later.
		ActivityController<PushSetActivity> controller = Robolectric.buildActivity(PushSetActivity.class, pushIntent).setup();
		PushSetActivity push = controller.get();

		assertEquals(View.VISIBLE, push.findViewById(R.id.push_button_open).getVisibility());
		// The quiet-period row stays unclickable until do-not-disturb is switched on.
		assertFalse(push.findViewById(R.id.push_quiet_time_period).isClickable());
		// Sound starts on, so one click turns it off.
		click(push, R.id.push_sound_button);
		assertFalse(SettingSaveUtil.getSoundStatus(push));
		click(push, R.id.push_notdisturb_button);
		assertTrue(SettingSaveUtil.getNotdisturbStatus(push));
		assertTrue(push.findViewById(R.id.push_quiet_time_period).isClickable());

		click(push, R.id.push_quiet_time_period);
		Intent pick = nextStarted(push, PushTimeSelectActivity.class);
		// Built from the intent the push page started, so the picker gets whatever extras that
		// page put in it.
		PushTimeSelectActivity picker = Robolectric.buildActivity(PushTimeSelectActivity.class, pick).setup().get();
		((NumberPicker) picker.findViewById(R.id.push_start_time)).setValue(23);
		((NumberPicker) picker.findViewById(R.id.push_end_time)).setValue(7);
		click(picker, R.id.push_ok);
		// Pressing OK with distinct hours finishes the picker with result code 8.
		assertEquals(8, shadowOf(picker).getResultCode());
		// Robolectric does not pass results between separately built activities, so the picker's
		// result is handed to the push page against the request intent pick.
		shadowOf(push).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Hours 23 and 7 are shown as "23:00-7:00"; the shown end hour is not zero-padded.
		assertEquals("23:00-7:00", ((TextView) push.findViewById(R.id.push_quiet_time)).getText().toString());

		// Leaving the page, in lifecycle order pause then stop, is what sends the settings.
		controller.pause().stop();
		// The post is asynchronous, so the test polls until the server has seen a request.
		waitUntil("push settings posted", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.requests(PUSH_SET_URL).isEmpty();
			}
		});
		// Only the first post is checked: push on (open=1), sound off (sound=0), and the hours as
		// 23 and 07, where the posted end hour is two-digit.
		String body = server.requests(PUSH_SET_URL).get(0).bodyText();
		assertTrue(body, body.contains("open=1"));
		assertTrue(body, body.contains("sound=0"));
		assertTrue(body, body.contains("beginTime=23"));
		assertTrue(body, body.contains("endTime=07"));
	}

	/** The sound switched off and on again, on a phone without a notification sound, stays on. */
	@Test
	public void soundSwitchedBackOnWithoutANotificationSound() throws Exception {
		// Built with no intent, so the page starts from its stored defaults.
		PushSetActivity push = Robolectric.buildActivity(PushSetActivity.class).setup().get();
		click(push, R.id.push_sound_button);
		click(push, R.id.push_sound_button);
		// The second click restores sound even without a notification sound.
		assertTrue(SettingSaveUtil.getSoundStatus(push));
	}

	/** The quiet hours can't start and end at the same hour; the master switch locks the others. */
	@Test
	public void equalQuietHoursAreRefusedAndPushOffLocksTheOtherSwitches() throws Exception {
		// Start and end are both 22, so OK must be refused.
		Intent pick = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PushTimeSelectActivity.class);
		pick.putExtra("startNum", 22).putExtra("endNum", 22);
		PushTimeSelectActivity picker = Robolectric.buildActivity(PushTimeSelectActivity.class, pick).setup().get();
		click(picker, R.id.push_ok);
		waitForToast("开始时间不能等于结束时间");
		// After the refusal toast the picker stays open.
		assertFalse(picker.isFinishing());

		PushSetActivity push = Robolectric.buildActivity(PushSetActivity.class).setup().get();
		// push_button is the master switch; one click turns push off.
		click(push, R.id.push_button);
		assertFalse(SettingSaveUtil.getPushStatus(push));
		assertFalse(push.findViewById(R.id.push_sound_button).isClickable());
		// The cover layout is shown over the other switches while push is off.
		assertEquals(View.VISIBLE, push.findViewById(R.id.push_cover_layout).getVisibility());
	}
}
