/*
 * Parses a paged recommended-topic response into RecommendFocus beans held in a package-visible
 * field that getList also exposes after parsing.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.RecommendFocus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendListParser extends BaseParser {
	
	/**
	 * Kept between calls: each data array replaces it with a new list, and a missing array clears
	 * the old one in place.
	 */
	List<RecommendFocus> list = null;
	
	public List<RecommendFocus> getList(){
		return list;
	}


	public List<RecommendFocus> parseRecomList(JSONObject root) {
		try {
			if(isError(root)){
				// Returns null on error but leaves the previous list in the field for getList.
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			JSONArray ja = root.optJSONArray("data");
			if (null != ja) {
				list = new ArrayList<RecommendFocus>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);

					RecommendFocus bean = new RecommendFocus();
					bean.setTopicid(jo.optString("topicid"));
					bean.setTitle(jo.optString("title"));
					bean.setUrl(jo.optString("url"));
					bean.setAppUrl(jo.optString("appUrl"));
					bean.setCreateAt(jo.optString("createAt"));
					bean.setForumName(jo.optString("forumName"));
					bean.setNickname(jo.optString("nickname"));
					bean.setPic(jo.optString("pic"));
					bean.setSummary(jo.optString("summary"));
					bean.setViewCount(jo.optInt("viewCount"));
					bean.setReplyCount(jo.optInt("replyCount"));
					list.add(bean);
				}

			}else{
				if(null != list){
					list.clear();
				}
			}
		} catch (Exception e) {
			// On an exception the partly filled list stays in the field and is also returned.
			e.printStackTrace();
		}
		return list;
	}
}
