/*
 * Offers two independent parses: a club list read from an array key the caller chooses, and a
 * rank-change record read from the response root. The list parse also stores paging totals in the
 * inherited fields; the rank-change parse does not touch them.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.RankingChangeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingParser extends BaseParser {
	private static final String TAG = RankingParser.class.getSimpleName();

	/**
	 * 解析相关的俱乐部列表
	 * 
	 * @param root
	 * @param label 俱乐部数组对应的字段名
	 * @return
	 */
	public List<GalteRo> parseForumRelatedClubList(JSONObject root,
			String label) {
		// Null on an error response or when label names no array; otherwise the clubs parsed
		// before any failure. Unlike the other club parsers, this one also reads brandRank and
		// provinceRank, and it takes level from the level key.
		List<GalteRo> list = null;
		try {
			if (isError(root)) {
				return null;
			}

			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");

			// label lets one method serve responses that put the club array under different keys;
			// a label that names no array yields null.
			JSONArray ja = root.optJSONArray(label);
			if (ja != null) {
				list = new ArrayList<GalteRo>();
				GalteRo bean = null;
				JSONObject jo = null;
				for (int i = 0;i < ja.length();i++) {
					bean = new GalteRo();
					jo = ja.optJSONObject(i);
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
					bean.setLevel(jo.optInt("level"));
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
					bean.setBrandRank(jo.optInt("brandRank"));
					bean.setProvinceRank(jo.optInt("provinceRank"));

					// 没有 adminType 时使用 -10000 标记
					if(jo.has("adminType")){
						bean.setAdminType(jo.optInt("adminType"));					
					}else{
						bean.setAdminType(-10000);
					}
					
					bean.setChecked(jo.optBoolean("isCheck"));
					//clubCoverUrl 
					bean.setClubCoverUrl(jo.optString("clubBackgroundImg"));
					bean.setLevelupTip(jo.optInt("levelupTip"));

					list.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 
	 * 解析排名上升的JSONObject
	 * 
	 * @param root
	 * @return
	 */
	public RankingChangeInfo parseRankingChangeInfo(JSONObject root) {
		// Created up front so that a non-error response always yields an object, with 0 for any
		// missing rank field. Only an error response turns it into null, so callers must check for
		// null.
		RankingChangeInfo info = new RankingChangeInfo();
		try {
			if (isError(root)) {

				info = null;

			} else {

				// Each rank comes paired with its Asc counterpart, for overall, brand and province
				// ranks.
				info.setRank(root.optInt("rank"));
				info.setRankAsc(root.optInt("rankAsc"));
				info.setBrandRank(root.optInt("brandRank"));
				info.setBrandRankAsc(root.optInt("brandRankAsc"));
				info.setProvinceRank(root.optInt("provinceRank"));
				info.setProvinceRankAsc(root.optInt("provinceRankAsc"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return info;
	}

}
