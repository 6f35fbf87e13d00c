/*
 * Turns a same-city JSON response into two lists, club beans and discount beans, plus the two
 * counts the server reports, and keeps them all in fields for later reads through the getters.
 * parseLocalCityInfoList must run before the getters return data; until then the lists are null
 * and the counts are 0. Each call overwrites the counts. The two lists are swapped in together
 * only after both arrays have been walked.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.DiscountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalCityParser extends BaseParser {
	private static final String TAG = LocalCityParser.class.getSimpleName();

	/**
	 * Read from tongChengClubCount as the server reports it, not taken from the size of clubList;
	 * a missing key gives 0.
	 */
	public int localCityClubCount = 0;
	public int localCityDiscountCount = 0;
	public List<GalteRo> clubList = null;
	private List<DiscountInfo> discountList = null;

	/**
	 * Builds both lists into locals and assigns the fields only at the end. An exception while
	 * reading any element therefore leaves the previous lists in place, although the counts read
	 * at the start have already been replaced. When isError reports true, nothing changes at all.
	 */
	public void parseLocalCityInfoList(JSONObject root) {
		List<GalteRo> tempClubList = null;
		List<DiscountInfo> tempDiscountList = null;

		try {
			if (isError(root)) {
				return;
			}

			localCityClubCount = root.optInt("tongChengClubCount");
			localCityDiscountCount = root.optInt("tongChengYouhuiCount");

			// 同城俱乐部
			JSONArray clubJa = root.optJSONArray("tongChengClubData");
			// An absent or non-array key leaves tempClubList null, and that null is then stored in
			// clubList; an empty array gives an empty list.
			if (clubJa != null) {
				tempClubList = new ArrayList<GalteRo>();
				GalteRo bean = null;
				JSONObject jo = null;
				for (int i = 0;i < clubJa.length();i++) {
					bean = new GalteRo();
					jo = clubJa.optJSONObject(i);
					bean.setLogoUrl(jo.optString("logo"));
					bean.setAnnouncement(jo.optString("announcement"));
					bean.setMemberNum(jo.optInt("memberNum"));
					bean.setCityName(jo.optString("cityName"));
					bean.setCommentSum(jo.optLong("commentSum"));
					bean.setIntroduce(jo.optString("introduce"));
					bean.setProvinceName(jo.optString("provinceName"));
					bean.setTopicNum(jo.optLong("topicSum"));
					bean.setTotalOilPoint(jo.optLong("totalPetrol"));
					bean.setClubId(jo.optLong("clubId"));
					bean.setApplyCount(jo.optInt("applyCount"));
					// Level is read from clubLevel here, whereas the other club payloads in this
					// package read it from level.
					bean.setLevel(jo.optInt("clubLevel"));
					bean.setSeriesName(jo.optString("seriesName"));
					bean.setCountryrank(jo.optLong("rank"));
					bean.setRegionRank(jo.optLong("regionRank"));
					bean.setActiveSum(jo.optInt("activitySum"));
					bean.setClubName(jo.optString("name"));
					bean.setLevelName(jo.optString("levelName"));
					bean.setAlbumSum(jo.optInt("albumSum"));
					bean.setLatestActiveName(jo.optString("activityName"));
					bean.setClubUrl(jo.optString("clubUrl"));
					bean.setMemberId(jo.optLong("memberId"));
					bean.setWeekPetrol(jo.optLong("weekPetrol"));
					bean.setWeekVipNum(jo.optLong("weekVipNum"));
					bean.setClubStatus(jo.optInt("clubStatus"));

					// 没有 adminType 时使用 -10000 标记
					if (jo.has("adminType")) {
						bean.setAdminType(jo.optInt("adminType"));
					} else {
						bean.setAdminType(-10000);
					}

					bean.setChecked(jo.optBoolean("isCheck"));
					// clubCoverUrl
					bean.setClubCoverUrl(jo.optString("clubBackgroundImg"));
					bean.setLevelupTip(jo.optInt("levelupTip"));

					tempClubList.add(bean);
				}
			}
			// 同城优惠
			JSONArray ja = root.optJSONArray("tongChengYouhuiData");
			// Same rule as for clubs: with no array, discountList becomes null rather than empty.
			if (ja != null) {
				tempDiscountList = new ArrayList<DiscountInfo>();
				DiscountInfo bean = null;
				JSONObject jo = null;
				for (int i = 0; i < ja.length(); i++) {
					bean = new DiscountInfo();
					jo = ja.optJSONObject(i);
					bean.setTopicUrl(jo.optString("topicUrl"));
					bean.setTitle(jo.optString("title"));
					bean.setImg(jo.optString("img"));
					bean.setStartTime(jo.optLong("startTime"));
					bean.setEndTime(jo.optLong("endTime"));
					bean.setTime(jo.optLong("time"));

					tempDiscountList.add(bean);
				}
			}
			
			clubList = tempClubList;
			discountList = tempDiscountList;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getLocalCityClubCount() {
		return localCityClubCount;
	}

	public void setLocalCityClubCount(int localCityClubCount) {
		this.localCityClubCount = localCityClubCount;
	}

	public int getLocalCityDiscountCount() {
		return localCityDiscountCount;
	}

	public void setLocalCityDiscountCount(int localCityDiscountCount) {
		this.localCityDiscountCount = localCityDiscountCount;
	}

	public List<GalteRo> getClubList() {
		return clubList;
	}

	public void setClubList(List<GalteRo> clubList) {
		this.clubList = clubList;
	}

	public List<DiscountInfo> getDiscountList() {
		return discountList;
	}

	public void setDiscountList(List<DiscountInfo> discountList) {
		this.discountList = discountList;
	}

}
