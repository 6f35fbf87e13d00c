/*
 * Parses the pinned dynamic list of a response into ClubNews items and records paging totals on
 * the parser itself.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopDynaListParser extends BaseParser {

	public List<ClubNews> parseDynaList(JSONObject root) {
		List<ClubNews> topDynaList = null;
		try {
			if (isError(root))
				return null;

			// Paging values go into inherited fields before the list is read, so they stay set
			// even when the array is absent. They are left untouched when the response is an
			// error.
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");

			JSONArray ja = root.optJSONArray("dynaTopList");
			if (ja != null) {
				topDynaList = new ArrayList<ClubNews>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					ClubNews news = new ClubNews();
					news.setDynaId(jo.optLong("dynaInfoId"));
					news.setDynaType(jo.optInt("dynaType"));
					news.setContent(jo.optString("content"));
					news.setDynaTargetId(jo.optLong("dynaTargetId"));
					topDynaList.add(news);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return topDynaList;
	}
}
