/*
 * Drives the registration, login and nickname-edit screens with bad input under Robolectric. Each
 * case must show its validation toast, and the ClubServer rule must record no request to the
 * matching endpoint. Each test builds its activity directly, types and clicks through the Screens
 * helpers and waits for the toast text. It then calls settle before reading the server's request
 * lists, so any work queued by a click has run before emptiness is asserted.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.type;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.module.personal.ModifyDetailsActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The input checks of registration, login and profile editing: a wrong field is named to the user
 * and nothing is sent.
 */
@RunWith(GalteRoTestRunner.class)
public class AccountInputRulesTest {

	/**
	 * A new ClubServer for every test. requests(url) lists what reached each endpoint, and the
	 * "sends nothing" assertions read those lists.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void freshToasts() throws Exception {
		// Clears the toast history before each test, so waitForToast only matches toasts this test
		// produced.
		Screens.freshToasts();
	}

	/**
	 * Sets all four registration fields on every call, so each case differs from a valid set in
	 * exactly the field it tests.
	 */
	private static void fill(RegisterActivity register, String phone, String code, String password, String again) {
		type(register, R.id.et_phone_num, phone);
		type(register, R.id.et_code, code);
		type(register, R.id.et_password, password);
		type(register, R.id.et_password_again, again);
	}

	@Test
	public void registrationNamesTheWrongFieldAndSendsNothing() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

		// With every field still empty, the get-code button must complain about the missing phone
		// number first.
		click(register, R.id.bt_getcode);
		waitForToast("请输入手机号码");
		// Ten digits, one short of the eleven-digit numbers used elsewhere. The format check fires
		// rather than the empty check.
		fill(register, "1380013800", "1234", "secret1", "secret1");
		click(register, R.id.bt_getcode);
		waitForToast("手机号码格式不正确");

		// Commit checks the phone number before any other field, so the short number wins over the
		// valid code and passwords.
		click(register, R.id.bt_commit);
		waitForToast("手机号码格式不正确");
		fill(register, "13800138000", "", "secret1", "secret1");
		click(register, R.id.bt_commit);
		waitForToast("请输入验证码");
		fill(register, "13800138000", "1234", "secret1", "secret2");
		click(register, R.id.bt_commit);
		waitForToast("两次输入密码不一致哦");
		// Three characters is below the 6-16 range the toast names. Both fields match, so the
		// length check answers, not the mismatch check.
		fill(register, "13800138000", "1234", "abc", "abc");
		click(register, R.id.bt_commit);
		waitForToast("密码必须为6-16个字符哦");

		// Lets pending background work finish, so a request sent late cannot slip past the
		// empty-list checks.
		settle();
		assertTrue(server.requests(HttpURLs.GET_PHONE_CAPTCHA).isEmpty());
		assertTrue(server.requests(HttpURLs.REGISTER_BY_PHONE).isEmpty());
	}

	@Test
	public void loginWithAnEmptyFieldSendsNothing() throws Exception {
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		type(login, R.id.login_editText_account, "driver01");
		// Spaces only. The expected toast shows the password counts as empty once blanks are
		// ignored.
		type(login, R.id.login_editText_password, "   ");
		click(login, R.id.button_login);
		waitForToast("用户名或密码不能为空！");
		settle();
		assertTrue(server.requests(HttpURLs.ACCOUNT_LONGIN_URL).isEmpty());
		// A refused login leaves the login screen open.
		assertFalse(login.isFinishing());
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyDetailsActivity.class);
		// The extras pick the nickname field and give it an existing value. Here "from" is an int.
		intent.putExtra("type", "nickName").putExtra("content", "老司机").putExtra("from", 1);
		ModifyDetailsActivity edit = Robolectric.buildActivity(ModifyDetailsActivity.class, intent).setup().get();
		// Whitespace replaces the existing nickname, so saving must treat the field as blank.
		type(edit, R.id.modify_detail_text, "  ");
		click(edit, R.id.top_banner_right_tv);
		waitForToast("昵称不能为空哦！");
		settle();
		assertTrue(server.requests(HttpURLs.URL_UPLOAD_USE_INFO).isEmpty());
	}
}
