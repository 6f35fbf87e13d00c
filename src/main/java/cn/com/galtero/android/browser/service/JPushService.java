/*
 * Turns JPush payloads into local notifications and keeps the user's push settings in step with
 * JPush and the app's own push server. For an incoming push, onNotificationReceive counts it and
 * hands it to pushToClientMessage. That method parses the JSON into static fields and filters it
 * against the saved switches. It posts a PushNewMsgEvent, then shows a notification unless the app
 * is in front or it is quiet time. Tapping the notification opens a target page chosen from the
 * URI key and login state. The settings path reads SettingSaveUtil, resumes or stops JPush, resets
 * the device tag, and posts the switches to the push server. A separate group of helpers picks the
 * newest MFMessage and matches it by app version, OS version and language, using a small
 * version-expression comparator.
 */
package cn.com.galtero.android.browser.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.PushNewMsgEvent;
import cn.com.galtero.android.browser.module.galtero.active.ActiveDetailActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicDetailInfoActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleTopicListActivity;
import cn.com.galtero.android.browser.module.discovery.topic.TopicDetailActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.PushStatusUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.velrelin.android.basic.LogUtils;
import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.notification.MFMessage;
import com.velrelin.android.basic.notification.MFPreferencesUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushService {

    /**
     * Set only when a notification is posted, so cancelAllNotification has nothing to cancel until
     * pushToClientMessage has reached that step at least once in this process.
     */
    private static NotificationManager messageNotificationManager;
    /**
     * These four fields hold the most recently parsed push. parseMessage writes them and
     * pushToClientMessage reads them right after, so they carry state from one push to the next.
     */
    private static String messageTitle;
    private static String messageContent;
    private static String messageUrl;
    private static String msgId;

    /**
     * push接收
     *
     * @param context
     * @param message
     */
    public static void onNotificationReceive(Context context, String message) {
        //推送次数统计
        PushStatusUtils.pushCounter(context);
        //有新的通知消息
        pushToClientMessage(context, message);
    }


    /**
     * 本地推送
     *
     * @param context
     * @param message
     */
    public static void pushToClientMessage(Context context, final String message) {
        /*推送消息格式*/
        // {"content":"...","url":"...","push_id":"..."}
        //判断当前推送开关状态
        boolean push_status = SettingSaveUtil.getPushStatus(context);
        boolean sound_status = SettingSaveUtil.getSoundStatus(context);
        boolean vibrate_status = SettingSaveUtil.getVibrateStatus(context);
        boolean bbs_reply_status = SettingSaveUtil.getBbsReplyStatus(context);
        boolean my_reply_status = SettingSaveUtil.getMsgReplyStatus(context);
        boolean sys_status = SettingSaveUtil.getSystemNotificationStatus(context);
        // An empty or null message, or the master push switch turned off, ends the method here
        // with no event and no notification.
        if (message != null && !"".equals(message) && push_status) {
            // Must run before anything below, because uriKey, the id and the notification text are
            // all read from the static fields this call fills.
            parseMessage(message);
            Mofang.onNotificationReceive(context, msgId);  //魔方统计
            String uriKey = URIUtils.parseURIKey(messageUrl);
            Logs.i("uriKey",uriKey);
            // Each of the three message types is dropped only when its own switch is off:
            // user-message by the bbs reply switch, my-message by the message reply switch,
            // sys-message by the system switch. At least one of content, url or push_id must be
            // non-empty. The URL must also be recognised by URIUtils.hasURI, or be one of the
            // forced types.
            if (uriKey != null && uriKey.length() > 0
                    && (!uriKey.equals("pcautoclub://user-message/") || bbs_reply_status)
                    && (!uriKey.equals("pcautoclub://my-message/") || my_reply_status)
                    && (!uriKey.equals("pcautoclub://sys-message/") || sys_status)
                    && (isString(messageContent) || isString(messageUrl) || isString(msgId))
                    && (URIUtils.hasURI(messageUrl) || isForcePushMessage(uriKey))
            ) {
                //处理我的消息停留页面情况
                PushNewMsgEvent pushNewMsgEvent = new PushNewMsgEvent();
                // The event is posted before the foreground and quiet-time checks, so listeners
                // get it even when no notification is shown.
                pushNewMsgEvent.setMsgType(uriKey);
                BusProvider.getEventBusInstance().post(pushNewMsgEvent);
                // A forced type is shown even while the app is in front. Any other type is shown
                // only when the app is in the background.
                if (!isApplicationInForeground(context)
                        || isForcePushMessage(uriKey)) {//不在前台或者是为强制显示的消息类型
                    //是否在用户设定的推送免打扰时间段内
                    if (!isInQuietTime(context)) {
                        // A push without push_id gets 0 as its request code and notification id.
                        int notifyId = isString(msgId) ? Integer.parseInt(msgId) : 0;
                        // Stays null when no branch assigns it. For example, a club-talk URL whose
                        // id is not a number fails in Long.parseLong and is caught, and the
                        // notification is still posted without a tap action.
                        PendingIntent messagePendingIntent = null;
                        // Only logged-in users are routed to a content page. Logged-out users
                        // always get the launcher, whatever the URI key.
                        if (AccountUtils.isLogin(context)) {//用户已经登录
                            if (uriKey.equals("pcautoclub://bbs-topic/")) {
                                // bbs帖子
                                String topicId = messageUrl.replace("pcautoclub://bbs-topic/", "");
                                Intent messageIntent = new Intent();
                                // When the app is not running, every target goes through
                                // GalteRoHomeActivity. The action string tells it which page to
                                // open, and the same "id" and "notification" extras are passed on.
                                if (Env.appRunning) {//如果app在运行
                                    messageIntent.setClass(context, PostsActivity.class);
                                } else {//app未运行
                                    messageIntent.setClass(context, GalteRoHomeActivity.class);
                                }
                                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                messageIntent.setAction("cn.com.galtero.android.browser.home.jump.postsactivity");
                                messageIntent.putExtra("notification", msgId);
                                messageIntent.putExtra("id", topicId);
                                // notifyId is both the request code and the notification id. A
                                // later push with the same push_id replaces the earlier
                                // notification and its tap action, so push_id must be a decimal
                                // number within int range, or absent.
                                messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else if (uriKey.equals("pcautoclub://bbs-forum/")) {
                                // bbs分类
                                String circleId = messageUrl.replace("pcautoclub://bbs-forum/", "");
                                Intent messageIntent = new Intent();
                                if (Env.appRunning) {//如果app在运行
                                    messageIntent.setClass(context, ClubCircleTopicListActivity.class);
                                } else {//app未运行
                                    messageIntent.setClass(context, GalteRoHomeActivity.class);
                                }
                                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                messageIntent.setAction("cn.com.galtero.android.browser.home.jump.clubcircleactivity");
                                messageIntent.putExtra("notification", msgId);
                                messageIntent.putExtra("id", circleId);
                                messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

                            } else if (uriKey.equals("pcautoclub://club-talk/")) {
                                // 话题详情页
                                try {
                                    // Any text left after removing the prefix that is not a valid
                                    // long throws here, and the catch skips building the intent
                                    // for this push.
                                    long topicId = Long.parseLong(messageUrl.replace("pcautoclub://club-talk/", ""));
                                    Intent messageIntent = new Intent();
                                    if (Env.appRunning) {//如果app在运行
                                        messageIntent.setClass(context, TopicDetailActivity.class);
                                    } else {//app未运行
                                        messageIntent.setClass(context, GalteRoHomeActivity.class);
                                    }
                                    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    messageIntent.setAction("cn.com.galtero.android.browser.home.jump.topicdetailactivity");
                                    messageIntent.putExtra("notification", msgId);
                                    messageIntent.putExtra("id", topicId);
                                    messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (uriKey.equals("pcautoclub://club-activity/")) {
                                // 活动详情页
                                try {
                                    long activeId = Long.parseLong(messageUrl.replace("pcautoclub://club-activity/", ""));
                                    Intent messageIntent = new Intent();
                                    if (Env.appRunning) {//如果app在运行
                                        messageIntent.setClass(context, ActiveDetailActivity.class);
                                    } else {//app未运行
                                        messageIntent.setClass(context, GalteRoHomeActivity.class);
                                    }
                                    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    messageIntent.setAction("cn.com.galtero.android.browser.home.jump.activedetailactivity");
                                    messageIntent.putExtra("notification", msgId);
                                    messageIntent.putExtra("id", activeId);
                                    messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (uriKey.equals("pcautoclub://club-dyna/")) {
                                // 动态详情页
                                try {
                                    long dynaId = Long.parseLong(messageUrl.replace("pcautoclub://club-dyna/", ""));
                                    Intent messageIntent = new Intent();
                                    if (Env.appRunning) {//如果app在运行
                                        messageIntent.setClass(context, DynamicDetailInfoActivity.class);
                                    } else {//app未运行
                                        messageIntent.setClass(context, GalteRoHomeActivity.class);
                                    }
                                    messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    messageIntent.setAction("cn.com.galtero.android.browser.home.jump.dynamicdetailactivity");
                                    messageIntent.putExtra("notification", msgId);
                                    messageIntent.putExtra("id", dynaId);
                                    messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Every key not matched above lands here, including user-message,
                                // my-message and sys-message. The home page gets the message
                                // action and curTab set to byte 5.
                                Intent messageIntent = new Intent(context, GalteRoHomeActivity.class);
                                messageIntent.setAction("cn.com.galtero.android.browser.home.jump.mine.message");
                                messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                messageIntent.putExtra("notification", msgId);
                                messageIntent.putExtra("curTab", (byte) 5);
                                messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                        } else {//用户未登录
                            // Neither an action nor the "id" and "notification" extras are set, so
                            // the launcher gets no hint of which content the push was about.
                            Intent messageIntent = new Intent();
                            messageIntent.setClass(context, NewLauncherActivity.class);
                            messagePendingIntent = PendingIntent.getActivity(context, notifyId, messageIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        // Kept in the static field so that cancelAllNotification can later clear
                        // what this method posted.
                        messageNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        NotificationCompat.Builder messageNotification = new NotificationCompat.Builder(
                                context);
                        //大段文字样式
                        String appNameIcon = context.getString(R.string.app_name_icon);
                        // Lets the expanded notification show the full HTML-rendered content
                        // instead of a single truncated line.
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(Html.fromHtml(messageContent));

                        //都开
                        if (sound_status && vibrate_status) {
                            // A push with an empty or missing "title" falls back to the
                            // app_name_icon string resource.
                            if (TextUtils.isEmpty(messageTitle)) {
                                messageNotification.setContentTitle(appNameIcon);
                            } else {
                                messageNotification.setContentTitle(messageTitle);
                            }
                            messageNotification.setContentText(
                                    Html.fromHtml(messageContent))
                                    .setSmallIcon(R.drawable.app_icon_30)
                                    .setContentIntent(messagePendingIntent)
                                    .setAutoCancel(true)
                                    .setTicker(Html.fromHtml(messageContent))
                                    .setDefaults(
                                            Notification.DEFAULT_SOUND
                                                    | Notification.DEFAULT_VIBRATE)
                                    .setStyle(bigTextStyle)
                                    .build();
                            //开声音关振动
                        } else if (sound_status && !vibrate_status) {
                            if (TextUtils.isEmpty(messageTitle)) {
                                messageNotification.setContentTitle(appNameIcon);
                            } else {
                                messageNotification.setContentTitle(messageTitle);
                            }
                            messageNotification.setContentText(
                                    Html.fromHtml(messageContent))
                                    .setSmallIcon(R.drawable.app_icon_30)
                                    .setContentIntent(messagePendingIntent)
                                    .setAutoCancel(true)
                                    .setTicker(Html.fromHtml(messageContent))
                                    .setDefaults(Notification.DEFAULT_SOUND)
                                    .setStyle(bigTextStyle)
                                    .build();
                            //关声音开震动
                        } else if (!sound_status && vibrate_status) {
                            if (TextUtils.isEmpty(messageTitle)) {
                                messageNotification.setContentTitle(appNameIcon);
                            } else {
                                messageNotification.setContentTitle(messageTitle);
                            }
                            messageNotification.setContentText(
                                    Html.fromHtml(messageContent))
                                    .setSmallIcon(R.drawable.app_icon_30)
                                    .setContentIntent(messagePendingIntent)
                                    .setAutoCancel(true)
                                    .setTicker(Html.fromHtml(messageContent))
                                    .setDefaults(Notification.DEFAULT_VIBRATE)
                                    .setStyle(bigTextStyle)
                                    .build();
                            //都关
                        } else {
                            if (TextUtils.isEmpty(messageTitle)) {
                                messageNotification.setContentTitle(appNameIcon);
                            } else {
                                messageNotification.setContentTitle(messageTitle);
                            }
                            messageNotification.setContentText(
                                    Html.fromHtml(messageContent))
                                    .setSmallIcon(R.drawable.app_icon_30)
                                    .setContentIntent(messagePendingIntent)
                                    .setAutoCancel(true)
                                    .setTicker(Html.fromHtml(messageContent))
                                    .setStyle(bigTextStyle).build();
                        }
                        // The builds inside the branches are discarded. This second build is the
                        // one posted, under notifyId, so it replaces any notification already
                        // posted with that id.
                        messageNotificationManager.notify(notifyId, messageNotification.build());
                    }
                }
            }
        }
    }

    /**
     * 清空所有NotificationManager
     */
    public static void cancelAllNotification() {
        // cancelAll removes every notification this app posted, not only those from
        // pushToClientMessage.
        if (messageNotificationManager != null) {
            messageNotificationManager.cancelAll();
        }
    }

    /**
     * 是否在免打扰时间范围内不要接收推送
     *
     * @param context
     * @return
     */
    private static boolean isInQuietTime(Context context) {
        // When the do-not-disturb switch is off, no hour is quiet. Otherwise the saved start and
        // end hours are compared with the current hour.
        if (SettingSaveUtil.getNotdisturbStatus(context)) { // 判断免打扰
            int notdisturbStartTime = SettingSaveUtil
                    .getPushStartTime(context); // 开始
            int notdisturbEndTime = SettingSaveUtil.getPushEndTime(context); // 结束
            int currentHour = TimeUtils.getCurrentHour(); // 当前
            // Both ends are inclusive. With start 8 and end 9, hours 8 and 9 are quiet and hour 10
            // is not.
            if (notdisturbStartTime < notdisturbEndTime) { // 如开始时间8点，结束时间9点，则只对8点到9点之间免打扰
                if (currentHour >= notdisturbStartTime
                        && currentHour <= notdisturbEndTime) {
                    return true;
                } else {
                    return false;
                }
            } else { // notdisturbStartTime>notdisturbEndTime,
                // 如开始时间23点，结束时间9点，则23点到9点不接收推送
                if (currentHour < notdisturbStartTime
                        && currentHour > notdisturbEndTime) {
                    // Only hours strictly between end and start are outside quiet time. With start
                    // 23 and end 9, hours 10 to 22 get pushes, while 23 and 0 to 9 do not. When
                    // start equals end, no hour passes both tests, so every hour is quiet.
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 解析渠道push推送来的JSON数据
     *
     * @param msg
     */
    private static void parseMessage(String msg) {

        // JSON handling is chosen by isJsonData, which only looks for the words "url" and
        // "content". It does not check the text is real JSON.
        if (msg != null && !"".equals(msg) && isJsonData(msg)) {//正常json格式
            // Text before the first brace and after the last one is cut off. For
            // x{"content":"a","url":"b"}y, s is 1 and e is just past the closing brace. A missing
            // brace is added at the start or the end instead.
            int s = msg.indexOf("{");
            if (s < 0) {
                msg = "{" + msg;
                s = 0;
            }
            int e = msg.lastIndexOf("}") + 1;
            if (e <= 0) {
                msg = msg + "}";
                e = msg.length();
            }
            try {
                // The JSON object is taken from s up to but not including e.
                JSONObject messageObj = new JSONObject(msg.substring(s, e));
                // optString returns an empty string for a missing key, so every field is
                // overwritten on this path. A push without "title" therefore clears the previous
                // title.
                messageContent = messageObj.optString("content");
                messageUrl = messageObj.optString("url");
                msgId = messageObj.optString("push_id");
                messageTitle = messageObj.optString("title");
            } catch (JSONException e1) {//解析异常
                // When parsing fails, the text inside the outer braces becomes the content. The
                // url, push_id and title keep the values from the previous push.
                messageContent = msg.substring(s + 1, e - 1);
                e1.printStackTrace();
            }
        } else if (msg != null && !"".equals(msg)) {
            // Non-JSON text is shown as-is. Only the content changes, so the url, id and title
            // from the previous push stay in place.
            messageContent = msg;
        }

    }

    /**
     * 判断消息源是否为Json格式
     *
     * @param jsonData
     * @return true为json格式，false为非json格式
     */
    private static boolean isJsonData(String jsonData) {
        boolean result = false;
        if (null != jsonData && !"".equals(jsonData)) {
            // Both words must appear after the first character, since an index of 0 fails the
            // test. A payload starting with "url" is therefore not treated as JSON.
            int urlIndex = jsonData.indexOf("url");
            int contentIndex = jsonData.indexOf("content");
            if (urlIndex > 0 && contentIndex > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * 判断是否有值
     *
     * @param str 字符串
     * @return
     */
    private static boolean isString(String str) {
        boolean result = false;
        // Only null and the empty string count as having no value. A string of spaces counts as a
        // value.
        if (str != null && !"".equals(str)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns the newest message only if it matches this device's app version, OS version and
     * language; otherwise it returns null. An empty or null list also gives null.
     */
    private static MFMessage getLatestMsg(Context context, List<MFMessage> msgList) {
        if (null != msgList && msgList.size() > 0) {
            MFMessage mfMessage = null;
            int msgSize = msgList.size();
            int index = 0;
            long timeStamp = msgList.get(index).getTimeStamp();
            // The strict less-than keeps the first of several messages that share the largest
            // timestamp.
            for (int i = 0; i < msgSize; i++) {
                if (timeStamp < msgList.get(i).getTimeStamp()) {
                    index = i;
                    timeStamp = msgList.get(i).getTimeStamp();
                }
            }
            LogUtils.writeLog("消息列表中最大的时间戳 : " + timeStamp);
            mfMessage = msgList.get(index);
            // The newest timestamp is saved under preferences "message"/"latestTime" before the
            // checks, so it is stored even when the message is then rejected.
            MFPreferencesUtils.setPreferences(context, "message", "latestTime", mfMessage.getTimeStamp());

            boolean appVerCompareResult = compareAppVersion(context, mfMessage);
            boolean osVerCompareResult = compareOSVersion(mfMessage);
            boolean langCompareResult = compareLaunage(context, mfMessage);
            // All three checks must pass. A rejected newest message does not fall back to an older
            // one.
            if (appVerCompareResult && osVerCompareResult && langCompareResult) {
                return msgList.get(index);
            }
        }
        return null;
    }

    /**
     * App版本比较
     *
     * @param context
     * @param mfMessage
     * @return
     */
    private static boolean compareAppVersion(Context context, MFMessage mfMessage) {
        boolean result = false;
        if (null != mfMessage) {
            String appVersion = mfMessage.getAppVersion();
            // The local version is the integer versionCode, not the version name. For example,
            // versionCode 35 becomes 35.0 and is compared with a target such as ">=30".
            int loacalAppVersion = getAppVersion(context);
            float localVer = Float.parseFloat(String.valueOf(loacalAppVersion));
            result = comparator(localVer, appVersion);
        }
        return result;
    }

    /**
     * 系统版本比较
     *
     * @param mfMessage
     * @return
     */
    private static boolean compareOSVersion(MFMessage mfMessage) {
        boolean result = false;
        if (null != mfMessage) {
            String osVersion = mfMessage.getOsVersion();
            String localOSVersion = getOsVersion();
            // Compares the major.minor float of the local release with the message's OS
            // expression. For example, release "4.4.2" becomes 4.4.
            result = comparator(Float.valueOf(localOSVersion), osVersion);
        }
        return result;
    }

    /**
     * 获取当前手机OS版本号
     *
     * @return
     */
    private static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        if (version != null && !"".equals(version)) {
            // Cuts at the last dot, so "4.4.2" becomes "4.4" and "6.0" becomes "6".
            version = version.substring(0, version.lastIndexOf("."));
            return version;
        }
        return null;
    }

    /**
     * 语言比较
     *
     * @param context
     * @param mfMessage
     * @return
     */
    private static boolean compareLaunage(Context context, MFMessage mfMessage) {
        boolean result = false;
        if (null != mfMessage) {
            // getDisplayLanguage returns the language name in the device's default locale,
            // lower-cased. The server value must match that name exactly unless it is "all".
            String localLanguage = context.getResources().getConfiguration().locale.getDisplayLanguage().toLowerCase();
            String serverLanguage = mfMessage.getLanguage();
            if ("all".equals(serverLanguage)) {
                result = true;
            } else if (localLanguage.equals(serverLanguage)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 版本比较器
     * td=""					推送给所有
     * td="=1.1" 			推送给1.1
     * td=">1.1" 			推送给所有1.1版本以上
     * td=">=1.0" 			推送给所有1.0版本以上 和1.0版本
     * td="<1.1" 			推送给所有1.1版本以下
     * td="<=1.1"			推送给所有1.1版本及以下
     * <p/>
     * local 当前app版本
     * target 推送给谁?
     *
     * @return
     */
    private static boolean comparator(float local, String target) {
        // An empty target matches every version, and a null target matches none. A target with no
        // comparison sign also matches none, because no branch is taken.
        boolean result = false;
        float version;
        if ("".equals(target)) {
            // 空字符串,发给所有版本
            result = true;
        } else if (target != null) {
            // The two-character operators must be tested before ">" and "<", because ">=1.0" also
            // contains ">". For ">=1.0", the text after the first "=" is "1.0", so a local 1.0
            // matches.
            if (target.contains(">=") && target.indexOf("=") > 0) {
                // 大于等于
                version = getVersion(target, "=");
                // -1 means getVersion found nothing after the sign. For example, ">=" with no
                // number matches no version.
                if (version != -1) {
                    if (local >= version) {
                        result = true;
                    }
                }
            } else if (target.contains("<=") && target.indexOf("=") > 0) {
                // 小于等于
                version = getVersion(target, "=");
                if (version != -1) {
                    if (local <= version) {
                        result = true;
                    }
                }
            } else if (target.contains(">")) {
                // 大于
                version = getVersion(target, ">");
                if (version != -1) {
                    if (local > version) {
                        result = true;
                    }
                }
            } else if (target.contains("<")) {
                // 小于
                version = getVersion(target, "<");
                if (version != -1) {
                    if (local < version) {
                        result = true;
                    }
                }
            } else if (target.contains("=")) {
                // 等于
                version = getVersion(target, "=");
                if (version != -1) {
                    if (local == version) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 从指定标签中截取版本
     *
     * @param targetTemp
     * @param signTemp
     * @return
     */
    private static float getVersion(String targetTemp, String signTemp) {
        float result = -1;
        if (targetTemp != null && !"".equals(targetTemp) && signTemp != null
                && !"".equals(signTemp)) {
            // Takes everything after the first occurrence of the sign. For "<=1.1" with sign "=",
            // that leaves "1.1".
            String temp = targetTemp.substring(targetTemp.indexOf(signTemp) + 1,
                    targetTemp.length());
            if (temp != null && !"".equals(temp)) {
                // Text that is not a float throws NumberFormatException. Neither this method nor
                // comparator catches it.
                result = Float.valueOf(temp);
            }
        }
        return result;
    }

    // 返回int类型的App版本信息，eg versionCode=1
    private static int getAppVersion(Context context) {
        // Returns 0 when the package cannot be found, so version checks then compare against 0.
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (pinfo != null) {
                return pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 播放通知声音
     *
     * @param context
     */
    public static void playNotificationSound(final Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        // The URI is null when the phone has no notification sound, and MediaPlayer.create returns
        // null when no player can be built for the URI; then nothing is played.
        MediaPlayer mediaPlayer = uri != null ? MediaPlayer.create(context, uri) : null;
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }


    /**
     * 震动1秒钟
     *
     * @param context
     */
    public static void shake1Second(final Context context) {
        // Vibrates for 1000 milliseconds, whatever the saved vibrate switch says.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); //震动1秒钟
        vibrator.vibrate(1000);
    }

    /**
     * 重置Jpush标签--多个
     *
     * @param context
     */
    public static void resetTag(Context context) {
        // 给用户设置标签
        try {
            // The whole tag-building block is in one try, so a failure anywhere here leaves the
            // tags unchanged and only prints the stack trace.
            String deviceId = Mofang.getDevId(context);
            Set<String> myTags = new HashSet<String>();
            if (AccountUtils.isLogin(context)) {
                // A logged-in user gets the device id and user id joined with no separator. A
                // logged-out device gets the device id alone, so logging in or out changes the
                // tag.
                myTags.add(deviceId + AccountUtils.getLoginAccount(context).getUserId());
            } else {
                myTags.add(deviceId);
            }
            //filterValidTags（）方法过滤非法的tag
            Set<String> mSet = JPushInterface.filterValidTags(myTags);
            // Only the tags that survive filterValidTags are sent. The callback just logs the
            // result code's message and the tags.
            if (context != null && mSet != null) {
                TagAliasCallback mTagsCallback = new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String msg, Set<String> strings) {
                        Logs.i("JpushTest", msg + "strings=" + strings + "-重置成功");
                    }
                };
                // setTags replaces the device's whole tag set with this one, so older tags are
                // removed.
                JPushInterface.setTags(context, mSet, mTagsCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统一上传开关信息及标签
     *
     * @param context
     */
    public static void uploadPushStatus(Context context) {
        //推送相关开关
        boolean pushStatus = SettingSaveUtil.getPushStatus(context);
        // Every switch is read fresh from SettingSaveUtil. JPush is updated first, then the push
        // server.
        boolean soundStatus = SettingSaveUtil.getSoundStatus(context);
        boolean vibrateStatus = SettingSaveUtil.getVibrateStatus(context);
        boolean notDisturbStatus = SettingSaveUtil.getNotdisturbStatus(context);
        int pushStartTime = SettingSaveUtil.getPushStartTime(context);
        int pushEndTime = SettingSaveUtil.getPushEndTime(context);
        boolean bbsReply = SettingSaveUtil.getBbsReplyStatus(context);
        boolean msgReply = SettingSaveUtil.getMsgReplyStatus(context);
        boolean systemNotification = SettingSaveUtil.getSystemNotificationStatus(context);
        //上传Jpush推送平台
        setPush2JpushServer(context, pushStatus);
        //上传自己的推送服务器
        setPush2Server(context, pushStatus, soundStatus, vibrateStatus, notDisturbStatus,
                pushEndTime, pushStartTime, bbsReply, msgReply, systemNotification);
    }

    /**
     * 统一上传Jpush推送平台
     *
     * @param context
     * @param pushStatus
     */
    public static void setPush2JpushServer(Context context, boolean pushStatus) {
        // stopPush halts JPush delivery until resumePush is called. The tag is reset in both
        // cases.
        if (pushStatus) {
            JPushInterface.resumePush(context);
        } else {
            JPushInterface.stopPush(context);
        }
        //上传Tag
        resetTag(context);
    }

    /**
     * 统一上传自己的推送服务器
     *
     * @param context
     * @param pushStatus
     * @param soundStatus
     * @param vibrateStatus
     * @param notDisturbStatus
     * @param pushEndTime
     * @param pushStartTime
     * @param bbsReply
     * @param msgReply
     * @param systemNotification
     */
    public static void setPush2Server(Context context, boolean pushStatus, boolean soundStatus, boolean vibrateStatus, boolean notDisturbStatus,
                                      int pushEndTime, int pushStartTime, boolean bbsReply, boolean msgReply, boolean systemNotification) {
        String devId = Mofang.getDevId(context);
        String ids;
        String open;
        String sound;
        String shake;
        // Three flags in a fixed order: bbs reply, message reply, system. For example, bbs reply
        // and system on with message reply off gives "1,0,1".
        ids = (bbsReply ? "1" : "0") + (msgReply ? ",1" : ",0") + (systemNotification ? ",1" : ",0");
        open = pushStatus ? "1" : "0";
        sound = soundStatus ? "1" : "0";
        shake = vibrateStatus ? "1" : "0";
        HashMap<String, String> params = new HashMap<>();
        if (AccountUtils.isLogin(context)) {
            params.put("userId", AccountUtils.getLoginAccount(context).getUserId());
        }
        if (notDisturbStatus) {
            // Hours are zero-padded to two digits, so 7 becomes "07" and 22 stays "22". Both times
            // are sent only while do-not-disturb is on.
            if (pushStartTime < 10) {
                params.put("beginTime", "0" + pushStartTime);
            } else {
                params.put("beginTime", pushStartTime + "");
            }
            if (pushEndTime < 10) {
                params.put("endTime", "0" + pushEndTime);
            } else {
                params.put("endTime", pushEndTime + "");
            }
        }
        // The device id is sent as "token". "userId" is added only for a logged-in user, so
        // logged-out devices report by device alone.
        params.put("token", devId);
        params.put("ids", ids.toString());
        params.put("open", open);
        params.put("sound", sound);
        params.put("shake", shake);
        params.put("os", "android");
        // The response is ignored and failures go to the base callback's handling, so nothing here
        // retries the upload.
        GalteRoHttpUtils.pushSetUrl(context, params, new GalteRoHttpCallBack() {
            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse r) {
            }

            @Override
            public void onFailure(int errorCode, Exception e) {
                super.onFailure(errorCode, e);
            }
        });
    }

    /**
     * 判断app是否停留在前台
     *
     * @param context
     * @return
     */
    public static boolean isApplicationInForeground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the single most recent task and checks whether its top activity belongs to
        // this package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 此处中的消息类型都要强制显示
     *
     * @param uri
     * @return
     */
    private static boolean isForcePushMessage(String uri) {
        // These five keys are the forced types. pushToClientMessage lets them through without a
        // recognised URI and shows them even while the app is in front.
        boolean bbs_topic = "pcautoclub://bbs-topic/".equals(uri);
        boolean club_talk = "pcautoclub://club-talk/".equals(uri);
        boolean club_dyna = "pcautoclub://club-dyna/".equals(uri);
        boolean club_activity = "pcautoclub://club-activity/".equals(uri);
        boolean club_forum = "pcautoclub://bbs-forum/".equals(uri);
        return bbs_topic || club_talk || club_dyna || club_activity || club_forum;
    }
}
