/*
 * Uploads a club activity post off the main thread and reports each stage to an UploadListener as
 * Message codes. send checks network and login on the caller's thread, then a worker thread
 * uploads the cover (when local) and each content picture, rewriting each ImageItem's path to its
 * uploaded URL. It then appends the cover URL and the JSON array from getImg to the caller's
 * parameter list and posts everything through UploadService.uploadContent. getVenue and
 * getDestination build similar JSON for LocationResult values.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.PostsSendAccountException;
import cn.com.galtero.android.browser.module.provider.UploadListener;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance is created lazily by getInstance; it keeps no state, so each send works only
 * on its arguments.
 */
public class ActiveSendHelper {
	private static final String TAG = ActiveSendHelper.class.getSimpleName();

	private static ActiveSendHelper instance = null;

	public static ActiveSendHelper getInstance() {
		if (instance == null) {
			instance = new ActiveSendHelper();
		}
		return instance;
	}

	/**
	 * Returns at once; results arrive through uploadListener: 1 with no network, 3 with no
	 * logged-in account, then from the worker thread 6 with the step count, 5 per finished step, 2
	 * on failure and 4 when done. paramsList and the picture items are changed in place, so
	 * sending the same list twice would carry the two added parameters twice.
	 */
	public void send(final Context context, final String url,
			boolean isNewActive, final boolean isSdForCover,
			final List<NameValuePair> paramsList,
			final ImageItem coverImage,
			final List<ImageItem> picFilePaths,
			final UploadListener uploadListener) {
		if (!NetworkUtils.isNetworkAvailable(context)){
			uploadListener.sendEmptyMessage(1);
			return;
		}

		if (AccountUtils.getLoginAccount(context) == null) {
			uploadListener.sendEmptyMessage(3);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				int progress = 0;

				// total number of steps: every picture plus the content upload
				Message msg = new Message();
				msg.what = 6;
				// For three pictures arg1 is 4; progress messages then carry 1, 2, 3 and finally 4
				// after the content upload.
				msg.arg1 = picFilePaths.size() + 1;
				uploadListener.sendMessage(msg);

				String imageUrl = "";
				String coverUrl = null;
				// When isSdForCover is set the cover path is a local file and is uploaded first.
				// Otherwise the path is sent unchanged. An empty path leaves coverUrl null, and that
				// null is still sent as activityImgUrl. An IOException reports failure (code 2).
				if (isSdForCover) {
					try {
						Logs.i(TAG,"图片coverPath : " + coverImage.getImagePath());
						if (!TextUtils.isEmpty(coverImage.getImagePath())) {
							coverUrl = UploadService.uploadPhotoForClub(
									context, coverImage.getImagePath(),
									5);	
							Logs.i(TAG,"图片coverUrl : " + coverUrl);
						}
					} catch (IOException e) {
						e.printStackTrace();
						uploadListener.sendEmptyMessage(2);
						return;
					}
				}else {
					coverUrl = coverImage.getImagePath();
				}
				
				for (int i = 0; i < picFilePaths.size(); i++) {
					try {
						ImageItem bean = picFilePaths.get(i);

						Logs.i(TAG,
								"descriptionURl:" + bean.getImagePath());
						if (!TextUtils.isEmpty(bean.getImagePath())) {
							// A path containing "http" is kept as already uploaded; any other
							// non-empty path is uploaded with type 6 and replaced by the returned
							// URL, which getImg later reads.
							if(!bean.getImagePath().contains("http")){
								imageUrl = UploadService.uploadPhotoForClub(context,
										bean.getImagePath(),
										6);
								Logs.i(TAG,"图片imageUrl : " + imageUrl);
								bean.setImagePath(imageUrl);
							}
						} else {
							bean.setImagePath("");
						}

						// The target url is checked inside the loop, after each picture; an empty
						// url stops with code 2 before that picture's progress is reported.
						if (TextUtils.isEmpty(url)) {
							uploadListener.sendEmptyMessage(2);
							return;
						}
						progress++;

						Message msg1 = new Message();
						msg1.arg1 = progress;
						msg1.what = 5;
						uploadListener.sendMessage(msg1);
						Logs.w(TAG, "》》》》》》》》》》" + "第 " + (i + 1)
								+ " 张 上传成功《《《《《《《《《《《");
					} catch (Exception e) {
						e.printStackTrace();
						uploadListener.sendEmptyMessage(2);
						return;
					}

				}
				// Added only after every picture succeeded, because contentImages needs the
				// rewritten paths.
				paramsList.add(new BasicNameValuePair("activityImgUrl", coverUrl));// 默认图片
				paramsList.add(new BasicNameValuePair("contentImages",
						getImg(picFilePaths)));

				Logs.i(TAG, "请求url:" + url);
				try {
					Logs.i(TAG, "uploadContent: "+ paramsList);
					if (UploadService.uploadContent(context, url,
							paramsList, uploadListener)) {
						progress++;
						Message msg1 = new Message();
						msg1.arg1 = progress;
						msg1.what = 5;
						uploadListener.sendMessage(msg1);
					} else {
						uploadListener.sendEmptyMessage(2);
						return;
					}
				} catch (PostsSendAccountException e1) {
					Logs.e(TAG, "账户问题 Exception " + e1.toString());
					return;
				} catch (Exception e1) {
					Logs.e(TAG, "Exception " + e1.toString());
					uploadListener.sendEmptyMessage(2);
					return;
				}

				uploadListener.sendEmptyMessage(4);
			}
		}).start();
	}
	
	/**
	 * Gives an empty string for a null venue or a JSON failure, otherwise one object with name,
	 * markName, longitude and latitude.
	 */
	protected String getVenue(LocationResult venue) {
		String str = "";
		try {
			if(venue != null) {
				JSONObject jo = new JSONObject();
				jo.put("name", venue.getDescription());
				jo.put("markName", venue.getMarkName());
				jo.put("longitude", venue.getLngitude());
				jo.put("latitude", venue.getLatitude());
				str = jo.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * A null or empty list gives an empty string rather than "[]".
	 */
	protected String getDestination(List<LocationResult> destinationList) {
		String str = "";
		try {
			JSONArray arr = new JSONArray();
			if (destinationList != null && destinationList.size() > 0) {
				for (int i = 0; i < destinationList.size(); i++) {
					LocationResult bean = destinationList.get(i);
					JSONObject jo = new JSONObject();
					jo.put("name", bean.getDescription());
					jo.put("markName", bean.getMarkName());
					jo.put("longitude", bean.getLngitude());
					jo.put("latitude", bean.getLatitude());
					arr.put(jo);
				}
				str = arr.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	protected String getImg(List<ImageItem> imgUrlList) {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < imgUrlList.size(); i++) {
			ja.put(setJsonObject(imgUrlList.get(i)));
		}
		return ja.toString();
	}

	/**
	 * Example: path "a.jpg@640*480" gives width "640", height "480" and url "a.jpg"; lastIndexOf
	 * keeps an earlier "@" inside the url. Without both marks the item's real width and height are
	 * used and the path is kept whole.
	 */
	private JSONObject setJsonObject(ImageItem item) {
		String url = item.getImagePath();
		JSONObject jo = new JSONObject();
		try {
			String h, w, u, d;
			// uploaded urls carry their size as "...@width*height"
			if (url.contains("@") && url.contains("*")) {
				w = url.substring(url.lastIndexOf("@") + 1, url.lastIndexOf("*"));
				h = url.substring(url.lastIndexOf("*") + 1);
				u = url.substring(0, url.lastIndexOf("@"));
				d = item.getDescription();
			} else {
				w = item.getRealWidth() + "";
				h = item.getRealHeight() + "";
				u = url;
				d = item.getDescription();
			}
			jo.put("height", h);
			jo.put("width", w);
			jo.put("url", u);
			jo.put("description", d);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}

}
