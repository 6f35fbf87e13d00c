/*
 * Reads privilege entries into PrivilegeBean objects from the tongChengYouhuiData array, the same
 * key LocalCityParser reads discounts from, and records paging totals in the inherited fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.PrivilegeBean;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivilegeListParser extends BaseParser {
	private static String TAG = PrivilegeListParser.class.getSimpleName();
	public static int TOTAL = 0;
	public static String FREE_KEY = "privilege_discount";
	public static String TOTAL_KEY = "total";
	public static String VISIBLE_KEY = "is_visible";

	/**
	 * 解析特权列表
	 */
	public List<PrivilegeBean> parserPrivilegeList(JSONObject root) {
		// Returns null on an error response or a missing array. Otherwise it returns the entries
		// parsed so far, even if a later element throws. The img key feeds setImgUrl.
		List<PrivilegeBean> privilegeList = null;
		try {
			if (isError(root)) {
				return null;
			}
			// Logs the entire response body before parsing, and the array again below.
			Logs.i(TAG, "JSONObject:" + root.toString());
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			// 特权列表
			JSONArray jArray = root.optJSONArray("tongChengYouhuiData");
			if (jArray != null) {
				Logs.i(TAG, "JSONArray:" + jArray.toString());
				privilegeList = new ArrayList<PrivilegeBean>();

				for (int i = 0; i < jArray.length(); i++) {

					PrivilegeBean bean = new PrivilegeBean();

					JSONObject jsonObject = jArray.optJSONObject(i);

					bean.setEndTime(jsonObject.optLong("endTime"));
					bean.setImgUrl(jsonObject.optString("img"));
					bean.setTitle(jsonObject.optString("title"));
					bean.setTopicUrl(jsonObject.optString("topicUrl"));
					bean.setTime(jsonObject.optLong("time"));
					bean.setStartTime(jsonObject.optLong("startTime"));

					privilegeList.add(bean);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return privilegeList;

	}

}
