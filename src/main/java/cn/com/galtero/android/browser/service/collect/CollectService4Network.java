/*
 * Sends requests that add or remove forums and topics from the signed-in user's favorites, checks
 * whether an item is already a favorite, and fetches a paged list of favorite topics. None of the
 * public methods returns a result. Each one works on a new thread or through a GalteRoHttpUtils
 * callback, then posts a message to the given CollectListener with one of the codes
 * OPERATE_SUCCESS, OPERATE_FAILURE, OPERATE_GET_COLLECT_ID or OPERATE_GET_POSTS. The batch forum
 * and topic methods build an addList/deleteList JSON string by hand and pass it to
 * operateBBSWithJson, which posts it with a session cookie. Single-topic collect and cancel go
 * through UploadService.uploadContent instead, and static parsers turn response JSON into model
 * objects.
 */
package cn.com.galtero.android.browser.service.collect;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.model.ArticleModel;
import cn.com.galtero.android.browser.model.CarModel;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.provider.UploadService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.GBKHttpUtil;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络收藏（这个基本封装了各种操作，没细分synchronous/asynchronous）
 * 
 * 
 */
public class CollectService4Network {
	private static final String TAG = "CollectService4Network";

	/**
	 * 提交收藏的话题
	 * 
	 * @param context
	 * @param postsId
	 * @param collectListener
	 */
	public static void collectPosts(final Context context,
			final String postsId, final CollectListener collectListener) {
		// The request runs on its own thread so the caller is not blocked. The listener gets
		// success if uploadContent returns and failure if it throws. The listener is used without
		// a null check, so callers must pass one.
		new Thread(new Runnable() {

			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The topic id is sent as "tid". The single-topic cancelPosts sends the favorite's
				// collect id as "id" instead.
				params.add(new BasicNameValuePair("tid", postsId));
				try {
					UploadService.uploadContent(context,
							HttpURLs.COLLECT_POSTS, params);
					collectListener.sendEmptyMessage(CollectListener.OPERATE_SUCCESS);
				} catch (Exception e) {
					collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
				}
			}
		}).start();
	}

	/**
	 * post后台收藏论坛接口，发送论坛json格式的addList，deleteList
	 * 
	 * @param context
	 * @param bbsId
	 * @param collectListener
	 */
	public static void collectBBS(final Context context, final String bbsId,
			 CollectListener collectListener) {
		
		// A null or empty bbsId sends nothing and posts no message, so a caller waiting on the
		// listener hears nothing.
		if (!TextUtils.isEmpty(bbsId)) {
			// With isDelete false, bbsId "12" becomes { "forum":{ "addList":[12],
			// "deleteList":[]}}. The id is inserted as-is, without quotes.
			String json = getSynchroAddJsonFromObject(bbsId, false);
			operateBBSWithJson(context, json, collectListener);

		}

	}

	/**
	 * 取消论坛的收藏
	 * 
	 * @param context
	 * @param collectId
	 * @param collectListener
	 */
	public static void cancelBBS(final Context context, final String collectId,
			final CollectListener collectListener) {
		// The JSON has the same shape as in collectBBS, but the value goes into deleteList, and it
		// is the favorite's collect id rather than the forum id.
		if (!TextUtils.isEmpty(collectId)) {
			String json = getSynchroAddJsonFromObject(collectId, true);
			operateBBSWithJson(context, json, collectListener);
		}
	}

	/**
	 * 根据从数据库中获取的收藏论坛的id,批量取消论坛的收藏
	 * 
	 * @param context
	 * @param collectIds
	 * @param collectListener
	 */
	public static void cancelBBS(final Context context, List<Forum> collectIds,
			final CollectListener collectListener) {
		// A null or empty list sends nothing and posts no message.
		if (collectIds != null && !collectIds.isEmpty()) {
			// The delete branch lists each Forum's getCollectId.
			String json = getSynchroForumAddJsonFromObject(collectIds, true);
			operateBBSWithJson(context, json, collectListener);
		}

	}

	/**
	 * 批量收藏论坛
	 * 
	 * @param context
	 * @param collectIds
	 * @param collectListener
	 */
	public static void collectBBSList(final Context context,
			List<Forum> collectIds, final CollectListener collectListener) {
		if (collectIds != null && !collectIds.isEmpty()) {
			// The add branch lists each Forum's getPid, not its collect id.
			String json = getSynchroForumAddJsonFromObject(collectIds, false);
			operateBBSWithJson(context, json, collectListener);

		}

	}
	/**
	 * 批量收藏帖子
	 * 
	 * @param context
	 * @param ids
	 * @param collectListener
	 */
	public static void collectPostsList(final Context context,
			List<Posts> ids, final CollectListener collectListener) {
		// The list is logged before the null check. String.valueOf prints "null" for a null list.
		Log.d(TAG, String.valueOf(ids));
		if (ids != null && !ids.isEmpty())  {
			// Topics are added by their getId value.
			String json = getSynchroPostsAddJsonFromObject(ids, false);
			operateBBSWithJson(context, json, collectListener);
			
		}
		
	}

	/**
	 * 根据从数据库中获取的收藏帖子的id,批量取消帖子的收藏
	 * 
	 * @param context
	 * @param collectIds
	 * @param collectListener
	 */
	public static void cancelPosts(final Context context,
			List<Posts> collectIds, final CollectListener collectListener) {
		if (collectIds != null && !collectIds.isEmpty()) {
			// Topics are removed by their getCollectId value, which getPostsResult fills from each
			// entry's "id".
			String json = getSynchroPostsAddJsonFromObject(collectIds, true);
			operateBBSWithJson(context, json, collectListener);

		}

	}
	/**
	 * 批量提交收藏json格式
	 * 
	 * @param context
	 * @param json
	 * @param collectListener
	 */
	private static void operateBBSWithJson(final Context context,
			final String json, final CollectListener collectListener) {
		Log.d(TAG, "Upload json = " + json);
		// This is the only path that builds its own HTTP request. The listener is null-checked
		// everywhere here, so null is allowed.
		new Thread(new Runnable() {

			public void run() {
				// The session id is read on the worker thread from the current login account, and
				// it goes into the cookie below.
				String sessionId = AccountUtils.getLoginAccount(context)
						.getSessionId();
				// A new client is built for each call and set to HTTP/1.1.
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						CoreProtocolPNames.PROTOCOL_VERSION,
						HttpVersion.HTTP_1_1);

				HttpResponse response;
				try {
					HttpPost httpPost = new HttpPost(HttpURLs.BBS_UPLOAD_FAVORITE);
					// Config.needOnline chooses the cookie name: true sends common_session_id and
					// false sends common_session_id1. Both carry the same session id.
					httpPost.addHeader(
							"Cookie",
							Config.needOnline ? ("common_session_id="
									+ sessionId)
									: ("common_session_id1=" + sessionId));
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// The whole JSON string goes up as one form field named "json", URL-encoded as
					// UTF-8.
					param.add(new BasicNameValuePair("json", json));
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							param, HTTP.UTF_8);
					httpPost.setEntity(entity);
					response = httpclient.execute(httpPost);
					// Only status 200 sends 0. Any other status sends 1, and the
					// body is read only when a listener is present.
					if (response.getStatusLine().getStatusCode() == 200) {
						if (collectListener != null) {
							collectListener.sendEmptyMessage(CollectListener.OPERATE_SUCCESS);
							// The body is read after the success message is sent and is only
							// logged, so the listener can react before this read finishes.
							String entityString = EntityUtils
									.toString(response.getEntity());
							Log.d(TAG, entityString);
						}
					} else if (collectListener != null) {
						collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
					}
					// abort releases the request on both status branches. It is not reached when
					// execute or a later step throws.
					httpPost.abort();
				} catch (Exception e) {
					// Any exception, including network and encoding errors, posts failure when a
					// listener is present.
					if (collectListener != null)
						collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	/**
	 * 生成json论坛格式，根据isDelete加入addList或deleteList
	 * 
	 * @param id
	 * @param isDelete
	 * @return
	 */
	private static String getSynchroAddJsonFromObject(String id,
			boolean isDelete) {

		// Exactly one array gets the id. isDelete true gives addList [] and deleteList [id], and
		// false gives the reverse. A comma-joined id such as "4,6" from cancelCollectMulForums
		// becomes several entries.
		return "{ \"forum\":{ \"addList\":[" + (isDelete ? "" : id)
				+ "], \"deleteList\":[" + (!isDelete ? "" : id) + "]}}";

	}

	/**
	 * 生成批量收藏或取消收藏论坛的json格式
	 * 
	 * @param ids
	 * @param isDelete
	 * @return
	 */
	private static String getSynchroForumAddJsonFromObject(List<Forum> ids,
			boolean isDelete) {
		String json = "";
		// An empty list returns "". The public callers reject empty lists first, so they never
		// reach that case.
		if (!ids.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			if (isDelete) {
				builder.append("{ \"forum\":{ \"addList\":[], \"deleteList\":[");
				// The loop stops one item early and the last item is appended after it, so commas
				// only separate items. Collect ids 3, 5 and 8 give deleteList [3,5,8].
				for (int i = 0; i < ids.size()-1; i++) {
					builder.append(ids.get(i).getCollectId());
					builder.append(",");
				}
				builder.append(ids.get(ids.size()-1).getCollectId());
				builder.append("]}}");
				
			} else {
				// The add branch uses each forum's getPid.
				builder.append("{ \"forum\":{ \"addList\":[");
				for (int i = 0; i < ids.size()-1; i++) {
					builder.append(ids.get(i).getPid());
					builder.append(",");
				}
				builder.append(ids.get(ids.size()-1).getPid());
				builder.append("],\"deleteList\":[]}}");
			}
			json = builder.toString();
		}
		return json;
	}

	/**
	 * 生成批量收藏或删除帖子的json
	 * 
	 * @param ids
	 * @param isDelete
	 * @return
	 */
	private static String getSynchroPostsAddJsonFromObject(List<Posts> ids,
			boolean isDelete) {
		// Works like the forum builder, but the root key is "topic".
		String json = "";
		if (!ids.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			if (isDelete) {
				builder.append("{ \"topic\":{ \"addList\":[], \"deleteList\":[");
				// With collect ids 7 and 9 this gives { "topic":{ "addList":[],
				// "deleteList":[7,9]}}.
				for (int i = 0; i < ids.size()-1; i++) {
					builder.append(ids.get(i).getCollectId());
					builder.append(",");
				}
				builder.append(ids.get(ids.size()-1).getCollectId());
				builder.append("]}}");
				
			} else {
				// The add branch uses each topic's getId.
				builder.append("{ \"topic\":{ \"addList\":[");
				for (int i = 0; i < ids.size()-1; i++) {
					builder.append(ids.get(i).getId());
					builder.append(",");
				}
				builder.append(ids.get(ids.size()-1).getId());
				builder.append("],\"deleteList\":[]}}");
			}
			json = builder.toString();
		}
		return json;
	}
	
	/**
	 * 取消收藏的话题
	 * 
	 * @param context
	 * @param collectId
	 * @param collectListener
	 */
	public static void cancelPosts(final Context context,
			final String collectId, final CollectListener collectListener) {
		// This String overload sends one collect id as "id" to CANCEL_COLLECT_POSTS on its own
		// thread. The listener must be non-null.
		new Thread(new Runnable() {

			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", collectId));
				try {
					UploadService.uploadContent(context,
							HttpURLs.CANCEL_COLLECT_POSTS, params);
					collectListener.sendEmptyMessage(CollectListener.OPERATE_SUCCESS);
				} catch (Exception e) {
					collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
				}
			}
		}).start();
	}

	/**
	 * 收藏的车款
	 * 
	 * @param context
	 * @param cartypeId
	 */
	public static void collectCartype(final Context context,
			final String cartypeId) {
	}

	/**
	 * 取消车款的收藏
	 * 
	 * @param favorateId
	 */
	public static void cancelCartype(final String favorateId) {
	}

	/**
	 * 批量取消话题的收藏
	 * 
	 * @param context
	 * @param collectIds
	 * @param collectListener
	 */
	public static void cancelCollectMulPosts(final Context context,
			final String[] collectIds, final CollectListener collectListener) {
		new Thread(new Runnable() {

			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Each collect id becomes its own "id" pair, so ["7","9"] gives two pairs with the
				// same key. An empty array still calls uploadContent with no ids. The array must
				// be non-null.
				for (int i = 0; i < collectIds.length; i++) {
					params.add(new BasicNameValuePair("id", collectIds[i]));
				}
				try {
					UploadService.uploadContent(context,
							HttpURLs.CANCEL_COLLECT_POSTS, params);
					collectListener.sendEmptyMessage(CollectListener.OPERATE_SUCCESS);
				} catch (Exception e) {
					collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 批量取消论坛的收藏
	 * 
	 * @param context
	 * @param collectIds
	 * @param collectListener
	 */
	public static void cancelCollectMulForums(final Context context,
			final String[] collectIds, final CollectListener collectListener) {
		new Thread(new Runnable() {

			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// As in cancelBBS, the forums' collect ids go up in the forum deleteList.
				params.add(new BasicNameValuePair("json", getSynchroAddJsonFromObject(TextUtils.join(",", collectIds), true)));
				try {
					UploadService.uploadContent(context,
							HttpURLs.BBS_UPLOAD_FAVORITE, params);
					collectListener.sendEmptyMessage(CollectListener.OPERATE_SUCCESS);
				} catch (Exception e) {
					collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 检测是否已经被收藏
	 * 
	 * @param context
	 * @param fid
	 * @param tid
	 * @param collectListener
	 */
	public static void isCollected(final Context context, final String fid,
			final String tid, final CollectListener collectListener) {
		// The form pairs are built on the calling thread before the worker starts, and the worker
		// only reads them.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fid", fid));
		params.add(new BasicNameValuePair("tid", tid));
		new Thread(new Runnable() {

			public void run() {
				// The reply text passes through StringUtils.replaceBlank before it is compared or
				// parsed.
				String entity = StringUtils.replaceBlank(GBKHttpUtil
						.invokeText4Post(context,
								HttpURLs.CHECK_COLLECTED, params));
				// Every branch posts one OPERATE_GET_COLLECT_ID message, with the result in arg1.
				// The text "57" gives 57. The texts "-1", "" or non-numeric text such as "abc"
				// give -1, so -1 means not collected or unknown.
				if (!"-1".equals(entity) && !"".equals(entity)) {
					Message message = new Message();
					try {
						message.arg1 = Integer.valueOf(entity);
					} catch (NumberFormatException e) {
						message.arg1 = -1;
					}
					message.what = CollectListener.OPERATE_GET_COLLECT_ID;
					collectListener.sendMessage(message);
				} else {
					Message message = new Message();
					message.arg1 = -1;
					message.what = CollectListener.OPERATE_GET_COLLECT_ID;
					collectListener.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 检测论坛是否被收藏
	 * 
	 * @param context
	 * @param fid
	 * @param tid
	 * @param collectListener
	 */
	public static void isBBSCollected(final Context context, final String fid,
			final String tid, final CollectListener collectListener) {
		// Same flow and URL as isCollected, but the second value is sent under the key "pid"
		// instead of "tid".
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("fid", fid));
		params.add(new BasicNameValuePair("pid", tid));
		new Thread(new Runnable() {

			public void run() {
				String entity = StringUtils.replaceBlank(GBKHttpUtil
						.invokeText4Post(context,
								HttpURLs.CHECK_COLLECTED, params));
				if (!"-1".equals(entity) && !"".equals(entity)) {
					Message message = new Message();
					try {
						message.arg1 = Integer.valueOf(entity);
					} catch (NumberFormatException e) {
						message.arg1 = -1;
					}
					message.what = CollectListener.OPERATE_GET_COLLECT_ID;
					collectListener.sendMessage(message);
				} else {
					Message message = new Message();
					message.arg1 = -1;
					message.what = CollectListener.OPERATE_GET_COLLECT_ID;
					collectListener.sendMessage(message);
				}
			}
		}).start();
	}

	private static String getCollectId(String content) {
		String collectId = null;
		try {
			new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collectId;
	}

	/**
	 * 获取符合分页要求的帖子数据
	 * 
	 * @param context
	 * @param pageNo
	 *            获取的页数
	 * @param pageSize
	 *            当页数据个数
	 * @param collectListener
	 */
	public static void getCollectByPosts(final Context context, int pageNo,
			int pageSize, final CollectListener collectListener) {
		// Page number and size are passed straight to GalteRoHttpUtils.getPostsList. The results
		// come back through the callback methods below.
		GalteRoHttpUtils.getPostsList(context, pageNo, pageSize,
				new GalteRoHttpCallBack(context) {

					@Override
					public void onFailure(int code, Exception exception) {
						// The base class handles the failure first, then the listener gets
						// OPERATE_FAILURE.
						super.onFailure(code, exception);
						collectListener.sendEmptyMessage(CollectListener.OPERATE_FAILURE);
					}

					@Override
					public Object doInBackground(HttpManager.PCResponse pcResponse) {
						// Nothing is parsed here. The raw response string is parsed in onResponse
						// instead.
						return null;
					}

					@Override
					public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
						// A null response body posts no message, so the listener hears neither
						// success nor failure.
						if (pcResponse.getResponse() != null) {
							Message message = new Message();
							// message.obj holds a PostResult built from the response JSON.
							message.obj = CollectService4Network
									.getPostsResult(pcResponse.getResponse());
							message.what = CollectListener.OPERATE_GET_POSTS;
							collectListener.sendMessage(message);
						}
					}
				});
	}

	/**
	 * 把网络上的结果转化成集合
	 * 
	 * @param content
	 * @return
	 */
	private static List<Posts> getPostsList(String content) {
		// Each "topicList" entry becomes a Posts object. "topicId" maps to id and the entry's own
		// "id" maps to collectId. A JSONException keeps the items already parsed.
		List<Posts> postsList = new ArrayList<Posts>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonAry = jsonObject.optJSONArray("topicList");
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = jsonAry.getJSONObject(i);
				Posts posts = new Posts();
				posts.setId(json.optString("topicId"));
				posts.setCollectId(json.optString("id"));
				posts.setTitle(json.optString("name"));
				posts.setForumName(json.optString("forumName"));
				posts.setLittlePicUrl(json.optString("image"));
				// optInt gives 0 for a missing or non-numeric count.
				posts.setSupportNum(json.optInt("ups"));
				posts.setOpposeNum(json.optInt("downs"));
				posts.setReplyNum(json.optInt("replyCount"));
				postsList.add(posts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postsList;
	}

	private static PostResult getPostsResult(String content) {
		PostResult postResult = new PostResult();
		ArrayList<Posts> posts = new ArrayList<Posts>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			// The paging numbers are read as ints and stored as strings, so pageNo 2 becomes "2"
			// and a missing field becomes "0".
			postResult.setPageNo(String.valueOf(jsonObject.optInt("pageNo")));
			postResult
					.setPageSize(String.valueOf(jsonObject.optInt("pageSize")));
			postResult.setTotal(String.valueOf(jsonObject.optInt("total")));

			JSONArray jsonAry = jsonObject.optJSONArray("topicList");
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = jsonAry.getJSONObject(i);
				Posts post = new Posts();
				post.setId(json.optString("topicId"));
				// The entry's "id" is kept as the collect id that the topic cancel paths send in
				// deleteList.
				post.setCollectId(json.optString("id"));
				post.setTitle(json.optString("name"));
				post.setForumName(json.optString("forumName"));
				post.setLittlePicUrl(json.optString("image"));
				post.setReplyNum(json.optInt("replyCount"));
				post.setViewNum(json.optInt("viewCount"));
				post.setFlag(json.optString("flag"));
				// createAt is read as a long and is 0 when absent.
				post.setCreateAt(json.optLong("createAt"));
				post.setAuthor(json.optString("authorNickName"));
				post.setContainImage(json.optBoolean("isContainImage"));
				posts.add(post);
			}
			// The list is set only after the loop finishes. A JSONException inside the loop leaves
			// postList unset, though the paging fields are already filled.
			postResult.setPostList(posts);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postResult;
	}

	/**
	 * 静态车型列表
	 * 
	 * @param content
	 * @return
	 */
	private static List<CarModel> getCartypeList(String content) {
		// Each "modelList" entry becomes a CarModel. "name" maps to modelName and "image" to logo,
		// and price is kept as text.
		List<CarModel> carModels = new ArrayList<CarModel>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonAry = jsonObject.optJSONArray("modelList");
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = jsonAry.getJSONObject(i);
				CarModel carModel = new CarModel();
				carModel.setId(json.optString("id"));
				carModel.setModelName(json.optString("name"));
				carModel.setLogo(json.optString("image"));
				carModel.setPrice(json.optString("price"));
				carModels.add(carModel);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return carModels;
	}

	/**
	 * 静态文章列表
	 * 
	 * @param content
	 * @return
	 */
	private static List<ArticleModel> getArticleList(String content) {
		// Each "articleList" entry becomes an ArticleModel. "image" maps to guidePic, and ups and
		// downs default to 0 when missing.
		List<ArticleModel> articleModels = new ArrayList<ArticleModel>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			JSONArray jsonAry = jsonObject.optJSONArray("articleList");
			for (int i = 0; i < jsonAry.length(); i++) {
				JSONObject json = jsonAry.getJSONObject(i);
				ArticleModel article = new ArticleModel();
				article.setId(json.optString("id"));
				article.setGuidePic(json.optString("image"));
				article.setTitle(json.optString("title"));
				article.setUps(json.optInt("ups"));
				article.setDowns(json.optInt("downs"));
				articleModels.add(article);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return articleModels;
	}
}
