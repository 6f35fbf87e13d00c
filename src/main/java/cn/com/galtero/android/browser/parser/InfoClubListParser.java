/*
 * Turns the "data" array of a paged JSON response into GalteRo club beans and saves total and
 * pageNo in the inherited totalSize and curPage fields. It returns null when isError reports true
 * or the array is missing. On an exception, the error is printed and the list built so far is
 * returned.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoClubListParser extends BaseParser {
	
	public List<GalteRo> parseClubList(JSONObject root) {
		
		List<GalteRo> clubList = null;
		try {
			if(isError(root)){
				return null;
			}

			// The paging fields are updated before the array is read, even if null is returned
			// afterwards.
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			root.optString("userId");

			
			JSONArray ja = root.optJSONArray("data");
			if(ja != null){
				clubList = new ArrayList<GalteRo>();
				for(int i = 0; i < ja.length(); i++){
					
					JSONObject jo = ja.optJSONObject(i);
					GalteRo club = new GalteRo();
					
					club.setLogoUrl(jo.optString("logo"));
					club.setAnnouncement(jo.optString("announcement"));
					club.setMemberNum(jo.optInt("memberNum"));
					club.setCityName(jo.optString("cityName"));
					club.setCommentSum(jo.optLong("commentSum"));
					club.setIntroduce(jo.optString("introduce"));
					club.setProvinceName(jo.optString("provinceName"));
					club.setTopicNum(jo.optLong("topicSum"));
					club.setTotalOilPoint(jo.optLong("totalPetrol"));
					club.setClubId(jo.optLong("clubId"));
					club.setApplyCount(jo.optInt("applyCount"));
					club.setLevel(jo.optInt("level"));
					club.setSeriesName(jo.optString("seriesName"));

					club.setCountryrank(jo.optLong("rank"));
					club.setRegionRank(jo.optLong("regionRank"));
					club.setActiveSum(jo.optInt("activitySum"));
					club.setClubName(jo.optString("name"));

					club.setLevelName(jo.optString("levelName"));
					club.setAlbumSum(jo.optInt("albumSum"));
					club.setLatestActiveName(jo.optString("activityName"));
					// Unlike the forum club parsers, this mapping also reads brandName and
					// brandId, but it does not read weekPetrol or weekVipNum.
					club.setBrandName(jo.optString("brandName"));
					club.setClubUrl(jo.optString("clubUrl"));
					club.setMemberId(jo.optLong("memberId"));
					club.setClubStatus(jo.optInt("clubStatus"));
					club.setBrandId(jo.optLong("brandId"));

					// A missing adminType is stored as -10000 so it stays distinct from an
					// explicit 0.
					if(jo.has("adminType")){
						club.setAdminType(jo.optInt("adminType"));
					}else{
						club.setAdminType(-10000);
					}

					club.setChecked(jo.optBoolean("isCheck"));
					club.setClubCoverUrl(jo.optString("clubBackgroundImg"));
					club.setLevelupTip(jo.optInt("levelupTip"));

					clubList.add(club);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clubList;
	}
}
