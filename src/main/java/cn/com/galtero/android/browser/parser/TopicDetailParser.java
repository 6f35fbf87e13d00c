/*
 * Builds a TopicDetail from a topic-page response made of independent sections: a header, an image
 * gallery, a pinned list and two paged dynamic lists (hot and newest). The parser is a lazily
 * created shared instance. parse fills each section only when its object is present and hands
 * every dynamic array to parseNewsList, which turns entries into ClubNews items. The header is
 * read first because parseNewsList copies the topic title from the TopicDetail into each item.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.TopicDetail;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDetailParser extends BaseParser {

	private static final String TAG = TopicDetailParser.class.getSimpleName();

	private static TopicDetailParser instance = null;

	private TopicDetailParser() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static TopicDetailParser getInstance() {
		if (instance == null) {
			instance = new TopicDetailParser();
		}
		return instance;
	}

	/**
	 * 解析专题详情
	 */
	public TopicDetail parse(JSONObject root) {
		// Created before any check, so callers get a non-null result even for a null root or an
		// error response.
		TopicDetail topicDetail = new TopicDetail();
		if (root == null)
			return topicDetail;

		try {
			if (isError(root))
				return topicDetail;

			JSONObject jsHead = root.optJSONObject("subjectHead");
			// The length test skips an empty header: "{}" serializes to 2 characters and fails the
			// greater-than-3 check, while an object with any key passes.
			if (jsHead != null && jsHead.toString().length() > 3) {
				Logs.d(TAG, "-------" + jsHead.toString().length());
				topicDetail.setSubjectId(jsHead.optLong("subjectId"));
				topicDetail.setTitle(jsHead.optString("title"));
				topicDetail.setDescription(jsHead.optString("description"));
				topicDetail.setLogo(jsHead.optString("logo"));
				topicDetail.setReplyCount(jsHead.optInt("replyCount"));
				topicDetail.setPvCount(jsHead.optInt("pvCount"));
				topicDetail.setNickName(jsHead.optString("nickName"));
				topicDetail.setShareUrl(jsHead.optString("shareUrl"));
			}

			JSONObject jsImages = root.optJSONObject("subjectImages");
			if (jsImages != null) {
				JSONArray jaImages = jsImages.optJSONArray("imageList");
				if (jaImages != null) {
					List<String> imageList = new ArrayList<String>();
					// The list is attached before it is filled, so images added before an
					// exception stay on the result.
					topicDetail.setImageList(imageList);
					for (int i = 0; i < jaImages.length(); i++) {
						JSONObject jsImage = jaImages.optJSONObject(i);
						imageList.add(jsImage.optString("url"));
					}
				}
			}

			JSONObject jsTop = root.optJSONObject("subjectTopList");
			if (jsTop != null) {
				JSONArray jaTop = jsTop.optJSONArray("topList");
				if (jaTop != null) {
					List<ClubNews> newsList = new ArrayList<ClubNews>();
					topicDetail.setTopDynaList(newsList);
					parseNewsList(topicDetail, jaTop, newsList, true);
				}
			}

			JSONObject jsHot = root.optJSONObject("dynaListAll");
			if (jsHot != null) {
				JSONArray jaHot = jsHot.optJSONArray("dynaList");
				// Total and page number are recorded whenever the section exists, even if its
				// dynaList array is missing.
				topicDetail.setHotTotal(jsHot.optInt("total"));
				topicDetail.setHotCurPageNo(jsHot.optInt("pageNo"));
				if (jaHot != null) {
					List<ClubNews> newsList = new ArrayList<ClubNews>();
					topicDetail.setHotDynaList(newsList);
					parseNewsList(topicDetail, jaHot, newsList, false);
				}
			}

			JSONObject jsLast = root.optJSONObject("dynaListNew");
			if (jsLast != null) {
				JSONArray jaLast = jsLast.optJSONArray("dynaList");
				topicDetail.setLastTotal(jsLast.optInt("total"));
				topicDetail.setLastCurPageNo(jsLast.optInt("pageNo"));
				if (jaLast != null) {
					List<ClubNews> newsList = new ArrayList<ClubNews>();
					topicDetail.setLastDynaList(newsList);
					parseNewsList(topicDetail, jaLast, newsList, false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return topicDetail;
	}

	/**
	 * Appends one ClubNews per array entry to newsList, marking each as pinned or not by isTop; a
	 * null argument makes it return without changes. A null array element throws, and the
	 * exception reaches the catch in parse, leaving earlier items in place.
	 */
	private void parseNewsList(TopicDetail topicDetail, JSONArray ja,
			List<ClubNews> newsList, boolean isTop) {
		if (topicDetail == null || ja == null || newsList == null)
			return;

		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			ClubNews news = new ClubNews();

			news.setTop(isTop);
			news.setPubTime(jo.optLong("createAt"));
			// Every item takes the topic title from the header, so this depends on the header
			// having been parsed first.
			news.setTitle(topicDetail.getTitle());
			news.setContent(jo.optString("content"));
			news.setPcTitle(jo.optString("title"));
			news.setBrandLogo(jo.optString("brandLogo"));
			news.setType(jo.optInt("type"));
			news.setVip(jo.optInt("isVip") == 1);
			news.setForumName(jo.optString("forumName"));
			news.setAuthorId(jo.optLong("createBy"));
			news.setAuthorName(jo.optString("authorName"));
			news.setContributionOilPoint(jo.optInt("contribution"));
			news.setTopicId(jo.optLong("topicId"));
			news.setDynaId(jo.optLong("dynaInfoId"));
			news.setAuthorAvatar(jo.optString("authorPhoto"));
			// Items of dynaType 1 or 4 count as posts; any other type does not, including a
			// missing one read as 0.
			news.setPost(jo.optInt("dynaType") == 1
					|| jo.optInt("dynaType") == 4);
			news.setForumId(jo.optLong("forumId"));
			news.setReplyCount(jo.optInt("postCount"));
			news.setShareCount(jo.optInt("shareCount"));
			news.setShareUrl(jo.optString("shareUrl"));
			news.setPhotoCount(jo.optInt("photoCount"));
			if (jo.has("nickname")) {
				news.setNickName(jo.optString("nickname"));
			}
			// Checked after the lowercase key, so when both spellings are present the camel-case
			// nickName wins.
			if (jo.has("nickName")) {
				news.setNickName(jo.optString("nickName"));
			}
			news.setMessage(jo.optString("message"));
			news.setSupportNum(jo.optInt("praiseCount"));
			news.setHasSupport(jo.optInt("hadPraise") == 1);
			news.setDynaType(jo.optInt("dynaType"));
			news.setDynaTargetId(jo.optLong("dynaTargetId"));
			// 活动报名信息
			news.setSignUpCount(jo.optInt("signUpCount"));
			news.setActivityCost(jo.optInt("activityCost"));
			news.setActivityCover(jo.optString("activityCover"));
			// 投票信息
			news.setVoteCount(jo.optInt("voteCount"));

			JSONArray jsonArray = jo.optJSONArray("images");
			if (jsonArray != null) {
				List<ImageItem> imagesList = new ArrayList<ImageItem>();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject jsonObject = jsonArray.optJSONObject(j);
					ImageItem imageItem = new ImageItem();
					imageItem.setImageUrl(jsonObject.optString("url"));
					imageItem.setRealWidth(jsonObject.optInt("width"));
					imageItem.setRealHeight(jsonObject.optInt("height"));
					imageItem.setQua(jsonObject.optInt("qua"));
					// With a "qua" key the thumbnail URL is built with that quality value; without
					// it, the overload that takes no quality is used. Both request 150 by 150.
					if (jsonObject.has("qua")) {
						imageItem.setThumbnailUrl(StringUtils
								.pieceDynaSmallUrl(imageItem.getImageUrl(),
										imageItem.getQua(), 150, 150));
					} else
						imageItem.setThumbnailUrl(StringUtils
								.pieceDynaSmallUrl(imageItem.getImageUrl(),
										150, 150));
					imagesList.add(imageItem);
				}
				news.setImagesList(imagesList);
			}
			newsList.add(news);
		}
	}
}
