/*
 * Drives the thread composer and the forum search through Robolectric against the ClubServer rule,
 * which answers each URL with the body registered by server.put and records what the app sent,
 * read back through server.requests. Every test logs in first with the helper shared from
 * ForumThreadJobsTest. It then reaches its screen the way a user would, from a forum's post button
 * or the community's search icon, or builds the screen directly. Replies are handled
 * asynchronously, so each step is followed by waitFor or idle, which sleep and then drain the main
 * looper until the expected request, row count or finish shows up. Search tests first store the
 * forum tree on disk, because forum matches come from that file and only post matches come from
 * the server.
 */
package cn.com.galtero.android.browser.module.bbs;

import static cn.com.galtero.android.browser.module.bbs.ForumThreadJobsTest.idle;
import static cn.com.galtero.android.browser.module.bbs.ForumThreadJobsTest.logIn;
import static cn.com.galtero.android.browser.module.bbs.ForumThreadJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleFragment;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleTopicListActivity;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.InternalConfigUtil;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

/**
 * Publishing a new thread (title, body and a photo; an empty title refused once; the draft kept) and
 * searching the forum (forums from the local forum tree, posts from the server).
 */
@RunWith(GalteRoTestRunner.class)
public class ForumPublishAndSearchTest {

	/**
	 * Answers the URLs registered through put and keeps every request, so assertions can check
	 * method, query and form body.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Logging in blocks until the account reports logged in, so the composer and search
		// screens opened later already see the session.
		logIn(server, context);
	}

	/** Opens the composer from a forum's page (ClubCircleTopicListActivity): 发帖, then 帖子 in its dialog. */
	private ActivityController<PostSendActivityNew> openComposer() throws Exception {
		// A bare activity acts as launcher, so the forum screen's intent can be read from its
		// shadow.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		BbsUITools.startForumActivity(list, "12", "自驾论坛");
		ClubCircleTopicListActivity forum = Screens.open(list, ClubCircleTopicListActivity.class);
		forum.findViewById(R.id.iv_post_message).performClick();
		// The post button shows a choice dialog; its tiezi item is what starts the composer, which
		// is then read back as the next screen the forum screen started.
		ShadowDialog.getLatestDialog().findViewById(R.id.tiezi).performClick();
		Intent intent = Screens.nextStarted(forum, PostSendActivityNew.class);
		// The controller is returned rather than the activity, so the draft test can drive pause,
		// stop and destroy itself.
		return Robolectric.buildActivity(PostSendActivityNew.class, intent).setup();
	}

	// the photo goes up first, then the thread form with forum, title, body and the photo's url;
	// a first try without a title is refused and sends nothing
	@Test
	public void publishThreadWithTitleBodyAndPhoto() throws Exception {
		// The upload reply's file url is what the later form must carry; the check on
		// p1_1024x1024.jpg shows the composer takes it from this reply, not from the local path.
		server.put(HttpURLs.BBS_UPLOAD_IMG, "{\"files\":[{\"url\":\"http://img.carsite.example/bbs/p1_1024x1024.jpg\",\"width\":8,\"height\":8}]}");
		server.put(HttpURLs.BBS_SEND_POSTS, "{\"code\":0,\"message\":\"ok\"}");
		PostSendActivityNew activity = openComposer().get();

		((EditText) activity.findViewById(R.id.active_desc_title_tv)).setText("周末去了坝上");
		// The first send has a body but no title; after 300 ms nothing may have reached the send
		// URL, which is the refusal this test checks.
		activity.findViewById(R.id.title_right_tv).performClick();
		idle(300);
		assertTrue(server.requests(HttpURLs.BBS_SEND_POSTS).isEmpty());

		activity.findViewById(R.id.bbs_post_bottom_addpic).performClick();
		// The add-picture button starts a picker for a result; answering it with RESULT_OK and a
		// selectedImages list holding one real file path plays the user choosing a photo.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo().getAbsolutePath());
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("selectedImages", chosen);
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtras(bundle));

		((EditText) activity.findViewById(R.id.et_post_title)).setText("坝上自驾");
		// The second send, now titled, goes through: first the photo upload, then the thread form.
		activity.findViewById(R.id.title_right_tv).performClick();

		waitFor(() -> !server.requests(HttpURLs.BBS_SEND_POSTS).isEmpty());
		// The upload is already recorded by the time the form arrives, because the photo goes up
		// first.
		assertEquals("POST", server.requests(HttpURLs.BBS_UPLOAD_IMG).get(0).method);
		// The form is URL-encoded, so it is decoded as UTF-8 before the Chinese title and body are
		// matched.
		String form = URLDecoder.decode(server.requests(HttpURLs.BBS_SEND_POSTS).get(0).bodyText(), "UTF-8");
		// forumId 12 is the forum openComposer started from.
		assertTrue(form, form.contains("forumId=12"));
		assertTrue(form, form.contains("appTitle=坝上自驾"));
		assertTrue(form, form.contains("message=周末去了坝上"));
		assertTrue(form, form.contains("p1_1024x1024.jpg"));
		// A successful send closes the composer.
		waitFor(activity::isFinishing);
	}

	// rule: what is left unsent is kept as the forum's draft and comes back next time
	@Test
	public void unsentThreadIsKeptAsDraft() throws Exception {
		ActivityController<PostSendActivityNew> first = openComposer();
		((EditText) first.get().findViewById(R.id.et_post_title)).setText("还没写完的标题");
		((EditText) first.get().findViewById(R.id.active_desc_title_tv)).setText("正文一半");
		// Tearing the first composer down is what saves the draft; the 500 ms idle gives that save
		// time to finish before the second composer reads it.
		first.pause().stop().destroy();
		idle(500);

		// Opened again from the same forum 12, the composer must show both fields as they were
		// typed.
		PostSendActivityNew second = openComposer().get();
		assertEquals("还没写完的标题", ((EditText) second.findViewById(R.id.et_post_title)).getText().toString());
		assertEquals("正文一半", ((EditText) second.findViewById(R.id.active_desc_title_tv)).getText().toString());
	}

	// the car community's search icon opens the search; one search lists the matching
	// forums of the forum tree and the posts the server finds
	@Test
	public void searchListsForumsAndPosts() throws Exception {
		loadForumTree();
		server.put(HttpURLs.BBS_SEARCH_POSTS, "{\"pageNo\":1,\"pageSize\":20,\"total\":2,\"topicList\":["
				+ "{\"topicId\":901,\"title\":\"坝上自驾攻略\",\"userName\":\"老张\",\"access\":30,\"replycount\":2,\"createAt\":1,\"forumName\":\"自驾论坛\"},"
				+ "{\"topicId\":902,\"title\":\"坝上草原\",\"userName\":\"小李\",\"access\":9,\"replycount\":0,\"createAt\":1,\"forumName\":\"越野论坛\"}]}");
		GalteRoHomeActivity home = Robolectric.buildActivity(GalteRoHomeActivity.class, new Intent()).setup().get();
		home.findViewById(R.id.fragment_navigation_bbs).performClick(); // drawer ▸ 汽车论坛
		idle(0);
		Fragment community = home.getSupportFragmentManager().findFragmentById(R.id.m_frame_layout);
		assertTrue(community instanceof ClubCircleFragment);
		community.getView().findViewById(R.id.title_right_iv).performClick();
		BBSSearchActivity activity = Screens.open(home, BBSSearchActivity.class);

		((EditText) activity.findViewById(R.id.edittext_search)).setText("坝上");
		activity.findViewById(R.id.button_search).performClick();

		ListView[] lists = resultLists(activity);
		// The two lists fill independently, so the wait covers both: two posts from the server,
		// and one forum, because of the tree's nodes only 12 has 坝上 in its name.
		waitFor(() -> rows(lists[1]) == 2 && rows(lists[0]) == 1);
		assertEquals("坝上", ((Forum) lists[0].getItemAtPosition(0)).getPname());
		assertEquals("坝上自驾攻略", ((Posts) lists[1].getItemAtPosition(0)).getTitle());
		// The key, the first page and a title-only search must all reach the server in the query
		// string.
		String query = URLDecoder.decode(server.requests(HttpURLs.BBS_SEARCH_POSTS).get(0).query, "UTF-8");
		assertTrue(query, query.contains("q=坝上") && query.contains("pageNo=1") && query.contains("searchBy=title"));
	}

	// rules: an empty key searches nothing; a key ending in 论坛 that matches no forum is tried
	// again without that word
	@Test
	public void emptyKeySearchesNothingAndForumSuffixIsDropped() throws Exception {
		loadForumTree();
		server.put(HttpURLs.BBS_SEARCH_POSTS, "{\"pageNo\":1,\"pageSize\":20,\"total\":0,\"topicList\":[]}");
		BBSSearchActivity activity = Robolectric.buildActivity(BBSSearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_search)).setText("   ");
		// A key of spaces only counts as empty, so no search request may be made within 300 ms.
		activity.findViewById(R.id.button_search).performClick();
		idle(300);
		assertTrue(server.requests(HttpURLs.BBS_SEARCH_POSTS).isEmpty());

		((EditText) activity.findViewById(R.id.edittext_search)).setText("越野论坛");
		// No forum is named 越野论坛; a match on node 13 (越野) shows the search was retried with the
		// suffix removed.
		activity.findViewById(R.id.button_search).performClick();
		ListView[] lists = resultLists(activity);
		waitFor(() -> rows(lists[0]) == 1);
		assertEquals("越野", ((Forum) lists[0].getItemAtPosition(0)).getPname());
	}

	/** The forum tree (bbs.config) as the app fetches and stores it at start. */
	private void loadForumTree() throws Exception {
		// Each node's me array holds its id and name first; the leaves 12 (坝上) and 13 (越野) sit two
		// levels below the root and are the forums the searches expect to find.
		server.put(HttpURLs.BBS_ALL_FORUM, "{\"me\":[\"1\",\"论坛\",\"\"],\"children\":[{\"me\":[\"2\",\"车系\",\"\"],\"children\":["
				+ "{\"me\":[\"3\",\"北方\",\"\"],\"children\":[{\"me\":[\"12\",\"坝上\",\"\"]},{\"me\":[\"13\",\"越野\",\"\"]}]}]}]}");
		// The app's own loader fetches the tree and writes it as QuickSearchUtil.BBS_CONFIG in the
		// files dir. Waiting for a non-empty file makes the search read the tree rather than
		// nothing; length is 0 while the file doesn't exist.
		InternalConfigUtil.loadDataSaveToLocal(context, HttpURLs.BBS_ALL_FORUM, QuickSearchUtil.BBS_CONFIG);
		File stored = new File(context.getFilesDir(), QuickSearchUtil.BBS_CONFIG);
		waitFor(() -> stored.length() > 0);
	}

	/**
	 * Finds the search screen's two result lists by fragment type: slot 0 holds the forums, slot 1
	 * the posts. A slot stays null if its fragment is not among the manager's fragments.
	 */
	private static ListView[] resultLists(BBSSearchActivity activity) {
		ListView[] lists = new ListView[2];
		int i = 0;
		for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof SearchForumListFragment) {
				lists[0] = (ListView) f.getView().findViewById(R.id.listview_search_list);
			} else if (f instanceof SearchPostListFragment) {
				lists[1] = (ListView) f.getView().findViewById(R.id.listview_search_list);
			}
		}
		return lists;
	}

	/**
	 * Counts data rows: a list with header or footer views wraps its adapter in a
	 * HeaderViewListAdapter, so the wrapped adapter is counted instead. No adapter yet counts as
	 * 0, so waitFor can keep polling.
	 */
	private static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * Writes an 8x8 bitmap as a JPEG in the cache dir, giving the composer a real, readable image
	 * file to upload.
	 */
	private File photo() throws Exception {
		File file = new File(context.getCacheDir(), "bbs-photo-1.jpg");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
