/*
 * Robolectric tests of a club's profile screen and its QR code, invite, quit, application cancel,
 * announcement and cover editing, run against the ClubServer rule. setUp serves club 7's details
 * and a one-row feed, and each test picks its role through ClubJobsTest.logIn, which fills the
 * static AutoService.JOIND_CLUB. tearDown clears that list and logs out. Screens are reached
 * either by tapping through and opening the started activity, or directly through openProfile,
 * which waits until the details have been applied.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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

import java.net.URLDecoder;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.galtero.detail.AnnoEditActivity;
import cn.com.galtero.android.browser.module.galtero.detail.ClubDetailInfoActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.MyQRCodeActivity;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

import com.velrelin.android.develop.sns.MFSnsShareActivity;

import static cn.com.galtero.android.browser.module.galtero.ClubJobsTest.header;
import static cn.com.galtero.android.browser.module.galtero.ClubJobsTest.logIn;
import static cn.com.galtero.android.browser.module.galtero.ClubJobsTest.rows;
import static cn.com.galtero.android.browser.module.galtero.ClubJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A club's profile, its QR code and invite (the chief edits the announcement and the cover) and the
 * quit / cancel of an application on the profile, against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class ClubProfileTest {

	/**
	 * The announcement text serves as the sign that the details have arrived, and the cover1 URL
	 * is the cover that the cover test expects to be checked at first.
	 */
	private static final String CLUB = "{\"code\":0,\"clubId\":7,\"name\":\"广州车友会\",\"memberNum\":30,\"level\":3,"
			+ "\"presidentName\":\"老王\",\"introduce\":\"一起出发\",\"announcement\":\"周六集合\",\"provinceName\":\"广东\","
			+ "\"cityName\":\"广州\",\"clubBackgroundImg\":\"http://img.example/cover1.jpg\"}";
	/**
	 * A single dynamic, so the feed is ready when rows == 1.
	 */
	private static final String FEED = "{\"total\":1,\"pageNo\":1,\"dynaList\":["
			+ "{\"dynaInfoId\":51,\"dynaType\":2,\"createBy\":2002,\"nickName\":\"老王\",\"content\":\"周末去从化\"}]}";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		server.put(HttpURLs.URL_CLUB_DETAIL_INFOS, CLUB);
		server.put(HttpURLs.URL_CLUB_HOME_DYNA_LIST, FEED);
	}

	@After
	public void tearDown() {
		AutoService.JOIND_CLUB.clear();
		AccountUtils.loginOut(context);
	}

	// a member opens the profile from the club page's logo, then its QR code, then invites friends
	@Test
	public void memberSeesProfileQrCodeAndInvites() throws Exception {
		logIn(server, 0);
		server.put(HttpURLs.CLUB_INVITE_URL, "{\"code\":0,\"inviteUrl\":\"http://club.carsite.example/invite/7\"}");
		GalteRo club = new GalteRo();
		club.setClubId(7);
		Activity page = Robolectric.buildActivity(ClubInfoAndNewsActivity.class,
				new Intent(context, ClubInfoAndNewsActivity.class).putExtra("club", club)).setup().get();
		ListView feed = (ListView) page.findViewById(R.id.clubsinfo_news_listview);
		waitFor(() -> rows(feed) == 1);
		// The logo sits in a feed header, and tapping it opens the profile.
		header(feed, R.id.club_infonews_logoiv).performClick();

		ClubDetailInfoActivity profile = Screens.open(page, ClubDetailInfoActivity.class);
		waitFor(() -> "周六集合".equals(text(profile, R.id.clubdetail_anno_tv)));
		assertEquals("广州车友会", text(profile, R.id.clubdetail_name_tv));
		assertEquals("老王", text(profile, R.id.textview_chief));
		// memberNum 30 is shown with the 人 suffix.
		assertEquals("30人", text(profile, R.id.textview_member));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.clubdetail_quit_btn).getVisibility());
		// a member edits nothing: no edit marks, and the announcement opens no editor
		assertEquals(View.GONE, profile.findViewById(R.id.clubdetail_anno_edit).getVisibility());
		profile.findViewById(R.id.rlayout_anno).performClick();
		// For a member, tapping the announcement starts no activity at all.
		assertNull(shadowOf(profile).getNextStartedActivity());

		profile.findViewById(R.id.textview_code).performClick();
		MyQRCodeActivity qr = Screens.open(profile, MyQRCodeActivity.class);
		assertEquals("车友会二维码", text(qr, R.id.top_banner_center_title));
		waitFor(() -> !server.requests(HttpURLs.URL_CLUB_QR_CODE).isEmpty());
		// The QR request carries exactly the club id and nothing else.
		assertEquals("clubId=7", server.requests(HttpURLs.URL_CLUB_QR_CODE).get(0).query);

		profile.findViewById(R.id.button_invite).performClick();
		// Invite opens the share screen, and the invite URL is fetched with a GET.
		Screens.nextStarted(profile, MFSnsShareActivity.class);
		assertEquals("GET", server.requests(HttpURLs.CLUB_INVITE_URL).get(0).method);
	}

	// a member quits (URL_QUIT_CLUB_BY_SELF); a pending applicant's button cancels the
	// application instead (URL_CANCEL_CLUB_APPLY, with the user)
	@Test
	public void memberQuitsAndApplicantCancels() throws Exception {
		logIn(server, 0);
		server.put(HttpURLs.URL_QUIT_CLUB_BY_SELF, "{\"code\":0,\"message\":\"已退出车友会\"}");
		server.put(HttpURLs.URL_CANCEL_CLUB_APPLY, "{\"code\":0,\"message\":\"已取消申请\"}");
		ClubDetailInfoActivity profile = openProfile();
		profile.findViewById(R.id.clubdetail_quit_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title names the club set on club_bean in openProfile.
		assertEquals("您确定要退出吗？退出将离开广州车友会。", ((TextView) dialog.findViewById(R.id.textview_title)).getText().toString());
		dialog.findViewById(R.id.button_comfirm).performClick();
		Screens.waitForToast("已退出车友会");
		Request quit = server.requests(HttpURLs.URL_QUIT_CLUB_BY_SELF).get(0);
		assertTrue(quit.bodyText(), quit.method.equals("POST") && quit.bodyText().contains("clubId=7"));

		ClubJobsTest.grant(-2); // quitting dropped the stored permissions
		ClubDetailInfoActivity pending = openProfile();
		// Pending applicant (-2): only the cancel button shows, and quit is hidden.
		assertEquals(View.VISIBLE, pending.findViewById(R.id.clubdetail_cancle_join_btn).getVisibility());
		assertEquals(View.GONE, pending.findViewById(R.id.clubdetail_quit_btn).getVisibility());
		pending.findViewById(R.id.clubdetail_cancle_join_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_comfirm).performClick();
		Screens.waitForToast("已取消申请");
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_CANCEL_CLUB_APPLY).get(0).bodyText(), "UTF-8");
		// Unlike the quit form, the cancel form also carries the user id.
		assertTrue(form, form.contains("clubId=7") && form.contains("userId=1001"));
		// Cancelling did not call the quit endpoint a second time.
		assertEquals(1, server.requests(HttpURLs.URL_QUIT_CLUB_BY_SELF).size());
	}

	// the chief edits the announcement; it is posted and shown on the profile
	@Test
	public void chiefEditsTheAnnouncement() throws Exception {
		logIn(server, 2);
		server.put(HttpURLs.URL_EDIT_CLUB_ANNO, "{\"code\":0,\"message\":\"ok\"}");
		ClubDetailInfoActivity profile = openProfile();
		// The chief sees the edit mark that a member does not.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.clubdetail_anno_edit).getVisibility());
		profile.findViewById(R.id.rlayout_anno).performClick();

		Intent toEditor = Screens.nextStarted(profile, AnnoEditActivity.class);
		// The editor is built from the captured intent, so it opens prefilled with the current
		// announcement.
		AnnoEditActivity editor = Robolectric.buildActivity(AnnoEditActivity.class, toEditor).setup().get();
		EditText field = (EditText) editor.findViewById(R.id.edittext);
		assertEquals("周六集合", field.getText().toString());
		field.setText("周日早上八点集合");
		editor.findViewById(R.id.top_banner_right_tv).performClick();

		waitFor(editor::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_EDIT_CLUB_ANNO).get(0).bodyText(), "UTF-8");
		// The announcement is posted under the field name notice.
		assertTrue(form, form.contains("clubId=7") && form.contains("notice=周日早上八点集合"));
		// The two activities are built separately, so the editor's result is handed to the profile
		// by hand to check that it updates its label.
		shadowOf(profile).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("周日早上八点集合", text(profile, R.id.clubdetail_anno_tv));
	}

	// the chief taps the cover on my club's tab, picks another cover and saves it; saving the
	// current cover sends nothing
	@Test
	public void chiefChangesTheCover() throws Exception {
		logIn(server, 2);
		server.put(HttpURLs.URL_CLUB_COVER_LIST, "{\"code\":0,\"total\":2,\"pageNo\":1,\"data\":["
				+ "{\"id\":1,\"img\":\"http://img.example/cover1.jpg\",\"thumbImg\":\"http://img.example/cover1_s.jpg\"},"
				+ "{\"id\":2,\"img\":\"http://img.example/cover2.jpg\",\"thumbImg\":\"http://img.example/cover2_s.jpg\"}]}");
		server.put(HttpURLs.URL_EDIT_CLUB_PUSH, "{\"code\":0,\"message\":\"ok\"}");
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		ListView feed = (ListView) home.findViewById(R.id.clubsinfo_news_listview);
		// The cover view is found before the wait, and its content description holds the image URL
		// it shows.
		View cover = header(feed, R.id.club_cover_image);
		// the club's details have come: the header holds their cover (the name shows before them)
		waitFor(() -> rows(feed) == 1 && "http://img.example/cover1.jpg".equals(cover.getContentDescription()));
		cover.performClick();

		ClubCoverListActivity covers = Screens.open(home, ClubCoverListActivity.class);
		GridView grid = (GridView) covers.findViewById(R.id.photos_gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The current cover, cover1 from CLUB, starts checked.
		assertTrue(checked(grid, 0));
		covers.findViewById(R.id.top_banner_right_tv).performClick();
		// Saving the already-current cover sends nothing and only shows this toast.
		Screens.waitForToast("您未选择新的背景图！");

		// The grid has no headers, so position 1 is the second cover, and checking it unchecks the
		// first.
		grid.performItemClick(null, 1, 1);
		assertTrue(checked(grid, 1) && !checked(grid, 0));
		covers.findViewById(R.id.top_banner_right_tv).performClick();
		waitFor(covers::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_EDIT_CLUB_PUSH).get(0).bodyText(), "UTF-8");
		// The full image URL is sent as appBanner, not the thumbnail.
		assertTrue(form, form.contains("clubId=7") && form.contains("appBanner=http://img.example/cover2.jpg"));
	}

	/** The profile as the club page opens it, once its club info has come. */
	private ClubDetailInfoActivity openProfile() throws Exception {
		GalteRo club = new GalteRo();
		club.setClubId(7);
		club.setClubName("广州车友会");
		// Besides the id, the club carries a name, the one the quit dialog shows.
		ClubDetailInfoActivity profile = Robolectric.buildActivity(ClubDetailInfoActivity.class,
				new Intent(context, ClubDetailInfoActivity.class).putExtra("club_bean", club)).setup().get();
		waitFor(() -> "周六集合".equals(text(profile, R.id.clubdetail_anno_tv)));
		return profile;
	}

	/**
	 * Inflates a fresh view for the position, so the CheckBox reflects the adapter's current
	 * choice.
	 */
	private static boolean checked(GridView grid, int position) {
		return ((android.widget.CheckBox) grid.getAdapter().getView(position, null, grid)
				.findViewById(R.id.item_section)).isChecked();
	}

	/**
	 * Reads a TextView's text as a String, so it can be compared with equals.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
