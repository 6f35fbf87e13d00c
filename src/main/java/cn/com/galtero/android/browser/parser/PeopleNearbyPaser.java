/*
 * Turns a paged nearby-people JSON response into NearbyPersonInfo objects, storing total and page
 * number in inherited fields and the page count in its own field for getPageCount to read after
 * parsing.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.NearbyPersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PeopleNearbyPaser extends BaseParser {

	/**
	 * Set by each parse that passes isError; an error return leaves the previous value in place.
	 */
	private int pageCount;

	public List<NearbyPersonInfo> parseNearbyPersonList(JSONObject root) {
		List<NearbyPersonInfo> infoList = null;
		try {
			if (isError(root)) {
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			pageCount = root.optInt("pageCount");
			JSONArray ja = root.optJSONArray("data");
			// A missing or non-array data key leaves the result null rather than empty, so callers
			// must check for null even when there is no error.
			if (null != ja) {
				infoList = new ArrayList<NearbyPersonInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					NearbyPersonInfo nearPersonInfo = new NearbyPersonInfo();
					nearPersonInfo.setUserId(jo.optInt("userId"));
					nearPersonInfo.setNickName(jo.optString("nickName"));
					nearPersonInfo.setUserImg(jo.optString("userImg"));
					nearPersonInfo.setSex(jo.optString("sex"));
					nearPersonInfo.setDistance(jo.optString("distance"));
					nearPersonInfo.setSerialName(jo.optString("serialName"));
					nearPersonInfo.setVip(jo.optInt("vip"));
					nearPersonInfo.setLongitude(jo.optDouble("longitude"));
					nearPersonInfo.setLatitude(jo.optDouble("latitude"));
					infoList.add(nearPersonInfo);
				}
			}

		} catch (Exception e) {
			// Any exception, such as from a non-object element making jo null, is swallowed here
			// and the list built so far is returned.
			e.printStackTrace();
		}

		return infoList;

	}

	public int getPageCount() {

		return pageCount;
	}

}
