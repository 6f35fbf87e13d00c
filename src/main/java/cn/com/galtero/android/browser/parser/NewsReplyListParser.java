/*
 * Converts a paged comment-list response into NewsReply beans and, as a side effect, records the
 * total and page number in the inherited totalSize and curPage fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.NewsReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsReplyListParser extends BaseParser {

	/**
	 * 解析资讯评论列表
	 */
	public List<NewsReply> parseNewsReplyList(JSONObject root) {
		// Stays null when isError reports true or resultList is absent, so callers must handle
		// null as well as an empty list. If an element fails partway through, the replies built so
		// far are still returned.
		List<NewsReply> newsReplyList = null;

		try {
			if(isError(root)){
				return null;
			}
			
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");

			JSONArray ja = root.optJSONArray("resultList");
			if (ja != null) {
				newsReplyList = new ArrayList<NewsReply>();
				JSONObject jo = null;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.optJSONObject(i);

					NewsReply newsReply = new NewsReply();
					newsReply.setDynaInfoId(jo.optLong("dynaInfoId"));
					newsReply.setUserId(jo.optLong("userId"));
					newsReply.setReplyId(jo.optLong("replyId"));
					newsReply.setNickname(jo.optString("nickname"));
					newsReply.setAuthorPhoto(jo.optString("authorPhoto"));
					newsReply.setContent(jo.optString("content"));
					newsReply.setCreateDate(jo.optLong("createDate"));
					newsReply.setPostToUserId(jo.optLong("postToUserId"));
					newsReply.setPostToDynaReplyId(jo
							.optLong("postToDynaReplyId"));
					newsReply.setPostToNickName(jo.optString("postToNickName"));

					newsReplyList.add(newsReply);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newsReplyList;
	}
}
