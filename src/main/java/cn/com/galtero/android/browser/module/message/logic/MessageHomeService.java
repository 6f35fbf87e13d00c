/*
 * Keeps message counters in static fields shared across the app and turns a server JSON response
 * into the four summary rows of the message home list. getMessageFromJson first refreshes the
 * counters through getMessageNum, then replaces the last four entries of the caller's list in a
 * fixed order: system notice, reply, private message, praise. getGroupUnreadCount refreshes only
 * the chat counter, and CleanMessageNum zeroes the counters. Callers read the fields directly, so
 * their values are whatever the last of these calls left.
 */
package cn.com.galtero.android.browser.module.message.logic;

import cn.com.galtero.android.browser.model.MessageHomeItem;
import cn.com.galtero.android.browser.utils.RonCloudUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

import org.json.JSONObject;

public class MessageHomeService {

	private final static String TAG = "MessageHomeService";
	/**
	 * Unread counts from the last getMessageNum call; total sums only the system, reply, private
	 * and praise counts, leaving out chatNum and taskNum.
	 */
	public static int chatNum = 0;
	public static int systemNum = 0;
	public static int replyNum = 0;
	public static int privateNum = 0;
	public static int praiseNum =0;
	public static int taskNum =0;
	public static int total = 0;
	public static int fansCount = 0;
	public static boolean isInClub = false;
	public static String SYSTEM_TYPE ="system";
	public static String REPLY_TYPE ="reply";
	public static String PRIVATE_TYPE ="private";
	public static String PRAISE_TYPE ="praise";
	public static String RONYUN_TYPE ="rongyun";
	public static int SYS_MSG_NUM = 4;
	public static int CHAT_NUM = 1;
	
	/**
	 * Does nothing when response is null. datas must already hold at least four items, because the
	 * last four positions are overwritten with set rather than added; a shorter list throws
	 * IndexOutOfBoundsException.
	 */
	public static void getMessageFromJson(JSONObject response,List<MessageHomeItem> datas){
		if(response!=null){
			Logs.i(TAG, response.toString());
			getMessageNum(response);
			MessageHomeItem item = new MessageHomeItem();
			item.setTitle("系统消息");
			item.setContent(response.optString("systemNoticeNewMsg"));
			// optLong returns 0 for a missing key, so a row gets a time only when the server sent
			// a nonzero timestamp.
			if(!(response.optLong("systemNoticeNewTime")==0))
				item.setTime(TimeUtils.getTimeStr(response.optLong("systemNoticeNewTime")));
			item.setType(SYSTEM_TYPE);
			datas.set(datas.size() - 4, item);
			
			item = new MessageHomeItem();
			item.setTitle("车友回复");
			// The reply row shows whichever source is newer; on equal times, for example both 0
			// when neither key is present, the galteRo branch is used.
			if(response.optLong("forumReplyNewTime")>response.optLong("galteRoNewTime")){//判断哪个更新，显示哪个 1：ForumNewTime  2：GalteRoNewTime
				// Missing or empty message text leaves the content empty; otherwise the content is
				// 'sender: message'.
				if((response.optString("forumReplyNewMsg")==null)||response.optString("forumReplyNewMsg").isEmpty()){
					item.setContent("");
				}else{
					String str =response.optString("forumReplySender")+": "+response.optString("forumReplyNewMsg");
					item.setContent(str);
				}
					if(!(response.optLong("forumReplyNewTime")==0))
						item.setTime(TimeUtils.getTimeStr(response.optLong("forumReplyNewTime")));
			}else{
				if((response.optString("galteRoNewMsg")==null)||response.optString("galteRoNewMsg").isEmpty()){
					item.setContent("");
				}else{
					String str =response.optString("ACNewMsgSender")+": "+response.optString("galteRoNewMsg");
					item.setContent(str);
				}
					if(!(response.optLong("galteRoNewTime")==0))
						item.setTime(TimeUtils.getTimeStr(response.optLong("galteRoNewTime")));
			}
			item.setType(REPLY_TYPE);
			datas.set(datas.size() - 3, item);
			
			item = new MessageHomeItem();
			item.setTitle("车友私信");
			if((response.optString("messageNewMsg")==null)||response.optString("messageNewMsg").isEmpty()){
				item.setContent("");
			}else {
				String str = response.optString("messageSender")+": "+response.optString("messageNewMsg");
				item.setContent(str);
			}
			if(!(response.optLong("messageNewTime")==0))
				item.setTime(TimeUtils.getTimeStr(response.optLong("messageNewTime")));
			item.setType(PRIVATE_TYPE);
			datas.set(datas.size() - 2, item);
			
			item = new MessageHomeItem();
			item.setTitle("赞我的");
			if((response.optString("latestPraiseMsg")==null)||response.optString("latestPraiseMsg").isEmpty()){
				item.setContent("");
			}else {
				// The praise row shows the latestPraiseMsg value followed by a fixed suffix, with
				// no sender prefix.
				String str =response.optString("latestPraiseMsg") +" 给我一个赞";
				item.setContent(str);
			}
			if(!(response.optLong("latestPraiseTime")==0))
				item.setTime(TimeUtils.getTimeStr(response.optLong("latestPraiseTime")));
			item.setType(PRAISE_TYPE);
			datas.set(datas.size() - 1, item);
		}
	}
	
	public static void getMessageNum(JSONObject response ){

		// chatNum comes from RonCloudUtil, not from the response.
		chatNum = RonCloudUtil.getGroupUnReadCount();
		systemNum = response.optInt("systemNoticeCount");
		replyNum = response.optInt("galteRoNewsfeedCount");
		privateNum = response.optInt("messageCount");
		praiseNum = response.optInt("praiseNotReadCount");
		taskNum = response.optInt("galteRoTaskCount");
		Logs.d(TAG, "system = "+systemNum);
		Logs.d(TAG, "replyNum = "+replyNum);
		Logs.d(TAG, "privateNum = "+privateNum);
		Logs.d(TAG, "praiseNum = "+praiseNum);
		// For example, system 2, reply 1, private 0 and praise 3 give a total of 6; the chat and
		// task counts are never added.
		total = systemNum+replyNum+privateNum+praiseNum;
		fansCount = response.optInt("fansCount");
	}
	
	public static void getGroupUnreadCount(){
		// Refreshes only chatNum and leaves the response-based counters unchanged.
		chatNum = RonCloudUtil.getGroupUnReadCount();
	}
	
	/**
	 * Resets every counter, including fansCount; isInClub is not touched.
	 */
	public static void CleanMessageNum(){
		chatNum  = 0;
		systemNum = 0;
		replyNum = 0;
		privateNum = 0;
		praiseNum =0;
		taskNum =0;
		total = 0;
		fansCount = 0;
	}

}
