/*
 * Drives ClubMembersAndJudgeActivity under Robolectric against canned replies from the ClubServer
 * rule, covering a chief's approval, a refused rejection, a vice chief's restricted dialog and a
 * failed load. Each test first registers JSON bodies by URL with server.put, then opens the screen
 * with open(), which passes the club built in logInAsChief as the "club_bean" extra. Replies
 * arrive off the main thread, so every check goes through waitFor, which alternates sleeping with
 * draining the main looper. The club-12 permission added to the static AutoService.JOIND_CLUB in
 * setup is shared state, so tearDown must clear it.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A club's members (the chief approves or rejects applicants), against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubMembersTest {

	/**
	 * Member list body with one entry in each of admins, members and applys; the applicant's
	 * memberId 501 is what the approval and rejection bodies are checked for as applicationId. The
	 * approval test builds its post-approval body by a literal replace of the applys array, so
	 * editing the applicant entry here without matching that replace would leave the applicant
	 * listed.
	 */
	private static final String MEMBERS = "{\"total\":2,\"pageNo\":1,\"clubId\":12,\"clubUrl\":\"c12\",\"adminType\":2,"
			+ "\"admins\":[{\"userId\":1001,\"memberId\":401,\"type\":2,\"nickname\":\"会长\"}],"
			+ "\"members\":[{\"userId\":1003,\"memberId\":403,\"type\":0,\"nickname\":\"老会员\"}],"
			+ "\"applys\":[{\"userId\":2002,\"memberId\":501,\"type\":-1,\"nickname\":\"新人\"}]}";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;
	private GalteRo club;

	@Before
	public void logInAsChief() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Login.in(server);
		// The permission matches the club built below (id 12, adminType 2);
		// viceChiefIsNotOfferedToSetAVice lowers this entry to 1 through JOIND_CLUB.get(0), so it
		// must be the list's first element.
		ClubPermission permission = new ClubPermission();
		permission.setClubId(12);
		permission.setAdminType(2);
		AutoService.JOIND_CLUB.add(permission);
		club = new GalteRo();
		club.setClubId(12);
		club.setClubUrl("c12");
		club.setAdminType(2);
	}

	@After
	public void tearDown() {
		// JOIND_CLUB is static, so without clearing it the next test would see this test's
		// permission and get(0) could pick a stale entry.
		AutoService.JOIND_CLUB.clear();
	}

	// the club's members ▸ the chiefs, members and applicants are listed; the chief approves one
	@Test
	public void chiefApprovesApplicant() throws Exception {
		server.put(HttpURLs.URL_CLUB_MEMBER_LIST, MEMBERS);
		server.put(HttpURLs.URL_APPLY_TO_JOIN, "{\"status\":0,\"desc\":\"ok\"}");
		ClubMembersAndJudgeActivity members = open();
		GridView applicants = (GridView) members.findViewById(R.id.member_judgeing_header_grid);
		// The three grids are filled from one response, so once the applicants grid has its row
		// the chief and member grids are read without waiting again.
		waitFor(() -> applicants.getAdapter().getCount() == 1);
		assertEquals(1, ((GridView) members.findViewById(R.id.member_chairman_header_grid)).getAdapter().getCount());
		assertEquals(1, ((GridView) members.findViewById(R.id.judge_members_header_grid)).getAdapter().getCount());

		// once approved the server lists the applicant no more
		server.put(HttpURLs.URL_CLUB_MEMBER_LIST, MEMBERS.replace("\"applys\":[{\"userId\":2002,\"memberId\":501,\"type\":-1,\"nickname\":\"新人\"}]",
				"\"applys\":[]"));
		// The row is made straight from the adapter, so the test does not depend on the grid
		// having laid out children; its agree button is what sends the apply-to-join call.
		View row = applicants.getAdapter().getView(0, null, applicants);
		row.findViewById(R.id.judgeing_agree_btn).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_APPLY_TO_JOIN).isEmpty());

		// Only the first recorded request is checked: the applicant's memberId as applicationId,
		// action 1 for approval, and the club id of the intent's club.
		String body = server.requests(HttpURLs.URL_APPLY_TO_JOIN).get(0).bodyText();
		assertTrue(body, body.contains("applicationId=501"));
		assertTrue(body, body.contains("action=1"));
		assertTrue(body, body.contains("clubId=12"));
		// with no applicant left the screen closes
		waitFor(members::isFinishing);
	}

	// an applicant tapped opens a confirm dialog; rejecting sends action -1, and a refused call shows the reason
	@Test
	public void rejectApplicantRefused() throws Exception {
		server.put(HttpURLs.URL_CLUB_MEMBER_LIST, MEMBERS);
		server.put(HttpURLs.URL_APPLY_TO_JOIN, "{\"status\":3,\"desc\":\"无权操作\"}");
		ClubMembersAndJudgeActivity members = open();
		GridView applicants = (GridView) members.findViewById(R.id.member_judgeing_header_grid);
		waitFor(() -> applicants.getAdapter().getCount() == 1);

		// the applicant's card: its refuse button asks to confirm
		applicants.getAdapter().getView(0, null, applicants).findViewById(R.id.club_judgeing_member_avatar).performClick();
		// Two dialogs in turn: the card's dialog offers the refuse button, which opens a confirm
		// dialog; getLatestDialog is read again each time so the second click lands on the newer
		// dialog.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.judgeing_confirm_btn).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// A status of 3 marks the call as refused, and the test expects the reply's desc to be
		// toasted.
		waitFor(() -> "无权操作".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		assertTrue(server.requests(HttpURLs.URL_APPLY_TO_JOIN).get(0).bodyText().contains("action=-1"));
		// After a refused rejection the applicant stays in the grid, still one row.
		assertEquals(1, applicants.getAdapter().getCount());
	}

	// a vice chief tapping a member is offered no 设为副会长: only the chief's dialog shows it
	@Test
	public void viceChiefIsNotOfferedToSetAVice() throws Exception {
		// Lowers the registered permission to adminType 1 before the screen opens, while the club
		// passed in the intent keeps adminType 2.
		AutoService.JOIND_CLUB.get(0).setAdminType(1);
		server.put(HttpURLs.URL_CLUB_MEMBER_LIST, MEMBERS);
		ClubMembersAndJudgeActivity members = open();
		GridView grid = (GridView) members.findViewById(R.id.judge_members_header_grid);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		// performItemClick goes through the grid's item click listener, which is expected to open
		// the member dialog with the permission row hidden.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(View.GONE, org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.LinearLayout_member_permission_set).getVisibility());
	}

	// the list not loading (no server) shows the retry view
	@Test
	public void memberListFailure() throws Exception {
		// Stopping the server before the screen opens makes the first list request fail.
		server.stop();
		ClubMembersAndJudgeActivity members = open();
		waitFor(() -> members.findViewById(R.id.exceptionView).getVisibility() == View.VISIBLE);
	}

	/**
	 * setup() runs create, start and resume, so whatever the screen starts in those callbacks has
	 * begun when this returns.
	 */
	private ClubMembersAndJudgeActivity open() {
		Intent intent = new Intent(context, ClubMembersAndJudgeActivity.class).putExtra("club_bean", club);
		return Robolectric.buildActivity(ClubMembersAndJudgeActivity.class, intent).setup().get();
	}

	/**
	 * Polls up to 200 times with a 50 ms sleep, about 10 seconds, idling the main looper after
	 * each sleep so callbacks posted by background work run; the condition is checked once more
	 * after the loop so a timeout fails as "timed out".
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
