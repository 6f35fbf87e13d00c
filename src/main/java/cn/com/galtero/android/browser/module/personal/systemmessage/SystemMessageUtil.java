/*
 * Turns message-list JSON into SystemMessageObj pages and checks three kinds of pending notice:
 * reply counts fetched for the logged-in account, new feedback replies from MFFeedbackService, and
 * whether the online user-plan date is newer than the locally saved one. getMessage starts all
 * three checks and reports each one through GetMessageListener with its own type code. The reply
 * check also leaves its outcome in the static flags and MESSAGE_COUNT. The feedback result passes
 * through a static handler and the static listener field, so these statics are shared by every
 * caller.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.common.config.Config;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.feedback.MFFeedback;
import com.velrelin.android.basic.feedback.MFFeedbackReplyListener;
import com.velrelin.android.basic.feedback.MFFeedbackService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageUtil {

    private static final String TAG = SystemMessageUtil.class.getSimpleName();

    /**
     * Set by getMyMessageCount on a non-null response: true when forumReplyCount or
     * commentReplyCount, respectively, is above zero; both keep their old values on a null
     * response or a failed request.
     */
    public static boolean HAVE_TOPIC_MESSAGE = false;
    public static boolean HAVE_COMMENT_MESSAGE = false;

    /**
     * Sum of both reply counts from the last getMyMessageCount response; reset to 0 on a null
     * response or failure, and left alone when nobody is logged in.
     */
    public static int MESSAGE_COUNT = 0;

    /**
     * 获取消息列表
     * 
     * @param object json
     * @return SystemMessageObj 消息实体
     */
    public static SystemMessageObj getMyMessage(JSONObject object) {
        // A null object yields null rather than an empty page; absent paging fields become 0
        // through optInt, and a missing resultList leaves the message list null.
        if (object == null) {
            return null;
        }
        Logs.i(TAG, object.toString());
        SystemMessageObj systemMessageObj = new SystemMessageObj();
        systemMessageObj.setPageNo(object.optInt("pageNo"));
        systemMessageObj.setPageSize(object.optInt("pageSize"));
        systemMessageObj.setPageCount(object.optInt("pageCount"));
        systemMessageObj.setTotal(object.optInt("total"));
        systemMessageObj.setMyMessages(optMessageArray(object.optJSONArray("resultList")));
        return systemMessageObj;
    }

    /**
     * Builds one SystemMessage per element, copying content, createTime and the nested type object
     * into a MessageType; each element is expected to be an object holding a type object. A null
     * array gives null, an empty array an empty list.
     */
    private static ArrayList<SystemMessage> optMessageArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        ArrayList<SystemMessage> myMessageList = new ArrayList<SystemMessage>();
        SystemMessage myMessage;
        JSONObject jsonObject;
        JSONObject typejsonObject;
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            myMessage = new SystemMessage();
            jsonObject = jsonArray.optJSONObject(i);
            myMessage.setContent(jsonObject.optString("content"));
            myMessage.setCreateTime(jsonObject.optLong("createTime"));
            MessageType messageType = new MessageType();
            typejsonObject = jsonObject.optJSONObject("type");
            messageType.setName(typejsonObject.optString("name"));
            messageType.setId(typejsonObject.optInt("id"));
            messageType.setDescription(typejsonObject.optString("description"));
            messageType.setGroupType(typejsonObject.optInt("groupType"));
            messageType.setSiteId(typejsonObject.optInt("siteId"));
            messageType.setTemplateId(typejsonObject.optInt("templateId"));
            myMessage.setType(messageType);
            myMessageList.add(myMessage);
        }
        return myMessageList;
    }

    public interface GetFeedBackCountListener {
        void feedBack(boolean value);
    }

    /**
     * 获取反馈消息
     * 
     * @param activity
     * @param listener
     */
    public static void getFeedBackCount(Activity activity, final GetFeedBackCountListener listener) {
        // Only onDetectedNewReplies calls the listener: true for a non-empty reply list, false for
        // null or empty; when the service reports nothing the listener is never called.
        MFFeedbackService.getNewMsgNum(activity, new MFFeedbackReplyListener() {

            @Override
            public void onDetectedNothing() {
            }

            @Override
            public void onDetectedNewReplies(List<MFFeedback> arg0) {
                if (arg0 != null && arg0.size() > 0) {
                    listener.feedBack(true);
                } else {
                    listener.feedBack(false);
                }
            }
        });
    }

    public interface GetUserPlanCountListener {
        void userPlan(boolean value);
    }

    /**
     * 获取用户计划
     * 
     * @param context
     * @param listener
     */
    public static void getUserPlanCount(Context context, GetUserPlanCountListener listener) {
        String lastsavetime = SettingSaveUtil.getLocalUserPlanTime(context);
        String onlinetime = Config.getOnlineMessage("ux-plan");
        // With either date missing or empty the method returns without calling the listener, so
        // getMessage then gets no TYPE_USERPLAN result at all.
        if (onlinetime == null || lastsavetime == null || "".equals(onlinetime) || "".equals(lastsavetime)) {
            return;
        }
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date lastsave = simpleDateFormat.parse(lastsavetime);
            Date online = simpleDateFormat.parse(onlinetime);
            // Both strings are parsed as yyyy-MM-dd and the answer is true only when the saved
            // date is strictly earlier, so equal dates give false; a string that fails to parse
            // reports false.
            if (lastsave.before(online)) {
                Log.d("msgdebug", "userplan-true");
                listener.userPlan(true);
            } else {
                Log.d("msgdebug", "userplan-false");
                listener.userPlan(false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            listener.userPlan(false);
        }
    }

    public interface GetMessageListener {

        public static final int TYPE_FEEDBACK = 1;
        public static final int TYPE_USERPLAN = 2;
        public static final int TYPE_MESSAGES = 3;

        /**
         * type: 1,反馈; 2,用户计划; 3普通消息
         */
        public void message(int type, boolean value);

    }

    /**
     * 获取消息状态
     * 
     * @param activity
     * @param listener
     */
    public static void getMessage(Activity activity, final GetMessageListener listener) {

        // The three checks run independently and may answer asynchronously, so the listener can
        // get the three types in any order, and some not at all.
        getMyMessageCount(activity.getApplicationContext(), new GetMyMessageCountListener() {

            @Override
            public void result(boolean value) {
                listener.message(GetMessageListener.TYPE_MESSAGES, value);
            }
        });

        getFeedBackCount(activity, new GetFeedBackCountListener() {
            @Override
            public void feedBack(boolean value) {
                // Stored before posting because feedbackHandler reads this field when it handles
                // the message; whichever feedback callback ran last decides the listener that is
                // told.
                SystemMessageUtil.listener = listener;
                Message message = new Message();
                // what 0 means new replies and 1 means none; handleMessage maps them back to true
                // and false.
                if (value) {
                    message.what = 0;
                } else {
                    message.what = 1;
                }
                feedbackHandler.sendMessage(message);

            }
        });

        getUserPlanCount(activity.getApplicationContext(), new GetUserPlanCountListener() {

            @Override
            public void userPlan(boolean value) {
                listener.message(GetMessageListener.TYPE_USERPLAN, value);
            }

        });

    }

    /**
     * Built once at class initialisation with the no-argument constructor, so it delivers on the
     * Looper of the thread that initialised the class, and the feedback result reaches the
     * listener from that looper instead of directly from the reply callback.
     */
    private static Handler feedbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                listener.message(GetMessageListener.TYPE_FEEDBACK, true);
            } else {
                listener.message(GetMessageListener.TYPE_FEEDBACK, false);
            }
        }
    };

    /**
     * Shared by all getMessage calls and read only by feedbackHandler.
     */
    private static GetMessageListener listener;

    public interface GetMyMessageCountListener {
        void result(boolean value);
    }

    /**
     * 获取系统消息的数量
     * 
     * @param context
     * @param listener
     */
    public static void getMyMessageCount(Context context, final GetMyMessageCountListener listener) {
        Account account = AccountUtils.getLoginAccount(context);
        // Without a logged-in account the listener gets false at once, no request is made and the
        // counters keep their values.
        if (null == account) {
            listener.result(false);
            return;
        }
        // The session parameter name depends on Config.needOnline; the session id is also passed
        // separately to getJson.
        String url = Config.getUrl("get-reminds-nums-400") + "?" + (Config.needOnline ? "common_session_id=" : "common_session_id1=")
                + account.getSessionId();
        CacheParams cacheParams = new CacheParams(1, true);

        AsyncDownloadUtils.getJson(context, url, account.getSessionId(), cacheParams, new AsyncDownloadUtils.JsonHttpHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (null != response) {
                    int forumReply = response.optInt("forumReplyCount");
                    int commentReply = response.optInt("commentReplyCount");
                    // Example: forumReplyCount 2 and commentReplyCount 0 set HAVE_TOPIC_MESSAGE
                    // true, HAVE_COMMENT_MESSAGE false and MESSAGE_COUNT 2, and the listener gets
                    // true. Missing counts read as 0.
                    if (forumReply > 0) {
                        HAVE_TOPIC_MESSAGE = true;
                    } else {
                        HAVE_TOPIC_MESSAGE = false;
                    }
                    if (commentReply > 0) {
                        HAVE_COMMENT_MESSAGE = true;
                    } else {
                        HAVE_COMMENT_MESSAGE = false;
                    }
                    MESSAGE_COUNT = forumReply + commentReply;
                    if (MESSAGE_COUNT > 0) {
                        listener.result(true);
                        Log.d("msgdebug", "getMyMessageCount - true");
                    } else {
                        listener.result(false);
                        Log.d("msgdebug", "getMyMessageCount - false");
                    }

                } else {
                    MESSAGE_COUNT = 0;
                    listener.result(false);
                }
            }

            @Override
            public void onFailure(Context context, Throwable error, String content) {
                super.onFailure(context, error, content);
                // After the base handler's own failure handling, a failed request is reported like
                // an empty one: count 0, flags unchanged, listener told false.
                MESSAGE_COUNT = 0;
                listener.result(false);
            }
        });
    }
}
