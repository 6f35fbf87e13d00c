/*
 * Drives the club rankings and level-up entry points. A logged-in member's club, 7, is learned by
 * starting AutoService against a canned permission response. The club page is then opened: it asks
 * for the ranks first, its header rows open the level-up screen and the ranking screen, and the
 * ranking screen's two tabs and rows are checked. A second test opens the ranking screen with no
 * club, where only the nationwide list shows and a club ranked far down is listed after a gap row.
 * AutoService.JOIND_CLUB is static and the login is kept in the app's storage, so tearDown clears
 * both so the tests do not affect each other.
 */
package cn.com.galtero.android.browser.module.discovery;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.ClubLevelUpActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

/**
 * From the member's club page (the club tab), the club rankings (nationwide and the club's brand) and the level-up
 * prizes.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class RankingTest {

	/**
	 * A format for one club row: %d fills clubId and %s fills name. Every row has 30 members and
	 * the province 广东省.
	 */
	private static final String CLUB_ROW = "{\"clubId\":%d,\"name\":\"%s\",\"memberNum\":30,\"provinceName\":\"广东省\"}";

	@Rule
	public ClubServer server = new ClubServer();

	/**
	 * The application context gives access to the preferences the screens write and to logging
	 * out.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// JOIND_CLUB is static and would otherwise carry club 7 into the next test, and the
		// no-club case depends on it being empty.
		AutoService.JOIND_CLUB.clear();
		AccountUtils.loginOut(app);
	}

	/** Logs in; the app's service learns the user's club (7, a 大众 club in 广东省). */
	private void member() throws Exception {
		Login.in(server);
		server.put(HttpURLs.URL_CLUB_USER_PERMISSION, "{\"code\":0,\"permissions\":[{\"clubId\":7,\"adminType\":0,"
				+ "\"clubName\":\"广州车友会\",\"provinceName\":\"广东省\",\"brandName\":\"大众\"}]}");
		// Creating the service makes it ask for the user's permissions, which is how it learns
		// club 7.
		Robolectric.buildService(AutoService.class).create();
		waitUntil("the user's club", () -> AutoService.getDefaultJoindClub() != null);
	}

	/**
	 * Builds a ranking response. rank is the caller's value, brandRank is always 3, and the club's
	 * own neighbourhood rows in clubIndexData are always the single row for club 7.
	 */
	private static String ranking(int rank, String data) {
		return "{\"rank\":" + rank + ",\"rankAsc\":2,\"brandRank\":3,\"brandRankAsc\":-1,\"provinceRank\":0,"
				+ "\"data\":[" + data + "],\"clubIndexData\":[" + String.format(CLUB_ROW, 7, "广州车友会") + "]}";
	}

	/**
	 * The data rows only: the adapter's count minus header and footer rows.
	 */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Header views sit at the first adapter positions, so each one is fetched with getView and
	 * searched for the id. The method throws if no header holds the view.
	 */
	private static View header(ListView list, int id) {
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no header holds the view");
	}

	@Test
	public void clubRankingsAndLevelUpFromTheClubPage() throws Exception {
		member();
		server.put(HttpURLs.URL_CLUB_DETAIL_INFOS, "{\"code\":0,\"clubId\":7,\"name\":\"广州车友会\",\"memberNum\":30}");
		server.put(HttpURLs.URL_CLUB_HOME_DYNA_LIST, "{\"total\":0,\"pageNo\":1,\"dynaList\":[]}");
		// The nationwide list has two clubs, 北京车友会 (1) first and then 广州车友会 (7).
		server.put(HttpURLs.URL_CLUB_RANK_BY_NATIONWIDE, ranking(5, String.format(CLUB_ROW, 1, "北京车友会")
				+ "," + String.format(CLUB_ROW, 7, "广州车友会")));
		server.put(HttpURLs.URL_CLUB_RANK_BY_BRAND, ranking(5, String.format(CLUB_ROW, 7, "广州车友会")));
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity page = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		ListView feed = (ListView) page.findViewById(R.id.clubsinfo_news_listview);
		// the page asks the club's ranks first: they decide the tabs
		waitUntil("the club's ranks", () -> PreferencesUtils.getPreference(app, "club", "brandRankNew", 0) == 3);

		header(feed, R.id.club_infonews_levelup_tv).performClick();
		Intent levelUp = nextStarted(page, ClubLevelUpActivity.class);
		// The level-up screen receives the member's own club, whose id 7 comes from the permission
		// response.
		assertEquals(7, ((GalteRo) levelUp.getSerializableExtra("club_bean")).getClubId());

		header(feed, R.id.club_infonews_brand_rank_layout).performClick();
		RankingActivity rankings = Robolectric.buildActivity(RankingActivity.class,
				nextStarted(page, RankingActivity.class)).setup().get();
		ViewPager pager = (ViewPager) rankings.findViewById(R.id.viewpager);
		// Because the member's club has a brand, there are two tabs: nationwide and the brand,
		// whose title uses brandName 大众.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("大众车系排名", pager.getAdapter().getPageTitle(1).toString());

		// Page 0 is the nationwide list.
		ListView nationwide = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		waitUntil("the nationwide ranking", () -> rows(nationwide) == 2);
		LinearLayout ranks = (LinearLayout) rankings.findViewById(R.id.ranking_num_layout);
		// The rank area gets two entries, and the second shows brandRank 3 from ranking().
		waitUntil("the club's ranks", () -> ranks.getChildCount() == 2);
		assertEquals("3", ((TextView) ranks.getChildAt(1).findViewById(R.id.rank_num_item_text)).getText().toString());
		// Index 1 reads the second recorded nationwide request, not the first, and it must carry
		// the user id.
		String query = server.requests(HttpURLs.URL_CLUB_RANK_BY_NATIONWIDE).get(1).query;
		assertTrue(query, query.contains("userId=" + Login.USER_ID));

		// Skipping the header rows lands on the first data row, 北京车友会, club 1.
		int first = nationwide.getHeaderViewsCount();
		nationwide.performItemClick(null, first, first);
		Intent clubPage = nextStarted(rankings, ClubInfoAndNewsActivity.class);
		assertEquals(1, ((GalteRo) clubPage.getSerializableExtra("club")).getClubId());
	}

	/** Without a club only the nationwide list shows, with a note; a club far down gets its own rows after a gap. */
	@Test
	public void withoutAClubAndFarDownTheList() throws Exception {
		// Builds 24 clubs with ids 101 to 124, named 车友会1 to 车友会24.
		StringBuilder top = new StringBuilder();
		for (int i = 1; i <= 24; i++) {
			top.append(i > 1 ? "," : "").append(String.format(CLUB_ROW, 100 + i, "车友会" + i));
		}
		server.put(HttpURLs.URL_CLUB_RANK_BY_NATIONWIDE, ranking(30, top.toString()));
		// Nothing logs in here and tearDown emptied JOIND_CLUB, so the screen opens with no club
		// and without an intent.
		RankingActivity rankings = Robolectric.buildActivity(RankingActivity.class).setup().get();
		assertEquals(View.VISIBLE, rankings.findViewById(R.id.ranking_single_fragment_layout).getVisibility());
		assertEquals(View.GONE, rankings.findViewById(R.id.ranking_tab_indicator).getVisibility());
		assertEquals("(加入车友会，排行榜将更丰富)",
				((TextView) rankings.findViewById(R.id.ranking_single_fragment_content)).getText().toString());

		ViewPager pager = (ViewPager) rankings.findViewById(R.id.viewpager);
		ListView nationwide = (ListView) pager.getChildAt(0).findViewById(R.id.listView);
		// 24 clubs, a gap, then the club's own neighbourhood
		waitUntil("the ranking", () -> rows(nationwide) == 26);
		// The gap row comes straight after the 24 top clubs.
		int gap = nationwide.getHeaderViewsCount() + 24;
		nationwide.performItemClick(null, gap, gap);
		// Clicking the gap row must start nothing.
		assertNull(org.robolectric.Shadows.shadowOf(rankings).getNextStartedActivity());
	}
}
