/*
 * Maps a paged JSON club list into GalteRo beans through two methods that differ only in which
 * array they read: parseForumRelatedClubList reads "data" and parseForumRelatedClubListNew reads
 * "clubList". Both return null when isError reports true for root. Both store total and pageNo in
 * the inherited totalSize and curPage fields before reading the array, and return null again if
 * the array is missing. Each element becomes one bean with the same field mapping in both methods,
 * so an edit to one mapping leaves the other out of step unless it is repeated there.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumRelatedClubListParser extends BaseParser {

    private static final String TAG = ForumRelatedClubListParser.class.getSimpleName();

    /**
     * Reads the "data" array and builds one GalteRo per element, in array order.
     */
    public List<GalteRo> parseForumRelatedClubList(JSONObject root) {

        List<GalteRo> list = null;
        try {
            if (isError(root)) {
                return null;
            }
            // The paging fields are set before the array check, so they are updated even when null
            // is returned for a missing array.
            totalSize = root.optInt("total");
            curPage = root.optInt("pageNo");

            JSONArray ja = root.optJSONArray("data");
            if (ja != null) {
                // Created only once the array exists, so callers can tell a missing array (null)
                // from an empty one (empty list).
                list = new ArrayList<GalteRo>();
                for (int i = 0; i < ja.length(); i++) {
                    GalteRo bean = new GalteRo();
                    JSONObject jo = ja.optJSONObject(i);
                    // Missing keys fall back to the org.json opt results: 0 for numbers and an
                    // empty string for text.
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
                    // The JSON key rank is stored as the country rank, alongside regionRank.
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
                    // -10000 marks an absent adminType; optInt alone would give 0 and so mix up a
                    // missing value with a real 0.
                    if (jo.has("adminType")) {
                        bean.setAdminType(jo.optInt("adminType"));
                    } else {
                        bean.setAdminType(-10000);
                    }
                    // optBoolean reads false when isCheck is missing.
                    bean.setChecked(jo.optBoolean("isCheck"));
                    bean.setClubCoverUrl(jo.optString("clubBackgroundImg"));
                    bean.setLevelupTip(jo.optInt("levelupTip"));
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            // An exception partway through the loop is printed, and the beans added so far are
            // still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same mapping as parseForumRelatedClubList but read from the "clubList" array; the same null
     * and empty-list rules apply.
     */
    public List<GalteRo> parseForumRelatedClubListNew(JSONObject root) {

        List<GalteRo> list = null;
        try {
            if (isError(root)) {
                return null;
            }
            totalSize = root.optInt("total");
            curPage = root.optInt("pageNo");

            // Only this key differs from parseForumRelatedClubList.
            JSONArray ja = root.optJSONArray("clubList");
            if (ja != null) {
                list = new ArrayList<GalteRo>();
                for (int i = 0; i < ja.length(); i++) {
                    GalteRo bean = new GalteRo();
                    JSONObject jo = ja.optJSONObject(i);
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
                    // Uses the same -10000 default for a missing adminType as the first method.
                    if (jo.has("adminType")) {
                        bean.setAdminType(jo.optInt("adminType"));
                    } else {
                        bean.setAdminType(-10000);
                    }
                    bean.setChecked(jo.optBoolean("isCheck"));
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
}
