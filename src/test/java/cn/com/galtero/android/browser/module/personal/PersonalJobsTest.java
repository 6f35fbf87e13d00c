/*
 * Drives the Mine tab, the profile editor, the VIP card page and the car-owner verification page
 * against the ClubServer rule. Each test logs in through Login.in, unless it is checking the
 * logged-out state. Each test registers the replies its screen needs, then waits with Screens
 * helpers that run the main looper. Toast bookkeeping is reset before every test so that
 * waitForToast only sees this test's toasts.
 */
package cn.com.galtero.android.browser.module.personal;

import static cn.com.galtero.android.browser.module.personal.Screens.nextStarted;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.type;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static cn.com.galtero.android.browser.module.personal.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.module.galtero.album.PhotoListActivity;
import cn.com.galtero.android.browser.module.personal.approve.CarOwnerApproveActivity;
import cn.com.galtero.android.browser.module.personal.myvipcard.MyVIPCardActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.module.personal.myfriends.MyFriendsActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.cache.CacheManager;

/**
 * The Mine tab, editing the profile, the VIP card and the car-owner
 * verification, as a logged-in user.
 */
@RunWith(GalteRoTestRunner.class)
public class PersonalJobsTest {

	/**
	 * Each test gets its own server; replies registered in one test do not reach the next.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	@Before
	public void freshToasts() throws Exception {
		// The app's cached toast is tied to an earlier test's application and must be dropped
		// before any screen here shows one.
		Screens.freshToasts();
	}

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * It casts blindly, so the id must name a TextView or the test fails with ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The Mine tab shows the user and the unread counts; its entries open their pages. */
	@Test
	public void mineTabShowsCountsAndEntries() throws Exception {
		Login.in(server);
		// Expected results: 120 is shown as "99+", 0 hides its badge, and 5 is shown as written.
		server.put(HttpURLs.URL_GET_UNREAD_MESSAGE_COUNT, "{\"systemNoticeCount\":3,\"galteRoNewsfeedCount\":120,"
				+ "\"messageCount\":0,\"praiseNotReadCount\":1,\"fansCount\":5}");
		final FragmentActivity home = MineTab.open();
		// The root view is used so the search covers the whole window, not just the header.
		final View mine = home.findViewById(R.id.rlayout_header).getRootView();

		// The system notice badge becoming visible is the sign that the unread-count reply has
		// been applied.
		waitUntil("unread counts", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.findViewById(R.id.system_message_num).getVisibility() == View.VISIBLE;
			}
		});
		// The first request must carry the logged-in user's id.
		assertTrue(server.requests(HttpURLs.URL_GET_UNREAD_MESSAGE_COUNT).get(0).query.contains("userId=" + Login.USER_ID));
		assertEquals("3", text(mine, R.id.system_message_num));
		// galteRoNewsfeedCount 120 is above 99, so its badge reads "99+".
		assertEquals("99+", text(mine, R.id.received_reply_num));
		assertEquals("1", text(mine, R.id.praised_me_num));
		// messageCount is 0, so this badge is hidden rather than showing "0".
		assertEquals(View.GONE, mine.findViewById(R.id.private_message_num).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.new_friends_num).getVisibility());
		assertEquals("5", text(mine, R.id.new_friends_num));
		assertEquals("老司机", text(mine, R.id.textview_nickname));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_edit).getVisibility());

		// Each nextStarted call drains the host's started intents up to the match, so the entries
		// are clicked and checked one at a time, in this order.
		mine.findViewById(R.id.rlayout_my_vip_card).performClick();
		nextStarted(home, MyVIPCardActivity.class);
		mine.findViewById(R.id.rlayout_car_owner_approve).performClick();
		nextStarted(home, CarOwnerApproveActivity.class);
		mine.findViewById(R.id.rlayout_encourage).performClick();
		// This entry only shows a toast; it starts no screen.
		waitForToast("安卓版本不支持鼓励哦！");
	}

	/** Logged out, the Mine tab offers login, and its gated entries go through the login screen. */
	@Test
	public void loggedOutMineTabSendsEntriesThroughLogin() throws Exception {
		// Login.in is not called, so no account exists and the tab is in its logged-out state.
		FragmentActivity home = MineTab.open();
		View mine = home.findViewById(R.id.rlayout_header).getRootView();
		assertEquals(app.getString(R.string.app_login_hint), text(mine, R.id.textview_nickname));
		assertEquals(View.GONE, mine.findViewById(R.id.tv_edit).getVisibility());

		mine.findViewById(R.id.rlayout_my_friends).performClick();
		// A gated entry starts LoginActivity instead of its own screen.
		Intent login = nextStarted(home, LoginActivity.class);
		// The intended screen's class travels in the "class" extra, presumably so the app can
		// continue there after login.
		assertEquals(MyFriendsActivity.class, login.getSerializableExtra("class"));
		// Logged out, the tab never asks for unread counts.
		assertTrue(server.requests(HttpURLs.URL_GET_UNREAD_MESSAGE_COUNT).isEmpty());
	}

	/** Mine ▸ edit: nickname and gender go to the club server and into the account; an avatar is uploaded. */
	@Test
	public void editTheProfile() throws Exception {
		Login.in(server);
		// These replies are registered after Login.in; the login replies stay registered alongside
		// them.
		server.put(HttpURLs.URL_UPLOAD_USE_INFO, "{\"code\":0,\"message\":\"ok\"}");
		server.put(HttpURLs.UPLOAD_AVATAR, "{\"retCode\":0}");
		FragmentActivity home = MineTab.open();
		home.findViewById(R.id.tv_edit).performClick();
		// The edit screen is built from the intent the Mine tab started, so it receives whatever
		// extras were passed.
		ModifyActivity modify = open(home, ModifyActivity.class);
		assertEquals("老司机", text(modify.getWindow().getDecorView(), R.id.modify_nickname));
		// The area label joins the province name and the city name with a space: "广东" and "广州"
		// become "广东 广州".
		assertEquals("广东 广州", text(modify.getWindow().getDecorView(), R.id.modify_area));

		modify.findViewById(R.id.modify_nickname_layout).performClick();
		ModifyDetailsActivity nick = open(modify, ModifyDetailsActivity.class);
		type(nick, R.id.modify_detail_text, "新昵称");
		nick.findViewById(R.id.top_banner_right_tv).performClick();
		waitForToast("修改成功");
		assertTrue(nick.isFinishing());
		// The form body is URL-encoded, so it is decoded before looking for the Chinese nickname.
		assertTrue(URLDecoder.decode(server.requests(HttpURLs.URL_UPLOAD_USE_INFO).get(0).bodyText(), "UTF-8")
				.contains("nickName=新昵称"));
		// A successful save also updates the stored account's display name.
		assertEquals("新昵称", AccountUtils.getLoginAccount(app).getDisplayName());

		modify.findViewById(R.id.modify_sex_layout).performClick();
		ModifyGenderActivity gender = open(modify, ModifyGenderActivity.class);
		gender.findViewById(R.id.modify_female_layout).performClick();
		gender.findViewById(R.id.top_banner_right_tv).performClick();
		// The female choice is stored as gender "2"; the wait ends when the account holds that
		// value.
		waitUntil("gender saved", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "2".equals(AccountUtils.getLoginAccount(app).getGender());
			}
		});
		// This is the second profile upload (index 1); the first was the nickname.
		assertTrue(server.requests(HttpURLs.URL_UPLOAD_USE_INFO).get(1).bodyText().contains("gender=2"));

		// avatar: a photo from the gallery, cropped (the gallery and the crop screen answer as they would)
		File photo = new File(CacheManager.userAvatar, "gallery.jpg");
		// The crop file comes from CropPhotoUtils, the same place the app reads it from, under the
		// avatar cache folder.
		File crop = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
		// Both files get a real 64×64 JPEG, so decoding the picked or cropped image finds valid
		// data.
		for (File file : new File[] { photo, crop }) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		modify.findViewById(R.id.modify_avatar_layout).performClick();
		// Item 1 of the avatar source dialog leads to the gallery pick handled next.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(modify).getNextStartedActivityForResult().intent;
		// The result is given as the gallery would return it: RESULT_OK with the photo's file URI
		// as data.
		shadowOf(modify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropping = shadowOf(modify).getNextStartedActivityForResult().intent;
		// Handling the gallery result starts the crop screen by this custom action, not by a class
		// name.
		assertEquals("android.intent.action.CROP.galtero", cropping.getAction());
		// The crop result returns the cropped file under the "crop_image_uri" extra, which
		// triggers the upload.
		shadowOf(modify).receiveResult(cropping, Activity.RESULT_OK,
				new Intent().putExtra("crop_image_uri", Uri.fromFile(crop)));
		waitUntil("avatar uploaded", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.requests(HttpURLs.UPLOAD_AVATAR).isEmpty();
			}
		});
		// The success toast follows the upload reply; the earlier "修改成功" was already consumed, so
		// this wait needs a new one.
		waitForToast("修改成功");
		assertEquals("POST", server.requests(HttpURLs.UPLOAD_AVATAR).get(0).method);
		// The avatar goes up as a multipart POST, not as a form body.
		assertTrue(server.requests(HttpURLs.UPLOAD_AVATAR).get(0).header("Content-Type").startsWith("multipart/"));
	}

	/** The VIP card page and the verification page load for the user; the page's photo link opens the picker. */
	@Test
	public void vipCardAndCarOwnerVerification() throws Exception {
		Login.in(server);
		MyVIPCardActivity card = Robolectric.buildActivity(MyVIPCardActivity.class).setup().get();
		WebView cardWeb = (WebView) card.findViewById(R.id.car_owner_approve_webview);
		// The VIP card page loads its URL with "?userId=" and the user id.
		assertEquals(HttpURLs.URL_CLUB_GET_SHIP_CARD + "?userId=" + Login.USER_ID, shadowOf(cardWeb).getLastLoadedUrl());

		CarOwnerApproveActivity approve = Robolectric.buildActivity(CarOwnerApproveActivity.class).setup().get();
		WebView web = (WebView) approve.findViewById(R.id.car_owner_approve_webview);
		// The verification URL gets "&userId=" appended, not "?".
		assertEquals(HttpURLs.WAP_CAROWNER_AUTHENTICATION + "&userId=" + Login.USER_ID, shadowOf(web).getLastLoadedUrl());
		// The handler must claim this link by returning true; claiming it starts the photo picker
		// for a result.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pcautoclub://carowner-auth/"));
		Intent picker = shadowOf(approve).getNextStartedActivityForResult().intent;
		// The picker is limited to one photo through "maxCount".
		assertEquals(1, picker.getIntExtra("maxCount", 0));
		assertEquals(PhotoListActivity.class.getName(), picker.getComponent().getClassName());
	}
}
