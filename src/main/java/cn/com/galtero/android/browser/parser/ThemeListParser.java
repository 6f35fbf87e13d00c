/*
 * Turns a theme-list response into ThemeInfo objects holding each entry's club tag id and name.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListParser extends BaseParser {

	private static final String TAG = ThemeListParser.class.getSimpleName();

	public List<ThemeInfo> parseThemeList(JSONObject root) {
		List<ThemeInfo> themeInfos = null;
		try {
			// An error response yields null, and a missing "data" array also leaves the result
			// null, while an empty array gives an empty list. Exceptions are printed and the
			// partly filled list is returned.
			if (isError(root)) {
				return null;
			}
			JSONArray ja = root.optJSONArray("data");
			if (ja != null) {
				themeInfos = new ArrayList<ThemeInfo>();

				for (int i = 0; i < ja.length(); i++) {
					ThemeInfo bean = new ThemeInfo();
					JSONObject jo = ja.optJSONObject(i);
					bean.setClubTagId(jo.optLong("clubTagId"));
					bean.setClubTagName(jo.optString("clubTagName"));
					themeInfos.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return themeInfos;
	}
}
