/*
 * Parses a paged JSON response into a list of ClubCover items. As a side effect it records the
 * total and the page number in the inherited totalSize and curPage fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubCover;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubCoverListParser extends BaseParser {

	/**
	 * Returns null when isError flags the response or when data is missing, and an empty list for
	 * an empty data array.
	 */
	public List<ClubCover> parseCoverList(JSONObject response) {
		List<ClubCover> list = null;
		try {
			if (isError(response)) {
				return null;
			}
			totalSize = response.optInt("total");
			curPage = response.optInt("pageNo");
			JSONArray ja = response.optJSONArray("data");
			if (null != ja) {
				list = new ArrayList<ClubCover>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					ClubCover bean = new ClubCover();
					bean.setId(jo.optInt("id"));
					bean.setTitle(jo.optString("title"));
					// The full image URL comes from the img key and the thumbnail URL from
					// thumbImg.
					bean.setImageUrl(jo.optString("img"));
					bean.setThumbImgUrl(jo.optString("thumbImg"));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			// After an exception the items built so far are still returned.
			e.printStackTrace();
		}
		return list;
	}
}
