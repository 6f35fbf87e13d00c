/*
 * Turns JSON responses from the club-circle endpoints into ClubCircleTopicList model objects,
 * through one shared instance created on first use by getInstance. getCircleSubjectList builds a
 * single ClubCircleTopicList from three parts of a response: the first forum in forumList, the
 * pinned topList, and the paged topicResult.topicList. It attaches the same CircleForum object to
 * every topic it builds. forumIdsByBanner and forumIdsByUserId each turn a forum array into a list
 * of CircleForum entries, and getBanner reads one banner object. No state is kept between calls,
 * so the methods can be called in any order.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubCircleTopicList;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.Author;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.Banner;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.ForumAdmins;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.TopSubject;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.Topic;
import cn.com.galtero.android.browser.model.ClubCircleTopicList.TopicImageItem;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车圈解析类
 *
 */
public class ClubCircleParser extends BaseParser {

	/**
	 * Private so that callers go through getInstance, which reuses one parser.
	 */
	private ClubCircleParser() {

	}

	/**
	 * Set on the first getInstance call and returned by every later call.
	 */
	private static ClubCircleParser instance = null;

	public static ClubCircleParser getInstance() {
		if (instance == null) {
			instance = new ClubCircleParser();
		}
		return instance;
	}

	/**
	 * 获取论坛主题列表
	 */
	public ClubCircleTopicList getCircleSubjectList(JSONObject response) {
		// This object is returned in every case, including when isError flags the response, so
		// callers never get null. If an exception stops parsing partway, the fields already set on
		// it are kept.
		ClubCircleTopicList circleSubjectList = new ClubCircleTopicList();
		try {
			if (!isError(response)) {
				JSONArray forumArray = response.optJSONArray("forumList");
				Logs.d("ClubCircleTopicListFragment", forumArray.toString());
				// Only the first forum in forumList is read, and any later entries are ignored.
				JSONObject forumObject = forumArray.optJSONObject(0);
				ClubCircleTopicList.CircleForum forum = new ClubCircleTopicList.CircleForum();
				forum.setForumId(forumObject.optLong("forumId"));
				forum.setForumName(forumObject.optString("forumName"));
				// An isBound of 1 maps to true. Any other number, or a missing key, gives false,
				// since optInt defaults to 0.
				forum.setBound(forumObject.optInt("isBound") == 1 ? true : false);
				// noPost becomes true when the field is 0 or absent, and false for any other
				// number.
				forum.setNoPost(forumObject.optInt("noPost") == 0 ? true : false);
				// The forum's today-new-post count is filled from the topicCount key here, not
				// from a todayNewPostCount key.
				forum.setTodayNewPostCount(forumObject.optInt("topicCount"));
				forum.setForumIcon(forumObject.optString("forumIcon"));
				forum.setForumUrl(forumObject.optString("forumUrl"));
				JSONArray adminsesArr = forumObject.optJSONArray("forumAdmins");
				ArrayList<ForumAdmins> adminses = new ArrayList<ClubCircleTopicList.ForumAdmins>();
				// When forumAdmins is missing, setForumAdminsList is never called, so the forum
				// keeps whatever admin list CircleForum starts with.
				if (adminsesArr != null) {
					int adminSize = adminsesArr.length();
					for (int i = 0; i < adminSize; i++) {

						ForumAdmins forumAdmins = new ForumAdmins();
						// getJSONObject throws when an entry is not an object; the outer catch
						// then ends the whole parse.
						JSONObject forumAdminsObject = adminsesArr.getJSONObject(i);

						forumAdmins.setNickname(forumAdminsObject.optString("nickname"));
						forumAdmins.setUid(forumAdminsObject.optInt("uid"));

						adminses.add(forumAdmins);
					}
					forum.setForumAdminsList(adminses);

				}
				circleSubjectList.setForum(forum);
				JSONArray topTopicListArray = response.optJSONArray("topList");
				ArrayList<TopSubject> topSubjects = new ArrayList<ClubCircleTopicList.TopSubject>();
				// A missing topList gives a length of 0, so an empty list is still stored on the
				// result.
				int length = topTopicListArray == null ? 0 : topTopicListArray.length();
				for (int i = 0; i < length; i++) {
					TopSubject topSubject = new TopSubject();
					// Each field looks up the entry again by index instead of holding it in a
					// local.
					topSubject.setContainImage(topTopicListArray.optJSONObject(i).optBoolean("containImage"));
					topSubject.setPick(topTopicListArray.optJSONObject(i).optBoolean("isPick"));
					topSubject.setTitle(topTopicListArray.optJSONObject(i).optString("title"));
					topSubject.setTopicUrl(topTopicListArray.optJSONObject(i).optString("topicUrl"));
					topSubject.setTopicId(topTopicListArray.optJSONObject(i).optLong("topicId"));
					topSubject.setUpdateAt(topTopicListArray.optJSONObject(i).optString("updateAt"));
					topSubjects.add(topSubject);
				}
				circleSubjectList.setTopList(topSubjects);
				JSONObject topicResult = response.optJSONObject("topicResult");

				JSONArray subjectList = topicResult.optJSONArray("topicList");

				ArrayList<Topic> subjects = new ArrayList<ClubCircleTopicList.Topic>();

				if (subjectList != null) {
					int size = subjectList.length();

					for (int i = 0; i < size; i++) {

						Topic subject = new Topic();

						JSONObject subjectObject = subjectList.optJSONObject(i);
						Author author = new Author();
						// Every topic entry is read with an author object and an images array.
						JSONObject authorObject = subjectObject.optJSONObject("author");
						author.setName(authorObject.optString("name"));
						author.setNickname(authorObject.optString("nickname"));
						author.setUserface(authorObject.optString("userface"));
						author.setUserId(authorObject.optString("userId"));
						author.setVip(authorObject.optBoolean("isVip"));
						author.setExpert(authorObject.optBoolean("isExpert"));
						author.setRoleName(authorObject.optString("roleName"));
						author.setValidBrandIcon(authorObject.optString("validBrandIcon"));
						subject.setAuthor(author);

						// Each string in images becomes one TopicImageItem holding that string as
						// its URL, in array order.
						JSONArray imageArray = subjectObject.optJSONArray("images");

						ArrayList<TopicImageItem> images = new ArrayList<TopicImageItem>();

						int imageSize = imageArray.length();

						for (int j = 0; j < imageSize; j++) {
							TopicImageItem subjectImageItem = new TopicImageItem();
							subjectImageItem.setUrl(imageArray.optString(j));
							images.add(subjectImageItem);
						}
						subject.setImages(images);

						subject.setTopicId(subjectObject.optLong("topicId"));
						subject.setContent(subjectObject.optString("content"));
						subject.setCreatAt(subjectObject.optLong("createAt"));
						// Every topic holds the one forum object built above, so a change made to
						// it through one topic shows in all of them.
						subject.setForum(forum);
						// isPraise of 1 means true; a missing key gives 0 and so false.
						subject.setPraise(subjectObject.optInt("isPraise") == 1 ? true : false);
						// The count comes from the separate imagesSize key, so it need not equal
						// the number of images parsed above.
						subject.setImageSize(subjectObject.optInt("imagesSize"));
						subject.setLastpostAt(subjectObject.optLong("lastpostAt"));

						subject.setPick(subjectObject.optBoolean("isPick"));
						subject.setRecommend(subjectObject.optBoolean("isRecommend"));

						subject.setReplyCount(subjectObject.optInt("replyCount"));
						subject.setPraiseCount(subjectObject.optInt("praiseCount"));
						subject.setShareCount(subjectObject.optInt("shareCount"));
						subject.setTitle(subjectObject.optString("title"));
						subject.setTopicId(subjectObject.optLong("topicId"));

						subject.setDynaInfoId(subjectObject.optString("dynaInfoId"));
						subject.setUri(subjectObject.optString("uri"));
						subject.setDynaType(subjectObject.optInt("dynaType"));
						subject.setAppTitle(subjectObject.optString("appTitle"));

						subjects.add(subject);

					}

				}

				circleSubjectList.setTopicList(subjects);

				// total is read from topicResult again and stays at the model's default when
				// topicResult is absent; a missing total key gives 0.
				if (response.optJSONObject("topicResult") != null) {

					circleSubjectList.setTotalSize(response.optJSONObject("topicResult").optInt("total"));

				}

			}
		} catch (Exception e) {
			// The stack trace is printed and the partly filled result is still returned.
			e.printStackTrace();
		}

		return circleSubjectList;
	}

	/**
	 * 推荐车圈板块
	 */
	public ArrayList<ClubCircleTopicList.CircleForum> forumIdsByBanner(JSONObject response) {
		// This method has no try/catch, so any exception thrown while reading the response reaches
		// the caller.
		ArrayList<ClubCircleTopicList.CircleForum> recommendCircles = new ArrayList<ClubCircleTopicList.CircleForum>();

		JSONArray forumIdsByBannerArray = response.optJSONArray("forumIdsByBanner");
		int length = forumIdsByBannerArray.length();

		for (int i = 0; i < length; i++) {
			ClubCircleTopicList.CircleForum clubCircleInfo = new ClubCircleTopicList.CircleForum();
			clubCircleInfo.setForumIcon(forumIdsByBannerArray.optJSONObject(i).optString("forumIcon"));
			clubCircleInfo.setForumId(forumIdsByBannerArray.optJSONObject(i).optInt("forumId"));
			clubCircleInfo.setForumName(forumIdsByBannerArray.optJSONObject(i).optString("forumName"));
			// The today-new-post count is taken from topicCount here, whereas forumIdsByUserId
			// reads todayNewPostCount.
			clubCircleInfo.setTodayNewPostCount(forumIdsByBannerArray.optJSONObject(i).optInt("topicCount"));
			clubCircleInfo.setForumUrl(forumIdsByBannerArray.optJSONObject(i).optString("forumUrl"));
			recommendCircles.add(clubCircleInfo);
		}
		return recommendCircles;
	}

	/**
	 * 已加入车圈
	 */
	public ArrayList<ClubCircleTopicList.CircleForum> forumIdsByUserId(JSONObject response) {

		ArrayList<ClubCircleTopicList.CircleForum> addedCircles = new ArrayList<ClubCircleTopicList.CircleForum>();

		// The entries are mapped in array order, and the method returns an empty list when the
		// array is empty.
		JSONArray forumIdsByUserIdArray = response.optJSONArray("forumIdsByUserId");
		int length = forumIdsByUserIdArray.length();
		for (int i = 0; i < length; i++) {
			ClubCircleTopicList.CircleForum clubCircleInfo = new ClubCircleTopicList.CircleForum();
			clubCircleInfo.setForumIcon(forumIdsByUserIdArray.optJSONObject(i).optString("forumIcon"));
			clubCircleInfo.setForumId(forumIdsByUserIdArray.optJSONObject(i).optInt("forumId"));
			clubCircleInfo.setForumName(forumIdsByUserIdArray.optJSONObject(i).optString("forumName"));
			// Of the three forum parsers, only this one fills the latest topic content, taken from
			// the latestTopic key.
			clubCircleInfo.setLatestTopicContent(forumIdsByUserIdArray.optJSONObject(i).optString("latestTopic"));
			clubCircleInfo.setTodayNewPostCount(forumIdsByUserIdArray.optJSONObject(i).optInt("todayNewPostCount"));
			clubCircleInfo.setForumUrl(forumIdsByUserIdArray.optJSONObject(i).optString("forumUrl"));
			addedCircles.add(clubCircleInfo);
		}
		return addedCircles;
	}

	/**
	 * Always returns a Banner. When the response has no banner object, its fields keep Banner's
	 * defaults, and any exception is dropped without logging.
	 */
	public Banner getBanner(JSONObject response) {
		Banner banner = new Banner();
		try {
			JSONObject bannerObject = response.optJSONObject("banner");
			if (bannerObject != null) {
				banner.setImg(bannerObject.optString("img"));
				banner.setUrl(bannerObject.optString("url"));
				banner.setAppUrl(bannerObject.optString("appUrl"));
				// The flag is read from the lowercase key isdisplay; a missing key gives false.
				banner.setDisplay(bannerObject.optBoolean("isdisplay"));
			}
		} catch (Exception e) {
		}
		return banner;
	}

}
