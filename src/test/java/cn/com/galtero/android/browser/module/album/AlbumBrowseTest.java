/*
 * Robolectric tests that drive the album screens against a ClubServer rule, which answers each URL
 * with the JSON given to server.put and records the requests sent to it. Before each test, logIn
 * logs in and registers default answers: one album, its photo list and the photo's like and reply
 * counts. Tests that need other data call server.put again before opening a screen. openPhoto
 * walks club page, album grid and photo viewer, waiting at each step until the screen has loaded
 * and checking the query it sent. The tests then click views and check toasts, view text and the
 * decoded bodies of the requests.
 */
package cn.com.galtero.android.browser.module.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.Collections;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PhotoReply;
import cn.com.galtero.android.browser.model.event.UploadPhotoSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.album.ClubAlbumDetailActivity;
import cn.com.galtero.android.browser.module.galtero.album.ClubAlbumListActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicJobsTest;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.testing.ClubServer;
import cn.com.galtero.android.browser.testing.GalteRoTestRunner;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;

import static cn.com.galtero.android.browser.module.galtero.dynamic.DynamicJobsTest.waitFor;
import static cn.com.galtero.android.browser.module.personal.Screens.open;
import static cn.com.galtero.android.browser.module.personal.Screens.settle;
import static cn.com.galtero.android.browser.module.personal.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Browsing a club's albums and photos, setting the cover and deleting a photo, and commenting on and liking a photo: club page ▸ album ▸ an album
 * ▸ a photo ▸ like, comments ▸ reply.
 */
@RunWith(GalteRoTestRunner.class)
public class AlbumBrowseTest {

	/**
	 * Each test gets its own server from this rule, so answers put by one test are not seen by the
	 * next.
	 */
	@Rule
	public ClubServer server = new ClubServer();

	private Context context;

	@Before
	public void logIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The tests below treat the logged-in user as 1001: the tests where createBy is 1001 are
		// the ones where the user is the album's creator, and 2002 is another member.
		DynamicJobsTest.logIn(server, context);
		// One album (88, club 7) holding one photo (501); openPhoto clicks its layout to open it.
		server.put(HttpURLs.URL_ALBUM_LIST, "{\"total\":1,\"albumList\":[{\"albumId\":88,\"albumName\":\"春游\",\"clubId\":7,"
				+ "\"createBy\":2002,\"nickName\":\"车友\",\"photoSize\":1,\"photoList\":[{\"photoId\":501,"
				+ "\"urlSmall\":\"http://img.example/s501.jpg\",\"urlBig\":\"http://img.example/b501.jpg\"}]}],\"lastList\":[]}");
		// The album's creator is 2002, not the logged-in user, so browseAlbumsAndPhotos is refused
		// the cover change.
		server.put(HttpURLs.URL_ALBUM_PHOTOS, "{\"code\":0,\"albumName\":\"春游\",\"createBy\":2002,\"clubId\":7,\"isDefault\":0,"
				+ "\"total\":1,\"photoList\":[{\"photoId\":501,\"albumId\":88,\"createBy\":2002,"
				+ "\"urlSmall\":\"http://img.example/s501.jpg\",\"urlBig\":\"http://img.example/b501.jpg\"}]}");
		// replyCount 1 is what openPhoto waits for; praiseCount 2 is the like count that the like
		// test raises to 3.
		server.put(HttpURLs.URL_PRAISE_REPLY_COUNT, "{\"code\":0,\"photoId\":501,\"replyCount\":1,\"praiseCount\":2,"
				+ "\"hadPraisePhotoIds\":0}");
	}

	/** Club 7's page ▸ album ▸ album 88 ▸ its first photo. */
	private AlbumPhotoBrowserActivity openPhoto() throws Exception {
		return openPhoto(0);
	}

	/**
	 * position is the grid index clicked; 0 is the first photo and 40 the forty-first.
	 */
	private AlbumPhotoBrowserActivity openPhoto(int position) throws Exception {
		GalteRo club = new GalteRo();
		club.setClubId(7);
		ClubAlbumListActivity albums = Robolectric.buildActivity(ClubAlbumListActivity.class,
				new Intent(context, ClubAlbumListActivity.class).putExtra("club_bean", club)).setup().get();
		// The album list loads asynchronously, so the layout to click exists only after the answer
		// is parsed.
		waitFor(() -> albums.findViewById(R.id.ll_photo_layout) != null);
		// The club id comes from the GalteRo bean passed as "club_bean".
		assertTrue(server.requests(HttpURLs.URL_ALBUM_LIST).get(0).query.contains("clubId=7"));
		albums.findViewById(R.id.ll_photo_layout).performClick();

		AlbumManageActivity album = open(albums, AlbumManageActivity.class);
		GridView photos = (GridView) album.findViewById(R.id.gv);
		// The click is made only once the grid has at least one photo.
		waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 0);
		assertTrue(server.requests(HttpURLs.URL_ALBUM_PHOTOS).get(0).query.contains("albumId=88"));
		photos.performItemClick(null, position, 0);

		AlbumPhotoBrowserActivity photo = open(album, AlbumPhotoBrowserActivity.class);
		TextView comments = (TextView) photo.findViewById(R.id.tv_comment_count);
		// The comment count shows "1" only after the URL_PRAISE_REPLY_COUNT answer is applied, so
		// any test that replaces that answer keeps replyCount at 1 to let openPhoto return.
		waitFor(() -> "1".equals(comments.getText().toString()));
		return photo;
	}

	// albums of the club ▸ an album's photos ▸ one photo with its like and comment counts
	@Test
	public void browseAlbumsAndPhotos() throws Exception {
		AlbumPhotoBrowserActivity photo = openPhoto();
		assertEquals("2", ((TextView) photo.findViewById(R.id.tv_praise_count)).getText().toString());
		// The count request names the photo opened, 501.
		assertTrue(server.requests(HttpURLs.URL_PRAISE_REPLY_COUNT).get(0).query.contains("photoId=501"));

		// rule: only the album's creator or the club's chiefs set the cover
		photo.findViewById(R.id.tv_set_cover).performClick();
		assertEquals("您没有权限设置当前照片为封面", ShadowToast.getTextOfLatestToast());
		// settle runs pending work first, so a cover request sent after the toast would be
		// recorded before the check for none.
		settle();
		assertTrue(server.requests(HttpURLs.URL_SET_COVER).isEmpty());
	}

	// the album's creator sets a photo as the cover, then deletes it; the viewer closes with no photo left
	@Test
	public void creatorSetsCoverThenDeletesPhoto() throws Exception {
		// createBy 1001 makes the logged-in user the album's creator, which allows both the cover
		// change and the delete.
		server.put(HttpURLs.URL_ALBUM_PHOTOS, "{\"code\":0,\"albumName\":\"春游\",\"createBy\":1001,\"clubId\":7,"
				+ "\"isDefault\":0,\"total\":1,\"photoList\":[{\"photoId\":501,\"albumId\":88,\"createBy\":1001}]}");
		server.put(HttpURLs.URL_SET_COVER, "{\"code\":0,\"message\":\"设置成功\"}");
		server.put(HttpURLs.URL_DELETE_PHOTO, "{\"code\":0,\"message\":\"删除成功\"}");
		AlbumPhotoBrowserActivity photo = openPhoto();

		photo.findViewById(R.id.tv_set_cover).performClick();
		waitForToast("设置成功");
		// The form body is URL-encoded, so it is decoded before searching for its fields.
		String cover = URLDecoder.decode(server.requests(HttpURLs.URL_SET_COVER).get(0).bodyText(), "UTF-8");
		assertTrue(cover, cover.contains("albumId=88") && cover.contains("photoId=501"));

		photo.findViewById(R.id.tv_delete).performClick();
		photo.findViewById(R.id.tv_confirm).performClick();
		// Album 88 held only photo 501, so once it is deleted the viewer has nothing to show and
		// finishes.
		waitFor(photo::isFinishing);
		String delete = URLDecoder.decode(server.requests(HttpURLs.URL_DELETE_PHOTO).get(0).bodyText(), "UTF-8");
		assertTrue(delete, delete.contains("photoIds=501"));
	}

	// the creator deletes the last of 41 photos (a whole page of 40 and one more); the viewer shows the one before it
	@Test
	public void creatorDeletesLastPhotoPastAWholePage() throws Exception {
		StringBuilder photos = new StringBuilder();
		// Builds the 41 photos 501 to 541, with a comma before each entry except the first.
		for (int id = 501; id <= 541; id++) {
			photos.append(id == 501 ? "" : ",").append("{\"photoId\":").append(id).append(",\"albumId\":88,\"createBy\":1001}");
		}
		server.put(HttpURLs.URL_ALBUM_PHOTOS, "{\"code\":0,\"albumName\":\"春游\",\"createBy\":1001,\"clubId\":7,"
				+ "\"isDefault\":0,\"total\":41,\"photoList\":[" + photos + "]}");
		server.put(HttpURLs.URL_DELETE_PHOTO, "{\"code\":0,\"message\":\"删除成功\"}");
		// The count answer names 541, the photo opened, and keeps replyCount 1 for openPhoto's
		// wait.
		server.put(HttpURLs.URL_PRAISE_REPLY_COUNT, "{\"code\":0,\"photoId\":541,\"replyCount\":1,\"praiseCount\":2}");
		// Index 40 is the forty-first photo, id 541, the one past a whole page of 40.
		AlbumPhotoBrowserActivity photo = openPhoto(40);

		photo.findViewById(R.id.tv_delete).performClick();
		photo.findViewById(R.id.tv_confirm).performClick();
		TextView index = (TextView) photo.findViewById(R.id.tv_photo_index);
		// With 40 photos left, "40/40" shows the viewer moved back to the photo before the deleted
		// one.
		waitFor(() -> "40/40".equals(index.getText().toString()));
		assertTrue(URLDecoder.decode(server.requests(HttpURLs.URL_DELETE_PHOTO).get(0).bodyText(), "UTF-8").contains("photoIds=541"));
	}

	// like the photo, open its comments (replies and likers) and reply to the photo
	@Test
	public void likePhotoAndCommentOnIt() throws Exception {
		server.put(HttpURLs.URL_PHOTO_DO_SUPPORT, "{\"code\":0}");
		server.put(HttpURLs.URL_REPLY_LIST, "{\"code\":0,\"total\":1,\"replyList\":[{\"photoReplyId\":3,\"photoId\":501,"
				+ "\"albumId\":88,\"userId\":2002,\"nickname\":\"车友\",\"content\":\"拍得好\"}]}");
		server.put(HttpURLs.URL_PRAISE_LIST, "{\"code\":0,\"total\":1,\"pageNo\":1,\"userList\":[{\"userId\":2002,\"nickName\":\"车友\"}]}");
		server.put(HttpURLs.URL_PHOTO_REPLY, "{\"code\":0,\"message\":\"回复成功\"}");
		AlbumPhotoBrowserActivity photo = openPhoto();

		photo.findViewById(R.id.photo_favour).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_PHOTO_DO_SUPPORT).isEmpty());
		// The count goes from the server's 2 to 3 after the user's own like.
		assertEquals("3", ((TextView) photo.findViewById(R.id.tv_praise_count)).getText().toString());
		String like = URLDecoder.decode(server.requests(HttpURLs.URL_PHOTO_DO_SUPPORT).get(0).bodyText(), "UTF-8");
		assertTrue(like, like.contains("501"));

		photo.findViewById(R.id.tv_comment_count).performClick();
		// The comment count view opens the comments of the photo.
		CommentListActivity comments = open(photo, CommentListActivity.class);
		TextView likers = (TextView) comments.findViewById(R.id.textview_favoursum);
		// the user's own like, still on its way, is counted with the server's likers
		waitFor(() -> firstReply(comments) != null && "2人点过赞".equals(likers.getText().toString()));
		// The reply text comes from the URL_REPLY_LIST answer.
		assertEquals("拍得好", firstReply(comments).getContent());

		comments.findViewById(R.id.textview_comment_tag).performClick();
		// The comment tag opens the reply screen for the photo.
		DynamicReplyActivity reply = open(comments, DynamicReplyActivity.class);
		((EditText) reply.findViewById(R.id.dyna_reply_content_et)).setText("谢谢");
		reply.findViewById(R.id.tv_confirm).performClick();
		waitFor(() -> !server.requests(HttpURLs.URL_PHOTO_REPLY).isEmpty());
		String form = URLDecoder.decode(server.requests(HttpURLs.URL_PHOTO_REPLY).get(0).bodyText(), "UTF-8");
		// The decoded form must name photo 501 and carry the typed text.
		assertTrue(form, form.contains("photoId=501") && form.contains("谢谢"));
	}

	// a like the server reports as failed is queued again, and goes with the next like still naming its album
	@Test
	public void failedPhotoLikeIsResentWithItsAlbum() throws Exception {
		// Two photos, both by 2002, give the pager a second page to move to.
		server.put(HttpURLs.URL_ALBUM_PHOTOS, "{\"code\":0,\"albumName\":\"春游\",\"createBy\":2002,\"clubId\":7,\"isDefault\":0,"
				+ "\"total\":2,\"photoList\":[{\"photoId\":501,\"albumId\":88,\"createBy\":2002},"
				+ "{\"photoId\":502,\"albumId\":88,\"createBy\":2002}]}");
		server.put(HttpURLs.URL_DO_SUPPORT, "{\"code\":0}");
		// This answer lists 501 among the failed likes, so the first like is counted as failed.
		server.put(HttpURLs.URL_PHOTO_DO_SUPPORT, "{\"code\":0,\"failPraisePhotoIds\":[{\"photoId\":501,\"albumId\":88}]}");
		AlbumPhotoBrowserActivity photo = openPhoto();

		photo.findViewById(R.id.photo_favour).performClick();
		waitFor(() -> server.requests(HttpURLs.URL_PHOTO_DO_SUPPORT).size() == 1);
		// settle lets the failed like be queued again before the answer is changed below.
		settle();
		// From here likes succeed, so the second request is the only resend.
		server.put(HttpURLs.URL_PHOTO_DO_SUPPORT, "{\"code\":0}");
		((ViewPager) photo.findViewById(R.id.view_pager)).setCurrentItem(1);
		photo.findViewById(R.id.photo_favour).performClick();
		waitFor(() -> server.requests(HttpURLs.URL_PHOTO_DO_SUPPORT).size() == 2);
		String again = URLDecoder.decode(server.requests(HttpURLs.URL_PHOTO_DO_SUPPORT).get(1).bodyText(), "UTF-8");
		// The second body carries the queued 501 with its album 88, and no entry with album 0.
		assertTrue(again, again.contains("{\"photoId\":501,\"albumId\":88}") && !again.contains("\"albumId\":0"));
		settle();
	}

	// an album of 41 photos ▸ load more ▸ a photo uploaded: the album reloads from its first page, the second is not added again
	@Test
	public void uploadReloadsAlbumFromFirstPage() throws Exception {
		// Twenty empty photo objects make one page; total 41 means more pages remain.
		String page = String.join(",", Collections.nCopies(20, "{}"));
		server.put(HttpURLs.URL_PHOTOS_OF_ALBUM, "{\"code\":0,\"total\":41,\"albumName\":\"春游\",\"data\":[" + page + "]}");
		AlbumFolder folder = new AlbumFolder();
		folder.setAlbumId(88);
		folder.setClubId(7);
		folder.setAlbunName("春游");
		ClubAlbumDetailActivity album = Robolectric.buildActivity(ClubAlbumDetailActivity.class,
				new Intent(context, ClubAlbumDetailActivity.class).putExtra("album_bean", folder)).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.photos_gridview);
		// The first page fills the grid with 20.
		waitFor(() -> grid.getAdapter().getCount() == 20);
		// The same answer is served again, so loading more gives 40.
		album.onLoadMore();
		waitFor(() -> grid.getAdapter().getCount() == 40);

		// Posting the upload event on the bus makes the album screen reload.
		BusProvider.getEventBusInstance().post(new UploadPhotoSuccessEvent());
		// Requests one and two were the pages loaded above; the third is the reload.
		waitFor(() -> server.requests(HttpURLs.URL_PHOTOS_OF_ALBUM).size() == 3);
		settle();
		String reload = server.requests(HttpURLs.URL_PHOTOS_OF_ALBUM).get(2).query;
		assertTrue(reload, reload.contains("pageNo=1"));
		// 20 rather than 60 shows the reload replaced the grid instead of adding to it.
		assertEquals(20, grid.getAdapter().getCount());
	}

	/**
	 * Returns the first PhotoReply in the comment list, passing over items of other types, or null
	 * when none has loaded yet, which the wait in likePhotoAndCommentOnIt relies on.
	 */
	private static PhotoReply firstReply(Activity comments) {
		ListAdapter adapter = ((ListView) comments.findViewById(R.id.lv)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof PhotoReply) {
				return (PhotoReply) adapter.getItem(i);
			}
		}
		return null;
	}
}
