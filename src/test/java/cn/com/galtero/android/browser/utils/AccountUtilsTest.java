/*
 * Tests for AccountUtils: the login flow, the stored Account, updates by key, the profile refresh
 * and logout. logIn and refresh start asynchronous work and poll with waitUntil until the login
 * flag is set or the callback delivers an account.
 */
package cn.com.galtero.android.browser.utils;

import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The login state and the stored account that the launcher and the screens read: what a login
 * stores, how the profile refresh decides "complete", what logout keeps.
 */
@RunWith(GalteRoTestRunner.class)
public class AccountUtilsTest {

	@Rule
	public ClubServer server = new ClubServer();

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A one-slot array lets the anonymous callback hand its account to the test thread, since
	 * captured locals must stay effectively final.
	 */
	private final Account[] refreshed = new Account[1];

	/**
	 * Registers Login's answers before logging in, then polls until the login is recorded.
	 */
	private void logIn() throws Exception {
		Login.answers(server);
		AccountUtils.login(app, "driver01", "pass1234", null);
		waitUntil("login", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return AccountUtils.isLogin(app);
			}
		});
	}

	private Account refresh() throws Exception {
		// Cleared first, so the wait below cannot be ended by an earlier refresh's account.
		refreshed[0] = null;
		AccountUtils.updateLoginAccountInfo(app, new AccountUtils.CheckLoginAccountCallBack() {
			@Override
			public void onSuccess(Account account) {
				refreshed[0] = account;
			}

			// A failure leaves the slot null, so the wait below does not end on a failure.
			@Override
			public void onFailure(int errorCode, String error) {
			}
		});
		waitUntil("profile", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return refreshed[0] != null;
			}
		});
		return refreshed[0];
	}

	@Test
	public void loginStoresTheAccountAndLogoutDropsIt() throws Exception {
		assertNull(AccountUtils.getLoginAccount(app).getSessionId());
		// Logged out, parasUserId returns the URL unchanged; logged in, it appends &userId=… after
		// the existing query.
		assertEquals("http://x.example/a?b=1", AccountUtils.parasUserId(app, "http://x.example/a?b=1"));

		logIn();
		Account account = AccountUtils.getLoginAccount(app);
		assertEquals(Login.SESSION, account.getSessionId());
		assertEquals(Login.USER_ID, account.getUserId());
		// The password is neither kept in the Account nor written to the "account" preferences.
		assertNull(account.getPassword());
		assertFalse(app.getSharedPreferences("account", Context.MODE_PRIVATE).getAll().toString().contains("pass1234"));
		// Right after login the profile does not count as complete.
		assertFalse(AccountUtils.isCompleteUserInfo(app));
		assertEquals("http://x.example/a?b=1&userId=" + Login.USER_ID,
				AccountUtils.parasUserId(app, "http://x.example/a?b=1"));

		// keys the screens write: a saved account keeps them, "isComplete" takes "1"
		AccountUtils.updateAccount(app, "clubName", "速腾会");
		// The whole account is saved, then single keys are updated, and the account is read back
		// to check all of them.
		account.setRonToken("tok");
		AccountUtils.saveAccount(app, account);
		AccountUtils.updateAccount(app, "isComplete", "1");
		// The displayName4Modify key is what getDisplayName returns afterwards.
		AccountUtils.updateAccount(app, "displayName4Modify", "新名字");
		account = AccountUtils.getLoginAccount(app);
		assertEquals("tok", account.getRonToken());
		assertTrue(account.isComplete());
		assertEquals("新名字", account.getDisplayName());

		// Logout drops the session but keeps the user name "driver01".
		AccountUtils.loginOut(app);
		assertFalse(AccountUtils.isLogin(app));
		assertNull(AccountUtils.getLoginAccount(app).getSessionId());
		assertEquals("driver01", AccountUtils.getUserName(app));
	}

	@Test
	public void aProfileIsCompleteWithANicknameAndACity() throws Exception {
		logIn();
		// With Login's profile answer, a nickname and the city 广州, the refreshed account is
		// complete.
		Account account = refresh();
		assertTrue(account.isComplete());
		assertEquals("老司机", account.getDisplayName());
		assertEquals("广州", account.getCityName());

		// This answer has a nickname but no city.
		server.put(HttpURLs.GET_USERINFO, "{\"code\":0,\"nickName\":\"老司机\"}");
		AccountUtils.updateAccount(app, "", "", "", "");
		// A nickname without a city is not complete.
		assertFalse(refresh().isComplete());
	}
}
