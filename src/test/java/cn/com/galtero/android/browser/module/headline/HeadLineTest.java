/*
 * Runs the car-headline screens under Robolectric against a stub club server. Each test stubs
 * replies by URL, builds each next activity from the intent the previous screen started, clicks
 * views, and then checks toasts, started intents and the requests the server recorded. The first
 * test goes from the home drawer through the headline list to an article, then likes a comment and
 * writes one, and expects the comments to reload once the writer returns RESULT_OK. The second
 * test covers refusals and a comments page that must look up its comment id. The third checks that
 * closing the writer leaves no main-looper task pending.
 */
package cn.com.galtero.android.browser.module.headline;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.time.Duration;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoTabFragment;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * Car headlines (drawer ▸ 汽车论坛 ▸ 车头条) open an article; its comments are read, liked and written.
 */
@RunWith(GalteRoTestRunner.class)
@Config(sdk = 35)
public class HeadLineTest {

	/**
	 * Canned comment list with one page, no hot comments and a single comment with id c1, so the
	 * list shows exactly one row and a vote on it must send cid=c1.
	 */
	private static final String COMMENTS = "{\"pageNo\":1,\"pageCount\":1,\"hotcomments\":[],\"comments\":["
			+ "{\"current\":1,\"support\":2,\"1\":{\"id\":\"c1\",\"floor\":\"1\",\"nickName\":\"老王\",\"userId\":\"2002\","
			+ "\"content\":\"好车\",\"createTime\":\"2016-05-01 10:00\"}}]}";

	/**
	 * Each test gets its own stub; put sets the reply for a URL, and requests returns what was
	 * sent to it, which the asserts read.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	/** The comments page as the article page opens it (its 评论 count). */
	private static Intent commentsOf(String commentId) {
		// The comment id goes in separately from the article id; passing null gives the
		// no-comment-id case used in the second test.
		return new Intent().putExtra(CommentsActivity.COMMENT_ID, commentId).putExtra(CommentsActivity.ARTICLE_ID, "a1")
				.putExtra(CommentsActivity.ARTICLE_URL, "http://www.carsite.example/a1.html")
				.putExtra(CommentsActivity.ARTICLE_TITLE, "[新车]新车上市");
	}

	private static ListView comments(Activity page, int rows) throws Exception {
		ListView list = (ListView) page.findViewById(R.id.comment_listview);
		// The adapter count includes header and footer views, so they are subtracted. For example,
		// a count of 3 with one header and one footer means 1 row.
		waitUntil(rows + " comments", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == rows);
		return list;
	}

	private static TextView inRow(ListView list, int row, int id) {
		// Positions are shifted by the header count. The row view is built fresh, with a null
		// convertView, only to find a child and click it.
		return (TextView) list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(id);
	}

	@Test
	public void readHeadlinesLikeAndWriteComments() throws Exception {
		Login.in(server);
		server.put(HttpURLs.HEADLINE_MAIN_URL, "{\"pageNo\":1,\"pageSize\":20,\"total\":1,\"focus\":[],"
				+ "\"data\":[{\"id\":\"a1\",\"channelId\":3,\"title\":\"新车上市\",\"count\":1,\"pubDate\":\"2016-05-01\"}]}");
		// curIndex is static and outlives a test, so it is set before the home is built to make it
		// open on the club tab.
		GalteRoTabFragment.curIndex = GalteRoTabFragment.TAB_CLUB;
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.fragment_navigation_bbs).performClick();
		// Runs the fragment change posted by the drawer click, so the community fragment is in the
		// frame before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment community = home.getSupportFragmentManager().findFragmentById(R.id.m_frame_layout);
		ListView communityList = (ListView) community.getView().findViewById(R.id.listview_club);
		// The headline entry sits inside one of the list's header views. Every header is built,
		// and only those that contain the entry are clicked.
		for (int i = 0; i < communityList.getHeaderViewsCount(); i++) {
			android.view.View entry = communityList.getAdapter().getView(i, null, communityList).findViewById(R.id.rlayout_headline_active);
			if (entry != null) {
				entry.performClick();
			}
		}
		// Started activities are not launched, so the intent the home started is taken and used to
		// build the headline screen.
		HeadLineMainActivity headlines = Robolectric.buildActivity(HeadLineMainActivity.class,
				nextStarted(home, HeadLineMainActivity.class)).setup().get();
		ListView list = (ListView) headlines.findViewById(R.id.car_headline_listview);
		waitUntil("the headlines", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		// The first data row comes after the headers, so its position equals the header count.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent article = nextStarted(headlines, PostsActivity.class);
		assertEquals("a1", article.getStringExtra("id"));
		assertEquals(51, article.getIntExtra("post_from", 0));

		server.put(HttpURLs.COMMENTS_DATA_URL, COMMENTS);
		server.put(HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_SUPPORT_URL, "{\"status\":\"0\"}");
		CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, commentsOf("t9")).setup().get();
		ListView comments = comments(page, 1);
		// The comment id from the intent (t9) is sent as topicId, not the article id a1.
		assertTrue(server.requests(HttpURLs.COMMENTS_DATA_URL).get(0).query.contains("topicId=t9"));
		inRow(comments, 0, R.id.comment_item_layout_bottom_support).performClick();
		waitForToast("投票成功");
		// The form fields are sorted so the check does not depend on parameter order.
		assertEquals("cid=c1&sp=1", sorted(server.requests(HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_SUPPORT_URL).get(0).bodyText()));

		server.put(HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_URL, "{\"resultCode\":0,\"resultMsg\":\"发表成功\"}");
		page.findViewById(R.id.comment_bottom_layout).performClick();
		Intent writeIntent = nextStarted(page, CommentWriteActivity.class);
		ActivityController<CommentWriteActivity> write = Robolectric.buildActivity(CommentWriteActivity.class, writeIntent).setup();
		((EditText) write.get().findViewById(R.id.dyna_reply_content_et)).setText("同意楼上");
		write.get().findViewById(R.id.tv_confirm).performClick();
		waitForToast("发表成功");
		// Advances the main looper one second so that work posted with a delay runs before the
		// finish and the result code are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(write.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(write.get()).getResultCode());
		String body = URLDecoder.decode(server.requests(HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_URL).get(0).bodyText(), "UTF-8");
		// The body is URL-decoded first. title=新车上市 only matches if the bracketed prefix given in
		// ARTICLE_TITLE is dropped before sending.
		assertTrue(body, body.contains("id=t9") && body.contains("content=同意楼上") && body.contains("title=新车上市"));

		// Delivering RESULT_OK as the writer's result makes the page fetch comments again, which
		// shows up as a second request.
		shadowOf(page).receiveResult(writeIntent, Activity.RESULT_OK, null);
		waitUntil("the comments again", () -> server.requests(HttpURLs.COMMENTS_DATA_URL).size() == 2);
	}

	/** An empty comment is refused; a second like is refused; an article without comments looks up its id. */
	@Test
	public void emptyCommentRepeatedLikeAndFirstComment() throws Exception {
		Login.in(server);
		Intent write = new Intent().putExtra("id", "t9").putExtra("title", "新车上市");
		CommentWriteActivity writer = Robolectric.buildActivity(CommentWriteActivity.class, write).setup().get();
		writer.findViewById(R.id.tv_confirm).performClick();
		waitForToast("评论内容不能为空,请填写内容！");
		// Lets any pending work finish, so the empty send list proves the empty text was refused
		// before any request.
		settle();
		assertTrue(server.requests(HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_URL).isEmpty());

		server.put(HttpURLs.COMMENTS_DATA_URL, COMMENTS);
		// The support endpoint answering status -1 is the case the page reports as an earlier
		// vote.
		server.put(HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_SUPPORT_URL, "{\"status\":\"-1\"}");
		CommentsActivity page = Robolectric.buildActivity(CommentsActivity.class, commentsOf("t9")).setup().get();
		inRow(comments(page, 1), 0, R.id.comment_item_layout_bottom_support).performClick();
		waitForToast("您已对该评论投过票，不可重复投票!");

		// no comment id yet: after the first comment the page asks the article's comment id, then loads
		server.put(HttpURLs.COMMENT_INFO_URL, "{\"id\":\"t10\"}");
		// A null comment id together with a new article id. After an OK result the page asks
		// COMMENT_INFO_URL and then loads comments with the returned id t10.
		Intent noId = commentsOf(null).putExtra(CommentsActivity.ARTICLE_ID, "a2");
		CommentsActivity first = Robolectric.buildActivity(CommentsActivity.class, noId).setup().get();
		first.findViewById(R.id.comment_bottom_layout).performClick();
		Intent firstWrite = nextStarted(first, CommentWriteActivity.class);
		// The writer is never built here; only its OK result is delivered.
		shadowOf(first).receiveResult(firstWrite, Activity.RESULT_OK, null);
		waitUntil("the comments of the looked-up id", () -> server.requests(HttpURLs.COMMENTS_DATA_URL).stream()
				.anyMatch(r -> r.query.contains("topicId=t10")));
	}

	/** A tap outside the input closes the comment screen once; its back handling ends with it. */
	@Test
	public void tapOutsideClosesTheCommentScreenOnce() throws Exception {
		ActivityController<CommentWriteActivity> write = Robolectric.buildActivity(CommentWriteActivity.class,
				new Intent().putExtra("id", "t9")).setup();
		// A click on the root layout, outside the input, finishes the screen.
		write.get().findViewById(R.id.comment_write_root_layout).performClick();
		assertTrue(write.get().isFinishing());
		write.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After destroy and one more second of looper time, a next-task time of zero means nothing
		// is left scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/**
	 * Splits on & and sorts the parts. For example, sp=1&cid=c1 becomes cid=c1&sp=1.
	 */
	private static String sorted(String form) {
		String[] parts = form.split("&");
		java.util.Arrays.sort(parts);
		return String.join("&", parts);
	}
}
