/*
 * Turns a paged club-activity JSON response into ClubActive objects, copying the club id, name and
 * URL from the top level onto every activity built from the data array. Each successful call
 * overwrites the inherited totalSize and curPage paging fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubActive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveListParser extends BaseParser {

	private static final String TAG = ActiveListParser.class.getSimpleName();


	public List<ClubActive> parseClubActiveList(JSONObject result) {

		// Stays null when the result is an error or has no data array, while an empty data array
		// gives an empty list.
		List<ClubActive> activeList = null;
		
		try {
			
			if(isError(result)) return null;
			
			// Set before the data array is read, so the paging fields are updated even if reading
			// an item fails later.
			totalSize = result.optInt("total");
			curPage = result.optInt("pageNo");
			
			Long clubId = result.optLong("clubId");
			String clubName = result.optString("clubName");
			String clubUrl = result.optString("clubUrl");
			
			JSONArray ja = result.optJSONArray("data");
			
			if (ja != null) {
				
				activeList = new ArrayList<ClubActive>();
				ClubActive active;
				JSONObject jo;
				
				for (int i=0; i<ja.length(); i++) {
					
					active = new ClubActive();
					jo = ja.getJSONObject(i);
					
					if(jo == null) break;

					active.setClubId(clubId);
					active.setClubName(clubName);
					active.setClubUrl(clubUrl);

					active.setActiveId   (jo.optLong  ("activityId"));
					active.setTitle      (jo.optString("title"));
					active.setSignUpEndTime(jo.optLong("signupDate"));
					active.setEndTime    (jo.optLong  ("endDate"));
					active.setImgUrl     (jo.optString("pic"));
					active.setAddress    (jo.optString("place"));
					active.setStartTime  (jo.optLong("beginDate"));
					active.setActiveType (jo.optInt("activityType"));
					// isSignUp is read twice: as a boolean for the joined flag, and as an int for
					// the sign status, which falls back to 2 when the key is missing or not
					// numeric.
					active.setJoined     (jo.optBoolean("isSignUp"));
					active.setSignStatus (jo.optInt("isSignUp",2));
					active.setLimitCount (jo.optInt("limitCount"));
					active.setNickname   (jo.optString("nickName"));
					active.setMoney      (jo.optString("activityCost"));
					active.setCreateBy(jo.optString("createBy"));
					//活动报名人数
					active.setActiveLimitCount(jo.optString("applyCount"));
					//活动车友俱乐部天数
					active.setActivedaysnumber(jo.optString("daycount"));
					//返回的地址2
					active.setActivityPlace(jo.optString("activityPlace"));

					//活动状态判断
					active.setStatus   (jo.optInt("statusCode"));
					
					active.setStatusDesc(jo.optString("statusMsg"));
					

					active.setStatus();


					activeList.add(active);
				}
				
			}



		} catch (Exception e) {
			// Any exception is printed and the list built so far is still returned, so a failure
			// on the third item returns the first two activities.
			e.printStackTrace();
		}
		
		return activeList;
	}
	
}
