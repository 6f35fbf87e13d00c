/*
 * Parses a gift-list response into GoodsItem objects and records total and page number in
 * inherited BaseParser fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *兑换列表
 */
public class GoldExchangeListParser extends BaseParser{
	
	public List<GoodsItem> parseGiftList(JSONObject json) {
		// Stays null for an error response, a missing data array or any exception; an empty array
		// gives an empty list. The status key is stored through setState.
		List<GoodsItem> list = null;
		try {
			// 错误
			if (isError(json)) {
				return list;
			}

			totalSize = json.optInt("total");
			curPage = json.optInt("pageNo");
			JSONArray ja = json.optJSONArray("data");
			if (ja != null) {
				list = new ArrayList<GoodsItem>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					GoodsItem bean = new GoodsItem();

					bean.setId(jo.optLong("id"));
					bean.setName(jo.optString("name"));
					bean.setImg(jo.optString("img"));
					bean.setCost(jo.optInt("cost"));
					bean.setState(jo.optInt("status"));

					list.add(bean);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
