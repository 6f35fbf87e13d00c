/*
 * Fetches the logged-in user's favorites list on a background AsyncTask and reports the outcome to
 * a caller-supplied Handler. It also offers static helpers that turn the favorites JSON into Forum
 * objects and that find or remove posts and forums in lists by identifier. The fetch signals its
 * result through Message.what: 0 carries the UTF-8 response body in obj, 1 means a non-200 status,
 * and 2 means an IOException. When no account is logged in, nothing is sent. The HTTP work runs
 * inside doInBackground, and the messages are delivered on the thread the Handler is bound to.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavorateService {
	public static final String TAG = MyFavorateService.class.getSimpleName();

	/**
	 * Asks for page 1 with 999 entries per page.
	 */
	public static void sGetFavorateList(Handler getFavorateHandler, Context context) {
		sGetFavorateList(getFavorateHandler, context, 999, 1);
	}

	public static void sGetFavorateList(Handler getFavorateHandler, Context context, int pageSize, int pageNo) {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				Account account = AccountUtils.getLoginAccount(context);
				if (account == null) {
					Logs.d(TAG, "getAccount Failure!");
					return null;
				}

				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet get = null;


				String userId = "";
				if (AccountUtils.isLogin(context)) {
					userId = AccountUtils.getLoginAccount(context).getUserId();
				}

				// Non-positive arguments fall back to defaults, so a pageNo of 0 and a pageSize of
				// -3 become "1" and "999" in the URL.
				String pageNo0 = String.valueOf(pageNo > 0 ? pageNo : 1);
				String pageSize0 = String.valueOf(pageSize > 0 ? pageSize : 999);
				String url = HttpURLs.DOWNLOAD_FAVORITE_CONTENT + userId + "?pageNo=" + pageNo0 + "&pageSize=" + pageSize0;

				Logs.d(TAG, "收藏列表url  - " + url);

				// The request is sent only when the built URL does not begin with one or more
				// digits; otherwise the handler receives no message.
				String keyJson = "\\d+.*";
				if (!url.matches(keyJson)) {
					get = new HttpGet(url);
					String sessid = AccountUtils.getLoginAccount(context).getSessionId();
					// The session id goes in a Cookie header whose name depends on
					// Config.needOnline.
					get.addHeader("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=") + sessid);
					try {
						Message msg = Message.obtain();
						HttpResponse response = httpclient.execute(get);

						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							msg.what = 0;
							String json = EntityUtils.toString(response.getEntity(), "utf-8");
							msg.obj = json;
							Log.d(TAG, "下载得到的收藏数据 = " + json);
							getFavorateHandler.sendMessage(msg);
						} else {
							msg.what = 1;
							getFavorateHandler.sendMessage(msg);
						}
					} catch (IOException e) {
						getFavorateHandler.sendEmptyMessage(2);
					}
					// Runs after both the status branch and the IOException branch, because the
					// catch does not rethrow.
					get.abort();
				}
				return null;
			}
		};
		task.execute("");
	}


	/**
	 * 
	 * @param result
	 * @return ArrayList<Forum>
	 */
	public static ArrayList<Forum> getForumListFromJson(String result) throws JSONException {
		// Returns null for a null input and an empty list when the object has no "forumList"
		// array. Otherwise it builds one Forum per entry, trimming id, forumId and name into
		// collectId, pid and pname. A string that is not a JSON object makes the JSONObject
		// constructor throw JSONException.
		ArrayList<Forum> FavorateList = null;
		if (result == null) {
			Log.e("yzh", "Json data is null in Forum Collection Page!");
		} else {
			FavorateList = new ArrayList<Forum>();
			JSONObject json = new JSONObject(result);
			JSONArray favorateArray = json.optJSONArray("forumList");
			for (int i = 0; favorateArray != null && i < favorateArray.length(); i++) {
				JSONObject item = favorateArray.optJSONObject(i);
				Forum newFavorate = new Forum();
				newFavorate.setCollectId(item.optString("id").trim());
				newFavorate.setPid(item.optString("forumId").trim());
				newFavorate.setPname(item.optString("name").trim());
				FavorateList.add(newFavorate);
			}
		}
		return FavorateList;
	}

	/**
	 * 判断数组中是否已经存在相同的帖子
	 */
	public static boolean checkExsist(List<Posts> container, Posts data) {
		// Posts match on equal getId() values, and the loop returns at the first match.
		for (int i = 0; i < container.size(); i++) {

			Posts post = container.get(i);
			if (post.getId().equals(data.getId()))
				return true;
		}
		return false;
	}

	/**
	 * 判断数组中是否已经存在相同的论坛
	 */
	public static boolean checkExsist(List<Forum> container, Forum data) {
		// Forums match on getPid(), not on the collect id.
		for (int i = 0; i < container.size(); i++) {

			Forum post = container.get(i);
			if (post.getPid().equals(data.getPid()))
				return true;
		}
		return false;
	}

	public static void removeDataByObject(List<Posts> container, Posts data) {
		// Only the first matching entry is removed. Breaking right after remove(i) stops the loop
		// from carrying on with indices that have shifted down by one.
		for (int i = 0; i < container.size(); i++) {

			Posts post = container.get(i);
			if (post.getId().equals(data.getId())) {
				container.remove(i);
				break;
			}
		}
	}

	public static void removeDataByObject(List<Forum> container, Forum data) {
		// Matches on getPid() and, like the Posts overload, removes only the first match.
		for (int i = 0; i < container.size(); i++) {

			Forum post = container.get(i);
			if (post.getPid().equals(data.getPid())) {
				container.remove(i);
				break;
			}
		}
	}
}
