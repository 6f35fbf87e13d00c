package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLDecoder;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CarBrand;
import cn.com.galtero.android.browser.model.CarSerialList;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.galtero.detail.IntroEditActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.module.galtero.signrank.SignRankingActivity;
import cn.com.galtero.android.browser.module.personal.setting.CarSeriesLayout;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.MD5;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A club's page (info and feed), my club's feed (an admin deletes a dynamic), applying to join, the
 * daily check-in and the rankings, and an admin editing the club's intro, against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubJobsTest {

	private static final String CLUB = "{\"code\":0,\"clubId\":7,\"name\":\"广州车友会\",\"memberNum\":30,"
			+ "\"introduce\":\"一起出发\",\"clubUrl\":\"gz\"}";
	private static final String FEED = "{\"total\":2,\"pageNo\":1,\"dynaList\":["
			+ "{\"dynaInfoId\":51,\"dynaType\":2,\"createBy\":2002,\"nickName\":\"老王\",\"content\":\"周末去从化\"},"
			+ "{\"dynaInfoId\":52,\"dynaType\":1,\"createBy\":2003,\"nickName\":\"小李\",\"topicTitle\":\"保养心得\",\"topicId\":900}],"
			+ "\"dynaTopList\":[{\"dynaInfoId\":50,\"dynaType\":2,\"content\":\"本月活动公告\"}]}";
	private static final String RANKING = "{\"code\":0,\"pageCount\":1,\"pageNo\":1,\"total\":2,\"memberList\":["
			+ "{\"userId\":2002,\"nickname\":\"老王\",\"isCheckIn\":true,\"checkinAt\":\"08:01\",\"totalCheckin\":30,\"continueCheckin\":5},"
			+ "{\"userId\":2003,\"nickname\":\"小李\",\"isCheckIn\":false,\"totalCheckin\":3,\"continueCheckin\":0}]}";
	private static final String TOP = "{\"dynaTopList\":[{\"dynaInfoId\":50,\"dynaType\":2,\"content\":\"本月活动公告\"}]}";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		server.put(HttpURLs.URL_CLUB_DETAIL_INFOS, CLUB);
		server.put(HttpURLs.URL_CLUB_HOME_DYNA_LIST, FEED);
		server.put(HttpURLs.URL_DYNA_TOP_LIST, TOP);
	}

	@After
	public void tearDown() {
		AutoService.JOIND_CLUB.clear();
		AccountUtils.loginOut(context);
	}

	// a club's page (from a search or the club tab) shows its info, pinned items and feed
	@Test
	public void clubPageShowsInfoPinnedItemsAndFeed() throws Exception {
		Activity page = openClubPage();
		ListView feed = (ListView) page.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 2);
		assertEquals("广州车友会", ((TextView) page.findViewById(R.id.club_infonews_clubname_tv)).getText().toString());
		assertEquals(1, ((ListView) page.findViewById(R.id.lv_sticky_post)).getAdapter().getCount());
		assertTrue(server.requests(HttpURLs.URL_CLUB_HOME_DYNA_LIST).get(0).query.contains("clubId=7"));
		// a visitor gets no pin/delete button on the rows
		View row = adapter(feed).getView(0, null, feed);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.club_infonews_item_more_iv).getVisibility());
	}

	// a club ranked in its brand shows the brand rank, not the region rank
	@Test
	public void clubPageShowsBrandRank() throws Exception {
		server.put(HttpURLs.URL_CLUB_DETAIL_INFOS, "{\"code\":0,\"clubId\":7,\"name\":\"广州车友会\",\"clubUrl\":\"gz\","
				+ "\"brandName\":\"丰田\",\"brandRank\":3,\"regionRank\":12}");
		Activity page = openClubPage();
		TextView name = (TextView) page.findViewById(R.id.club_infonews_clubname_tv);
		waitFor(() -> "广州车友会".contentEquals(name.getText()));
		assertEquals("3", ((TextView) page.findViewById(R.id.club_infonews_brand_rank_tv)).getText().toString());
	}

	// the forum tab of a club's page counts the club's posts, not its members
	@Test
	public void clubPageCountsPostsOnTheForumTab() throws Exception {
		server.put(HttpURLs.URL_CLUB_DETAIL_INFOS, CLUB.replace("\"memberNum\":30,", "\"memberNum\":30,\"topicSum\":12,"));
		Activity page = openClubPage();
		ListView feed = (ListView) page.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 2);
		assertEquals("12", ((TextView) header(feed, R.id.tab_post_count_tv)).getText().toString());
	}

	// a feed row of a type this version doesn't know runs the update check, whose thread ends
	@Test
	public void unknownFeedRowChecksForUpdate() throws Exception {
		server.put(HttpURLs.URL_CLUB_HOME_DYNA_LIST, FEED.replace("\"dynaType\":2,\"createBy\"", "\"dynaType\":10,\"createBy\""));
		Activity page = openClubPage();
		ListView feed = (ListView) page.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 2);
		Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
		int position = feed.getHeaderViewsCount();
		feed.performItemClick(null, position, position);
		Screens.waitForToast("当前已为最新版本");
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "MFUpdate".equals(t.getName()) && !earlier.contains(t)));
	}

	// in my club's tab an admin deletes a dynamic: confirm, POST, and the row goes
	@Test
	public void adminDeletesDynamicFromMyClubFeed() throws Exception {
		logIn(server, 1);
		server.put(HttpURLs.URL_DELETE_DYNA, "{\"code\":0,\"message\":\"ok\"}");
		server.put(HttpURLs.URL_CLUB_DETAIL_INFOS, "<html>busy</html>");
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		ListView feed = (ListView) home.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 2);
		// with no details come through, the header shows the club of the permission list
		assertEquals("广州车友会", ((TextView) header(feed, R.id.club_infonews_clubname_tv)).getText().toString());

		View row = adapter(feed).getView(0, null, feed);
		row.findViewById(R.id.club_infonews_item_more_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该条动态吗？", ((TextView) confirm.findViewById(R.id.content_tv)).getText().toString());
		confirm.findViewById(R.id.confirm_btn).performClick();

		waitFor(() -> rows(feed) == 1);
		Request request = server.requests(HttpURLs.URL_DELETE_DYNA).get(0);
		assertEquals("POST", request.method);
		assertTrue(request.bodyText(), request.bodyText().contains("dynaInfoId=51"));
	}

	// the area comes from the account; with name, phone and a car the application is posted
	@Test
	public void applyToJoinPostsTheForm() throws Exception {
		logIn(server, -1);
		brandConfig();
		server.put(HttpURLs.URL_APPLY_JOIN_CLUB_CLUB, "{\"status\":0,\"desc\":\"申请已提交\"}");
		JoinClubActivity join = Robolectric.buildActivity(JoinClubActivity.class,
				new Intent(context, JoinClubActivity.class).putExtra("clubId", 7L)).setup().get();
		((EditText) join.findViewById(R.id.joinclub_name_et)).setText("王大明");
		((EditText) join.findViewById(R.id.joinclub_phone_et)).setText("13800138000");
		chooseCar(join);
		join.findViewById(R.id.joinclub_btn).performClick();

		waitFor(join::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_APPLY_JOIN_CLUB_CLUB).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("clubId=7") && form.contains("realName=王大明")
				&& form.contains("phone=13800138000") && form.contains("brandName=丰田") && form.contains("provinceName=广东"));
	}

	// rules: no car chosen, or a phone that is no mobile number, sends nothing
	@Test
	public void incompleteApplicationIsNotSent() throws Exception {
		logIn(server, -1);
		brandConfig();
		JoinClubActivity join = Robolectric.buildActivity(JoinClubActivity.class,
				new Intent(context, JoinClubActivity.class).putExtra("clubId", 7L)).setup().get();
		((EditText) join.findViewById(R.id.joinclub_name_et)).setText("王大明");
		((EditText) join.findViewById(R.id.joinclub_phone_et)).setText("13800138000");
		join.findViewById(R.id.joinclub_btn).performClick();
		chooseCar(join);
		((EditText) join.findViewById(R.id.joinclub_phone_et)).setText("12345");
		join.findViewById(R.id.joinclub_btn).performClick();
		idle(300);
		assertTrue(server.requests(HttpURLs.URL_APPLY_JOIN_CLUB_CLUB).isEmpty());
		assertFalse(join.isFinishing());
	}

	// the car picker of the application shows each brand's logo, also in a row that showed another brand
	@Test
	public void applicationCarPickerShowsTheBrandLogos() throws Exception {
		String brands = "{\"total\":3,\"sections\":[{\"index\":\"热\",\"brands\":[{\"id\":\"0\",\"name\":\"热门\"}]},"
				+ "{\"index\":\"A\",\"brands\":[{\"id\":\"1\",\"name\":\"奥迪\",\"letter\":\"A\"}]},"
				+ "{\"index\":\"F\",\"brands\":[{\"id\":\"3\",\"name\":\"丰田\",\"letter\":\"F\",\"logo\":\"http://img.example/brand/3.png\"}]}]}";
		Files.write(new File(context.getFilesDir(), "brand.config").toPath(), brands.getBytes(StandardCharsets.UTF_8));
		JoinClubActivity join = Robolectric.buildActivity(JoinClubActivity.class,
				new Intent(context, JoinClubActivity.class).putExtra("clubId", 7L)).setup().get();
		ListView list = (ListView) join.findViewById(R.id.carseries_layout).findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
		View row = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, row, list);
		waitFor(() -> !server.requests("http://img.example/brand/3.png").isEmpty());
	}

	// a member checks in on the club page; the day is stored and the button turns off
	@Test
	public void memberChecksInOncePerDay() throws Exception {
		logIn(server, 0);
		server.put(HttpURLs.URL_CLUB_SIGNIN, "{\"status\":0,\"desc\":\"{\\\"petrol\\\":5,\\\"continuousCheckIns\\\":2}\"}");
		Activity page = openClubPage();
		View sign = page.findViewById(R.id.club_sign_rlayout);
		waitFor(() -> rows((ListView) page.findViewById(R.id.clubsinfo_news_listview)) == 2);
		sign.performClick();

		waitFor(() -> signedAt() > 0);
		assertFalse(sign.isEnabled());
		assertTrue(server.requests(HttpURLs.URL_CLUB_SIGNIN).get(0).bodyText().contains("clubId=7"));
	}

	// rule: status 1 (not signed) leaves the button on and stores no day
	@Test
	public void refusedCheckInKeepsTheButton() throws Exception {
		logIn(server, 0);
		server.put(HttpURLs.URL_CLUB_SIGNIN, "{\"status\":1,\"desc\":\"签到失败\"}");
		Activity page = openClubPage();
		waitFor(() -> rows((ListView) page.findViewById(R.id.clubsinfo_news_listview)) == 2);
		page.findViewById(R.id.club_sign_rlayout).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_CLUB_SIGNIN).isEmpty());
		idle(300);
		assertTrue(page.findViewById(R.id.club_sign_rlayout).isEnabled());
		assertEquals(0L, signedAt());
	}

	// the check-in row of a member's club page opens the club's ranking, medals for those checked in
	@Test
	public void checkInRankingFromTheClubPage() throws Exception {
		logIn(server, 0);
		server.put(HttpURLs.URL_CHECK_IN_RANKING, RANKING);
		Activity page = openClubPage();
		ListView feed = (ListView) page.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 2);
		header(feed, R.id.checkin_layout).performClick();

		ClubCheckInRankingActivity ranking = Screens.open(page, ClubCheckInRankingActivity.class);
		ListView list = (ListView) ranking.findViewById(R.id.ranking_listview);
		waitFor(() -> rows(list) == 2);
		String query = server.requests(HttpURLs.URL_CHECK_IN_RANKING).get(0).query;
		assertTrue(query, query.contains("clubId=7") && query.contains("pageNo=1"));
		assertEquals(1, list.getHeaderViewsCount()); // only the list's own pull header: someone has checked in
		View first = adapter(list).getView(0, null, list);
		View second = adapter(list).getView(1, null, list);
		assertEquals("老王", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.ranking_icon).getVisibility());
		assertEquals("002", ((TextView) second.findViewById(R.id.ranking_text)).getText().toString());
		assertEquals("今日未签", ((TextView) second.findViewById(R.id.sign_text)).getText().toString());
	}

	// rules: a failed load shows the error view; a retry from it loads, and with nobody checked in
	// the "nobody yet" header is added
	@Test
	public void checkInRankingErrorRetryAndNobodyCheckedIn() throws Exception {
		server.stop(); // no server: the request fails (club 8: the ranking is read cache-first, club 7's may be kept)
		ClubCheckInRankingActivity ranking = Robolectric.buildActivity(ClubCheckInRankingActivity.class,
				new Intent(context, ClubCheckInRankingActivity.class).putExtra("clubId", 8L)).setup().get();
		View error = ranking.findViewById(R.id.exception_view);
		waitFor(() -> error.getVisibility() == View.VISIBLE);

		server.start();
		server.put(HttpURLs.URL_CHECK_IN_RANKING, RANKING.replace("true", "false"));
		error.performClick();
		ListView list = (ListView) ranking.findViewById(R.id.ranking_listview);
		waitFor(() -> rows(list) == 2);
		assertEquals(2, list.getHeaderViewsCount());
		assertEquals(View.INVISIBLE, adapter(list).getView(0, null, list).findViewById(R.id.ranking_icon).getVisibility());
	}

	// after checking in on my club's tab, the row of today's check-ins opens the sign rankings, whose
	// tabs ask the server (for the user, as the code does) and list the rows it answers
	@Test
	public void signRankingsFromMyClubAfterCheckIn() throws Exception {
		logIn(server, 0);
		server.put(HttpURLs.URL_CLUB_SIGNIN, "{\"status\":3,\"desc\":\"今天已经签到过了\"}");
		server.put(HttpURLs.URL_RECEIVED_PRAISE_LIST, "{\"total\":1,\"pageNo\":1,\"praiseList\":[{\"userId\":\"2002\",\"nickName\":\"老王\"}]}");
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		ListView feed = (ListView) home.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 2);
		header(feed, R.id.club_sign_rlayout).performClick();
		waitFor(() -> !header(feed, R.id.club_sign_rlayout).isEnabled());
		assertTrue(header(feed, R.id.club_signed_info_layout).isClickable());
		header(feed, R.id.club_signed_info_layout).performClick();

		SignRankingActivity signs = Screens.open(home, SignRankingActivity.class);
		waitFor(() -> server.requests(HttpURLs.URL_RECEIVED_PRAISE_LIST).size() >= 1);
		assertTrue(server.requests(HttpURLs.URL_RECEIVED_PRAISE_LIST).get(0).query.contains("userId=1001"));
		waitFor(() -> rows((ListView) signs.findViewById(R.id.attention_listview)) == 1);
	}

	// each row of the sign rankings shows the user's nickname and time beside the rank
	@Test
	public void signRankingRowsShowNicknameAndTime() throws Exception {
		logIn(server, 0);
		long time = 1577934000000L;
		server.put(HttpURLs.URL_RECEIVED_PRAISE_LIST, "{\"total\":1,\"pageNo\":1,\"praiseList\":[{\"userId\":\"2002\","
				+ "\"nickName\":\"老王\",\"praiseTime\":" + time + "}]}");
		SignRankingActivity signs = Robolectric.buildActivity(SignRankingActivity.class, new Intent()).setup().get();
		ListView list = (ListView) signs.findViewById(R.id.attention_listview);
		waitFor(() -> rows(list) == 1);
		View row = adapter(list).getView(0, null, list);
		assertEquals("老王", ((TextView) row.findViewById(R.id.sign_username)).getText().toString());
		assertEquals(TimeUtils.getTimeStringForTalkingRecord(time), ((TextView) row.findViewById(R.id.sign_time)).getText().toString());
	}

	/** The day of the last check-in, as the club page keeps it for user 1001 and club 7. */
	private long signedAt() {
		return PreferencesUtils.getPreference(context, "app_sharePreference", "last_signUp_time_7" + MD5.digest2Str("1001"), 0L);
	}

	// an admin edits the intro; the new text is posted and handed back; an unchanged one is not sent
	@Test
	public void adminEditsTheIntro() throws Exception {
		logIn(server, 1);
		server.put(HttpURLs.URL_EDIT_CLUB_PUSH, "{\"code\":0,\"message\":\"ok\"}");
		GalteRo club = new GalteRo();
		club.setClubId(7);
		IntroEditActivity unchanged = Robolectric.buildActivity(IntroEditActivity.class, new Intent(context, IntroEditActivity.class)
				.putExtra(IntroEditActivity.INTRO, "一起出发").putExtra("club_bean", club)).setup().get();
		unchanged.findViewById(R.id.top_banner_right_tv).performClick();
		idle(300);
		assertTrue(server.requests(HttpURLs.URL_EDIT_CLUB_PUSH).isEmpty());

		IntroEditActivity edit = Robolectric.buildActivity(IntroEditActivity.class, new Intent(context, IntroEditActivity.class)
				.putExtra(IntroEditActivity.INTRO, "一起出发").putExtra("club_bean", club)).setup().get();
		((EditText) edit.findViewById(R.id.edittext)).setText("周周有活动");
		edit.findViewById(R.id.top_banner_right_tv).performClick();

		waitFor(edit::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_EDIT_CLUB_PUSH).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("clubId=7") && form.contains("introduce=周周有活动"));
		assertEquals("周周有活动", shadowOf(edit).getResultIntent().getStringExtra(IntroEditActivity.INTRO));
	}

	/**
	 * Logs in user 1001 on the login screen; adminType is the permission in club 7 that AutoService then keeps:
	 * -1 no member, -2 a pending applicant, 0 a member, 1 a vice chief, 2 the chief.
	 */
	static void logIn(ClubServer server, int adminType) throws Exception {
		Login.in(server);
		if (adminType != -1) {
			grant(adminType);
		}
	}

	static void grant(int adminType) {
		ClubPermission permission = new ClubPermission();
		permission.setClubId(7);
		permission.setClubName("广州车友会");
		permission.setAdminType(adminType);
		AutoService.JOIND_CLUB.add(permission);
	}

	/** The car brands the app keeps in its files (downloaded at start from HttpURLs.CAR_BRAND). */
	private void brandConfig() throws Exception {
		String brands = "{\"total\":2,\"sections\":[{\"index\":\"热\",\"brands\":[{\"id\":\"0\",\"name\":\"热门\"}]},"
				+ "{\"index\":\"F\",\"brands\":[{\"id\":\"3\",\"name\":\"丰田\",\"letter\":\"F\"}]}]}";
		Files.write(new File(context.getFilesDir(), "brand.config").toPath(), brands.getBytes(StandardCharsets.UTF_8));
	}

	private Activity openClubPage() {
		GalteRo club = new GalteRo();
		club.setClubId(7);
		return Robolectric.buildActivity(ClubInfoAndNewsActivity.class,
				new Intent(context, ClubInfoAndNewsActivity.class).putExtra("club", club)).setup().get();
	}

	/** The car layer hands the pick to the page as it does when the user taps a series. */
	private static void chooseCar(JoinClubActivity join) {
		CarBrand.CarBrandB brand = new CarBrand.CarBrandB();
		brand.setId("3");
		brand.setName("丰田");
		CarSerialList.CarSerialListB series = new CarSerialList.CarSerialListB();
		series.setId("31");
		series.setName("凯美瑞");
		((CarSeriesLayout) join.findViewById(R.id.carseries_layout))
				.getOnPopWindowFloatingLayerItemClickListener().onItemClick(brand, series);
	}

	/** The header view of the list that holds id (header rows are laid out only as far as the screen goes). */
	static View header(ListView list, int id) {
		for (int i = 0; i < list.getHeaderViewsCount(); i++) {
			View found = list.getAdapter().getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no header with " + list.getResources().getResourceEntryName(id));
	}

	static ListAdapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static int rows(ListView list) {
		return list == null || list.getAdapter() == null ? 0 : adapter(list).getCount();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		// the fake clock moves with the wait, so delayed steps (a page closing 300 ms later) run too
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
