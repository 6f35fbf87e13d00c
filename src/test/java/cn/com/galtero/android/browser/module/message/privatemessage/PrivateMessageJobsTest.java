/*
 * Runs the private-message screens with a logged-in user and the ClubServer rule's replies. The
 * main test goes from the mine tab to the inbox, then to the dialogue, then sends a message,
 * checking each request the server received and each row shown. The other tests open
 * PrivateMsgTalkingActivity directly with the sender's id and nickname, then check an empty
 * message, an unreadable send reply and a marked link. Lists fill in asynchronously, so every step
 * waits with waitUntil on a row count or on a view state.
 */
package cn.com.galtero.android.browser.module.message.privatemessage;

import static cn.com.galtero.android.browser.module.personal.Screens.click;
import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.type;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.personal.MineTab;
import cn.com.galtero.android.browser.module.personal.Login;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

/**
 * The private-message inbox (Mine ▸ private messages), a dialogue opened from it, a message
 * sent, and an empty one refused.
 */
@RunWith(GalteRoTestRunner.class)
public class PrivateMessageJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void logIn() throws Exception {
		// Every test needs a logged-in user, so the login is made before each one.
		Login.in(server);
	}

	private static int rows(ListView list) {
		// Counts only message rows. For example, an adapter count of 3 with one header and one
		// footer gives 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void inboxOpensDialogueAndSendsOneMessage() throws Exception {
		// The inbox reply holds one conversation from sender 2002, with 2 unread messages.
		server.put(HttpURLs.URL_PRIVATE_MESSAGE_LIST, "{\"total\":1,\"pageNo\":1,\"resultList\":[{\"notReadTotal\":2,"
				+ "\"message\":{\"id\":9,\"content\":\"明天去自驾吗\",\"createTime\":1500000000000,\"accountId\":1001,"
				+ "\"senderId\":2002,\"senderNickName\":\"老王\"}}]}");
		server.put(HttpURLs.URL_PRIVATE_MESSAGE_TALKING_LIST, "{\"total\":1,\"pageNo\":1,\"resultList\":[{\"id\":9,"
				+ "\"content\":\"明天去自驾吗\",\"createTime\":1500000000000,\"accountId\":1001,\"senderId\":2002}]}");
		server.put(HttpURLs.SEND_PRIVATE_MSG, "{\"code\":0,\"message\":\"ok\"}");

		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.rlayout_private_message).performClick();
		final ReceivedPrivateMsgListActivity inbox = open(home, ReceivedPrivateMsgListActivity.class);
		final ListView inboxList = (ListView) inbox.findViewById(R.id.listview);
		waitUntil("inbox listed", () -> rows(inboxList) == 1);
		assertTrue(server.requests(HttpURLs.URL_PRIVATE_MESSAGE_LIST).get(0).query.contains("userId=1001"));
		// The row is built directly through the adapter so its nickname and unread count can be
		// read.
		View row = inboxList.getAdapter().getView(inboxList.getHeaderViewsCount(), null, inboxList);
		assertEquals("老王", ((TextView) row.findViewById(R.id.private_msg_nickname)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.private_msg_notread)).getText().toString());

		inboxList.performItemClick(null, inboxList.getHeaderViewsCount(), 0);
		final PrivateMsgTalkingActivity talk = open(inbox, PrivateMsgTalkingActivity.class);
		final ListView talkList = (ListView) talk.findViewById(R.id.listView);
		waitUntil("dialogue loaded", () -> rows(talkList) == 1);
		// The dialogue request must name the other party, sender 2002.
		assertTrue(server.requests(HttpURLs.URL_PRIVATE_MESSAGE_TALKING_LIST).get(0).query.contains("senderId=2002"));

		type(talk, R.id.editText, "去，八点出发");
		click(talk, R.id.textView_publish);
		waitUntil("message sent and shown", () -> rows(talkList) == 2);
		String body = server.requests(HttpURLs.SEND_PRIVATE_MSG).get(0).bodyText();
		// The message must be sent to the other party's account, 2002.
		assertTrue(body, body.contains("accountId=2002"));
		// The edit box must be empty after a successful send.
		assertEquals("", ((TextView) talk.findViewById(R.id.editText)).getText().toString());
	}

	@Test
	public void emptyMessageIsNotSent() throws Exception {
		server.put(HttpURLs.URL_PRIVATE_MESSAGE_TALKING_LIST, "{\"total\":0,\"pageNo\":1,\"resultList\":[]}");
		final PrivateMsgTalkingActivity talk = openEmptyDialogue();
		// A text of only spaces counts as empty. After settle, no send request may have been made.
		type(talk, R.id.editText, "   ");
		click(talk, R.id.textView_publish);
		settle();
		assertTrue(server.requests(HttpURLs.SEND_PRIVATE_MSG).isEmpty());
	}

	@Test
	public void unreadableSendReplyDoesNotBlockTheNextSend() throws Exception {
		server.put(HttpURLs.URL_PRIVATE_MESSAGE_TALKING_LIST, "{\"total\":0,\"pageNo\":1,\"resultList\":[]}");
		// An empty reply body cannot be read as JSON.
		server.put(HttpURLs.SEND_PRIVATE_MSG, "");
		final PrivateMsgTalkingActivity talk = openEmptyDialogue();
		type(talk, R.id.editText, "去，八点出发");
		click(talk, R.id.textView_publish);
		// The publish control being clickable again is the sign that the first send has been
		// answered.
		waitUntil("first send answered", () -> talk.findViewById(R.id.textView_publish).isClickable());

		server.put(HttpURLs.SEND_PRIVATE_MSG, "{\"code\":0,\"message\":\"ok\"}");
		click(talk, R.id.textView_publish);
		waitUntil("second send made", () -> server.requests(HttpURLs.SEND_PRIVATE_MSG).size() == 2);
	}

	/** A link the server marks in 老王's message (a web address with a query) opens what it points to. */
	@Test
	public void linkInAMessageOpensItsTarget() throws Exception {
		String link = "http://bbs.carsite.example/topic.html?id=5";
		// The reply's urlList maps the link text found in the content to the address to open. The
		// single marked link should become one clickable span.
		server.put(HttpURLs.URL_PRIVATE_MESSAGE_TALKING_LIST, "{\"total\":1,\"pageNo\":1,\"resultList\":[{\"id\":9,"
				+ "\"content\":\"看这帖 " + link + "\",\"createTime\":1500000000000,\"accountId\":1001,\"senderId\":2002}],"
				+ "\"urlList\":[{\"target\":\"" + link + "\",\"url\":\"pcautoclub://bbs-topic/5\"}]}");
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PrivateMsgTalkingActivity.class)
				.putExtra(PrivateMsgTalkingActivity.USERID_TAG, "2002").putExtra(PrivateMsgTalkingActivity.NICKNAME_TAG, "老王");
		final PrivateMsgTalkingActivity talk = org.robolectric.Robolectric.buildActivity(PrivateMsgTalkingActivity.class, intent).setup().get();
		final ListView talkList = (ListView) talk.findViewById(R.id.listView);
		waitUntil("dialogue loaded", () -> rows(talkList) == 1);

		View row = talkList.getAdapter().getView(talkList.getHeaderViewsCount(), null, talkList);
		TextView content = (TextView) row.findViewById(R.id.textView_content_left);
		ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		// Clicking the span must start PostsActivity with the id "5" taken from the mapped
		// address.
		links[0].onClick(content);
		assertEquals("5", nextStarted(talk, PostsActivity.class).getStringExtra("id"));
	}

	/** The dialogue with 老王, opened with no messages yet. */
	private PrivateMsgTalkingActivity openEmptyDialogue() throws Exception {
		android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), PrivateMsgTalkingActivity.class)
				.putExtra(PrivateMsgTalkingActivity.USERID_TAG, "2002").putExtra(PrivateMsgTalkingActivity.NICKNAME_TAG, "老王");
		final PrivateMsgTalkingActivity talk = org.robolectric.Robolectric.buildActivity(PrivateMsgTalkingActivity.class, intent).setup().get();
		// Waits until the no-messages layout is shown, which is how the empty dialogue is known to
		// be loaded.
		waitUntil("empty dialogue", () -> talk.findViewById(R.id.noreceive_layout).getVisibility() == View.VISIBLE);
		return talk;
	}
}
