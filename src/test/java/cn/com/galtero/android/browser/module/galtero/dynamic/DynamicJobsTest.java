/*
 * Tests DynamicSendActivity and DynamicReplyActivity against canned JSON registered per URL on the
 * ClubServer rule. The send tests feed a gallery choice back through receiveResult, then publish.
 * They check that the photo upload comes before the form, that a failed upload stops the form, and
 * that an empty send is refused. The reply tests check the form fields, that a draft survives
 * pause and destroy, and the 150-character limit. The static logIn, waitFor and idle methods here
 * are also used by DynamicDetailJobsTest. waitFor polls by sleeping and then idling the main
 * looper, so off-thread HTTP work and its main-thread callbacks both get to run.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.album.SysAlbumDetailActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.stub.server.ClubServerStandIn.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a dynamic with text and photos, and replying to a dynamic (the draft kept), against the club
 * server's stand-in.
 */
@RunWith(GalteRoTestRunner.class)
public class DynamicJobsTest {

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		logIn(server, context);
	}

	/** Logs in through the passport's stand-in, as the login screen does. */
	public static void logIn(ClubServer server, Context context) throws Exception {
		// The login answer gives user 1001, which later appears as userId=1001 in the reply form
		// and is the author id that DynamicDetailJobsTest compares against.
		server.put(HttpURLs.ACCOUNT_LONGIN_URL, "{\"status\":0,\"session\":\"s-1001\",\"userId\":\"1001\"}");
		AccountUtils.login(context, "driver", "secret", null);
		// Login completes asynchronously, so every test waits until AccountUtils reports a
		// logged-in user.
		waitFor(() -> AccountUtils.isLogin(context));
	}

	// club "+" ▸ album → pick a photo → text → publish: the photo goes up first, then the form
	@Test
	public void postDynamicWithPhotoFromGallery() throws Exception {
		server.put(HttpURLs.BBS_UPLOAD_IMG, "{\"files\":[{\"url\":\"http://img.carsite.example/dyna/p1_1024x1024.jpg\",\"width\":8,\"height\":8}]}");
		server.put(HttpURLs.URL_SEND_INFO_DYNA, "{\"code\":0,\"message\":\"ok\",\"status\":0}");
		// The ALBUM_TYPE tag makes the screen open the gallery picker as soon as it starts, which
		// is why the next started activity is checked before anything is typed.
		Intent intent = new Intent(context, DynamicSendActivity.class)
				.putExtra("clubId", 7L).putExtra("from", 1)
				.putExtra("tag", DynamicSendActivity.SEND_DYNA_TYPE.ALBUM_TYPE);
		DynamicSendActivity activity = Robolectric.buildActivity(DynamicSendActivity.class, intent).setup().get();

		// the album type opens the phone's gallery picker at once; it answers with the chosen path
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SysAlbumDetailActivity.class.getName(), picker.intent.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo().getAbsolutePath());
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("selectedImages", chosen);
		// SEL_PHOTO_FROM_SYS is the result code, and the chosen paths travel as a string list
		// under selectedImages.
		shadowOf(activity).receiveResult(picker.intent, SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS, new Intent().putExtras(bundle));

		((EditText) activity.findViewById(R.id.edittext)).setText("周末去自驾");
		activity.findViewById(R.id.top_banner_right_tv).performClick();

		// Waiting for the form request alone is enough, because the form carries the uploaded
		// image's URL and so can only be sent after the upload has answered.
		waitFor(() -> !server.requests(HttpURLs.URL_SEND_INFO_DYNA).isEmpty());
		assertEquals("POST", server.requests(HttpURLs.BBS_UPLOAD_IMG).get(0).method);
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_SEND_INFO_DYNA).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("clubId=7"));
		assertTrue(form, form.contains("content=周末去自驾"));
		// The image URL in the form is the one from the upload answer, which proves the upload's
		// result was passed into the form.
		assertTrue(form, form.contains("p1_1024x1024.jpg"));
		waitFor(activity::isFinishing);
	}

	// error path: a photo the server does not take ends the send; the text is not posted without it
	@Test
	public void failedPhotoUploadSendsNoPost() throws Exception {
		// No answer is registered for the upload URL here, so the upload gives no usable image
		// list.
		server.put(HttpURLs.URL_SEND_INFO_DYNA, "{\"code\":0,\"message\":\"ok\",\"status\":0}");
		Intent intent = new Intent(context, DynamicSendActivity.class).putExtra("clubId", 7L)
				.putExtra("tag", DynamicSendActivity.SEND_DYNA_TYPE.ALBUM_TYPE);
		DynamicSendActivity activity = Robolectric.buildActivity(DynamicSendActivity.class, intent).setup().get();
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo().getAbsolutePath());
		// The same selectedImages key is passed as a plain intent extra instead of a Bundle; both
		// are read from the result intent's extras.
		shadowOf(activity).receiveResult(picker.intent, SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS,
				new Intent().putStringArrayListExtra("selectedImages", chosen));
		((EditText) activity.findViewById(R.id.edittext)).setText("周末去自驾");
		activity.findViewById(R.id.top_banner_right_tv).performClick();

		waitFor(() -> !server.requests(HttpURLs.BBS_UPLOAD_IMG).isEmpty());
		// The extra 500 ms gives a late form request time to show up before the test checks that
		// none was made.
		idle(500);
		assertTrue(server.requests(HttpURLs.URL_SEND_INFO_DYNA).isEmpty());
	}

	// rules: nothing to send is refused, and that try still starts the 2.5 s window between sends
	@Test
	public void emptyDynamicIsRefusedAndStartsTheSendWindow() throws Exception {
		server.put(HttpURLs.URL_SEND_INFO_DYNA, "{\"code\":0,\"message\":\"ok\"}");
		DynamicSendActivity activity = Robolectric.buildActivity(DynamicSendActivity.class,
				new Intent(context, DynamicSendActivity.class).putExtra("clubId", 7L)).setup().get();
		// The first click has no text and no photo, and is refused.
		activity.findViewById(R.id.top_banner_right_tv).performClick();
		((EditText) activity.findViewById(R.id.edittext)).setText("第二次");
		// This second click comes right after the first, well inside the 2.5 s window between
		// sends, so nothing is sent even though there is text now.
		activity.findViewById(R.id.top_banner_right_tv).performClick();
		// 500 ms is much shorter than the 2.5 s window, so a send after the window closes cannot
		// happen within the check.
		idle(500);
		assertTrue(server.requests(HttpURLs.URL_SEND_INFO_DYNA).isEmpty());
	}

	// reply to a dynamic's author; the form carries the dynamic, the club and the text
	@Test
	public void replyToDynamic() throws Exception {
		server.put(HttpURLs.URL_INFO_DYNA_REPLY, "{\"code\":0,\"message\":\"回复成功\"}");
		DynamicReplyActivity activity = Robolectric.buildActivity(DynamicReplyActivity.class, replyIntent()).setup().get();
		((EditText) activity.findViewById(R.id.dyna_reply_content_et)).setText("同去");
		activity.findViewById(R.id.tv_confirm).performClick();

		waitFor(() -> !server.requests(HttpURLs.URL_INFO_DYNA_REPLY).isEmpty());
		Request request = server.requests(HttpURLs.URL_INFO_DYNA_REPLY).get(0);
		assertEquals("POST", request.method);
		String form = URLDecoder.decode(request.bodyText(), "UTF-8");
		assertTrue(form, form.contains("dynaInfoId=55"));
		assertTrue(form, form.contains("clubId=7"));
		assertTrue(form, form.contains("content=同去"));
		assertTrue(form, form.contains("userId=1001"));
	}

	// rules: text left on pause is kept as the draft and shown next time; over 150 characters is not sent
	@Test
	public void draftIsKeptAndOverlongReplyIsNotSent() throws Exception {
		// The controller is kept so the first screen can be taken through pause, stop and destroy,
		// which is when the draft is kept.
		ActivityController<DynamicReplyActivity> first = Robolectric.buildActivity(DynamicReplyActivity.class, replyIntent()).setup();
		((EditText) first.get().findViewById(R.id.dyna_reply_content_et)).setText("还没写完");
		first.pause().stop().destroy();

		// The same replyIntent, with the same dynaId and draft type, is what lets the second
		// screen find the first one's draft.
		DynamicReplyActivity second = Robolectric.buildActivity(DynamicReplyActivity.class, replyIntent()).setup().get();
		EditText input = (EditText) second.findViewById(R.id.dyna_reply_content_et);
		assertEquals("还没写完", input.getText().toString());

		StringBuilder longText = new StringBuilder();
		// 151 characters is one more than the 150 allowed, so no reply request is sent.
		for (int i = 0; i < 151; i++) {
			longText.append('字');
		}
		input.setText(longText);
		second.findViewById(R.id.tv_confirm).performClick();
		idle(500);
		assertTrue(server.requests(HttpURLs.URL_INFO_DYNA_REPLY).isEmpty());
	}

	private Intent replyIntent() {
		// The club and dynamic ids are longs (7L and 55L) and show up in the form as clubId=7 and
		// dynaInfoId=55.
		return new Intent(context, DynamicReplyActivity.class)
				.putExtra("clubId", 7L).putExtra("dynaId", 55L).putExtra("name", "driver")
				.putExtra("replyType", DynamicReplyActivity.SEND_TYPE.REPLY_AUTHOR)
				.putExtra("draftType", DynamicReplyActivity.DraftType.DYNAMIC_DETAIL);
	}

	private File photo() throws Exception {
		// Writes the same file on every call, so each test gets a fresh 8×8 JPEG at quality 90;
		// try-with-resources closes the stream before the path is handed over.
		File file = new File(context.getCacheDir(), "gallery-1.jpg");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s, before the final assert reports "timed out".
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	public static void idle(long millis) throws InterruptedException {
		// The sleep runs in real time so that off-thread work can finish; the idle then runs
		// whatever that work posted to the main thread.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
