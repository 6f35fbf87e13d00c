/*
 * Converts one page of a JSON leave-message response into LeaveMessage objects, each with its
 * LeaveMessageReply list, and records the page's paging values and admin type on this parser.
 * Callers run parseCommentList first and then read getAdminType, which reflects only the latest
 * call.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessage;
import cn.com.galtero.android.browser.module.personal.myleavemessage.LeaveMessageReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * Description :  留言列表解析
 */

public class LeaveWordListParser extends BaseParser {
    /**
     * Holds -10000 when the latest parsed response had no adminType key, or when nothing has been
     * parsed yet.
     */
    private int adminType = -10000;

    public List<LeaveMessage> parseCommentList(JSONObject root) {
        List<LeaveMessage> list = null;
        try {
            if (isError(root)) {
                return null;
            }
            // The value is reset when the key is absent, so an admin type from an earlier response
            // does not carry over to a later one.
            if(root.has("adminType")) {
                adminType =root.optInt("adminType");
            } else {
                adminType = -10000;
            }
            // Stores into the paging fields inherited from BaseParser, so callers can read the
            // total count and current page after parsing.
            totalSize = root.optInt("total");
            curPage = root.optInt("pageNo");
            // The club id and name are read once at the top level and copied into every message on
            // the page.
            long clubId = root.optLong("clubId");
            String clubName = root.optString("clubName");
            JSONArray ja = root.optJSONArray("data");
            // The list exists before the loop, so if the data array is absent, ja.length() throws,
            // the exception is caught and an empty list is returned; a failure partway through
            // returns the messages parsed so far.
            list = new ArrayList<>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                LeaveMessage leaveWord = new LeaveMessage();
                leaveWord.setClubId(clubId);
                leaveWord.setClubName(clubName);
                leaveWord.setLeaveWordId(jo.optLong("msgId"));
                leaveWord.setImage1big(jo.optString("image1big"));
                leaveWord.setImage2small(jo.optString("image2small"));
                leaveWord.setImage1small(jo.optString("image1small"));
                leaveWord.setCreateAt(jo.optLong("createAt"));
                leaveWord.setImage2big(jo.optString("image2big"));
                // With optInt, a missing userId becomes "0".
                leaveWord.setUserId(String.valueOf(jo.optInt("userId")));
                leaveWord.setUserName(jo.optString("userName"));
                leaveWord.setTitle(jo.optString("msg"));
                JSONArray ja2 = jo.optJSONArray("replays");
                // Without a replays array, the message's reply list is never set.
                if(ja2 != null ) {
                    ArrayList<LeaveMessageReply> subList = new ArrayList<>();
                    for (int j = 0; j < ja2.length(); j++) {
                        LeaveMessageReply reply = new LeaveMessageReply();
                        JSONObject joo = ja2.optJSONObject(j);
                        reply.setReplyId(String.valueOf(joo.optInt("replayId")));
                        reply.setReplyUserId(joo.optString("replyUserId"));
                        reply.setReplyName(joo.optString("replayName"));
                        reply.setReplyContent(joo.optString("replayContent"));
                        reply.setCreateAt(joo.optLong("createAt"));
                        reply.setImage1big(joo.optString("image1big"));
                        reply.setImage2big(joo.optString("image2big"));
                        reply.setImage1small(joo.optString("image1small"));
                        reply.setImage2small(joo.optString("image2small"));
                        subList.add(reply);
                    }
                    leaveWord.setReplayList(subList);
                }
                list.add(leaveWord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the value stored by the last parseCommentList call that got past the isError check.
     */
    public int getAdminType() {
        return adminType;
    }

}
