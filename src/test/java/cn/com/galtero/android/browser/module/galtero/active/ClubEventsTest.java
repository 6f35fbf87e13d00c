/*
 * Exercises a club's event screens under Robolectric: the event list, an event's detail and route
 * plan, the sign-up form, cancelling, and the organiser's review of applicants. Each test
 * registers canned JSON replies on the ClubServer rule, logs a user in through logIn, and builds
 * activities from intents. It then polls with waitFor until the asynchronous replies appear in
 * views, toasts or recorded requests. detail builds the detail reply and openDetail opens event 77
 * of club 12, so the two must agree on those ids. idle and waitFor are static so that
 * ActiveEditTest can reuse them.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A club's events, an event's detail and its route plan, signing up and cancelling, and the organiser
 * reviewing applicants, against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubEventsTest {

	/**
	 * 86,400,000 ms. In the replies the sign-up deadline (now + 2 days) comes before the start
	 * (now + 3 days) and the end (now + 4 days), so sign-up is still open.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		ClubPermission permission = new ClubPermission();
		permission.setClubId(12);
		// The membership entry is added before each test; logIn is called by the tests themselves,
		// and detailButtonsBeforeLoad never calls it.
		permission.setAdminType(2);
		AutoService.JOIND_CLUB.add(permission);
	}

	@After
	public void tearDown() {
		AutoService.JOIND_CLUB.clear();
		System.clearProperty("galtero.baidu.data");
		// Both properties are set only inside eventDetailAndRoutePlan; clearing them here covers a
		// run that stops before the test clears them itself.
		System.clearProperty("galtero.location");
	}

	// the club page ▸ events: the list loads for the club; a member sees "create"; a row opens the detail
	@Test
	public void clubEventsListOpensDetail() throws Exception {
		logIn("2002");
		// A list reply holding one event. The recorded query must carry clubId 12 and userId 2002,
		// the latter taken from the account logIn saved.
		server.put(HttpURLs.URL_CLUB_ACTIVE_LISTS, "{\"total\":1,\"pageNo\":1,\"clubId\":12,\"data\":[{\"activityId\":77,"
				+ "\"title\":\"周末自驾\",\"activityType\":1,\"isSignUp\":2,\"beginDate\":" + (now + 3 * DAY)
				+ ",\"endDate\":" + (now + 4 * DAY) + ",\"signupDate\":" + (now + 2 * DAY) + ",\"nickName\":\"会长\"}]}");
		GalteRo club = new GalteRo();
		club.setClubId(12);
		club.setClubUrl("c12");
		Intent intent = new Intent(context, ActiveListviewActivity.class).putExtra("club_bean", club);
		ActiveListviewActivity list = Robolectric.buildActivity(ActiveListviewActivity.class, intent).setup().get();

		ListView listView = (ListView) list.findViewById(R.id.active_listview);
		// The list has header views, so the count is read from the wrapped adapter; a count of 1
		// counts the data row only.
		waitFor(() -> ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount() == 1);
		String query = server.requests(HttpURLs.URL_CLUB_ACTIVE_LISTS).get(0).query;
		assertTrue(query, query.contains("clubId=12") && query.contains("userId=2002"));
		// The create entry is visible for user 2002, who holds the club 12 entry added in setUp.
		assertEquals(View.VISIBLE, list.findViewById(R.id.LinearLayout_sponsor_active_center).getVisibility());

		// Passing the header count as the position targets the first data row rather than a
		// header.
		listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
		Intent detail = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals(ActiveDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The clicked row's event travels on as a serializable ClubActive_bean extra carrying the
		// activityId from the reply.
		assertEquals(77, ((ClubActive) detail.getSerializableExtra("ClubActive_bean")).getActiveId());
	}

	// a club with no events: the no-data view, and a member is offered to create one
	@Test
	public void clubWithoutEvents() throws Exception {
		logIn("2002");
		server.put(HttpURLs.URL_CLUB_ACTIVE_LISTS, "{\"total\":0,\"pageNo\":1,\"data\":[]}");
		GalteRo club = new GalteRo();
		club.setClubId(12);
		club.setClubUrl("c12");
		Intent intent = new Intent(context, ActiveListviewActivity.class).putExtra("club_bean", club);
		ActiveListviewActivity list = Robolectric.buildActivity(ActiveListviewActivity.class, intent).setup().get();
		// The empty data array makes the list show its no-data layout; waitFor waits for that
		// layout because the reply arrives asynchronously.
		waitFor(() -> list.findViewById(R.id.LinearLayout_sponsor_active_no_data).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, list.findViewById(R.id.exception_view).getVisibility());
		list.findViewById(R.id.LinearLayout_sponsor_active_center_no_data).performClick();
		assertEquals(ActiveCreateActivity.class.getName(),
				Shadows.shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	// the detail shows the event; its venue opens the route plan, which plans a driving route on the map
	@Test
	public void eventDetailAndRoutePlan() throws Exception {
		logIn("2002");
		// detail(2, 2, true) includes a destination list, which the route plan intent carries as
		// its desList extra.
		server.put(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS, detail(2, 2, true));
		ActiveDetailActivity detail = openDetail();
		waitFor(() -> "周末自驾".contentEquals(((TextView) detail.findViewById(R.id.textview_title)).getText()));
		assertEquals("天安门", ((TextView) detail.findViewById(R.id.tv_venue)).getText().toString());
		assertTrue(server.requests(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS).get(0).query.contains("activityId=77"));

		detail.findViewById(R.id.tv_venue).performClick();
		Intent plan = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ActiveRoutePlanActivity.class.getName(), plan.getComponent().getClassName());
		assertNotNull(plan.getSerializableExtra("desList"));

		// with the planner's data the route is found; without it the screen says it failed
		File data = File.createTempFile("baidu", ".json");
		Files.write(data.toPath(), ("{\"route\":[{\"instructions\":\"直行\",\"lat\":39.95,\"lng\":116.45,"
				+ "\"distance\":1200,\"duration\":180}]}").getBytes(StandardCharsets.UTF_8));
		// The route data and the location property are both set before the route plan is built, so
		// its setup sees both of them.
		System.setProperty("galtero.baidu.data", data.getPath());
		System.setProperty("galtero.location", "39.90,116.39,北京市,北京市");
		Robolectric.buildActivity(ActiveRoutePlanActivity.class, plan).setup();
		idle();
		// The check is a negative one: after idle, the failure toast must not be the latest toast.
		assertFalse("抱歉，线路规划失败".equals(ShadowToast.getTextOfLatestToast()));

		System.clearProperty("galtero.baidu.data");
		// A second route plan is built from the same intent; with the route data property cleared,
		// planning fails and the failure toast appears.
		Robolectric.buildActivity(ActiveRoutePlanActivity.class, plan).setup();
		waitFor(() -> "抱歉，线路规划失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	// the detail's menu button does nothing while the event has not loaded
	@Test
	public void detailButtonsBeforeLoad() throws Exception {
		server.put(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS, "{\"code\":1,\"message\":\"busy\"}");
		// This detail is opened with an id extra instead of the event bean, and the reply carries
		// code 1, so no event gets loaded.
		Intent intent = new Intent(context, ActiveDetailActivity.class).putExtra("id", 77L);
		ActiveDetailActivity detail = Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
		waitFor(() -> !server.requests(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS).isEmpty());
		// idle lets the failed reply be handled before the button is pressed, so the check covers
		// the state after a failed load.
		idle();
		detail.findViewById(R.id.tv_edit).performClick();
		assertFalse(detail.isFinishing());
	}

	// a member signs up from the detail; the join form posts the applicant's data
	@Test
	public void signUpForEvent() throws Exception {
		logIn("2002");
		// With signStatus 2 the status button shows the sign-up label and opens the join form.
		server.put(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS, detail(2, 1, false));
		server.put(HttpURLs.URL_JOIN_ACTIVE, "{\"code\":0,\"message\":\"报名成功\"}");
		ActiveDetailActivity detail = openDetail();
		TextView status = (TextView) detail.findViewById(R.id.tv_active_status);
		waitFor(() -> context.getString(R.string.sign_right_now_txt).contentEquals(status.getText()));
		status.performClick();
		Intent join = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(JoinActiveActivity.class.getName(), join.getComponent().getClassName());

		JoinActiveActivity form = Robolectric.buildActivity(JoinActiveActivity.class, join).setup().get();
		((EditText) form.findViewById(R.id.joinactive_name_et)).setText("张三");
		((EditText) form.findViewById(R.id.joinactive_phone_et)).setText("13800138000");
		((EditText) form.findViewById(R.id.joinactive_joinnum_et)).setText("2");
		form.findViewById(R.id.top_banner_right_bt).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_JOIN_ACTIVE).isEmpty());
		String body = server.requests(HttpURLs.URL_JOIN_ACTIVE).get(0).bodyText();
		// The form sends isDriving=0 even though the test sets no driving field; userId comes from
		// the saved account.
		assertTrue(body, body.contains("activityId=77") && body.contains("joinNum=2") && body.contains("phone=13800138000")
				&& body.contains("isDriving=0") && body.contains("userId=2002"));
		// on success the form closes a moment later
		waitFor(() -> {
			// idleFor moves the main looper's clock forward 100 ms each round, so a close posted
			// with a delay also runs; plain idle runs only tasks that are already due.
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return form.isFinishing();
		});
	}

	// the join form checks its fields before posting: no name, then a phone that is no mobile number
	@Test
	public void signUpFormRules() throws Exception {
		logIn("2002");
		ClubActive active = new ClubActive();
		active.setActiveId(77);
		Intent intent = new Intent(context, JoinActiveActivity.class).putExtra("ClubActive_bean", active);
		JoinActiveActivity form = Robolectric.buildActivity(JoinActiveActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.joinactive_name_et)).setText("");
		// The first click, with an empty name, must not post; the name is then filled in and the
		// phone set to 12345, which the form must also refuse.
		form.findViewById(R.id.top_banner_right_bt).performClick();
		((EditText) form.findViewById(R.id.joinactive_name_et)).setText("张三");
		((EditText) form.findViewById(R.id.joinactive_phone_et)).setText("12345");
		form.findViewById(R.id.top_banner_right_bt).performClick();
		idle();
		// After idle, an empty request list and an open form show that both clicks were stopped
		// before anything was sent.
		assertTrue(server.requests(HttpURLs.URL_JOIN_ACTIVE).isEmpty());
		assertFalse(form.isFinishing());
	}

	// a signed-up member cancels from the detail after confirming
	@Test
	public void cancelSignUp() throws Exception {
		logIn("2002");
		// With signStatus 0 the status button offers cancelling, and it asks for confirmation in a
		// dialog.
		server.put(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS, detail(0, 1, false));
		server.put(HttpURLs.URL_CANCEL_JOIN_ACTIVE, "{\"code\":0,\"message\":\"ok\"}");
		ActiveDetailActivity detail = openDetail();
		TextView status = (TextView) detail.findViewById(R.id.tv_active_status);
		waitFor(() -> context.getString(R.string.cancle_sign_txt).contentEquals(status.getText()));
		status.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_comfirm).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_CANCEL_JOIN_ACTIVE).isEmpty());
		assertTrue(server.requests(HttpURLs.URL_CANCEL_JOIN_ACTIVE).get(0).bodyText().contains("activityId=77"));
		// the cancel is announced, and the detail reloads
		waitFor(() -> server.requests(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS).size() == 2);
	}

	// the organiser opens the applicants from the detail and approves one
	@Test
	public void organiserApprovesApplicant() throws Exception {
		logIn("1001");
		server.put(HttpURLs.URL_ACTIVE_DETAIL_AND_MEMBERS, detail(2, 1, false));
		// One pending applicant (memberId 501) and one approved one; each ListView is filled from
		// its own array.
		server.put(HttpURLs.URL_ACTIVE_APPLYS_LIST, "{\"activityId\":77,\"applyedTotal\":1,"
				+ "\"applying\":[{\"userId\":2002,\"nickName\":\"新人\",\"memberId\":501,\"userName\":\"张三\",\"joinNum\":2}],"
				+ "\"applyed\":[{\"userId\":2003,\"nickName\":\"老朋友\",\"memberId\":502,\"userName\":\"李四\",\"joinNum\":1}]}");
		server.put(HttpURLs.URL_ACTIVE_AUDIT_APPLY_LIST, "{\"code\":0,\"message\":\"ok\"}");
		ActiveDetailActivity detail = openDetail();
		waitFor(() -> "周末自驾".contentEquals(((TextView) detail.findViewById(R.id.textview_title)).getText()));
		detail.findViewById(R.id.rlayout_applicant).performClick();
		Intent applicants = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ActiveJoinListActivity.class.getName(), applicants.getComponent().getClassName());

		ActiveJoinListActivity list = Robolectric.buildActivity(ActiveJoinListActivity.class, applicants).setup().get();
		ListView applying = (ListView) list.findViewById(R.id.active_joining_listview);
		ListView applied = (ListView) list.findViewById(R.id.active_joined_listview);
		// Both lists carry headers, so their counts are read through wrapped.
		waitFor(() -> wrapped(applying).getCount() == 1 && wrapped(applied).getCount() == 1);

		// getView builds the first pending row straight from the adapter, which gives the test a
		// view whose agree button it can click.
		View row = wrapped(applying).getView(0, null, applying);
		row.findViewById(R.id.active_joining_audit_agree).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_ACTIVE_AUDIT_APPLY_LIST).isEmpty());
		String body = server.requests(HttpURLs.URL_ACTIVE_AUDIT_APPLY_LIST).get(0).bodyText();
		// targetId is the applicant's memberId 501, and userId is the applicant's 2002, not the
		// logged-in organiser 1001.
		assertTrue(body, body.contains("activityId=77") && body.contains("action=1") && body.contains("targetId=501")
				&& body.contains("userId=2002"));
	}

	/** An event of club 12 by user 1001 with a venue; signStatus as the server gives it, sign-up open. */
	private String detail(int signStatus, int type, boolean withDestination) {
		// The destination fragment carries its own trailing comma, so the JSON stays valid either
		// way: with withDestination false, gatherPlace is followed directly by applys.
		return "{\"code\":0,\"activityId\":77,\"clubId\":12,\"activityType\":" + type + ",\"title\":\"周末自驾\","
				+ "\"nickName\":\"会长\",\"createBy\":1001,\"authorTel\":\"13800000000\",\"money\":\"50\","
				+ "\"beginDate\":" + (now + 3 * DAY) + ",\"endDate\":" + (now + 4 * DAY) + ",\"signupDate\":" + (now + 2 * DAY)
				+ ",\"isSignup\":" + signStatus + ",\"applyCount\":1,"
				+ "\"gatherPlace\":{\"name\":\"天安门\",\"latitude\":39.91,\"longitude\":116.40},"
				+ (withDestination ? "\"destinationPlaces\":[{\"name\":\"长城\",\"latitude\":40.36,\"longitude\":116.02}]," : "")
				+ "\"applys\":[{\"userId\":2002}]}";
	}

	/**
	 * Only activeId and clubId are set; everything else the detail shows comes from its reply.
	 */
	private ActiveDetailActivity openDetail() {
		ClubActive active = new ClubActive();
		active.setActiveId(77);
		active.setClubId(12);
		Intent intent = new Intent(context, ActiveDetailActivity.class).putExtra("ClubActive_bean", active);
		return Robolectric.buildActivity(ActiveDetailActivity.class, intent).setup().get();
	}

	private void logIn(String userId) {
		Account account = new Account();
		account.setUserId(userId);
		// The session id is built as s- plus the user id, for example s-2002.
		account.setSessionId("s-" + userId);
		AccountUtils.saveAccount(context, account);
		context.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
	}

	/**
	 * A ListView with headers or footers hands out a HeaderViewListAdapter, so this unwraps it to
	 * count and build only the data rows.
	 */
	private static android.widget.ListAdapter wrapped(ListView listView) {
		android.widget.ListAdapter adapter = listView.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Runs ten rounds of a 50 ms sleep plus a main-looper idle, about half a second. The sleep
	 * gives background threads time to post their results before the looper runs them. It asserts
	 * nothing, so callers check afterwards.
	 */
	static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Polls at most 200 rounds of 50 ms, about ten seconds, running due main-looper tasks each
	 * round. The condition is tested before every round, so the method returns at once if it
	 * already holds. The final assertTrue fails with "timed out" if it never does.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
