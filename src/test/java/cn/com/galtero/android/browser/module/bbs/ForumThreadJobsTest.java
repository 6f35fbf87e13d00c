package cn.com.galtero.android.browser.module.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.time.Duration;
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
 * Reading a thread (pages, author only, rate, delete, essence, best answer, favourite, share) and
 * replying to a thread or a floor from its page, against the club server's stand-in. A thread page is HTML carrying its metadata in the element id="metadata".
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

	// the first page is shown with its page count; a page typed in the page box and
	// "only the author" from the menu each load again with their own query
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
		View pages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pages.findViewById(R.id.page_edit)).setText("2");
		pages.findViewById(R.id.ib_confirm).performClick();
		waitFor(() -> shownPage(activity).contains("第二页的楼"));
		assertEquals("2/3", pageState.getText().toString());

		activity.findViewById(R.id.title_right_iv).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		menu.performItemClick(null, 1, 1); // 只看楼主
		waitFor(() -> shownPage(activity).contains("楼主的楼"));
		List<Request> asked = server.requests(HttpURLs.BBS_POSTS);
		String last = asked.get(asked.size() - 1).query;
		assertTrue(last, last.contains("authorId=55") && last.contains("pageNo=1"));
	}

	// error path: a page the server can't be reached for shows the retry view and keeps
	// reply closed; a tap on the retry view loads it once the server answers
	@Test
	public void threadThatFailsToLoadShowsTheRetryView() throws Exception {
		logIn();
		server.stop();
		PostsActivity activity = openThread();
		View retry = activity.findViewById(R.id.exception_view);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.app_progressbar).getVisibility());
		activity.findViewById(R.id.tv_comment_tag).performClick();
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		server.start();
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		retry.performClick();
		waitFor(() -> shownPage(activity).contains("第一楼"));
		assertEquals(View.GONE, retry.getVisibility());
	}

	// the page's 评分 link asks for the remaining score, and the score given in the dialog
	// goes up for that floor; the page is told the new score
	@Test
	public void rateAFloor() throws Exception {
		PostsActivity activity = loadedThread();
		server.put(HttpURLs.BBS_GET_SCORE, "{\"status\":0,\"scoreName2-value\":20}");
		server.put(HttpURLs.BBS_SCORE, "{\"gradeInfo\":[{\"status\":0,\"desc\":\"评分成功\"}]}");

		pageLink(activity, "pcaction://add-score/?pid=77&floor=2");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(server.requests(HttpURLs.BBS_GET_SCORE).get(0).query.contains("pid=77"));
		((EditText) dialog.findViewById(R.id.bbs_et_score)).setText("10");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> !server.requests(HttpURLs.BBS_SCORE).isEmpty());
		String form = URLDecoder.decode(server.requests(HttpURLs.BBS_SCORE).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("\"pids\":\"77\"") && form.contains("\"scoreName2\":\"10\"")
				&& form.contains("\"tid\":\"900\""));
		waitFor(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("javascript:gradeScore(77,10)", shadowOf(webView(activity)).getLastLoadedUrl());
	}

	// the thread's author deletes it from the page's link, confirmed in a dialog
	@Test
	public void deleteThread() throws Exception {
		PostsActivity activity = loadedThread();
		server.put(HttpURLs.BBS_DELETE_POST, "{\"deleteInfo\":[{\"status\":0,\"desc\":\"删除成功\"}]}");
		pageLink(activity, "pcaction://delete-firstFloor/900");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(activity::isFinishing);
		assertEquals("tid=900", server.requests(HttpURLs.BBS_DELETE_POST).get(0).bodyText());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	// 加精 opens the essence screen, which loads the pick types and sends the ones chosen
	@Test
	public void setThreadAsEssence() throws Exception {
		PostsActivity thread = loadedThread();
		server.put(HttpURLs.BBS_GET_CREAM, "{\"pickConfigArray\":[{\"name\":\"普通精华\",\"value\":\"1\"},"
				+ "{\"name\":\"推荐精华\",\"value\":\"2\"}],\"pickClassifysArray\":[{\"name\":\"游记\",\"value\":\"31\"}]}");
		server.put(HttpURLs.BBS_ADD_CREAM, "{\"pickInfo\":[{\"status\":0,\"desc\":\"加精成功\"}]}");
		pageLink(thread, "pcaction://add-to-digest/900");
		Intent intent = shadowOf(thread).getNextStartedActivity();
		assertEquals(BbsCreamSetActivity.class.getName(), intent.getComponent().getClassName());
		BbsCreamSetActivity cream = Robolectric.buildActivity(BbsCreamSetActivity.class, intent).setup().get();

		GridView types = (GridView) cream.findViewById(R.id.bbs_gv_type);
		waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		types.performItemClick(null, 1, 1);
		((EditText) cream.findViewById(R.id.et_cause)).setText("路线详实");
		cream.findViewById(R.id.tv_confirm).performClick();

		waitFor(cream::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.BBS_ADD_CREAM).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("\"tids\":\"900\"") && form.contains("\"type\":\"2\"")
				&& form.contains("\"pickClassify\":\"31\"") && form.contains("\"fid\":\"12\"")
				&& form.contains("\"reason\":\"路线详实\""));
	}

	// the asker adopts a floor as the best answer; the page is loaded again to show it
	@Test
	public void adoptBestAnswer() throws Exception {
		PostsActivity activity = loadedThread();
		server.put(HttpURLs.CAR_QUESITON_ADOPT, "{\"code\":0}");
		pageLink(activity, "pcautoclub://adopt?floorId=77&floor=3");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> !server.requests(HttpURLs.CAR_QUESITON_ADOPT).isEmpty());
		String form = server.requests(HttpURLs.CAR_QUESITON_ADOPT).get(0).bodyText();
		assertTrue(form, form.contains("tid=900") && form.contains("pid=77") && form.contains("doNotOverride=true"));
	}

	// the star collects the thread, and once the server knows it, a second tap removes it;
	// share opens the share page
	@Test
	public void favouriteThenUnfavouriteAndShare() throws Exception {
		server.put(HttpURLs.CHECK_COLLECTED, "-1");
		PostsActivity activity = loadedThread();
		waitFor(() -> !server.requests(HttpURLs.CHECK_COLLECTED).isEmpty());
		server.put(HttpURLs.COLLECT_POSTS, "{\"status\":0}");
		server.put(HttpURLs.CANCEL_COLLECT_POSTS, "{\"status\":0}");
		server.put(HttpURLs.CHECK_COLLECTED, "4321");

		activity.findViewById(R.id.article_collection_iv).performClick();
		waitFor(() -> server.requests(HttpURLs.CHECK_COLLECTED).size() >= 2);
		idle(300);
		assertEquals("tid=900", server.requests(HttpURLs.COLLECT_POSTS).get(0).bodyText());

		activity.findViewById(R.id.article_collection_iv).performClick();
		waitFor(() -> !server.requests(HttpURLs.CANCEL_COLLECT_POSTS).isEmpty());
		assertEquals("id=4321", server.requests(HttpURLs.CANCEL_COLLECT_POSTS).get(0).bodyText());

		activity.findViewById(R.id.iv_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.velrelin.android.develop.sns.MFSnsShareActivity", share.getComponent().getClassName());
	}

	// rules: rating needs a login, a closed thread can't be rated, and a score of 0 is not sent
	@Test
	public void ratingRules() throws Exception {
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		PostsActivity guest = openThread();
		waitFor(() -> shownPage(guest).contains("第一楼"));
		pageLink(guest, "pcaction://add-score/?pid=77&floor=2");
		assertTrue(shadowOf(guest).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));

		logIn();
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE.replace("\"favoriteId\"", "\"isLock\":true,\"favoriteId\""), "1", "锁帖"));
		PostsActivity locked = openThread();
		waitFor(() -> shownPage(locked).contains("锁帖"));
		pageLink(locked, "pcaction://add-score/?pid=77&floor=2");
		assertEquals("抱歉,帖子已关闭,暂不能评分", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		server.put(HttpURLs.BBS_GET_SCORE, "{\"status\":0,\"scoreName2-value\":20}");
		PostsActivity open = openThread();
		waitFor(() -> shownPage(open).contains("第一楼"));
		pageLink(open, "pcaction://add-score/?pid=77&floor=2");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bbs_et_score) != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(300);
		assertTrue(server.requests(HttpURLs.BBS_SCORE).isEmpty());
		assertEquals("请输入有效分数（正数）!", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in and opens thread 900 with its first page shown. */
	private PostsActivity loadedThread() throws Exception {
		logIn();
		server.put(HttpURLs.BBS_POSTS, String.format(PAGE, "1", "第一楼"));
		PostsActivity activity = openThread();
		waitFor(() -> shownPage(activity).contains("第一楼"));
		return activity;
	}

	/** A tap on a link of the thread's page, as the page's WebView hands it to the screen. */
	private static void pageLink(PostsActivity activity, String url) {
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView webView(PostsActivity activity) {
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.vf_content);
		return ((PullToPageWebView) flipper.getCurrentView()).getLoadableView();
	}

	// 回复 on the thread's page opens the reply screen; the reply goes up as a form with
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

	// a floor's 回复 link opens the reply screen for that floor; the reply goes up with the
	// floor's id, and the page is told where to show it
	@Test
	public void replyToAFloor() throws Exception {
		PostsActivity thread = loadedThread();
		server.put(HttpURLs.BBS_REPLY, "{\"code\":0,\"replyToId\":\"77\",\"postId\":\"3003\"}");
		pageLink(thread, "pcaction://reply?nickname=老王&pid=77&floor=5");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen opens 100 ms later
		ShadowActivity.IntentForResult opened;
		do { // the queue also holds the thread's own start
			opened = shadowOf(thread).getNextStartedActivityForResult();
		} while (opened.requestCode == -1);
		assertEquals(PostReplyActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("77", opened.intent.getStringExtra("floorId"));
		PostReplyActivity reply = Robolectric.buildActivity(PostReplyActivity.class, opened.intent).setup().get();
		((EditText) reply.findViewById(R.id.post_reply_edt)).setText("同意楼上");
		reply.findViewById(R.id.post_reply_btn_confirm).performClick();

		waitFor(reply::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.BBS_REPLY).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("replyToId=77") && form.contains("topicId=900") && form.contains("同意楼上"));
		shadowOf(thread).receiveResult(opened.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		assertEquals("javascript:insertReply(77,3003)", shadowOf(webView(thread)).getLastLoadedUrl());
	}

	// the old composer opened to reply to a comment sends the reply to the comment's thread
	@Test
	public void oldComposerRepliesToAComment() throws Exception {
		logIn();
		server.put(HttpURLs.BBS_REPLY, "{\"code\":0,\"postId\":\"3004\"}");
		Intent intent = new Intent(context, PostSendActivity.class).putExtra("postsId", "900")
				.putExtra("sendType", PostSendActivity.TYPE_REPLY_COMMENT).putExtra("postsTitle", "周末自驾路线");
		PostSendActivity composer = Robolectric.buildActivity(PostSendActivity.class, intent).setup().get();
		((EditText) composer.findViewById(R.id.postitem_content_edittext)).setText("说得对");
		composer.findViewById(R.id.title_right_tv).performClick();

		waitFor(() -> !server.requests(HttpURLs.BBS_REPLY).isEmpty());
		String form = URLDecoder.decode(server.requests(HttpURLs.BBS_REPLY).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("topicId=900") && form.contains("说得对"));
	}

	// rules: replying needs a login, and an empty reply is not sent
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
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL loaded =
				shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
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
