/*
 * Drives AlbumCreateActivity and the upload screen against ClubServer's canned replies after the
 * shared login. Creating posts the typed name and starts AlbumManageActivity with the albumId from
 * the reply. A blank or over-long name sends nothing. Uploading sends the picked file, then posts
 * the uploaded image's URL and size to the album. Each test waits for the next screen or for a
 * finish, then reads the decoded form body the server recorded.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicJobsTest;
import cn.com.galtero.android.browser.module.personal.Screens;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A club's album page ▸ new album → the name is posted, and the new album opens for managing;
 * uploading a photo picked from the phone's gallery.
 */
@RunWith(GalteRoTestRunner.class)
public class AlbumCreateTest {

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DynamicJobsTest.logIn(server, context);
	}

	@Test
	public void createAlbumThenManageIt() throws Exception {
		// The albumId 88 in this reply is what the started AlbumManageActivity is expected to
		// carry.
		server.put(HttpURLs.URL_ALBUM_EDIT, "{\"code\":0,\"message\":\"创建成功\",\"albumId\":88}");
		// clubId is put as a long, matching the getLongExtra read below.
		AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class,
				new Intent(context, AlbumCreateActivity.class).putExtra("clubId", 7L)).setup().get();
		((EditText) activity.findViewById(R.id.et_name)).setText("春游");
		// The right-hand banner button submits the form.
		activity.findViewById(R.id.top_banner_right_tv).performClick();

		Intent next = null;
		// Up to 200 polls 50 ms apart (about 10 seconds), running main-thread work until the next
		// activity starts.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(AlbumManageActivity.class.getName(), next.getComponent().getClassName());
		AlbumInfo album = (AlbumInfo) next.getSerializableExtra("albumInfo");
		assertEquals(88L, album.getAlbumId());
		assertEquals("春游", album.getAlbumName());
		// The club id from the starting intent is passed on unchanged.
		assertEquals(7L, next.getLongExtra("clubId", 0));
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_ALBUM_EDIT).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("albumName=春游"));
	}

	// the name must be given and at most 12 characters; otherwise nothing is sent
	@Test
	public void emptyOrLongNameIsNotSent() throws Exception {
		AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.et_name);
		// Three spaces count as an empty name here.
		name.setText("   ");
		activity.findViewById(R.id.top_banner_right_tv).performClick();
		// Thirteen characters, one past the limit of 12.
		name.setText("一二三四五六七八九十壹贰叁");
		activity.findViewById(R.id.top_banner_right_tv).performClick();
		// Gives any background post time to reach the server before checking that none did.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests(HttpURLs.URL_ALBUM_EDIT).isEmpty());
	}

	// the album's page ▸ upload ▸ a photo picked from the phone's gallery goes up, then the album is told
	@Test
	public void uploadPhotoToAlbum() throws Exception {
		// An empty album, total 0, for the manage screen to load.
		server.put(HttpURLs.URL_ALBUM_PHOTOS, "{\"code\":0,\"albumName\":\"春游\",\"createBy\":1001,\"clubId\":7,\"total\":0}");
		// The image upload reply gives the stored URL and the image's size.
		server.put(HttpURLs.BBS_UPLOAD_IMG, "{\"files\":[{\"url\":\"http://img.example/a/p_700.jpg\",\"width\":700,\"height\":525}]}");
		server.put(HttpURLs.URL_PHOTO_UPLOAD, "{\"code\":0,\"message\":\"ok\"}");
		AlbumInfo album = new AlbumInfo();
		album.setAlbumId(88);
		album.setClubId(7);
		AlbumManageActivity manage = Robolectric.buildActivity(AlbumManageActivity.class,
				new Intent(context, AlbumManageActivity.class).putExtra("albumInfo", album)).setup().get();
		manage.findViewById(R.id.ll_upload_photo).performClick();
		PhotosUploadActivity upload = Screens.open(manage, PhotosUploadActivity.class);

		((GridView) upload.findViewById(R.id.gv)).performItemClick(null, 0, 0); // the add tile
		// Tapping the add tile starts the gallery picker for a result.
		ShadowActivity.IntentForResult picker = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(SysAlbumDetailActivity.class.getName(), picker.intent.getComponent().getClassName());
		// A real 8 × 8 JPEG in the cache directory, so the upload has a file it can read.
		File photo = new File(context.getCacheDir(), "gallery-2.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo.getAbsolutePath());
		// Returns the file's path under "selectedImages" with the SEL_PHOTO_FROM_SYS request code,
		// as the picker would.
		shadowOf(upload).receiveResult(picker.intent, SysAlbumDetailActivity.SEL_PHOTO_FROM_SYS,
				new Intent().putStringArrayListExtra("selectedImages", chosen));
		upload.findViewById(R.id.top_banner_right_tv).performClick();

		// Waits for the upload screen to finish before reading the album request.
		DynamicJobsTest.waitFor(upload::isFinishing);
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_PHOTO_UPLOAD).get(0).bodyText(), "UTF-8");
		// The album post must carry the URL without the "_700" part the upload reply had, together
		// with its width of 700.
		assertTrue(form, form.contains("albumId=88") && form.contains("\"url\":\"http://img.example/a/p.jpg\",\"width\":700"));
	}
}
