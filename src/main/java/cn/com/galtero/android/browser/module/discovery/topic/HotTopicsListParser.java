/*
 * Converts the hot-topics JSON response into HotTopics objects. The response's total and pageNo
 * are written into the inherited totalSize and curPage fields, which callers read after parsing.
 * Returns null if isError reports an error or subjectList is missing. On a JSON exception it
 * returns the topics parsed so far, or null if none were; otherwise it returns a list, possibly
 * empty.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import cn.com.galtero.android.browser.model.HotTopics;
import cn.com.galtero.android.browser.parser.BaseParser;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotTopicsListParser extends BaseParser {
	private final static String TAG = HotTopicsListParser.class.getSimpleName();

	/**
	 * 热门话题列表解析
	 */
	public List<HotTopics> parserHotTopicsList(final JSONObject root) {
		List<HotTopics> hottopicsData = null;
		try {
			if (isError(root)){
				return null;
			}
			// optInt yields 0 when the key is missing, so a missing total reads as 0.
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");

			final JSONArray ja = root.optJSONArray("subjectList");
			if (null != ja) {
				hottopicsData = new ArrayList<HotTopics>();
				for (int i = 0; i < ja.length(); i++) {
					final HotTopics hottopics = new HotTopics();
					final JSONObject jo = ja.getJSONObject(i);
					// getJSONObject throws JSONException for an element that is not an object. The
					// catch below then returns the topics already added.
					if (null == jo){
						break;
					}
					hottopics.setTitle(jo.optString("title"));
					hottopics.setLogo(jo.optString("logo"));
					// optLong yields 0 when subjectId is missing.
					hottopics.setSubjectId(jo.optLong("subjectId"));
					hottopics.setDescription(jo.optString("description"));
					hottopicsData.add(hottopics);
					Logs.i(TAG, "Data ==" + hottopicsData);
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
		return hottopicsData;
	}
}
