/*
 * Parses an exchange-history response into ExchangeItem objects, also storing total and page
 * number in fields inherited from BaseParser.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ExchangeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 兑换历史
 */
public class ExchangeRecoreListParser extends BaseParser{
	
	public List<ExchangeItem> parseExchangeReordList(JSONObject json){
		// Stays null for an error response, a missing data array or any exception mid-parse; an
		// empty data array gives an empty list. The time key fills setTimeStamp.
		List<ExchangeItem> list = null;
		
		try {
			//错误
			if (isError(json)) {
				return list;
			}
			totalSize = json.optInt("total");
			curPage = json.optInt("pageNo");
			JSONArray ja = json.optJSONArray("data");
			if(ja != null){
				list = new ArrayList<ExchangeItem>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					ExchangeItem bean = new ExchangeItem();
					bean.setId(jo.optLong("id"));
					bean.setImg(jo.optString("img"));
					bean.setName(jo.optString("name"));
					bean.setCost(jo.optInt("cost"));
					bean.setStatus(jo.optInt("status"));
					bean.setTimeStamp(jo.optLong("time"));
					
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
