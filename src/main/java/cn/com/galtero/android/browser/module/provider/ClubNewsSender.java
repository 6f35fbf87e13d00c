/*
 * Publishes a club news post with pictures. A background thread uploads each picture, then posts
 * the text, club, region and an image JSON array to url. The listener gets a start message
 * counting one step per picture plus one for the text, a progress message per step, and then
 * success or a failure code. pieceImgJson and setJsonObject turn each uploaded URL, expected as
 * "image@width*height", into a JSON object for the "images" field.
 */
package cn.com.galtero.android.browser.module.provider;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.model.PostsSendAccountException;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubNewsSender {
	public static final String TAG = ClubNewsSender.class.getSimpleName();

	protected boolean stopSendThread = false;

	private Context mContext = null;

	private Object syncToken = new Object();

	public ClubNewsSender() {
		this.mContext = GalteRoApp.getContext();
	}

	public void setStopSendThread(boolean stopSendThread) {
		Logs.d(TAG, "》》》》》》》》取消发送：stop ? : "
				+ stopSendThread);
		// The running thread reads this flag before each picture and once more before the text
		// post.
		this.stopSendThread = stopSendThread;
	}

	/**
	 * 上传图片到资讯贴子
	 * 
	 * @param url
	 * @param clubId
	 * @param picFilePaths
	 * @param content
	 * @param uploadListener
	 */
	public void send(final String url, final long clubId,
			final List<String> picFilePaths, final String content,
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
				// The flag is cleared when the thread begins, so a stop set before that moment is
				// discarded.
				stopSendThread = false;
				int progress;
				// 图片基地址+json串
				List<String> imgUrlList = new ArrayList<String>();
				Message startMsg = new Message();
				startMsg.what = UploadService.TYPE_SEND_START;
				// 总步数：每张图片一步，再加上文本上传一步
				startMsg.arg1 = picFilePaths.size() + 1;
				uploadListener.sendMessage(startMsg);
				progress = 0;

				/**
				 * 真實的內容:图片上传 循环图片上传的过程
				 */
				for (int i = 0; i < picFilePaths.size(); i++) {

					if (stopSendThread) {
						return;
					}

					try {
						Logs.d(TAG, "图片path: " + picFilePaths.get(i));
						String picUrl = UploadService.uploadPhotoForClub(
								mContext, picFilePaths.get(i), UploadService.TYPE_DYNA);
						Logs.d(TAG, "图片url : " + picUrl);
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
						Logs.w(TAG, "》》》》》》》》》》第 " + (i + 1)
								+ " 张 上传成功《《《《《《《《《《《");
					} catch (Exception e) {
						e.printStackTrace();
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
				}

				// A stop requested during the last picture skips the text post, and no message is
				// sent.
				if (!stopSendThread) {
					/**
					 * 真實的內容
					 */
					try {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// When clubId equals -10000L the clubId parameter is left out.
						if (clubId != -10000L) {
							params.add(new BasicNameValuePair("clubId", ""
									+ clubId));
						}

						String provinceId = PreferencesUtils.getPreference(
								mContext, "club", "province_id", "");
						String cityId = PreferencesUtils.getPreference(mContext,
								"club", "city_id", "");
						// The city is sent empty when it equals the province. Both default to ""
						// when the "club" preferences lack them.
						if (provinceId.equals(cityId)) {
							cityId = "";
						}
						params.add(new BasicNameValuePair("provinceId", provinceId));
						params.add(new BasicNameValuePair("cityId", cityId));
						// Concatenating with "" turns a null content into the text "null".
						params.add(new BasicNameValuePair("content", ""
								+ content));
						params.add(new BasicNameValuePair("images",
								pieceImgJson(imgUrlList)));
						Logs.d(TAG, "uploadContent: " + params);
						boolean result = UploadService.uploadContent(mContext,
								url, params, uploadListener);
						if (result) {
							progress++;
							Message msg = new Message();
							msg.arg1 = progress;
							msg.what = UploadService.TYPE_SENDING;
							uploadListener.sendMessage(msg);

							/**
							 * 发送成功
							 */
							uploadListener
									.sendEmptyMessage(UploadService.TYPE_SENDSUCCESS);

						} else {
							uploadListener
									.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
							return;
						}
					} catch (PostsSendAccountException e) {
						Logs.e(TAG, "账户问题 Exception " + e.toString());
						return;
					} catch (Exception e) {
						Logs.e(TAG, "Exception " + e.toString());
						uploadListener.sendEmptyMessage(UploadService.TYPE_SENDFAIL_SERVER_EXCEPTION);
						return;
					}
				}
			}

		}).start();

	}

	/**
	 * 图片片段
	 * 
	 * @param imgUrlList
	 * @return
	 */
	protected String pieceImgJson(List<String> imgUrlList) {
		// Builds one object per URL in upload order. An empty list gives "[]".
		JSONArray ja = new JSONArray();
		for (int i = 0; i < imgUrlList.size(); i++) {
			JSONObject jo = setJsonObject(imgUrlList.get(i));
			ja.put(jo);
		}

		return ja.toString();
	}

	/**
	 * 输入url返回size格式jsonobject
	 * 
	 * @param url
	 * @return
	 */
	private JSONObject setJsonObject(String url) {
		JSONObject jo = new JSONObject();
		String w, h, img;
		try {
			w = url.substring(url.lastIndexOf("@") + 1, url.lastIndexOf("*"));
			h = url.substring(url.lastIndexOf("*") + 1);
			img = url.substring(0, url.lastIndexOf("@"));
			// Width and height are stored as strings, so they appear quoted in the JSON.
			jo.put("height", h);
			jo.put("width", w);
			jo.put("url", img);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

}
