/*
 * Static helpers for the forum module: they fetch JSON and parse it into Forum, Posts, CreamType
 * and ReturnInfo objects, and send requests that carry the login session. The fetch methods either
 * go to the network through GalteRoHttpUtils or read CacheManager ignoring expiry, and both paths
 * end in the same GalteRoHttpCallBack, so callers handle cached and live data alike. The parsers
 * are pure except parsePostsJson(JSONObject), which also updates the shared static
 * questionPostNowTime. The session methods build their Cookie header through sessionHeaders, whose
 * cookie name follows Config.needOnline.
 */
package cn.com.galtero.android.browser.module.bbs.utils;

import android.content.Context;

import cn.com.galtero.android.browser.model.CreamType;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.model.ReturnInfo;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.bitmap.util.AsyncTask;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpClient;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 论坛
 * 
 */
public class BbsService {
	private static final String TAG = BbsService.class.getSimpleName();
	/** bbs.config表名称 */
	public static final String BBS_CONFIG = "bbs.config";

	public static final String PICKCONFIG = "pickConfigArray";
	public static final String PICKCLASSIFYS = "pickClassifysArray";

	/**
	 * parsePostsJson(JSONObject) sets questionPostNowTime from the forum's lastQuestionCreateAt
	 * when that value is nonzero; this class never assigns questionPostLastTime.
	 */
	public static long questionPostLastTime = 0;
	public static long questionPostNowTime = 0;
	
	/**
	 * 用来表示未登陆前不做跳转
	 */
	public static int ROOT_LEVEL = 0;

	public static String fileName = "forum";
	
	/** 是否进行数据库操作或者网络请求 **/
	public static boolean REFRESH = false;

	/**
	 * 获得json，refresh为false时读取缓存
	 * 
	 * @param url
	 * @param context
	 * @param handler
	 * @param refresh
	 */
	public static void getHotForum(final String url, Context context,
			final GalteRoHttpCallBack handler, boolean refresh) {
		// When refresh is true the request goes to the network; otherwise only the cache is read,
		// and an empty cache is reported as a failure rather than falling back to the network.
		if(refresh){
			GalteRoHttpUtils.getString(context, url, handler);
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... arg0) {
					// The cached bytes are used even if stale; a missing entry or a zero-length
					// entry both lead to null, and onPostExecute turns that into a failure.
					byte[] obj = CacheManager.getCacheIgnoreExpire(url);
					if (obj != null && obj.length > 0) {
						// The bytes are decoded with the platform default charset.
						return new String(obj);
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						// A cache hit is wrapped as a PCResponse with status 200, so the callback
						// cannot tell it from a live reply. A miss calls onReceiveFailure with
						// null.
						handler.onReceiveResponse(new HttpManager.PCResponse(result, null, 200));
					} else {
						handler.onReceiveFailure(null);
					}

				}// end func onPostExecute
			}.execute();
		}
	}
	
	/**
	 * 获取点赞资讯
	 */
	public static void getLikes(final String url, Context context,
			final GalteRoHttpCallBack handler, boolean refresh) {
		// Same flow as getHotForum: network when refresh is true, otherwise a cache-only read
		// reported through the same callback.
		if(refresh){
			GalteRoHttpUtils.getString(context, url, handler);
		} else {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... arg0) {
					byte[] obj = CacheManager.getCacheIgnoreExpire(url);
					if (obj != null && obj.length > 0) {
						return new String(obj);
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						handler.onReceiveResponse(new HttpManager.PCResponse(result, null, 200));
					} else {
						handler.onReceiveFailure(null);
					}

				}// end func onPostExecute
			}.execute();
		}
	}

	/**
	 * Always hits the network; there is no cache path here.
	 */
	public static void getPostsJson(String url, Context context, GalteRoHttpCallBack handler){
		GalteRoHttpUtils.getString(context, url, handler);
	}
	
	public static int getTotalSize4Json(JSONObject jo) {

		// optInt yields 0 when "total" is absent or not numeric, so 0 can mean either an empty
		// result or a missing field.
		return jo.optInt("total");
	}

	/**
	 * 解析顶级论坛
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<Forum> parseForumJson(JSONArray jsonArray) {
		// Uses the strict getInt and getString, so one entry missing forumId, forumName or icon
		// throws; the catch sits outside the loop, so parsing stops there and the forums already
		// added are returned. For example, with three entries where the second lacks "icon", one
		// forum comes back.
		ArrayList<Forum> forum_list = new ArrayList<Forum>();
		Forum forum;
		try {
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					forum = new Forum();
					JSONObject jo = jsonArray.getJSONObject(i);
					// The numeric forumId is stored as a string pid.
					forum.setPid(String.valueOf(jo.getInt("forumId")));
					forum.setPname(jo.getString("forumName"));
					forum.setLogo(jo.getString("icon"));
					forum_list.add(forum);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return forum_list;
	}

	/**
	 * 解析楼帖
	 * 
	 * @param jsonArray
	 * @return
	 */
	public static ArrayList<Posts> parsePostsJson(JSONArray jsonArray) {
		// Fields are read with opt* getters, so missing keys become 0 or "" instead of ending the
		// loop. Only a non-object entry or a bad topicimg element throws, and then the whole parse
		// stops and the posts built so far are returned.
		ArrayList<Posts> posts_list = new ArrayList<Posts>();
		Posts posts;
		int pos = 0;
		try {
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					posts = new Posts();
					JSONObject jo = jsonArray.getJSONObject(i);
					posts.setAuthorId(jo.optInt("userId"));
					posts.setAuthor(jo.optString("username"));
					posts.setAuthorNickName(jo.optString("nickname"));
					posts.setAuthorPhoto(jo.optString("userface"));
					// A missing forumId or topicId becomes the string "0", because optInt defaults
					// to 0 before the conversion.
					posts.setForumId(String.valueOf(jo.optInt("forumId")));
					posts.setForumName(jo.optString("forum"));
					posts.setTitle(jo.optString("topic"));
					posts.setContent(jo.optString("desc"));
					posts.setId(String.valueOf(jo.optInt("topicId")));
					posts.setUrl(jo.optString("topiclink"));
					posts.setCreateAt(jo.optLong("datatimemillis"));
					posts.setReplyNum(jo.optInt("replycount"));
					posts.setViewNum(jo.optInt("view"));
					List<String> uris = new ArrayList<String>();
					JSONArray ja=jo.optJSONArray("topicimg");
					// The null guard in the loop condition lets a post without topicimg get an
					// empty picture list.
					for(pos=0;ja!=null&&pos<ja.length();pos++){
						String curicStr = ja.getString(pos);
						uris.add(curicStr);
						
					}
					posts.setPicFilePaths(uris);
					posts_list.add(posts);
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posts_list;
	}
	
	

	/**
	 * 解析推帖
	 * 
	 * @param jo
	 * @return
	 */
	public static ArrayList<Posts> parseTopPostsJson(JSONObject jo) {
		ArrayList<Posts> posts_list = new ArrayList<Posts>();
		Posts posts;
		try {
			JSONArray jsonArray = null;
			String bbsName = "";
			jsonArray = jo.optJSONArray("topTopics");

			if (jsonArray != null) {
				// The forum name is read once and stamped on every post; without a "forum" object
				// each post gets "".
				JSONObject jbForum = jo.optJSONObject("forum");
				if (null != jbForum) {
					bbsName = jbForum.optString("name");
				}
				// Nothing is read unless "topTopics" is present, so its absence yields an empty
				// list and bbsName is never looked up.
				for (int i = 0; i < jsonArray.length(); i++) {
					posts = new Posts();
					JSONObject js = (JSONObject) jsonArray.get(i);
					if (js != null) {
						posts.setAuthor(js.optString("author"));
					}
					posts.setId(String.valueOf(js.optInt("topicId")));
					// Title and flag are trimmed, so surrounding whitespace in the feed never
					// reaches the UI.
					posts.setTitle(js.optString("title").trim());
					posts.setCreateAt(js.optLong("createAt"));
					posts.setFlag(js.optString("flag").trim());
					posts.setUrl(js.optString("uri"));
					posts.setForumName(bbsName);
					posts_list.add(posts);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posts_list;
	}

	/*
	 * 解析楼帖
	 */
	public static ArrayList<Posts> parsePostsJson(JSONObject jo) {
		ArrayList<Posts> posts_list = new ArrayList<Posts>();
		Posts posts;
		JSONArray jsonArray = null;
		String bbsId = "", bbsName = "";
		try {
			
			// The forum id and name are taken from the enclosing "forum" object and copied onto
			// each post later. When it is absent, both stay "".
			JSONObject jbForum = jo.optJSONObject("forum");
			if (null != jbForum) {
				bbsId = jbForum.optString("forumId");
				bbsName = jbForum.optString("name");
				long createTime = jbForum.optLong("lastQuestionCreateAt");
				// A zero lastQuestionCreateAt, which is also what a missing key gives, leaves the
				// previous questionPostNowTime untouched, so the static keeps the last nonzero
				// value seen.
				if(createTime != 0) {
					questionPostNowTime = createTime;
				}
			}
			jsonArray = jo.optJSONArray("topicList");
			int length = 0;
			// A missing topicList leaves length at 0, so the result is an empty list rather than
			// an exception.
			if(jsonArray != null) length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				posts = new Posts();
				JSONObject js = (JSONObject) jsonArray.get(i);
				posts.setTitle(js.optString("title").trim());
				posts.setLittlePicUrl(js.optString("image").trim());
				posts.setReplyNum(js.optInt("replyCount"));
				posts.setViewNum(js.optInt("view"));
				
				// Author nickname and avatar come from a nested "author" object; without it they
				// stay unset.
				JSONObject jsAuthor = js.optJSONObject("author");
				if (null != jsAuthor) {
					posts.setAuthor(jsAuthor.optString("nickname"));
					posts.setAuthorPhoto(jsAuthor.optString("userface"));
				}

				posts.setCreateAt(js.optLong("createAt"));
				posts.setSupportNum(js.optInt("ups"));
				posts.setOpposeNum(js.optInt("downs"));
				// Unlike the JSONArray overload, topicId is read as a trimmed string here, so
				// non-numeric ids pass through unchanged.
				posts.setId(js.optString("topicId").trim());
				posts.setLastReplyTimeStamp(js.optLong("lastpostAt"));
				posts.setFlag(js.optString("flag").trim());
				posts.setPick(js.optBoolean("isPick"));
				posts.setRecommend(js.optBoolean("isRecommend"));
				posts.setContainImage(js.optBoolean("isContainImage"));
				posts.setUrl(js.optString("uri"));
				posts.setBestAnswer(js.optBoolean("isBestAnswer"));

				List<String> imageList = new ArrayList<String>();
				JSONArray jaImage = js.optJSONArray("images");
				for (int j = 0; jaImage != null && j < jaImage.length(); j++) {
					// Each image must be an object with a "url" string; getString throws
					// otherwise. That ends the whole parse, the current post is dropped, and the
					// posts added before it are returned.
					JSONObject jbImg = jaImage.getJSONObject(j);
					String imgUrl = jbImg.getString("url");
					// Every image url is rewritten to its 180x180 cropped form by
					// ImageUrlUtils.createImageLoadUrl.
					imageList.add(ImageUrlUtils.createImageLoadUrl(imgUrl, 180, 180));
				}
				posts.setPicFilePaths(imageList);
				posts.setForumId(bbsId);
				posts.setForumName(bbsName);
				posts_list.add(posts);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return posts_list;
	}

	/**
	 * 解析圈铁设置
	 * 
	 * @param jo
	 * @return
	 */
	public static Map<String, List<CreamType>> parseCreamJson(JSONObject jo) {
		// Both lists are always put into the map under PICKCONFIG and PICKCLASSIFYS, and are empty
		// when the matching array is absent.
		Map<String, List<CreamType>> map = new HashMap<String, List<CreamType>>();
		JSONArray jsonArrayConfig = jo.optJSONArray(PICKCONFIG);
		JSONArray jsonArrayClassifys = jo.optJSONArray(PICKCLASSIFYS);
		List<CreamType> list_config = new ArrayList<CreamType>();
		List<CreamType> list_classifys = new ArrayList<CreamType>();
		JSONObject jsonObject;
		for (int i = 0; jsonArrayConfig != null && i < jsonArrayConfig.length(); i++) {
			// The try is inside the loop, so a non-object entry is skipped and parsing goes on
			// with the next one.
			try {
				jsonObject = jsonArrayConfig.getJSONObject(i);
				CreamType type = new CreamType();
				type.setName(jsonObject.optString("name"));
				type.setValue(jsonObject.optString("value"));
				list_config.add(type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		for (int i = 0; jsonArrayClassifys != null && i < jsonArrayClassifys.length(); i++) {
			try {
				jsonObject = jsonArrayClassifys.getJSONObject(i);
				CreamType type = new CreamType();
				type.setName(jsonObject.optString("name"));
				type.setValue(jsonObject.optString("value"));
				list_classifys.add(type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		map.put(PICKCONFIG, list_config);
		map.put(PICKCLASSIFYS, list_classifys);
		return map;
	}

	/**
	 * 解析圈铁返回信息
	 * 
	 * @param jo
	 * @return
	 */
	public static ReturnInfo parsePickInfo(JSONObject jo) {
		// Only the first element of "pickInfo" is read. A missing or empty array returns a
		// ReturnInfo with desc and status left unset.
		ReturnInfo rInfo = new ReturnInfo();
		JSONArray jsonArray = jo.optJSONArray("pickInfo");
		JSONObject jsonObject;
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				jsonObject = jsonArray.getJSONObject(0);
				rInfo.setDesc(jsonObject.optString("desc"));
				rInfo.setStatus(jsonObject.optInt("status"));
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		return rInfo;
	}

	/**
	 * 解析返回信息
	 * 
	 * @param jo
	 * @return
	 */
	public static ReturnInfo parseGradeInfo(JSONObject jo) {
		// Same shape as parsePickInfo, reading the first element of "gradeInfo".
		ReturnInfo rInfo = new ReturnInfo();
		JSONArray jsonArray = jo.optJSONArray("gradeInfo");
		JSONObject jsonObject;
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				jsonObject = jsonArray.getJSONObject(0);
				rInfo.setDesc(jsonObject.optString("desc"));
				rInfo.setStatus(jsonObject.optInt("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rInfo;
	}

	/**
	 * 解析删除返回信息
	 * 
	 * @param jo
	 * @return
	 */
	public static ReturnInfo parseDeleteInfo(JSONObject jo) {
		// Same shape as parsePickInfo, reading the first element of "deleteInfo".
		ReturnInfo rInfo = new ReturnInfo();
		JSONArray jsonArray = jo.optJSONArray("deleteInfo");
		JSONObject jsonObject;
		if (jsonArray != null && jsonArray.length() > 0) {
			try {
				jsonObject = jsonArray.getJSONObject(0);
				rInfo.setDesc(jsonObject.optString("desc"));
				rInfo.setStatus(jsonObject.optInt("status"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return rInfo;
	}

	/**
	 * 解析金车是否已打赏返回信息
	 * 
	 * @param jo
	 * @return
	 */
	public static ReturnInfo parseHaveScore(JSONObject jo) {
		ReturnInfo rInfo = new ReturnInfo();
		// A status of 0, which is also what a missing "status" gives, fills in the score from
		// "scoreName2-value". Any other status fills in desc instead.
		int status = jo.optInt("status");
		rInfo.setStatus(status);
		if (0 == status) {
			rInfo.setScore(jo.optInt("scoreName2-value"));
		} else {
			rInfo.setDesc(jo.optString("desc"));
		}
		return rInfo;
	}

	/**
	 * 删除帖子（旧版帖子页）：带登录会话POST帖子id
	 */
	public static void postDelete(String url, String sessionId, String topicId,
			AsyncHttpResponseHandler handler) {
		// The topic id is sent as the form field "tid", with the session cookie and App headers
		// from sessionHeaders.
		RequestParams params = new RequestParams();
		params.put("tid", topicId);
		AsyncHttpClient.getHttpClientInstance().post(null, url, sessionHeaders(sessionId), params, null, handler);
	}

	/**
	 * 提交json参数（旧版帖子页评分）：带登录会话POST
	 */
	public static void post(String url, String sessionId, JSONObject json,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The whole JSON object is serialized into a single form field named "json".
		params.put("json", json.toString());
		AsyncHttpClient.getHttpClientInstance().post(null, url, sessionHeaders(sessionId), params, null, handler);
	}

	/**
	 * 带登录会话读取json（旧版帖子页剩余评分），不用缓存
	 */
	public static void getJson(String url, String sessionId, Context context,
			AsyncDownloadUtils.JsonHttpHandler handler) {
		// Delegates to AsyncDownloadUtils.getJson_forid1 with the session id; no cache step is
		// involved here.
		AsyncDownloadUtils.getJson_forid1(context, url, sessionId, null, handler);
	}

	/**
	 * The cookie name follows Config.needOnline: true gives "common_session_id", false gives
	 * "common_session_id1". A null sessionId becomes an empty value, so with needOnline false and
	 * id "abc" the header is "common_session_id1=abc", and with a null id it is
	 * "common_session_id1=".
	 */
	private static Map<String, String> sessionHeaders(String sessionId) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("App", AsyncDownloadUtils.APP);
		headers.put("Cookie", (Config.needOnline ? "common_session_id=" : "common_session_id1=")
				+ (sessionId == null ? "" : sessionId));
		return headers;
	}

}
