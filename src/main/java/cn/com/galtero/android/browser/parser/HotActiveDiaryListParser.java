/*
 * Converts the "data" array of a JSON response into HotActiveDiary beans holding club, author,
 * title, time and up to three image fields. The result is null when isError reports true for root
 * or the array is missing, and an empty list when the array is empty. Exceptions are printed, and
 * the beans built so far are returned.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.HotActiveDiary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotActiveDiaryListParser extends BaseParser {
	
	private static final String TAG = HotActiveDiaryListParser.class.getSimpleName();

	public List<HotActiveDiary> parseHotActiveDiaryList(JSONObject root) {
		
		List<HotActiveDiary> list = null;
		try {
			if(isError(root)){
				return null;
			}
			JSONArray ja = root.optJSONArray("data");
			if(ja != null){
				list = new ArrayList<HotActiveDiary>();
				for(int i = 0; i < ja.length(); i++){
					HotActiveDiary bean = new HotActiveDiary();
					JSONObject jo = ja.optJSONObject(i);
					bean.setClubId(jo.optLong("clubId"));
					bean.setClubName(jo.optString("clubName"));
					// Absent image keys become empty strings through optString.
					bean.setImage1(jo.optString("image1"));
					bean.setImage2(jo.optString("image2"));
					bean.setImage3(jo.optString("image3"));
					bean.setNickName(jo.optString("nickname"));
					bean.setPubTime(jo.optLong("pubTime"));
					bean.setTitle(jo.optString("title"));
					bean.setTopicId(jo.optLong("topicId"));
					bean.setUserId(jo.optLong("userId"));
					list.add(bean);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
