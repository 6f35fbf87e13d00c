/*
 * Parses two paged private-message responses that share the resultList key but differ in shape:
 * the inbox list wraps each message in a nested message object beside an unread count, while the
 * conversation list holds flat message objects. Both record total and page number in inherited
 * fields and return null on error or when the array is missing.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.PrivateMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedPrivateMsgListParser  extends BaseParser{

	public List<PrivateMessage> parsereceivedPrivateMsgList(JSONObject root) {
		List<PrivateMessage> receivedMessageList = null;
		try {
			if (isError(root)) {
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			JSONArray ja = root.optJSONArray("resultList");
			if (null != ja) {
				receivedMessageList = new ArrayList<PrivateMessage>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);

					PrivateMessage msg = new PrivateMessage();
					// notReadTotal sits on the entry itself, outside the nested message.
					msg.setNotReadTotal(jo.optInt("notReadTotal"));
					JSONObject jo1 = jo.optJSONObject("message");
					// An entry without a message object still yields a PrivateMessage holding only
					// the unread count.
					if(jo1 != null){
						msg.setId(jo1.optLong("id"));
						msg.setContent(jo1.optString("content"));
						msg.setCreateTime(jo1.optLong("createTime"));
						msg.setStatus(jo1.optInt("status"));
						msg.setAccountId(jo1.optInt("accountId"));
						msg.setAccountNickName(jo1.optString("accountNickName"));
						msg.setSenderId(jo1.optInt("senderId"));
						msg.setSenderNickName(jo1.optString("senderNickName"));
						msg.setSenderIsVip(jo1.optInt("senderIsVip"));
						msg.setReplyId(jo1.optInt("replyId"));
						msg.setShowStatus(jo1.optInt("showStatus"));

					}
					receivedMessageList.add(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receivedMessageList;
	}
	public List<PrivateMessage> parsePrivateMsgTalkingList(JSONObject root) {
		List<PrivateMessage> receivedMessageList = null;
		try {
			if (isError(root)) {
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			JSONArray ja = root.optJSONArray("resultList");
			if (null != ja) {
				receivedMessageList = new ArrayList<PrivateMessage>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					PrivateMessage msg = new PrivateMessage();
					// Flat entries are not read for nicknames, VIP flag or unread count, so those
					// stay unset in conversation messages.
					msg.setId(jo.optLong("id"));
					msg.setContent(jo.optString("content"));
					msg.setCreateTime(jo.optLong("createTime"));
					msg.setStatus(jo.optInt("status"));
					msg.setAccountId(jo.optInt("accountId"));
					msg.setSenderId(jo.optInt("senderId"));
					
					msg.setReplyId(jo.optInt("replyId"));
					msg.setShowStatus(jo.optInt("showStatus"));

					receivedMessageList.add(msg);
				}
			}
		} catch (Exception e) {
			// An exception from a non-object element returns whatever was added before it.
			e.printStackTrace();
		}
		return receivedMessageList;
	}
}
