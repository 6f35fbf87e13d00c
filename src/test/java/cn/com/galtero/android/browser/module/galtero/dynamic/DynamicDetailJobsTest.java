/*
 * Covers the dynamic detail screen, vote creation and voting, with every server call answered by
 * canned JSON on the ClubServer rule. Before each test, the setup logs in as user 1001 through
 * DynamicJobsTest.logIn and registers the comment list and the likers list. openDetail registers
 * the detail body with the chosen type and author, then reaches DynamicDetailInfoActivity the way
 * feeds do: JumpUtil starts it from a blank Activity, and the captured intent builds it. joinClub
 * adds a membership to the static AutoService.JOIND_CLUB set, so the set is cleared after each
 * test to keep membership from leaking into the next one.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.NewsReply;
import cn.com.galtero.android.browser.module.galtero.dynapraise.DynaPraiseListActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.common.config.HttpURLs;

import com.velrelin.android.develop.sns.MFSnsShareActivity;

import static cn.com.galtero.android.browser.module.galtero.dynamic.DynamicJobsTest.waitFor;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a vote and voting, reading a dynamic and its comments (deleting as author), liking and seeing
 * who liked, and sharing (it reaches the share stand-in), from the screens the app opens them from.
 */
@RunWith(GalteRoTestRunner.class)
public class DynamicDetailJobsTest {

	/**
	 * Formatted with dynaType as %d and authorId as %s, inserted unquoted, so authorId must be a
	 * numeric string; "1001" matches the logged-in user and "2002" does not.
	 */
	private static final String DETAIL = "{\"code\":0,\"dynaDetail\":[{\"dynaInfoId\":55,\"dynaType\":%d,"
			+ "\"dynaTargetId\":66,\"content\":\"周末去自驾\",\"nickname\":\"老司机\",\"authorId\":%s,\"clubId\":7,"
			+ "\"pubTime\":1500000000000,\"praiseCount\":1,\"shareUrl\":\"http://club.carsite.example/d/55\"}]}";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DynamicJobsTest.logIn(server, context);
		// One comment with replyId 9 on dynamic 55; firstComment waits for this item.
		server.put(HttpURLs.URL_INFO_DYNA_REPLY_LIST, "{\"total\":1,\"pageNo\":1,\"resultList\":[{\"dynaInfoId\":55,"
				+ "\"replyId\":9,\"userId\":2002,\"nickname\":\"车友\",\"content\":\"同去\",\"createDate\":1500000100000}]}");
		server.put(HttpURLs.URL_SUPPORT_USER_LIST, "{\"total\":1,\"pageNo\":1,\"userList\":[{\"userId\":2002,\"nickName\":\"车友\"}]}");
	}

	@After
	public void leaveClub() {
		// JOIND_CLUB is static, so without this a membership added by joinClub would still be
		// there in later tests.
		AutoService.JOIND_CLUB.clear();
	}

	/** Opens dynamic 55 from a feed, as the feeds do through JumpUtil. */
	private DynamicDetailInfoActivity openDetail(int dynaType, String authorId) throws Exception {
		// The dynamic's clubId is 7, the same club that joinClub makes the user a member of.
		server.put(HttpURLs.URL_GET_DYNA_DETAILS, String.format(DETAIL, dynaType, authorId));
		Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
		ClubNews news = new ClubNews();
		news.setDynaId(55);
		news.setClubId(7);
		// Going through JumpUtil means the test uses the same intent extras the feeds build,
		// rather than writing them by hand.
		JumpUtil.jump2DynaDetailActivity(feed, news);
		Intent intent = nextStarted(feed, DynamicDetailInfoActivity.class);
		return Robolectric.buildActivity(DynamicDetailInfoActivity.class, intent).setup().get();
	}

	private static String form(ClubServer server, String url) throws Exception {
		// Only the first request to the URL is read, and its form body is decoded so that
		// non-ASCII values can be matched.
		return URLDecoder.decode(server.requests(url).get(0).bodyText(), "UTF-8");
	}

	private static NewsReply firstComment(Activity detail) {
		ListAdapter adapter = ((ListView) detail.findViewById(R.id.clubsinfo_news_listview)).getAdapter();
		// The list can hold items of other types, so it is scanned for the first NewsReply; the
		// result is null until the comment list has loaded.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof NewsReply) {
				return (NewsReply) adapter.getItem(i);
			}
		}
		return null;
	}

	/** The menu ▸ item's view in the detail's drop-down. */
	private static View menuItem(Activity detail, int id) {
		// Each call clicks the banner icon again and takes the newest popup, so every call works
		// on a freshly opened menu.
		detail.findViewById(R.id.top_banner_right_iv).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return menu.getContentView().findViewById(id);
	}

	// the dynamic and its comments are shown; its author deletes it from the menu, and the screen closes
	@Test
	public void readDynamicWithCommentsThenDeleteAsAuthor() throws Exception {
		server.put(HttpURLs.URL_DELETE_DYNA_FROM_DETAIL, "{\"code\":0,\"message\":\"ok\"}");
		// Author "1001" is the logged-in user, which is why the delete entry is expected to be
		// visible.
		DynamicDetailInfoActivity detail = openDetail(2, "1001");
		waitFor(() -> firstComment(detail) != null);
		assertEquals("同去", firstComment(detail).getContent());
		assertTrue(server.requests(HttpURLs.URL_INFO_DYNA_REPLY_LIST).get(0).query.contains("dynaInfoId=55"));

		View delete = menuItem(detail, R.id.pop_del_item);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm_btn).performClick();
		// The screen closing is the sign that the delete answer was handled; the form is checked
		// only after that.
		waitFor(detail::isFinishing);
		assertTrue(form(server, HttpURLs.URL_DELETE_DYNA_FROM_DETAIL).contains("dynaInfoId=55"));
	}

	// a like is sent and counted at once; the likers' header opens the list of who liked
	@Test
	public void likeThenSeeWhoLiked() throws Exception {
		server.put(HttpURLs.URL_DO_SUPPORT, "{\"code\":0}");
		DynamicDetailInfoActivity detail = openDetail(2, "2002");
		// Both initial loads are awaited before clicking, so the like is not mixed up with their
		// callbacks.
		waitFor(() -> !server.requests(HttpURLs.URL_SUPPORT_USER_LIST).isEmpty() && firstComment(detail) != null);
		settle();

		detail.findViewById(R.id.imageview_favour).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_DO_SUPPORT).isEmpty());
		assertTrue(form(server, HttpURLs.URL_DO_SUPPORT), form(server, HttpURLs.URL_DO_SUPPORT).contains("55"));
		// The detail reports praiseCount 1; one like sent from this screen makes the count 2 at
		// once.
		assertEquals("2人赞过", ((TextView) detail.findViewById(R.id.textview_favoursum)).getText().toString());

		detail.findViewById(R.id.llayout_favourheader_root).performClick();
		Intent intent = nextStarted(detail, DynaPraiseListActivity.class);
		DynaPraiseListActivity likers = Robolectric.buildActivity(DynaPraiseListActivity.class, intent).setup().get();
		ListView list = (ListView) likers.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Index 1 is the likers page's own request, because the detail screen already fetched this
		// list once when it opened.
		assertTrue(server.requests(HttpURLs.URL_SUPPORT_USER_LIST).get(1).query.contains("dynaInfoId=55"));
	}

	// another's dynamic has no delete entry; share opens the share stand-in,
	// which answers that sharing is not available
	@Test
	public void shareReachesTheShareStandIn() throws Exception {
		DynamicDetailInfoActivity detail = openDetail(2, "2002");
		waitFor(() -> firstComment(detail) != null);

		// Author 2002 is not the logged-in 1001, so no delete entry is shown.
		assertEquals(View.GONE, menuItem(detail, R.id.pop_del_item).getVisibility());
		menuItem(detail, R.id.pop_share_item).performClick();
		Intent share = nextStarted(detail, MFSnsShareActivity.class);
		Activity sheet = Robolectric.buildActivity(MFSnsShareActivity.class, share).setup().get();
		waitForToast("分享失败");
		// The share screen is expected to show a failure toast and finish by itself.
		assertTrue(sheet.isFinishing());
	}

	// the club's "+" ▸ vote: a title and two options are published
	@Test
	public void createVote() throws Exception {
		server.put(HttpURLs.URL_VOTE_DYNA_CREATE, "{\"code\":0,\"message\":\"ok\"}");
		Activity club = Robolectric.buildActivity(Activity.class).setup().get();
		JumpUtil.jump2VoteDynaCreateActivity(club);
		VoteDynaCreateActivity create = Robolectric.buildActivity(VoteDynaCreateActivity.class,
				nextStarted(club, VoteDynaCreateActivity.class)).setup().get();
		((EditText) create.findViewById(R.id.votedyna_title_et)).setText("周末去哪");
		option(create, 0).setText("海边");
		option(create, 1).setText("山里");
		// Adds a third option row and leaves it empty, to check that empty options are left out of
		// the form.
		create.findViewById(R.id.votedyna_item_add_btn).performClick(); // a third option left empty
		create.findViewById(R.id.title_right_tv).performClick();

		waitFor(create::isFinishing);
		String form = form(server, HttpURLs.URL_VOTE_DYNA_CREATE);
		assertTrue(form, form.contains("voteTitle=周末去哪") && form.contains("voteItems=海边,山里"));
		// Rules out a trailing separator, which is what the empty third option would add if it
		// were joined in.
		assertFalse(form, form.contains("山里,"));
	}

	// a member of the club picks an option of a vote dynamic and votes; the vote is fetched again
	@Test
	public void voteOnAVoteDynamic() throws Exception {
		// Membership in club 7 comes first, since voting is done as a member of the dynamic's
		// club.
		joinClub();
		server.put(HttpURLs.URL_VOTE_DYNA_DETAIL, "{\"code\":0,\"voteId\":66,\"voteTitle\":\"周末去哪\",\"voteCount\":3,"
				+ "\"hasVoteItemId\":0,\"clubId\":7,\"createBy\":2002,\"voteItems\":[{\"voteItemId\":1,\"voteItem\":\"海边\","
				+ "\"voteItemCount\":2},{\"voteItemId\":2,\"voteItem\":\"山里\",\"voteItemCount\":1}]}");
		server.put(HttpURLs.URL_DYNAMIC_DO_VOTE, "{\"code\":0,\"message\":\"ok\"}");
		// Type 9 is the type used with the vote detail answer registered above.
		DynamicDetailInfoActivity detail = openDetail(9, "2002");
		ListView options = (ListView) detail.findViewById(R.id.vote_items_lv);
		// Both the adapter count and the laid-out child views are awaited, because the click below
		// uses getChildAt.
		waitFor(() -> options.getAdapter().getCount() == 2 && options.getChildCount() == 2);

		// Row 1 is the second option, so the vote form carries voteItemId=2.
		options.getChildAt(1).findViewById(R.id.vote_items_root).performClick();
		detail.findViewById(R.id.vote_items_vote_btn).performClick();
		// A second vote-detail request shows the vote was fetched again after the vote answer
		// arrived.
		waitFor(() -> server.requests(HttpURLs.URL_VOTE_DYNA_DETAIL).size() == 2);
		String form = form(server, HttpURLs.URL_DYNAMIC_DO_VOTE);
		assertTrue(form, form.contains("voteId=66") && form.contains("voteItemId=2"));
	}

	// rules: a vote needs two filled options, and voting needs a picked option; neither is sent
	@Test
	public void voteNeedsTwoOptionsAndAPick() throws Exception {
		Activity club = Robolectric.buildActivity(Activity.class).setup().get();
		JumpUtil.jump2VoteDynaCreateActivity(club);
		VoteDynaCreateActivity create = Robolectric.buildActivity(VoteDynaCreateActivity.class,
				nextStarted(club, VoteDynaCreateActivity.class)).setup().get();
		((EditText) create.findViewById(R.id.votedyna_title_et)).setText("周末去哪");
		option(create, 0).setText("海边");
		// Only one option is filled, so the create request is never made and only a toast is
		// shown.
		create.findViewById(R.id.title_right_tv).performClick();
		waitForToast("请至少填写两个选项哦");

		joinClub();
		server.put(HttpURLs.URL_VOTE_DYNA_DETAIL, "{\"code\":0,\"voteId\":66,\"voteCount\":0,\"clubId\":7,"
				+ "\"voteItems\":[{\"voteItemId\":1,\"voteItem\":\"海边\"},{\"voteItemId\":2,\"voteItem\":\"山里\"}]}");
		DynamicDetailInfoActivity detail = openDetail(9, "2002");
		waitFor(() -> !server.requests(HttpURLs.URL_VOTE_DYNA_DETAIL).isEmpty());
		settle();
		// Clicked with no option picked, so a toast appears and no vote request is sent.
		detail.findViewById(R.id.vote_items_vote_btn).performClick();
		waitForToast("请选择投票项");
		assertTrue(server.requests(HttpURLs.URL_VOTE_DYNA_CREATE).isEmpty());
		assertTrue(server.requests(HttpURLs.URL_DYNAMIC_DO_VOTE).isEmpty());
	}

	private static EditText option(Activity create, int index) throws Exception {
		ListView list = (ListView) create.findViewById(R.id.votedyna_options_lv);
		// Rows exist only once the list has laid them out, so the test waits for the row at the
		// index; this works only while that row is on screen.
		waitFor(() -> list.getChildCount() > index);
		return (EditText) list.getChildAt(index).findViewById(R.id.votedyna_item_content_et);
	}

	/** The user is a member (admin type 0) of club 7, as AutoService keeps it after login. */
	private static void joinClub() {
		// Admin type 0 in club 7, the club of the dynamic, the vote and openDetail.
		ClubPermission permission = new ClubPermission();
		permission.setClubId(7);
		permission.setAdminType(0);
		AutoService.JOIND_CLUB.add(permission);
	}
}
