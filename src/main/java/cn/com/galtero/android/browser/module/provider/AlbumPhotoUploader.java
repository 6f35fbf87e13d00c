/*
 * Uploads a list of local pictures one at a time on a background thread, then sends one request to
 * the given url that adds the uploaded images to album albumFolderId. The two public methods
 * follow the same path: network and login checks on the calling thread, a start message, one
 * progress message per picture, one content post, then success. They differ in how the uploaded
 * image URLs are encoded: an "@"-joined, comma-separated string sent as "urls", or a JSON-style
 * array sent as "photoList". Every status goes to the UploadListener as a Message whose what code
 * comes from UploadService, with arg1 carrying a step count. The stopSendThread flag is checked
 * before each picture and ends the thread with no further message.
 */
package cn.com.galtero.android.browser.module.provider;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.model.PostsSendAccountException;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.MD5;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlbumPhotoUploader {

	private static final String TAG = AlbumPhotoUploader.class.getSimpleName();

	/**
	 * Set through setStopSendThread and read by the upload threads before each picture; it is
	 * never reset here, so once set to true every later upload on this instance stops before its
	 * first picture.
	 */
	protected boolean stopSendThread = false;

	private Context mContext = null;

	public AlbumPhotoUploader() {
		this.mContext = GalteRoApp.getContext();
	}

	public void setStopSendThread(boolean stopSendThread) {
		this.stopSendThread = stopSendThread;
	}

	/**
	 * 上传图片到相册
	 * 
	 * @param url
	 * @param picFilePaths
	 * @param albumFolderId
	 * @param uploadListener
	 */
	public void uploadPhoto2Album(final String url,
			final List<String> picFilePaths, final long albumFolderId,
			final UploadListener uploadListener) {

		Logs.d(TAG, "uploadPhoto2Album");

		// The network and login failures are reported on the caller's thread, before any thread is
		// started.
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
			return;
		}

		if (null == AccountUtils.getLoginAccount(mContext)) {
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				int progress;
				// 图片基地址+json串
				List<String> imgUrlList = new ArrayList<String>();

				Message startMsg = new Message();
				// albumFolderId 为 0 时总步数多加 1
				if (albumFolderId == 0) {
					startMsg.arg1 = picFilePaths.size() + 2;
				} else {
					startMsg.arg1 = picFilePaths.size() + 1;
				}
				startMsg.what = UploadService.TYPE_SEND_START;
				uploadListener.sendMessage(startMsg);

				progress = 0;
				for (int i = 0; i < picFilePaths.size(); i++) {

					// A stop request returns without sending any message, so the listener gets
					// neither a failure nor a success.
					if (stopSendThread) {
						return;
					}

					try {
						Logs.d(TAG, "相册图片file:" + picFilePaths.get(i));
						// Runs synchronously on this worker thread, and an IOException from it is
						// caught below and reported as a server failure.
						String picUrl = UploadService.uploadPhotoForClub(
								mContext, picFilePaths.get(i), UploadService.TYPE_ALUBM);
						Logs.d(TAG, "相册图片   url:" + picUrl);
						if (!TextUtils.isEmpty(picUrl)) {
							imgUrlList.add(picUrl);
						} else {
							// 如果上传过程中的图片返回为空则认为是失败，其他不影响
							uploadListener
									.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}

						// progress counts only pictures that succeeded, so after the picture at
						// index i the message carries i + 1.
						progress++;
						/**
						 * 图片上传成功 i+1を渡す
						 */
						Message msg = new Message();
						msg.arg1 = progress;
						msg.what = UploadService.TYPE_SENDING;
						uploadListener.sendMessage(msg);

					} catch (IOException e) {
						Logs.e(TAG, "" + e.toString());
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
				}
				String files = "";
				// Any failed picture has already returned, so the sizes match whenever the loop
				// finishes. With an empty path list both sizes are 0 and files stays "".
				if (imgUrlList.size() == picFilePaths.size()) {

					/**
					 * 把相册内的图片列表拼成字符串
					 */
					for (int i = imgUrlList.size() - 1; i >= 0; i--) {
						String URL = imgUrlList.get(i);
						if (i == 0) {
							files += MD5.digest2Str(picFilePaths.get(i))
									+ "@"
									+ UploadService.getImageOriginalUrl(URL)
									+ "@"
									+ UploadService.getImageWH(URL);
						} else {
							files += MD5.digest2Str(picFilePaths.get(i))
									+ "@"
									+ UploadService.getImageOriginalUrl(URL)
									+ "@"
									+ UploadService.getImageWH(URL) + ",";
						}
					}
				}
				Logs.d(TAG, "files: " + files);
				Logs.d(TAG, "albumFolderId: " + albumFolderId);

				/**
				 * 真實的內容
				 */
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// Sent as a decimal string, so a zero folder id goes out as "0".
					params.add(new BasicNameValuePair("albumId", ""
							+ albumFolderId));
					// Login was checked before the thread started but is checked again here, and
					// userId is added only if the account is still logged in.
					if (AccountUtils.isLogin(mContext)) {
						params.add(new BasicNameValuePair("userId", AccountUtils
								.getLoginAccount(mContext).getUserId()));
					}
					params.add(new BasicNameValuePair("urls", files));
					params.add(new BasicNameValuePair("resp_enc", "utf-8"));
					params.add(new BasicNameValuePair("req_enc", "utf-8"));
					Logs.d(TAG, "last url = " + url);

					// The listener is passed through to uploadContent. When it throws
					// PostsSendAccountException, this code only logs and returns without sending a
					// message.
					boolean result = UploadService.uploadContent(mContext,
							url, params, uploadListener);
					if (result) {
						// The content post is the last step, so progress ends at the picture count
						// plus 1.
						progress++;
						Message msg = new Message();
						msg.arg1 = progress;
						msg.what = UploadService.TYPE_SENDING;
						uploadListener.sendMessage(msg);
					} else {
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
					
				} catch (PostsSendAccountException e) {
					Logs.e(TAG, "账户问题 Exception " + e.toString());
					return;
				} catch (IOException e) {
					uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
					return;
				}
				// Reached only when every picture and the content post succeeded.
				uploadListener.sendEmptyMessage(UploadService.TYPE_SENDSUCCESS);
			}
		}).start();
	}

	/**
	 * 上传图片到相册
	 * 
	 * @param url
	 * @param picFilePaths
	 * @param albumFolderId
	 * @param uploadListener
	 */
	public void uploadPhoto2AlbumWithoutText(final String url,
			final List<String> picFilePaths, final long albumFolderId,
			final UploadListener uploadListener) {

		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NETWORK_EXCEPTION);
			return;
		}

		if (null == AccountUtils.getLoginAccount(mContext)) {
			uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_NOT_LOGIN);
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				int progress;
				// 图片基地址+json串
				List<String> imgUrlList = new ArrayList<String>();

				Message startMsg = new Message();
				// The start count is the picture count alone, with no extra step for the content
				// post, even though the content post still sends one more progress message.
				startMsg.arg1 = picFilePaths.size();
				startMsg.what = UploadService.TYPE_SEND_START;
				uploadListener.sendMessage(startMsg);

				progress = 0;
				for (int i = 0; i < picFilePaths.size(); i++) {

					if (stopSendThread) {
						return;
					}

					try {
						Logs.d(TAG, "相册图片file:" + picFilePaths.get(i));
						String picUrl = UploadService.uploadPhotoForClub(
								mContext, picFilePaths.get(i), UploadService.TYPE_ALUBM);
						Logs.d(TAG, "相册图片   url:" + picUrl);
						if (!TextUtils.isEmpty(picUrl)) {
							imgUrlList.add(picUrl);
						} else {
							// 如果上传过程中的图片返回为空则认为是失败，其他不影响
							uploadListener
									.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}

						progress++;
						/**
						 * 图片上传成功 i+1を渡す
						 */
						Message msg = new Message();
						msg.arg1 = progress;
						msg.what = UploadService.TYPE_SENDING;
						uploadListener.sendMessage(msg);

					} catch (IOException e) {
						Logs.e(TAG, "" + e.toString());
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
				}
				String files = "";
				if (imgUrlList.size() == picFilePaths.size()) {

					/**
					 * 把相册内的图片列表json串
					 */
					for (int i = imgUrlList.size() - 1; i >= 0; i--) {
						String URL = imgUrlList.get(i);
						
						// Takes the text between the last "/" and the last ".", e.g. "…/ab12.jpg"
						// gives "ab12". The URL must have a "." after its last "/", or substring
						// throws.
						String name = URL.substring(URL.lastIndexOf("/") + 1, URL.lastIndexOf("."));
						String origin = UploadService.getImageOriginalUrl(URL);
						String w = UploadService.getImageW(URL);
						String h = UploadService.getImageH(URL);
						
						if (i == 0) {
							// name and url are written inside quotes, while width and height are
							// inserted without quotes. As in the other method, the index-0 entry
							// comes last with no trailing comma.
							files += "{\"name\":\""+ name +"\",\"url\":\""
									+origin+"\",\"width\":"+
										w+",\"height\":"+h+"}";
						} else {
							files += "{\"name\":\""+ name +"\",\"url\":\""
									+origin+"\",\"width\":"+
										w+",\"height\":"+h+"},";
						}
					}
					// Brackets are added only after the loop, so with no pictures photoList is
					// "[]".
					files = "["+files+"]";
				}
				Logs.d(TAG, "files: " + files);
				Logs.d(TAG, "albumFolderId: " + albumFolderId);

				/**
				 * 真實的內容
				 */
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("albumId", ""
							+ albumFolderId));
					if (AccountUtils.isLogin(mContext)) {
						params.add(new BasicNameValuePair("userId", AccountUtils
								.getLoginAccount(mContext).getUserId()));
					}
					params.add(new BasicNameValuePair("photoList", files));
					params.add(new BasicNameValuePair("resp_enc", "utf-8"));
					params.add(new BasicNameValuePair("req_enc", "utf-8"));
					Logs.d(TAG, "last url = " + url);

					boolean result = UploadService.uploadContent(mContext,
							url, params, uploadListener);
					if (result) {
						progress++;
						Message msg = new Message();
						msg.arg1 = progress;
						msg.what = UploadService.TYPE_SENDING;
						uploadListener.sendMessage(msg);
					} else {
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
				} catch (PostsSendAccountException e) {
					Logs.e(TAG, "账户问题 Exception " + e.toString());
					return;
				} catch (IOException e) {
					uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
					return;
				}
				uploadListener.sendEmptyMessage(UploadService.TYPE_SENDSUCCESS);
			}
		}).start();
	}

}
