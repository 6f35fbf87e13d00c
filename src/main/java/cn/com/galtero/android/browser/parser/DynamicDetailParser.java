/*
 * Turns a dynamic-detail JSON response into one ClubNews by copying the fields of an entry in the
 * "dynaDetail" array and building its image list and link map. parseClubNews returns null when
 * isError reports true for root or when the array is absent. Otherwise each non-null entry builds
 * a fresh ClubNews, so the result holds only the last non-null entry. Any exception is printed,
 * and whatever object was built up to that point is returned.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicDetailParser extends BaseParser {

    /**
     * Missing keys take the org.json opt defaults, 0 for numbers and an empty string for text, so
     * an absent field only leaves a default value behind.
     */
    public ClubNews parseClubNews(JSONObject root){
        ClubNews news = null;
        try {
            if(isError(root)){
                return news;
            }

            JSONArray ja = root.optJSONArray("dynaDetail");
            if(ja == null){
                return news;
            }

            for(int i = 0; i < ja.length() ; i++){
                JSONObject jo = ja.optJSONObject(i);
                if(jo == null){
                    continue;
                }

                // A new object for each entry replaces the previous one: with two non-null
                // entries, only the second is returned.
                news = new ClubNews();
                news.setPubTime(jo.optLong("pubTime"));
                news.setTitle(jo.optString("topicTitle"));
                news.setContent(jo.optString("content"));
                // Counted as a post only for dynaType 1 or 4; for example, 4 gives true and 2
                // gives false.
                news.setPost(jo.optInt("dynaType") == 1 || jo.optInt("dynaType") == 4);
                news.setForumName(jo.optString("forumName"));				//板块名
                // Any non-zero isPick, such as 2, marks the entry as picked, whereas hadPraise and
                // isVip below must equal exactly 1.
                news.setPick(jo.optInt("isPick") != 0);
                news.setAuthorId(jo.optLong("authorId"));
                news.setAuthorName(jo.optString("authorName"));
                news.setContributionOilPoint(jo.optInt("contribution"));
                news.setTopicId(jo.optLong("topicId"));
                news.setDynaId(jo.optLong("dynaInfoId"));
                news.setAuthorAvatar(jo.optString("authorPhoto")); //头像
                news.setForumId(jo.optLong("forumId"));
                news.setRecommend(jo.optInt("isRecommend") != 0);
                news.setReplyCount(jo.optInt("postCount"));
                news.setNickName(jo.optString("nickname"));
                news.setMessage(jo.optString("message"));

                news.setSupportNum(jo.optInt("praiseCount"));
                news.setHasSupport(jo.optInt("hadPraise") == 1);
                news.setDynaType(jo.optInt("dynaType"));
                news.setDynaTargetId(jo.optLong("dynaTargetId"));
                news.setAlbumName(jo.optString("albumName"));
                news.setClubId(jo.optLong("clubId"));
                news.setBrandLogo(jo.optString("brandLogo"));

                news.setVip(jo.optInt("isVip") == 1);
                news.setShareUrl(jo.optString("shareUrl"));
                news.setShareCount(jo.optInt("shareCount"));

                JSONArray jsonArray = jo.optJSONArray("images");
                if(jsonArray != null){
                    List<ImageItem> imagesList = new ArrayList<ImageItem>();
                    for(int j = 0; j < jsonArray.length(); j++){
                        JSONObject jsonObject = jsonArray.optJSONObject(j);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageUrl(jsonObject.optString("url"));
                        imageItem.setRealWidth(jsonObject.optInt("width"));
                        imageItem.setRealHeight(jsonObject.optInt("height"));
                        imageItem.setQua(jsonObject.optInt("qua"));
                        // has("qua") separates an absent key from an explicit 0, since optInt has
                        // already stored 0 for both; only a present qua is passed to the 150 by
                        // 150 thumbnail URL builder.
                        if (jsonObject.has("qua")) {
                            imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(), imageItem.getQua(), 150, 150));
                        } else {
                        imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(), 150, 150));
                        }
                        imagesList.add(imageItem);
                    }
                    news.setImagesList(imagesList);
                }

                JSONArray urlArray = jo.optJSONArray("urlList");
                if(urlArray != null){
                    // Keyed by url, with target as the value; pairs where either is empty are
                    // dropped, and a repeated url keeps the target seen last.
                    HashMap<String, String> urlList = new HashMap<String, String>();
                    for(int j = 0; j < urlArray.length(); j++){
                        JSONObject jsonObject = urlArray.optJSONObject(j);
                        if(jsonObject != null){
                            String target = jsonObject.optString("target");
                            String url = jsonObject.optString("url");
                            if(target != null && !target.equals("") &&
                                    url != null && !url.equals("")){
                                urlList.put(url, target);
                            }
                        }
                    }
                    news.setUrlList(urlList);
                }
            }

        } catch (Exception e) {
            // A failure is only printed, so the caller gets null or a partly filled object rather
            // than an exception.
            e.printStackTrace();
        }
        return news;
    }
}
