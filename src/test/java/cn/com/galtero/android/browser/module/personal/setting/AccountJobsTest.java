/*
 * Walks the account flows end to end: registering into the profile page, logging in after one
 * wrong password, completing the profile, a gender save that fails then succeeds, changing the
 * password with a captcha cookie, the login captcha dialog and logging out. For each endpoint,
 * canned JSON is put into ClubServer before the click that calls it, and the recorded request
 * bodies and headers are read afterwards. nextStarted captures the activities the app starts as
 * intents. Where a flow goes on, the test builds that activity from the intent and hands results
 * back with receiveResult. Login state is read through AccountUtils and shared preferences on the
 * application context.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.openStart;
import static cn.com.galtero.android.browser.module.personal.Screens.type;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.module.personal.ModifyPasswordActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

/**
 * Register, log in, complete the profile, change the password, log out,
 * each from the screen the app opens it from, against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class AccountJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void freshToasts() throws Exception {
		Screens.freshToasts();
	}

	/**
	 * The application context on which AccountUtils and the preference checks read the stored
	 * login, so one value serves every activity in a test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * A waitUntil condition that becomes true once at least count requests have reached url. With
	 * count 2 it waits for a second save, not merely any save.
	 */
	private Callable<Boolean> requested(final String url, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.requests(url).size() >= count;
			}
		};
	}

	/** Start screen ▸ register: SMS code, registration and the automatic login; the profile page's intent. */
	private Intent register() throws Exception {
		// All answers are put before the start screen opens, so every call in the chain finds one.
		// That includes the push settings post.
		server.put(Login.PUSH_SET_URL, "{\"status\":0}");
		server.put(HttpURLs.GET_PHONE_CAPTCHA, "{\"code\":0}");
		server.put(HttpURLs.REGISTER_BY_PHONE, "{\"status\":0,\"desc\":\"注册成功\"}");
		// The registration flow logs in automatically with this answer. That is why user id 2002
		// is stored in registerWithAMobileNumber.
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":0,\"session\":\"S-2002\",\"userId\":\"2002\"}");
		NewLauncherActivity start = openStart();
		click(start, R.id.login_register_btn);
		RegisterActivity register = open(start, RegisterActivity.class);

		type(register, R.id.et_phone_num, "13800138000");
		click(register, R.id.bt_getcode);
		// Waiting for the sent toast confirms the code request has completed before the rest of
		// the form is filled.
		waitForToast("验证码已发送");

		type(register, R.id.et_code, "246810");
		type(register, R.id.et_password, "secret88");
		type(register, R.id.et_password_again, "secret88");
		// the user typed into the last field: it has the focus
		shadowOf(register).setCurrentFocus(register.findViewById(R.id.et_password_again));
		click(register, R.id.bt_commit);
		// Returns the intent for PerfectInfoActivity without building it. Callers that continue on
		// the profile page build the activity from it.
		Intent perfect = nextStarted(register, PerfectInfoActivity.class);
		assertTrue(register.isFinishing());
		return perfect;
	}

	/** Register with a mobile number and an SMS code; logged in, on to the profile page. */
	@Test
	public void registerWithAMobileNumber() throws Exception {
		Intent perfect = register();

		// Request bodies are form-encoded, so key=value pairs are checked as substrings.
		assertTrue(server.requests(HttpURLs.GET_PHONE_CAPTCHA).get(0).bodyText().contains("mobile=13800138000"));
		String body = server.requests(HttpURLs.REGISTER_BY_PHONE).get(0).bodyText();
		assertTrue(body, body.contains("mobileVCode=246810"));
		assertTrue(body, body.contains("password=secret88"));
		// Registration passes "from" as the string "0", unlike the "1" used when the page is
		// opened with an account.
		assertEquals("0", perfect.getStringExtra("from"));
		assertTrue(AccountUtils.isLogin(app));
		assertEquals("2002", AccountUtils.getUserId(app));
	}

	/** Start screen ▸ account login: a wrong password once, then the right one opens the home screen. */
	@Test
	public void logInWithAWrongPasswordOnceThenTheRightOne() throws Exception {
		NewLauncherActivity start = openStart();
		click(start, R.id.login_account_btn);
		LoginNewActivity login = open(start, LoginNewActivity.class);

		// Status 3 with a server message. The toast expected below is the app's own fixed text,
		// not that message.
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":3,\"message\":\"密码错误\"}");
		type(login, R.id.login_editText_account, "driver01");
		type(login, R.id.login_editText_password, "wrong-one");
		click(login, R.id.button_login);
		waitForToast("抱歉，输入的账号或密码有误。");
		assertFalse(AccountUtils.isLogin(app));
		assertFalse(login.isFinishing());

		// Swaps in a successful login answer before the second try. The account field still holds
		// driver01 from the first attempt.
		Login.answers(server);
		type(login, R.id.login_editText_password, "pass1234");
		click(login, R.id.button_login);
		nextStarted(login, GalteRoHomeActivity.class);

		// Two requests: the refused one at index 0 and the successful one at index 1.
		assertEquals(2, server.requests(HttpURLs.ACCOUNT_LONGIN_URL).size());
		assertTrue(server.requests(HttpURLs.ACCOUNT_LONGIN_URL).get(1).bodyText().contains("password=pass1234"));
		Account account = AccountUtils.getLoginAccount(app);
		assertEquals(Login.SESSION, account.getSessionId());
		assertEquals("老司机", account.getDisplayName());
		// The city name comes from the canned profile and is written to the "club" preferences by
		// login. The typed user name is remembered in its own preference file.
		assertEquals("广州", PreferencesUtils.getPreference(app, "club", "city_name", ""));
		assertEquals("driver01", PreferencesUtils.getPreference(app, "loginUserName", "loginUserName", ""));
		assertTrue(login.isFinishing());
	}

	/** The profile page after registering: nickname and city are required, then home. */
	@Test
	public void completeTheProfileAfterRegistering() throws Exception {
		// A bare code-0 profile with no nickname or city, so both stay blank and the commit checks
		// fire.
		server.put(HttpURLs.GET_USERINFO, "{\"code\":0}");
		server.put(HttpURLs.UPDATE_UESRINFO, "{\"code\":0,\"message\":\"ok\"}");
		// register() runs the whole registration first, and the profile page is built from the
		// intent it returns.
		PerfectInfoActivity perfect = Robolectric.buildActivity(PerfectInfoActivity.class, register()).setup().get();
		// The page asks the server for the profile when it starts. The test waits until that
		// request has been made before clicking.
		waitUntil("profile asked", requested(HttpURLs.GET_USERINFO, 1));

		// The nickname is checked before the city, so the first commit names the nickname.
		click(perfect, R.id.bt_commit);
		waitForToast("亲，昵称是必须有的呀");

		click(perfect, R.id.nick_rl);
		Intent nickIntent = nextStarted(perfect, PerfectNickActivity.class);
		PerfectNickActivity nick = Robolectric.buildActivity(PerfectNickActivity.class, nickIntent).setup().get();
		type(nick, R.id.modify_detail_text, "新车主");
		click(nick, R.id.top_banner_right_tv);
		// The nickname screen set its result when save was tapped. receiveResult hands that result
		// to the profile page's onActivityResult.
		shadowOf(perfect).receiveResult(nickIntent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertEquals("新车主", ((TextView) perfect.findViewById(R.id.nick_et)).getText().toString());

		click(perfect, R.id.bt_commit);
		waitForToast("亲，选个城市让我们为您更好的服务吧");

		// the city page (another screen) stores the chosen city and answers 202
		click(perfect, R.id.city_rl);
		// Only checks that the city page is started. The test does that page's work itself below.
		Intent cityIntent = nextStarted(perfect, cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity.class);
		// The profile page reads province and city from the "club" preferences. On result 202 it
		// shows them as "province city".
		PreferencesUtils.setPreferences(app, "club", "province_id", "440000");
		PreferencesUtils.setPreferences(app, "club", "province_name", "广东");
		PreferencesUtils.setPreferences(app, "club", "city_id", "440300");
		PreferencesUtils.setPreferences(app, "club", "city_name", "深圳");
		// Result 202 with an empty intent: the city is taken from the preferences, not from the
		// intent.
		shadowOf(perfect).receiveResult(cityIntent, 202, new Intent());
		assertEquals("广东 深圳", ((TextView) perfect.findViewById(R.id.city_et)).getText().toString());

		click(perfect, R.id.bt_commit);
		nextStarted(perfect, GalteRoHomeActivity.class);
		// The body is URL-encoded and the nickname is Chinese, so without decoding the nickname
		// substring would not match.
		String body = java.net.URLDecoder.decode(server.requests(HttpURLs.UPDATE_UESRINFO).get(0).bodyText(), "UTF-8");
		assertTrue(body, body.contains("cityId=440300"));
		assertTrue(body, body.contains("nickName=新车主"));
		Account account = AccountUtils.getLoginAccount(app);
		// After a successful update, the stored account counts as complete and carries the chosen
		// city.
		assertTrue(account.isComplete());
		assertEquals("深圳", account.getCityName());
	}

	/** The profile page after a first login with an incomplete profile and no avatar address: the page's rows answer. */
	@Test
	public void completeTheProfileAfterAFirstLogin() throws Exception {
		// A successful login whose profile answer has no nickname, which sends a first login on to
		// the profile page.
		Login.answers(server);
		server.put(HttpURLs.GET_USERINFO, "{\"code\":0}");
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		type(login, R.id.login_editText_account, "driver01");
		type(login, R.id.login_editText_password, "pass1234");
		click(login, R.id.button_login);
		final PerfectInfoActivity perfect = open(login, PerfectInfoActivity.class);
		// The rows get their click listeners only once the page has loaded, and clicking earlier
		// would start nothing.
		waitUntil("rows bound", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return perfect.findViewById(R.id.nick_rl).hasOnClickListeners();
			}
		});
		click(perfect, R.id.nick_rl);
		nextStarted(perfect, PerfectNickActivity.class);
	}

	/** A woman opens the gender row and backs out, then saves twice (the first save fails): female both times. */
	@Test
	public void genderStaysFemaleAcrossARetriedSave() throws Exception {
		// Gender 1, which the wait below expects to be shown as 女.
		server.put(HttpURLs.GET_USERINFO, "{\"code\":0,\"nickName\":\"车主\",\"gender\":1,"
				+ "\"provinceId\":\"440000\",\"provinceName\":\"广东\",\"cityId\":\"440100\",\"cityName\":\"广州\"}");
		// Code -1 makes every save fail and show the server's message. The page stays put, so both
		// saves are posted and both bodies can be checked.
		server.put(HttpURLs.UPDATE_UESRINFO, "{\"code\":-1,\"message\":\"稍后再试\"}");
		Account account = new Account();
		account.setUserId(Login.USER_ID);
		// The account handed in carries an avatar address, unlike the first-login case.
		account.setPhotoUrl(AccountUtils.pieceAvatarUrl(Login.USER_ID));
		Intent intent = new Intent(app, PerfectInfoActivity.class).putExtra("from", "1").putExtra("UserInfo", account);
		final PerfectInfoActivity perfect = Robolectric.buildActivity(PerfectInfoActivity.class, intent).setup().get();
		waitUntil("profile shown", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for both the listener and the gender text, so the profile answer has been
				// applied before the gender row opens.
				return perfect.findViewById(R.id.sex_rl).hasOnClickListeners()
						&& "女".equals(((TextView) perfect.findViewById(R.id.sex_et)).getText().toString());
			}
		});

		// The gender page is started but never returns a result, as if the user backed out. The
		// gender must stay 1 in both saves.
		click(perfect, R.id.sex_rl);
		nextStarted(perfect, PerfectGenderActivity.class);
		click(perfect, R.id.bt_commit);
		waitUntil("first save", requested(HttpURLs.UPDATE_UESRINFO, 1));
		waitForToast("稍后再试");
		click(perfect, R.id.bt_commit);
		waitUntil("second save", requested(HttpURLs.UPDATE_UESRINFO, 2));
		// Both the failed save and the retry must still send gender=1.
		for (int i = 0; i < 2; i++) {
			String body = server.requests(HttpURLs.UPDATE_UESRINFO).get(i).bodyText();
			assertTrue(body, body.contains("gender=1"));
		}
	}

	/**
	 * Mine ▸ settings ▸ password: the captcha's cookie goes with the change, the server's complaint is
	 * shown, then success leads to login again, where a login marked for a forced change opens the page again.
	 */
	@Test
	public void changeThePassword() throws Exception {
		logInWithACaptcha();
		// The ".headers" key gives the captcha response a Set-Cookie header. The change request is
		// expected to echo that cookie back.
		server.put(HttpURLs.GET_CAPTCHA + ".headers", "Set-Cookie: captcha=c-77; Path=/");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.iv_setting).performClick();
		SettingFragmentActivity settings = open(home, SettingFragmentActivity.class);
		click(settings, R.id.relativeLayout_password);
		ModifyPasswordActivity modify = open(settings, ModifyPasswordActivity.class);
		final ImageView captcha = (ImageView) modify.findViewById(R.id.iv_yzm);
		// Waits for the captcha image, so its response and cookie have arrived before the form is
		// submitted.
		waitUntil("captcha", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return captcha.getDrawable() != null;
			}
		});

		// Status 22: the server's desc is shown in the new-password tip, and the wait below looks
		// for it there.
		server.put(HttpURLs.ACCOUNT_MODIFY_PASSWORD, "{\"status\":22,\"desc\":\"新密码太简单\"}");
		type(modify, R.id.modyfypwd_editText_oldpwd, "pass1234");
		type(modify, R.id.modyfypwd_editText_newpwd, "12345678");
		type(modify, R.id.modyfypwd_editText_yzm, "x7k2");
		click(modify, R.id.tv_update_submit);
		final TextView tip = (TextView) modify.findViewById(R.id.tv_modify_newpwd_tip);
		waitUntil("tip", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tip.getText().toString().contains("新密码太简单");
			}
		});
		assertEquals(View.VISIBLE, tip.getVisibility());

		server.put(HttpURLs.ACCOUNT_MODIFY_PASSWORD, "{\"status\":0}");
		type(modify, R.id.modyfypwd_editText_newpwd, "Better-Pass9");
		type(modify, R.id.modyfypwd_editText_yzm, "x7k2");
		click(modify, R.id.tv_update_submit);
		LoginNewActivity login = open(modify, LoginNewActivity.class);
		// Index 1 is the successful submit. The first request, index 0, was answered with status
		// 22.
		String body = server.requests(HttpURLs.ACCOUNT_MODIFY_PASSWORD).get(1).bodyText();
		assertTrue(body, body.contains("account_name=driver01"));
		assertTrue(body, body.contains("newPassword=Better-Pass9"));
		// Only the name=value part of Set-Cookie is sent back; the Path attribute is not.
		assertEquals("captcha=c-77", server.requests(HttpURLs.ACCOUNT_MODIFY_PASSWORD).get(1).header("Cookie"));
		assertTrue(modify.isFinishing());

		// Adds targetUser 99 to an otherwise successful login. With it, login opens
		// ModifyPasswordActivity instead of home.
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":0,\"session\":\"" + Login.SESSION + "\",\"userId\":\""
				+ Login.USER_ID + "\",\"targetUser\":99}");
		type(login, R.id.login_editText_account, "driver01");
		type(login, R.id.login_editText_password, "Better-Pass9");
		click(login, R.id.button_login);
		nextStarted(login, ModifyPasswordActivity.class);
	}

	@Test
	public void captchaWithoutCookieStillShows() throws Exception {
		// The same captcha picture, but with no ".headers" answer: the image must load without any
		// cookie.
		logInWithACaptcha();
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		final ImageView captcha = (ImageView) modify.findViewById(R.id.iv_yzm);
		waitUntil("captcha", () -> captcha.getDrawable() != null);
	}

	/** Mine ▸ settings ▸ log out, confirmed: logged out and back on the start screen. */
	@Test
	public void logOut() throws Exception {
		// Login.in leaves the user logged in, which is why the logout button is visible.
		Login.in(server);
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.iv_setting).performClick();
		final SettingFragmentActivity settings = open(home, SettingFragmentActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.button_logout).getVisibility());

		click(settings, R.id.button_logout);
		// The confirmation is the most recently shown dialog. Its confirm button performs the
		// logout.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出登录吗？",
				((TextView) confirm.findViewById(R.id.public_dialog_message)).getText().toString());
		confirm.findViewById(R.id.public_dialog_comfirm).performClick();

		// After logout the start screen is started and the settings screen finishes.
		nextStarted(settings, NewLauncherActivity.class);
		assertFalse(AccountUtils.isLogin(app));
		assertTrue(settings.isFinishing());
	}

	/** The login screen's answers: the captcha dialog on error 4, an empty or wrong code (7) in it. */
	@Test
	public void loginAsksForACaptchaAndRefusesAWrongOne() throws Exception {
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		type(login, R.id.login_editText_account, "driver01");
		type(login, R.id.login_editText_password, "pass1234");

		// Status 4 makes the login screen open a captcha dialog instead of a toast.
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":4,\"message\":\"请输入验证码\"}");
		click(login, R.id.button_login);
		// Requires a showing dialog that has the code field, so an earlier, different dialog is
		// not picked up.
		waitUntil("captcha dialog", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing()
						&& dialog.findViewById(R.id.verification_code_edit) != null;
			}
		});
		Dialog captcha = ShadowDialog.getLatestDialog();
		// Confirming with an empty code is refused on the device, without a request.
		captcha.findViewById(R.id.confirm_btn_login).performClick();
		waitForToast("验证码不能为空！");

		((TextView) captcha.findViewById(R.id.verification_code_edit)).setText("ab12");
		// Status 7 means a wrong code. The toast expected is the app's own text.
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":7,\"message\":\"验证码错误\"}");
		captcha.findViewById(R.id.confirm_btn_login).performClick();
		waitForToast("验证码错误！");
		// Index 1: the first request got status 4 and the empty confirm sent nothing, so the
		// second request carries the code.
		assertTrue(server.requests(HttpURLs.ACCOUNT_LONGIN_URL).get(1).bodyText().contains("captcha=ab12"));
		// A wrong code clears the field for the next attempt.
		assertEquals("", ((TextView) captcha.findViewById(R.id.verification_code_edit)).getText().toString());
		assertFalse(AccountUtils.isLogin(app));
	}

	/** Logged in, with the server answering the captcha with a small picture. */
	private void logInWithACaptcha() throws Exception {
		Login.in(server);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG, so the captcha response decodes into a real bitmap and the ImageView gets a
		// drawable.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.put(HttpURLs.GET_CAPTCHA, png.toByteArray());
	}
}
