/*
 * Maps a paged reply-notification response into ReceivedReply objects, one per resultList entry,
 * recording total and page number in inherited fields. Each entry mixes reply details, album photo
 * fields and dynamic item fields; null is returned on error or when the array is missing.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ReceivedReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedReplyListParser extends BaseParser{

	public List<ReceivedReply> parsereceivedReplyList(JSONObject root) {
		List<ReceivedReply> receivedReplyList = null;
		try {
			if (isError(root)) {
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			JSONArray ja = root.optJSONArray("resultList");
			if (null != ja) {
				receivedReplyList = new ArrayList<ReceivedReply>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);

					ReceivedReply receivedReply = new ReceivedReply();
					receivedReply.setReplyContent(jo.optString("replyContent"));
					receivedReply.setReplyId(jo.optInt("replyId"));
					receivedReply.setReplyType(jo.optInt("replyType"));
					receivedReply.setReplyUserId(jo.optLong("replyUserId"));
					receivedReply.setReplyUserImg(jo.optString("replyUserImg"));
					receivedReply.setReplyUserName(jo.optString("replyUserName"));
					receivedReply.setTargetId(jo.optLong("targetId"));
					receivedReply.setTime(jo.optLong("time"));
					receivedReply.setToReplyContent(jo.optString("toReplyContent"));
					receivedReply.setToReplyId(jo.optLong("toReplyId"));
					receivedReply.setCreateTime(jo.optLong("createTime"));
					
					// Album photo fields, read alongside the dynamic item fields that follow;
					// absent keys default to 0 or an empty string.
					receivedReply.setAlbumId(jo.optLong("albumId"));
					receivedReply.setUrlBig(jo.optString("urlBig"));
					receivedReply.setUrlSmall(jo.optString("urlSmall"));
					
					receivedReply.setDynaInfoId(jo.optLong("dynaInfoId"));
					receivedReply.setDynaTargetId(jo.optLong("dynaTargetId"));
					// isPhotoReply is true only for exactly 1; missing or any other value gives
					// false.
					receivedReply.setPhotoReply(jo.optInt("isPhotoReply")==1);
					receivedReply.setCreateBy(jo.optLong("createBy"));
					receivedReplyList.add(receivedReply);
				}
			}
		} catch (Exception e) {
			// Any exception, such as from a non-object element, returns the entries parsed so far.
			e.printStackTrace();
		}
		return receivedReplyList;
	}
}
