/*
 * Drives LauncherActivity under Robolectric and checks which screen it starts next, with the
 * ClubServer rule supplying the server's replies. Each routing test builds the launcher with
 * setup, so create, start and resume all run, and then reads the next started activity from the
 * launcher's shadow. The logged-in tests call firstStart before logging in, because the first
 * launcher created clears any login saved before it. The last test skips that step on purpose to
 * see the login dropped. setUp resets toast state so that toast checks only see this test's
 * toasts.
 */
package cn.com.galtero.android.browser.module.launcher;

import static cn.com.galtero.android.browser.module.personal.Screens.freshToasts;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.setting.PerfectInfoActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

/**
 * The launcher starts the background service and, after its pause (or at once for a push's jump
 * action), opens NewLauncherActivity for a user who is not logged in, the home for a complete profile
 * and PerfectInfoActivity for an incomplete one.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class LauncherRoutingTest {

	/**
	 * Being a rule on an instance field, a new server is made for each test. Tests register a
	 * reply per URL with put and read back what was asked with requests.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void setUp() throws Exception {
		// Runs before every test so that a toast left by an earlier test cannot satisfy
		// waitForToast.
		freshToasts();
	}

	@Test
	public void loggedOutUserIsRoutedToTheLoginChoice() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

		// Started services are recorded on the application's shadow. The first one must be
		// AutoService, carrying the launcher's open-app action.
		Intent service = Shadows.shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals(AutoService.class.getName(), service.getComponent().getClassName());
		assertEquals("cn.com.autobbs.android.browser.openapp.launcher", service.getAction());

		// Polls at most 60 times with a 100 ms sleep, about 6 s in all, and idles the main looper
		// each round so the launcher's delayed routing can run. The loop stops as soon as an
		// activity has been started; if none is started, next stays null and the assertion below
		// fails.
		Intent next = null;
		for (int i = 0; i < 60 && next == null; i++) {
			Thread.sleep(100);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			next = Shadows.shadowOf(launcher).getNextStartedActivity();
		}
		assertNotNull("nothing opened after the launcher's pause", next);
		assertEquals(NewLauncherActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void pushJumpActionSkipsThePause() {
		// The jump action in the launch intent makes the launcher route without its pause, so one
		// idle of the main looper is enough here.
		Intent push = new Intent("cn.com.galtero.android.browser.home.jump.postsactivity");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, push).setup().get();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(NewLauncherActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * A complete profile that names only a province: cityId repeats provinceId and cityName
	 * repeats provinceName.
	 */
	private static final String PROVINCE_ONLY_PROFILE = "{\"code\":0,\"nickName\":\"老司机\",\"provinceId\":\"440000\","
			+ "\"provinceName\":\"广东\",\"cityId\":\"440000\",\"cityName\":\"广东\"}";

	/** The install's first start: it clears the first-run flag (and any login saved before it). */
	private static void firstStart() {
		// Builds a throwaway launcher and runs only its create step. That is enough to pass the
		// first start, and it is never resumed.
		Robolectric.buildActivity(LauncherActivity.class).create();
	}

	/** Logs in through the passport only, as AccountUtils does: the stored profile is not complete yet. */
	private void loginWithoutProfile(String userInfo) throws Exception {
		// The passport replies are registered first and the user-info reply is set after them, so
		// the profile passed in is the last reply set for GET_USERINFO.
		Login.answers(server);
		server.put(HttpURLs.GET_USERINFO, userInfo);
		AccountUtils.login(RuntimeEnvironment.getApplication(), "driver02", "pass1234", null);
		// The login is started with a null callback and completes later, so the test waits until
		// isLogin turns true.
		waitUntil("login", () -> AccountUtils.isLogin(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void loggedInWithCompleteProfileGoesHome() throws Exception {
		firstStart();
		Login.in(server);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		nextStarted(launcher, GalteRoHomeActivity.class);
	}

	@Test
	public void loggedInWithIncompleteProfileIsAskedToCompleteIt() throws Exception {
		firstStart();
		// A profile with only code and gender is the incomplete case and must lead to
		// PerfectInfoActivity.
		loginWithoutProfile("{\"code\":0,\"gender\":0}");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent next = nextStarted(launcher, PerfectInfoActivity.class);
		// On this route the started intent must carry the extra from with the string "1".
		assertEquals("1", next.getStringExtra("from"));
		waitForToast("登录成功,请完善资料");
	}

	/**
	 * Rule of the routing: a profile completed on the server since the login goes home, keeping a
	 * province-only choice (city id = province id) without a city.
	 */
	@Test
	public void profileCompletedOnServerGoesHomeWithProvinceOnly() throws Exception {
		firstStart();
		loginWithoutProfile(PROVINCE_ONLY_PROFILE);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		nextStarted(launcher, GalteRoHomeActivity.class);
		assertEquals("440000", PreferencesUtils.getPreference(launcher, "club", "province_id", ""));
		// The default "x" tells the two cases apart. An empty string means city_id was written
		// empty, while a missing key would return "x".
		assertEquals("", PreferencesUtils.getPreference(launcher, "club", "city_id", "x"));
	}

	/** Rule: the first start of this version drops a login saved before it (an earlier version's). */
	@Test
	public void firstStartOfThisVersionDropsAnEarlierLogin() throws Exception {
		// With no firstStart beforehand, this launcher is the install's first start, so the login
		// just made must be cleared and the user treated as logged out.
		loginWithoutProfile(PROVINCE_ONLY_PROFILE);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		nextStarted(launcher, NewLauncherActivity.class);
		assertFalse(AccountUtils.isLogin(launcher));
	}
}
