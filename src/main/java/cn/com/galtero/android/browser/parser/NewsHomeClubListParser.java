/*
 * Parses the news home response into four lists held as fields, plus the userId. Subscribed clubs
 * come from data, recommended clubs from recommendClubs, clubs with a pending application from
 * applyClubs, and banner pictures from pics. The getters return whatever the last parse left, so
 * they should be read after parse. Each list is cleared at the start of a parse and then replaced
 * by a fresh ArrayList when its array is present. A list obtained from an earlier parse is
 * therefore emptied in place rather than kept.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.BannerPic;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHomeClubListParser extends BaseParser {

	private static final String TAG = NewsHomeClubListParser.class
			.getSimpleName();

	/**
	 * Empty until a parse succeeds; optString gives an empty string when userId is missing.
	 */
	private String userId = "";
	private List<GalteRo> mSubList = null;
	private List<GalteRo> mRecomList = null;
	private List<GalteRo> mApplyList = null;
	private List<BannerPic> mBannerPicList = null;

	public String getUserId() {
		return userId;
	}

	public List<GalteRo> getSubList() {
		return mSubList;
	}

	public List<GalteRo> getRecomList() {
		return mRecomList;
	}

	public List<GalteRo> getApplyList() {
		return mApplyList;
	}

	public List<BannerPic> getmBannerPicList() {
		return mBannerPicList;
	}

	/**
	 * Returns early without touching any field when isError reports true. An exception thrown
	 * partway, for example while reading an array element, is printed and swallowed. Lists already
	 * rebuilt keep their new contents, and lists not yet reached stay in their cleared state.
	 */
	public void parse(JSONObject root) {
		try {
			if (isError(root)) {
				return;
			}

			Logs.i(TAG, " --- parse --- ");
			userId = root.optString("userId");

			// Clearing happens before the arrays are read, so a missing array yields an empty
			// list, or null if that list was never created, rather than entries from the previous
			// parse.
			if (mSubList != null) {
				mSubList.clear();
			}
			if (mRecomList != null) {
				mRecomList.clear();
			}
			if (mApplyList != null) {
				mApplyList.clear();
			}
			if (mBannerPicList != null) {
				mBannerPicList.clear();
			}

			// 处理 data(订阅俱乐部)
			JSONArray jaData = root.optJSONArray("data");
			if (jaData != null) {
				// Assigning a new list drops the cleared old instance: a caller still holding it
				// keeps an empty list, while getSubList now returns the new one.
				mSubList = new ArrayList<GalteRo>();
				JSONObject jo;
				for (int i = 0; i < jaData.length(); i++) {
					jo = jaData.optJSONObject(i);
					GalteRo club = new GalteRo();
					club.setLogoUrl(jo.optString("logo"));
					club.setClubStatus(jo.optInt("clubStatus"));

					// 没有 adminType 时使用 -10000 标记
					if (jo.has("adminType")) {
						club.setAdminType(jo.optInt("adminType"));
					} else {
						club.setAdminType(-10000);
					}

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
					club.setBrandName(jo.optString("brandName"));
					club.setPhotoSum(jo.optInt("photoSum"));
					club.setClubUrl(jo.optString("clubUrl"));
					club.setMemberId(jo.optLong("memberId"));
					club.setChecked(jo.optBoolean("isCheck"));
					club.setClubCoverUrl(jo.optString("clubBackgroundImg"));
					club.setLevelupTip(jo.optInt("levelupTip"));
					mSubList.add(club);
				}
			} else if (mSubList != null) {
				mSubList.clear();
			}

			// Logs the size, or null when the list has never been created, so only on the first
			// parse can a missing array be told apart from an empty one.
			Logs.i(TAG, "subList: "
					+ (mSubList == null ? "null" : mSubList.size()));

			// 处理 recommendClubs(推荐俱乐部)
			JSONArray jaRecom = root.optJSONArray("recommendClubs");
			if (jaRecom != null) {
				// Recommended entries carry theme and area. Unlike subscribed clubs, they do not
				// set applyCount, clubBackgroundImg or levelupTip on the bean.
				mRecomList = new ArrayList<GalteRo>();
				JSONObject jo;
				for (int i = 0; i < jaRecom.length(); i++) {
					jo = jaRecom.optJSONObject(i);
					GalteRo bean = new GalteRo();
					bean.setLogoUrl(jo.optString("logo"));
					bean.setClubStatus(jo.optInt("clubStatus"));

					// 没有 adminType 时使用 -10000 标记
					if (jo.has("adminType")) {
						bean.setAdminType(jo.optInt("adminType"));
					} else {
						bean.setAdminType(-10000);
					}

					bean.setAnnouncement(jo.optString("announcement"));
					bean.setMemberNum(jo.optInt("memberNum"));
					bean.setCityName(jo.optString("cityName"));
					bean.setCommentSum(jo.optLong("commentSum"));
					bean.setIntroduce(jo.optString("introduce"));
					bean.setProvinceName(jo.optString("provinceName"));
					bean.setTopicNum(jo.optLong("topicSum"));
					bean.setTotalOilPoint(jo.optLong("totalPetrol"));
					bean.setClubId(jo.optLong("clubId"));
					bean.setLevel(jo.optInt("level"));
					bean.setSeriesName(jo.optString("seriesName"));
					bean.setCountryrank(jo.optLong("rank"));
					bean.setRegionRank(jo.optLong("reginRank"));
					bean.setActiveSum(jo.optInt("activitySum"));
					bean.setClubName(jo.optString("name"));
					bean.setLevelName(jo.optString("levelName"));
					bean.setAlbumSum(jo.optInt("albumSum"));
					bean.setLatestActiveName(jo.optString("activityName"));
					bean.setBrandName(jo.optString("brandName"));
					bean.setPhotoSum(jo.optInt("photoSum"));
					bean.setClubUrl(jo.optString("clubUrl"));
					bean.setMemberId(jo.optLong("memberId"));
					bean.setChecked(jo.optBoolean("isCheck"));

					bean.setThemeName(jo.optString("theme"));// 俱乐部主题
					bean.setArea(jo.optString("area"));
					mRecomList.add(bean);
				}
			} else if (mRecomList != null) {
				mRecomList.clear();
			}

			Logs.i(TAG, "recomList: "
					+ (mRecomList == null ? "null" : mRecomList.size()));

			// 处理 applyClubs(申请中俱乐部)
			JSONArray jaApply = root.optJSONArray("applyClubs");
			// There is no else branch here; when applyClubs is absent, the list keeps the state
			// left by the clear above: empty if it existed before, null otherwise.
			if (jaApply != null) {
				mApplyList = new ArrayList<GalteRo>();
				JSONObject jo;
				for (int i = 0; i < jaApply.length(); i++) {
					jo = jaApply.optJSONObject(i);
					GalteRo bean = new GalteRo();
					bean.setLogoUrl(jo.optString("logo"));
					bean.setClubStatus(jo.optInt("clubStatus"));

					// Every pending-application club gets adminType -2 whatever the JSON holds,
					// instead of the field's value or the -10000 marker.
					bean.setAdminType(-2);

					bean.setAnnouncement(jo.optString("announcement"));
					bean.setMemberNum(jo.optInt("memberNum"));
					bean.setCityName(jo.optString("cityName"));
					bean.setCommentSum(jo.optLong("commentSum"));
					bean.setIntroduce(jo.optString("introduce"));
					bean.setProvinceName(jo.optString("provinceName"));
					bean.setTopicNum(jo.optLong("topicSum"));
					bean.setTotalOilPoint(jo.optLong("totalPetrol"));
					bean.setClubId(jo.optLong("clubId"));
					bean.setLevel(jo.optInt("level"));
					bean.setSeriesName(jo.optString("seriesName"));
					bean.setCountryrank(jo.optLong("rank"));
					bean.setRegionRank(jo.optLong("reginRank"));
					bean.setActiveSum(jo.optInt("activitySum"));
					bean.setClubName(jo.optString("name"));
					bean.setLevelName(jo.optString("levelName"));
					bean.setAlbumSum(jo.optInt("albumSum"));
					bean.setLatestActiveName(jo.optString("activityName"));
					bean.setBrandName(jo.optString("brandName"));
					bean.setPhotoSum(jo.optInt("photoSum"));
					bean.setClubUrl(jo.optString("clubUrl"));
					bean.setMemberId(jo.optLong("memberId"));
					bean.setChecked(jo.optBoolean("isCheck"));

					bean.setThemeName(jo.optString("theme"));// 俱乐部主题
					bean.setArea(jo.optString("area"));
					mApplyList.add(bean);
				}
			}
			
			//pics
			JSONArray bannerPicArray = root.optJSONArray("pics");
			// Each banner keeps only its image and link strings; an absent pics array leaves the
			// banner list empty, or null if it was never created, as with the other lists.
			if(bannerPicArray !=null){
				mBannerPicList = new ArrayList<BannerPic>();
				for (int i = 0; i < bannerPicArray.length(); i++) {
					JSONObject jsObj = bannerPicArray.optJSONObject(i);
					BannerPic bannerPic = new BannerPic();
					bannerPic.setImg(jsObj.optString("img"));
					bannerPic.setLink(jsObj.optString("link"));
					mBannerPicList.add(bannerPic);
				}
			}else if(mBannerPicList != null){
				mBannerPicList.clear();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
