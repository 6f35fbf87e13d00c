/*
 * Checks IntentUtils.startLogingActivity in both states. When logged out, it starts LoginActivity;
 * the test builds that screen from the intent, types the credentials and submits. The login screen
 * must then start MyFriendsActivity with the bundle's userId. Once logged in, the same call must
 * start MyFriendsActivity directly from the caller.
 */
package cn.com.galtero.android.browser.utils;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.type;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.myfriends.MyFriendsActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;

/**
 * A login-gated entry: logged out it opens the login screen, which opens the entry's screen
 * with its bundle after the login; logged in it opens that screen at once.
 */
@RunWith(GalteRoTestRunner.class)
public class IntentUtilsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Test
	public void aGatedScreenOpensAfterLoginOrAtOnce() throws Exception {
		// A plain Activity acts as the caller; only the intents it starts are read.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle bundle = new Bundle();
		bundle.putString("userId", "3003");

		IntentUtils.startLogingActivity(from, MyFriendsActivity.class, bundle);
		// This intent is the only input the login screen gets, so it must carry both the target
		// and the bundle.
		Intent loginIntent = nextStarted(from, LoginActivity.class);

		// Answers are stubbed only now, since nothing before the login button needs the server.
		Login.answers(server);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		type(login, R.id.login_editText_account, "driver01");
		type(login, R.id.login_editText_password, "pass1234");
		click(login, R.id.button_login);
		Intent target = nextStarted(login, MyFriendsActivity.class);
		// userId 3003 arrives as a string extra, which shows the bundle passed through the login
		// screen.
		assertEquals("3003", target.getStringExtra("userId"));

		// The login above left the app logged in, so this call skips the login screen.
		IntentUtils.startLogingActivity(from, MyFriendsActivity.class, bundle);
		assertEquals("3003", nextStarted(from, MyFriendsActivity.class).getStringExtra("userId"));
	}
}
