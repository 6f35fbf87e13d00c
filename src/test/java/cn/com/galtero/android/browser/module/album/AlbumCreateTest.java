package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.HttpURLs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 41: a club's album page ▸ new album → the name is posted, and the new album opens for managing
 * (uploading photos).
 */
@RunWith(GalteRoTestRunner.class)
public class AlbumCreateTest {

	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() {
		context = RuntimeEnvironment.getApplication();
		Account account = new Account();
		account.setUserId("1001");
		account.setSessionId("s-1001");
		AccountUtils.saveAccount(context, account);
	}

	@Test
	public void createAlbumThenManageIt() throws Exception {
		server.put(HttpURLs.URL_ALBUM_EDIT, "{\"code\":0,\"message\":\"创建成功\",\"albumId\":88}");
		AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class,
				new Intent(context, AlbumCreateActivity.class).putExtra("clubId", 7L)).setup().get();
		((EditText) activity.findViewById(R.id.et_name)).setText("春游");
		activity.findViewById(R.id.top_banner_right_tv).performClick();

		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(AlbumManageActivity.class.getName(), next.getComponent().getClassName());
		AlbumInfo album = (AlbumInfo) next.getSerializableExtra("albumInfo");
		assertEquals(88L, album.getAlbumId());
		assertEquals("春游", album.getAlbumName());
		assertEquals(7L, next.getLongExtra("clubId", 0));
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_ALBUM_EDIT).get(0).bodyText(), "UTF-8");
		assertTrue(form, form.contains("albumName=春游"));
	}

	// the name must be given and at most 12 characters; otherwise nothing is sent
	@Test
	public void emptyOrLongNameIsNotSent() throws Exception {
		AlbumCreateActivity activity = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
		EditText name = (EditText) activity.findViewById(R.id.et_name);
		name.setText("   ");
		activity.findViewById(R.id.top_banner_right_tv).performClick();
		name.setText("一二三四五六七八九十壹贰叁");
		activity.findViewById(R.id.top_banner_right_tv).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests(HttpURLs.URL_ALBUM_EDIT).isEmpty());
	}
}
