/*
 * Opens GalteRoHomeActivity on the club tab for a user without a club and checks it against the
 * ClubServer rule's replies. setUp clears joined-club state and stores province 19 and city 201,
 * which the tab must send in its request. tearDown logs out so a login made by one test cannot
 * carry over. Lists fill in asynchronously, so waitFor idles the main looper until a condition
 * holds, then the test reads back the requests the server received.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The club tab of a user without a club shows the recommended clubs of the stored city and the
 * user's pending application, which can be cancelled.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubTabTest {

	/**
	 * The JSON is left unclosed on purpose. Each test appends either "}" or an applyClubs field
	 * followed by "}". It lists club 7 first and club 8 second.
	 */
	private static final String CLUBS = "{\"pageNo\":1,\"pageSize\":20,\"pageCount\":1,\"total\":2,"
			+ "\"recommendClubs\":[{\"clubId\":7,\"name\":\"广州车友会\",\"memberNum\":30},"
			+ "{\"clubId\":8,\"name\":\"深圳车友会\",\"memberNum\":12}]";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// curIndex is static, so it is reset here so the home opens on the club tab whatever an
		// earlier test left.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		// a user without a club: no permissions kept by an earlier test's login
		AutoService.JOIND_CLUB.clear();
		// These stored ids are the ones the tab's request must carry as provinceId and cityId.
		PreferencesUtils.setPreferences(context, "club", "province_id", "19");
		PreferencesUtils.setPreferences(context, "club", "city_id", "201");
	}

	@After
	public void tearDown() {
		// Logs out after each test so the next one starts without a user.
		AccountUtils.loginOut(context);
	}

	@Test
	public void clubTabListsTheRecommendedClubsOfTheStoredCity() throws Exception {
		server.put(HttpURLs.URL_CLUBS_NEWSHOME, CLUBS + "}");
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();

		ListView list = (ListView) home.findViewById(R.id.lv_club);
		waitFor(() -> rows(list) == 2);
		// the tab's own request (one an earlier test left in flight may come in too)
		assertTrue(server.requests(HttpURLs.URL_CLUBS_NEWSHOME).stream()
				.anyMatch(r -> r.query.contains("provinceId=19") && r.query.contains("cityId=201")));

		// a club of the list opens its page
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ClubInfoAndNewsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(8L, ((GalteRo) next.getSerializableExtra("club")).getClubId());
	}

	@Test
	public void pendingApplicationIsShownAndCancelled() throws Exception {
		Login.in(server);
		server.put(HttpURLs.URL_CLUBS_NEWSHOME, CLUBS + ",\"applyClubs\":[{\"clubId\":9,\"name\":\"佛山车友会\"}]}");
		server.put(HttpURLs.URL_CANCEL_CLUB_APPLY, "{\"code\":0,\"message\":\"已取消\"}");
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();

		// The pending application block becomes visible only once the reply with applyClubs has
		// been applied.
		waitFor(() -> home.findViewById(R.id.club_apply_layout).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.tv_club_cancel).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The cancel tap opens a confirmation dialog. Its confirm button is what sends the cancel
		// request.
		dialog.findViewById(R.id.confirm_btn).performClick();

		waitFor(() -> !server.requests(HttpURLs.URL_CANCEL_CLUB_APPLY).isEmpty());
		Request request = server.requests(HttpURLs.URL_CANCEL_CLUB_APPLY).get(0);
		assertEquals("POST", request.method);
		// The form body is URL-decoded before matching. userId 1001 is expected to be the user
		// that Login.in logs in.
		String form = URLDecoder.decode(request.bodyText(), "UTF-8");
		assertTrue(form, form.contains("clubId=9") && form.contains("userId=1001"));
	}

	private static int rows(ListView list) {
		// A null adapter counts as zero rows. Otherwise the list's adapter is taken to be a
		// HeaderViewListAdapter, and only the wrapped adapter's rows are counted.
		return list.getAdapter() == null ? 0
				: ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * Tries up to 200 rounds of 50 ms, about 10 s, idling the main looper each round. It then
	 * asserts the condition once more, so a timeout fails with "timed out". It is package-visible
	 * so other tests in this package can use it.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
