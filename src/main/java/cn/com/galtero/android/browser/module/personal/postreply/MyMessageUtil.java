package cn.com.galtero.android.browser.module.personal.postreply;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.MyMessage;
import cn.com.galtero.android.browser.model.MyMessageObj;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpClient;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.android.framework.http.client.RequestParams;

import com.velrelin.android.basic.feedback.MFFeedback;
import com.velrelin.android.basic.feedback.MFFeedbackReplyListener;
import com.velrelin.android.basic.feedback.MFFeedbackService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的消息相关工具类
 * 
 */
public class MyMessageUtil {

	/**
	 * 解析json源数据
	 * 
	 * @param response
	 * @return 解析结果，response为null时返回null
	 */
	public static MyMessageObj getMyMessage(JSONObject response) {

		MyMessageObj myMessageObj;
		if (null == response) {
			myMessageObj = null;
		} else {
			myMessageObj = new MyMessageObj();
			myMessageObj.setPageNo(response.optInt("pageNo"));
			myMessageObj.setPageSize(response.optInt("pageSize"));
			myMessageObj.setTotalCount(response.optInt("pageCount"));
			myMessageObj.setMyMessages(optMessageArray(response
					.optJSONArray("resultList")));

		}

		return myMessageObj;
	}

	private static ArrayList<MyMessage> optMessageArray(JSONArray array) {
		ArrayList<MyMessage> messages;
		if (null == array) {
			messages = null;
		} else {
			messages = new ArrayList<MyMessage>();
			int n = array.length();
			for (int i = 0; i < n; i++) {
				MyMessage myMessage = new MyMessage();
				JSONObject obj = array.optJSONObject(i);
				myMessage.setId(obj.optString("id"));
				myMessage.setType(obj.optInt("type"));
				myMessage.setFace(obj.optString("face"));
				myMessage.setUserName(obj.optString("userName"));
				myMessage.setUserId(obj.optString("userId"));
				myMessage.setNoticeId(obj.optString("noticeId"));
				myMessage.setCreateAt(obj.optLong("createAt"));
				myMessage.setToReply(obj.optString("toReply"));
				myMessage.setContent(obj.optString("content"));
				myMessage.setTopicId(obj.optString("topicId"));
				myMessage.setTopicUrl(obj.optString("topicUrl"));
				myMessage.setTitle(obj.optString("title"));
				myMessage.setFloorId(obj.optString("floorId"));
				myMessage.setFloor(obj.optInt("floor"));
				messages.add(myMessage);
			}
		}
		return messages;
	}

	/**
	 * 回复跟帖
	 * 
	 * @param id
	 *            被回复的评论id
	 * @param url
	 *            文章链接
	 * @param content
	 *            回复内容
	 * @param tittle
	 *            文章标题
	 * @param replyFloor
	 *            楼层
	 * @param userName
	 *            用户名
	 * @param sessionId
	 *            session id
	 * @param responseHandler
	 *            服务器返回
	 */
	@SuppressWarnings("deprecation")
	public static void replyComment(String id, String url, String content,
			String tittle, String replyFloor, String userName,
			String sessionId, AsyncHttpResponseHandler responseHandler) {

		String commentUrl = "http://comments.example/action/comment/create_utf8.jsp";
		RequestParams params = new RequestParams();
		params.put("id", id.trim());
		params.put("url", url);
		params.put("username", userName);
		params.put("anonymous", "0");
		params.put("title", tittle);
		params.put("content", content);
		params.put("client", Env.POST_SOURCE);
		params.put("replyFloor2", replyFloor);

		AsyncHttpClient httpClicent = AsyncHttpClient.getHttpClientInstance();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put(
				"Cookie",
				Config.needOnline ? "common_session_id=" + sessionId
						: "common_session_id1=" + sessionId);

		httpClicent.post(commentUrl, headers, params, null, responseHandler);
	}

	/**
	 * 回复楼层
	 */
	@SuppressWarnings("deprecation")
	public static void replyFloor(String id, String content, String tittle,
			String floorId, String sessionId, AsyncHttpResponseHandler responseHandler) {
		String commentUrl = HttpURLs.BBS_REPLY + id.trim();
		RequestParams params = new RequestParams();
		params.put("title", tittle);
		params.put("message", content);
		params.put("agent", Env.POST_SOURCE);
		params.put("replyToId", floorId);

		AsyncHttpClient httpClicent = AsyncHttpClient.getHttpClientInstance();

		Map<String, String> headers = new HashMap<String, String>();
		headers.put(
				"Cookie",
				Config.needOnline ? "common_session_id=" + sessionId
						: "common_session_id1=" + sessionId);

		httpClicent.post(commentUrl, headers, params, null, responseHandler);

	}

	public static boolean HAVE_TOPIC_MESSAGE = false;
	public static boolean HAVE_COMMENT_MESSAGE = false;
	public static int MESSAGE_COUNT = 0;

	/**
	 * 获得我的消息的数量
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getMyMessageCount(final Context context,
			final GetMyMessageCountListener listener) {
		Account account = AccountUtils.getLoginAccount(context);
		if (account == null) {
			listener.result(false);
		} else {
			String url = Config.getUrl("get-reminds-nums-400");
			url += "?";
			url += Config.needOnline ? "common_session_id=" : "common_session_id1=";
			url += account.getSessionId();
			CacheParams cacheParams = new CacheParams(1,
					true);
			AsyncDownloadUtils.getJson(context, url, account.getSessionId(),
					cacheParams, new AsyncDownloadUtils.JsonHttpHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							if (null != response) {
								int forumReplyCount = response
										.optInt("forumReplyCount");
								int commentReplyCount = response.optInt("commentReplyCount");
								if (forumReplyCount > 0) {
									HAVE_TOPIC_MESSAGE = true;
								} else {
									HAVE_TOPIC_MESSAGE = false;
								}
								if (commentReplyCount > 0) {
									HAVE_COMMENT_MESSAGE = true;
								} else {
									HAVE_COMMENT_MESSAGE = false;
								}
								MESSAGE_COUNT = forumReplyCount + commentReplyCount;
								if (MESSAGE_COUNT > 0) {
									listener.result(true);
									Log.d("MyMessageUtil", "getMyMessageCount - true");
								} else {
									listener.result(false);
									Log.d("MyMessageUtil", "getMyMessageCount - false");
								}

							} else {
								MESSAGE_COUNT = 0;
								listener.result(false);
							}
						}

						@Override
						public void onFailure(Context context,
								Throwable error, String content) {
							super.onFailure(context, error, content);
							MESSAGE_COUNT = 0;
							listener.result(false);
						}
					});
		}

	}

	/**
	 * 获取用户是否有留言回复
	 * 
	 * @param activity
	 * @param listener
	 */
	public static void getFeedBackCount(final Activity activity,
			final GetFeedBackCountListener listener) {
		MFFeedbackService
				.getNewMsgNum(activity, new MFFeedbackReplyListener() {

					@Override
					public void onDetectedNothing() {
					}

					@Override
					public void onDetectedNewReplies(List<MFFeedback> replies) {
						if (replies != null && replies.size() > 0) {
							listener.feedBack(true);
						} else {
							listener.feedBack(false);
						}
					}
				});
	}

	/**
	 * 获取用户是否有新的用车计划
	 * 
	 * @param context
	 * @param listener
	 */
	public static void getUserPlanCount(Context context,
			final GetUserPlanCountListener listener) {
		// 获取用户保存的时间
		String localTime = SettingSaveUtil.getLocalUserPlanTime(context);
		// 获取在线的时间
		String onlineTime = Config.getOnlineMessage("ux-plan");
		if (onlineTime != null && localTime != null && !"".equals(onlineTime)
				&& !"".equals(localTime)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date localDate = sdf.parse(localTime);
				Date onlineDate = sdf.parse(onlineTime);
				if (localDate.before(onlineDate)) {// true：有新的用车计划
					Log.d("MyMessageUtil", "userplan-true");
					listener.userPlan(true);
				} else {
					Log.d("MyMessageUtil", "userplan-false");
					listener.userPlan(false);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				listener.userPlan(false);
			}
		}
	}

	public static void getMessage(final Activity activity,
			final GetMessageListener listener) {

		/** 反馈消息 */
		getFeedBackCount(activity, new GetFeedBackCountListener() {

			@Override
			public void feedBack(boolean have) {
				MyMessageUtil.listener = listener;
				Message msg = new Message();
				if (have) {
					msg.what = 0;
				} else {
					msg.what = 1;
				}
				feedbackHandler.sendMessage(msg);
			}
		});

		/** 用户计划 */
		getUserPlanCount(activity.getApplicationContext(),
				new GetUserPlanCountListener() {

					@Override
					public void userPlan(boolean have) {
						listener.message(GetMessageListener.TYPE_USERPLAN, have);
					}
				});
	}

	private static GetMessageListener listener;

	private static Handler feedbackHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				listener.message(GetMessageListener.TYPE_FEEDBACK, true);
			} else {
				listener.message(GetMessageListener.TYPE_FEEDBACK, false);
			}
		};
	};

	public interface GetMyMessageCountListener {
		/** 是否有我的消息 */
		void result(boolean have);
	}

	public interface GetFeedBackCountListener {
		/** 魔方反馈消息 */
		void feedBack(boolean have);
	}

	public interface GetUserPlanCountListener {
		/** 用户计划 */
		void userPlan(boolean have);
	}

	public interface GetMessageListener {
		/** 反馈消息 */
		int TYPE_FEEDBACK = 1;
		/** 用户计划 */
		int TYPE_USERPLAN = 2;
		/** 我的消息 */
		int TYPE_MESSAGES = 3;

		/** 消息回调 */
		void message(int type, boolean have);
	}

}
