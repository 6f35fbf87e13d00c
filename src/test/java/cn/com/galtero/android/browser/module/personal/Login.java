/*
 * Supplies a logged-in user for the personal-screen tests. answers registers the club server's
 * replies for the push-settings report, the passport login and the profile lookup. in registers
 * those replies first, then fills and submits the login screen. It returns once that screen has
 * asked for the home screen.
 */
package cn.com.galtero.android.browser.module.personal;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.type;

import org.robolectric.Robolectric;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginNewActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Test helper: the passport's and the club server's answers for a user, and a login through the
 * login screen, as the user logs in before the job under test.
 */
public final class Login {

	/**
	 * Other tests hard-code this id: FavouritesJobsTest appends "1001" to the favourites list URL
	 * and MyPostsJobsTest expects "uid=1001", so changing it breaks them as well.
	 */
	public static final String USER_ID = "1001";
	/**
	 * The login reply hands this session to the app along with USER_ID.
	 */
	public static final String SESSION = "S-1001";

	private Login() {
	}

	/** Where the app reports the user's push settings after a login. */
	public static final String PUSH_SET_URL = "http://wxzs.carportal.example/interface/club/do_galteRoUserApp.jsp";

	/** The passport accepts the user; the club server knows a complete profile in Guangzhou. */
	public static void answers(ClubServer server) {
		// The push-settings report only needs a status of 0 here.
		server.put(PUSH_SET_URL, "{\"status\":0}");
		server.put(HttpURLs.ACCOUNT_LONGIN_URL,
				"{\"status\":0,\"session\":\"" + SESSION + "\",\"userId\":\"" + USER_ID + "\"}");
		// PersonalJobsTest checks the nickname 老司机 and the area "广东 广州" shown on the edit screen,
		// so those assertions must change with this reply.
		server.put(HttpURLs.GET_USERINFO, "{\"code\":0,\"nickName\":\"老司机\",\"gender\":0,"
				+ "\"provinceId\":\"440000\",\"provinceName\":\"广东\",\"cityId\":\"440100\",\"cityName\":\"广州\","
				+ "\"serialId\":\"3996\",\"serialName\":\"速腾\"}");
	}

	/** Logs in as driver01 on the login screen; returns when the home screen opens. */
	public static void in(ClubServer server) throws Exception {
		// The replies must be registered before the click, because click runs the main looper and
		// the login request can be answered during that run.
		answers(server);
		// A fresh login screen is built and taken through setup, so its fields exist before they
		// are typed into.
		LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
		type(login, R.id.login_editText_account, "driver01");
		type(login, R.id.login_editText_password, "pass1234");
		click(login, R.id.button_login);
		// It waits up to about 10 s for an intent naming GalteRoHomeActivity; that screen is only
		// recorded as started, never built.
		nextStarted(login, GalteRoHomeActivity.class);
	}
}
