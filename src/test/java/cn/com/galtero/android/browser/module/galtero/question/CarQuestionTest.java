/*
 * Logs in through Login.in, then drives CarQuestionActivity, its edit screen and the car picker
 * against canned server replies, checking both the requests sent and what the screens show. The
 * questions screen holds CarQuestionFragment tabs told apart by their url argument, which list()
 * uses to find each tab's ListView, while adapter() strips header wrapping. Each screen opened by
 * an intent is rebuilt with Robolectric from getNextStartedActivity, and waitFor drains the main
 * looper between sleeps until background replies are shown.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A car's Q&A (all questions and mine; ask a question), against the club server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class CarQuestionTest {

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		Login.in(server);
	}

	// community ▸ car Q&A: the questions of my car's series, then "ask" opens the editor and sends one
	@Test
	public void browseQuestionsAndAsk() throws Exception {
		// One topic in topicList, so the all-questions tab should count 1 row with the title 油耗多少.
		server.put(HttpURLs.CAR_QUESTION_LIST, "{\"total\":1,\"pageNo\":1,\"topicList\":[{\"topicId\":7001,"
				+ "\"title\":\"油耗多少\",\"content\":\"市区油耗\",\"createAt\":1700000000000,\"replyCount\":2,"
				+ "\"author\":{\"userId\":1003,\"nickname\":\"问问\"}}]}");
		// The mine tab gets an empty list; the test only checks that it is asked for, and with
		// which uid.
		server.put(HttpURLs.CAR_QUESITON_MINE, "{\"total\":0,\"pageNo\":1,\"topicList\":[]}");
		server.put(HttpURLs.BBS_SEND_POSTS, "{\"code\":0,\"message\":\"ok\"}");
		CarQuestionActivity questions = Robolectric.buildActivity(CarQuestionActivity.class).setup().get();
		// list() returns null until the fragment's view exists, so the null test keeps adapter()
		// from being called too early.
		waitFor(() -> list(questions, 0) != null && adapter(list(questions, 0)).getCount() == 1);

		Request all = server.requests(HttpURLs.CAR_QUESTION_LIST).get(0);
		// The series id and the first page are expected in the query of the first all-questions
		// request.
		assertTrue(all.query, all.query.contains("sgId=3996"));
		assertTrue(all.query, all.query.contains("pageNo=1"));
		assertEquals("油耗多少", ((ListData.TopicListEntity) adapter(list(questions, 0)).getItem(0)).getTitle());
		// The mine request may come after the all-questions one, so it is awaited on its own
		// before uid=1001 is checked.
		waitFor(() -> !server.requests(HttpURLs.CAR_QUESITON_MINE).isEmpty());
		assertTrue(server.requests(HttpURLs.CAR_QUESITON_MINE).get(0).query.contains("uid=1001"));

		questions.findViewById(R.id.car_question_submit).performClick();
		Intent ask = shadowOf(questions).getNextStartedActivity();
		assertEquals(CarQuestionEditActivity.class.getName(), ask.getComponent().getClassName());
		CarQuestionEditActivity edit = Robolectric.buildActivity(CarQuestionEditActivity.class, ask).setup().get();
		edit.findViewById(R.id.carLayout).performClick();
		// The car picker is built from the intent the edit screen started when carLayout was
		// tapped.
		CarQuestionCarActivity cars = Robolectric.buildActivity(CarQuestionCarActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		ListView brands = (ListView) cars.findViewById(R.id.bbs_carseries_brand_pinnedheaderlistview);
		waitFor(() -> brands.getAdapter() != null);
		// Taps the first brand, then position 1 of the series list; the picker's result intent is
		// expected to carry id 1101.
		brands.performItemClick(null, 0, 0);
		((ListView) cars.findViewById(R.id.bbs_carseries_serial_pinnedheaderlistview)).performItemClick(null, 1, 1);
		assertEquals("1101", shadowOf(cars).getResultIntent().getStringExtra("id"));
		((EditText) edit.findViewById(R.id.question_title)).setText("轮胎多久换");
		((EditText) edit.findViewById(R.id.edittext)).setText("跑了五万公里了");
		// Title and body are filled in before the send button is tapped; the edit screen is
		// expected to finish after the post goes out.
		edit.findViewById(R.id.top_banner_right_tv).performClick();
		waitFor(() -> !server.requests(HttpURLs.BBS_SEND_POSTS).isEmpty());
		waitFor(edit::isFinishing);
		// The form body is URL-decoded as UTF-8 so the Chinese title can be matched as text.
		String body = URLDecoder.decode(server.requests(HttpURLs.BBS_SEND_POSTS).get(0).bodyText(), "UTF-8");
		assertTrue(body, body.contains("轮胎多久换"));
		assertTrue(body, body.contains("question"));
	}

	// asking with no title is refused before anything is sent
	@Test
	public void askWithoutTitle() throws Exception {
		// Built with no intent and no title; the toast is checked right after the click, with no
		// waiting.
		CarQuestionEditActivity edit = Robolectric.buildActivity(CarQuestionEditActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.edittext)).setText("跑了五万公里了");
		edit.findViewById(R.id.top_banner_right_tv).performClick();
		assertEquals("亲，您忘记输入标题啦~", ShadowToast.getTextOfLatestToast());
		// Nothing reached the send URL, so the title check runs before any request is made.
		assertTrue(server.requests(HttpURLs.BBS_SEND_POSTS).isEmpty());
	}

	/** The list of tab index (0 all questions, 1 mine), once its view is made. */
	private static ListView list(CarQuestionActivity questions, int index) {
		// A fragment matches by type, a created view and a url argument starting with the tab's
		// list URL; index 0 picks all questions, any other index picks mine.
		List<Fragment> fragments = questions.getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment instanceof CarQuestionFragment && fragment.getView() != null
					&& fragment.getArguments().getString("url").startsWith(index == 0 ? HttpURLs.CAR_QUESTION_LIST : HttpURLs.CAR_QUESITON_MINE)) {
				return (ListView) fragment.getView().findViewById(R.id.fragment_circle_subject_listview);
			}
		}
		// Null while no matching fragment has its view yet.
		return null;
	}

	/**
	 * Unwraps a HeaderViewListAdapter so counts and items leave out header and footer rows; a
	 * plain adapter is returned as is.
	 */
	private static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/**
	 * Up to 200 rounds of a 50 ms sleep and a main-looper idle, about 10 seconds, then a last
	 * check that fails as "timed out".
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
