/*
 * Static helpers for the personal module: showing and caching the user's avatar, reading unread
 * counts from JSON, and uploading a new avatar or nickname. setUserAvatar shows a local
 * "crop_avatar" file when one exists. Otherwise it downloads the avatar, and saveAvatarTOSdcard
 * writes the stream to that file and decodes it, so the next call stays local. Both upload methods
 * parse the JSON body in doInBackground into the callback's response field. onResponse then reads
 * that field and reports to one of the two abstract listener classes.
 */
package cn.com.galtero.android.browser.module.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.AsynLoadImageUtils;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalService {
	private final static String TAG = PersonalService.class.getSimpleName();
	/**
	 * When true, the file write failure paths log which exception occurred.
	 */
	private static final boolean DBG = true;
	public static final String MESSAGE_COUNT = "message_count";
	public static final String FANS_COUNT = "fans_count";
	public static final String SYSTEM_MESSAGE = "system_messgae";

	public static void setUserAvatar(final Context activity, final ImageView avatarImageView) {
		// Shows the avatar in the given view.
		setUserAvatar(activity, avatarImageView, false);
	}

	public static void setUserAvatar(Context activity) {
		// Has no view to fill, so when no local file exists its only effect is to download the
		// avatar and save it to the crop_avatar file.
		setUserAvatar(activity, null, true);
	}

	private static void setUserAvatar(final Context activity, final ImageView avatarImageView, boolean isRefresh) {
		final Account account = AccountUtils.getLoginAccount(activity);
		if (account != null && account.getPhotoUrl() != null) {
			String url = account.getPhotoUrl();
			Logs.d(TAG, "url: " + url);
			// getPhotoUrl only needs to be non-null. The URL actually used is rebuilt from the
			// user id at 100x100.
			url = AccountUtils.pieceAvatarUrl(account.getUserId(), 100, 100);
			Logs.d(TAG, "url: " + url);

			if (avatarImageView != null) {
				avatarImageView.setVisibility(View.VISIBLE);
				avatarImageView.setTag(url);
			}

			// The downloader's own cache is disabled and a refresh is forced, so the crop_avatar
			// file written on success is the only stored copy.
			AsynLoadImageUtils.BuildParams buildParams = new AsynLoadImageUtils.BuildParams();
			buildParams.setCache(false);
			buildParams.setRefresh(true);
			buildParams.setFadeOut(false);

			buildParams.setDownloadImgListener(new AsynLoadImageUtils.DownloadImgListener() {

				@Override
				public void success(String url, InputStream inputStream) {
					Logs.d(TAG, "setUserAvatar -- <<<<<");
					saveAvatarTOSdcard(inputStream, avatarImageView);
				}

				@Override
				public void failure(Throwable error, String content) {

				}

			});

			File file = null;
			file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
			// An existing cropped file wins, and no network request is made.
			if (file != null && file.exists()) {
				Uri uri;
				uri = Uri.fromFile(file);

				Bitmap bitmap = CropPhotoUtils.getBitmap(activity, uri);
				if (avatarImageView != null) {
					avatarImageView.setImageBitmap(bitmap);
				}

			} else {
				AsynLoadImageUtils.getInstance().loadImage(activity, url, avatarImageView, buildParams);
			}
		}
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks. A read error returns before any file
	 * is touched. A null output file means nothing is written or shown.
	 */
	private static void saveAvatarTOSdcard(InputStream is, ImageView imageView) {
		byte[] avatar = null;
		// 以流的方式下载
		ByteArrayBuffer br = new ByteArrayBuffer(0);
		try {
			byte[] buffer = new byte[1024];
			int ret = 0;
			while ((ret = is.read(buffer)) != -1) {
				br.append(buffer, 0, ret);
			}
			avatar = br.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		File file = CropPhotoUtils.getOutputMediaFile(CacheManager.userAvatar, "crop_avatar");
		FileOutputStream out = null;
		if (file != null) {

			try {
				out = new FileOutputStream(file);
				out.write(avatar);
				byte[] imgData = FileUtils.readFileToByte(file);
				if (imageView != null) {
					imageView.setImageBitmap(BitmapFactory.decodeByteArray(imgData,
							0, imgData.length));
				}
				// The finally block still closes the stream after this return.
				return;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				if (DBG)
					Logs.d(TAG, "FileNotFoundException");
				// On a write failure the bytes held in memory are still shown, and the partly
				// written file is deleted.
				deleteExceptionFile(avatar, imageView, file);
			} catch (IOException e) {
				if (DBG)
					Logs.d(TAG, "IOException");
				deleteExceptionFile(avatar, imageView, file);
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Any exception, including one from decoding or deleting, is caught and printed, so callers
	 * never see a failure.
	 */
	public static void deleteExceptionFile(byte[] avatar, ImageView imageView, File file) {
		try {
			if (avatar != null && avatar.length > 0 && imageView != null) {
				imageView.setImageBitmap(BitmapFactory.decodeByteArray(avatar,
						0, avatar.length));
			}

			if (file.exists()) {
				FileUtils.delete(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for null input. Missing keys become 0 through optInt, so {"messageCount":3}
	 * maps to system 0, message 3 and fans 0.
	 */
	public static HashMap<String, Integer> getNewMsgCount(JSONObject jsonObject) {
		HashMap<String, Integer> maps = null;
		if (jsonObject != null) {
			maps = new HashMap<String, Integer>();

			int systemNoticeCount = jsonObject.optInt("systemNoticeCount");
			int messageCount = jsonObject.optInt("messageCount");
			int fansCount = jsonObject.optInt("fansCount");

			maps.put(SYSTEM_MESSAGE, systemNoticeCount);
			maps.put(MESSAGE_COUNT, messageCount);
			maps.put(FANS_COUNT, fansCount);
		}
		return maps;
	}

	/**
	 * If not logged in or the file is null, no listener method is called. A non-file path or an
	 * empty session id gives onFailure(404). A network failure, an unparsable body or a non-zero
	 * retCode gives onFailure(-1).
	 */
	public static void uploadUserAvatar(final Context context, File avatarFile, final UploadAvatarListener uploadListener) {
		boolean isLogin = AccountUtils.isLogin(context);
		if (isLogin && avatarFile != null) {
			String sessionId = AccountUtils.getLoginAccount(context).getSessionId();
			if (!(avatarFile != null
					&& avatarFile.isFile()
					&& sessionId != null && !("".equals(sessionId)))) {
				uploadListener.onFailure(404);
				Log.v(TAG, "404");
				return;
			}
			GalteRoHttpUtils.uploadAvatar(context, avatarFile, new GalteRoHttpCallBack(context) {
				JSONObject response;

				@Override
				public void onFailure(int statusCode, Exception e) {
					super.onFailure(statusCode, e);
					uploadListener.onFailure(-1);
				}

				@Override
				public Object doInBackground(HttpManager.PCResponse response) {
					try {
						this.response = new JSONObject(response.getResponse());
					} catch (JSONException e) {
						e.printStackTrace();
						onReceiveFailure(e);
					}
					return null;
				}

				@Override
				public void onResponse(Object resultObj, HttpManager.PCResponse response) {
					if (this.response != null) {
						int code = this.response.optInt("retCode");
						// After reporting success, it clears the image loader cache for both the
						// 100x100 and 50x50 avatar URLs so the new avatar is fetched again.
						if (code == 0) {
							uploadListener.onSuccess(code);
							try {
								String uid = AccountUtils.getUserId(context);
								String avaurl = AccountUtils.pieceAvatarUrl(uid, 100, 100);
								String avaurl2 = AccountUtils.pieceAvatarUrl(uid, 50, 50);
								Logs.d(TAG, "uid: " + uid);
								Logs.d(TAG, "avaurl : " + avaurl);
								Logs.d(TAG, "avaurl2: " + avaurl2);
								ImageLoader.clearCache(context, avaurl);
								ImageLoader.clearCache(context, avaurl2);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							uploadListener.onFailure(-1);
						}
					} else {
						uploadListener.onFailure(-1);
					}
				}
			});

		}
	}

	public static void uploadUserName(Context context, String name, String sex, String sessionId, final UploadNameListener uploadListener) {
		HashMap<String, String> params = new HashMap<String, String>();

		// An empty name or session id returns without calling the listener.
		if (name == null || ((name.compareTo("") == 0) || (sessionId == null || ("".equals(sessionId))))) {
			return;
		}
		params.put("nickName", name);
		// Gender is "0" only for that exact string. Any other value, sex included, maps to "1".
		params.put("gender", ((sex.equals("男")) ? "0" : "1"));

		HashMap<String, String> headers = new HashMap<String, String>();
		// The cookie name sent with the session id depends on Config.needOnline.
		headers.put("Cookie", ((Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessionId));
		GalteRoHttpUtils.post(context, HttpURLs.UPDATE_UESRINFO, headers, params, new GalteRoHttpCallBack(context) {
			JSONObject response;

			@Override
			public void onFailure(int statusCode, Exception e) {
				super.onFailure(statusCode, e);
				uploadListener.onFailure(-1, e.getMessage());
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object resultObj, HttpManager.PCResponse response) {
				if (this.response != null) {
					// Reads "code", where the avatar upload reads "retCode". Non-zero codes also
					// go to onSuccess along with the server's message, so callers must check the
					// code. An unparsable body produces no callback.
					int code = this.response.optInt("code");
					if (code == 0) {
						uploadListener.onSuccess(code, null);
					} else {
						String message = this.response.optString("message");
						uploadListener.onSuccess(code, message);
					}
				}
			}

		});

	}

	/**
	 * Callers subclass this. onFailure receives 404 or -1 as described for uploadUserAvatar.
	 */
	public static abstract class UploadAvatarListener {
		public abstract void onSuccess(int retCode);

		public abstract void onFailure(int retCode);
	}

	/**
	 * onFailure is called only on network failure, with -1 and the exception message.
	 */
	public static abstract class UploadNameListener {
		public abstract void onSuccess(int retCode, String msg);

		public abstract void onFailure(int retCode, String msg);

	}
}
