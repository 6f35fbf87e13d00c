package cn.com.galtero.android.browser.module.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshwebview.PullToPageWebView;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

/**
 * Jobs 45 (read a thread: pages, author only) and 47 (reply to a thread from its page), against the
 * club server's stand-in. A thread page is HTML carrying its metadata in the element id="metadata".
 */
@RunWith(GalteRoTestRunner.class)
public class ForumThreadJobsTest {

	private static final String PAGE = "<html><body><script id=\"metadata\" type=\"application/json\">"
			+ "{\"pageCount\":3,\"pageNo\":\"%s\",\"forumId\":\"12\",\"forumName\":\"自驾论坛\",\"title\":\"周末自驾路线\","
			+ "\"favoriteId\":-1,\"userId\":55,\"nickname\":\"老张\",\"username\":\"laozhang\"}</script>"
			+ "<div class=\"floor\">%s</div></body></html>";

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	/** Logs in through the passport as the login screen does. */
	static void logIn(ClubServer server, Context context) throws InterruptedException {
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":0,\"session\":\"s-1001\",\"userId\":\"1001\"}");
		AccountUtils.login(context, "driver", "secret", null);
		waitFor(() -> AccountUtils.isLogin(context));
	}

	private void logIn() throws InterruptedException {
		logIn(server, context);
	}

	/** Opens thread 900 as the forum lists do, through BbsUITools.startPostActivity. */
	private PostsActivity openThread() throws InterruptedException {
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		BbsUITools.startPostActivity(list, "900", "自驾论坛");
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PostsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PostsActivity.class, intent).setup().get();
	}

	// job 45: the first page is shown with its page count; a page picked from the page list and
	// "only the author" each load again with their own query
	@Test
	public void readThreadTurnPageAndShowAuthorOnly() throws Exception {
		logIn();
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		server.put(HttpURLs.BBS_POSTS + "pageNo=2", String.format(PAGE, "2", "第二页的楼"));
		server.put(HttpURLs.BBS_POSTS + "authorId=55", String.format(PAGE, "1", "楼主的楼"));
		PostsActivity activity = openThread();

		TextView pageState = (TextView) activity.findViewById(R.id.page_state);
		waitFor(() -> "1/3".equals(pageState.getText().toString()));
		assertTrue(shownPage(activity).contains("第一楼"));
		Request first = server.requests(HttpURLs.BBS_POSTS).get(0);
		assertTrue(first.query, first.query.contains("topicId=900") && first.query.contains("authorId=0"));

		pageState.performClick();
		PopupWindow pages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView pageList = (ListView) pages.getContentView().findViewById(R.id.pageNumListView);
		assertEquals(3, pageList.getAdapter().getCount());
		pageList.performItemClick(null, 1, 1);
		waitFor(() -> "2/3".equals(pageState.getText().toString()));
		assertTrue(shownPage(activity).contains("第二页的楼"));

		activity.onItemClick(null, null, 1, 1); // the menu's 只看楼主
		waitFor(() -> shownPage(activity).contains("楼主的楼"));
		List<Request> asked = server.requests(HttpURLs.BBS_POSTS);
		String last = asked.get(asked.size() - 1).query;
		assertTrue(last, last.contains("authorId=55") && last.contains("pageNo=1"));
	}

	// job 45, error path: a page the server can't give shows the retry view; reply stays closed
	@Test
	public void threadThatFailsToLoadShowsTheRetryView() throws Exception {
		logIn();
		PostsActivity activity = openThread();
		View retry = activity.findViewById(R.id.exception_view);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.app_progressbar).getVisibility());

		activity.findViewById(R.id.tv_comment_tag).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	// job 47: 回复 on the thread's page opens the reply screen; the reply goes up as a form with
	// the thread id and the text, and the screen closes with the new post id
	@Test
	public void replyToThreadFromItsPage() throws Exception {
		logIn();
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		server.put(HttpURLs.BBS_REPLY, "{\"code\":0,\"postId\":\"3001\"}");
		PostsActivity thread = openThread();
		waitFor(() -> shownPage(thread).contains("第一楼"));

		thread.findViewById(R.id.tv_comment_tag).performClick();
		Intent intent = shadowOf(thread).getNextStartedActivity();
		assertEquals(PostReplyActivity.class.getName(), intent.getComponent().getClassName());
		PostReplyActivity reply = Robolectric.buildActivity(PostReplyActivity.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.post_reply_edt)).setText("路线不错");
		reply.findViewById(R.id.post_reply_btn_confirm).performClick();

		waitFor(reply::isFinishing);
		Request request = server.requests(HttpURLs.BBS_REPLY).get(0);
		assertEquals("POST", request.method);
		String form = URLDecoder.decode(request.bodyText(), "UTF-8");
		assertTrue(form, form.contains("topicId=900"));
		assertTrue(form, form.contains("message=路线不错"));
		assertEquals(24, shadowOf(reply).getResultCode());
		assertEquals("3001", shadowOf(reply).getResultIntent().getStringExtra("postId"));
	}

	// job 47 rules: replying needs a login, and an empty reply is not sent
	@Test
	public void replyNeedsLoginAndText() throws Exception {
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		PostsActivity thread = openThread();
		waitFor(() -> shownPage(thread).contains("第一楼"));
		thread.findViewById(R.id.tv_comment_tag).performClick();
		Intent next = shadowOf(thread).getNextStartedActivity();
		assertNotNull(next);
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().endsWith("LoginActivity"));

		logIn();
		server.put(HttpURLs.BBS_REPLY, "{\"code\":0,\"postId\":\"3002\"}");
		Intent intent = new Intent(context, PostReplyActivity.class).putExtra("sendType", 1).putExtra("postsId", "900");
		PostReplyActivity reply = Robolectric.buildActivity(PostReplyActivity.class, intent).setup().get();
		((EditText) reply.findViewById(R.id.post_reply_edt)).setText("   ");
		reply.findViewById(R.id.post_reply_btn_confirm).performClick();
		idle(300);
		assertTrue(server.requests(HttpURLs.BBS_REPLY).isEmpty());
	}

	private static String shownPage(PostsActivity activity) {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.vf_content);
		PullToPageWebView paged = (PullToPageWebView) flipper.getCurrentView();
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded =
				shadowOf(paged.getLoadableView()).getLastLoadDataWithBaseURL();
		return loaded == null ? "" : loaded.data;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
