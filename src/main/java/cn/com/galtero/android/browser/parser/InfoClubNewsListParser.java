/*
 * Turns server JSON responses into lists of club feed items (ClubNews), check-in members and
 * pinned feed items. Each parse method first runs the inherited isError check and returns null if
 * it reports an error. It then walks one named array and builds one model object per element with
 * opt* getters, so missing keys become 0, false or an empty string rather than exceptions. Any
 * exception is printed, and whatever list was built so far (or null) is returned.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.model.CheckInMember;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.galtero.android.browser.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoClubNewsListParser extends BaseParser{
	
	/**
	 * Passes clubId 0 and isLocalCity false, so unless the response carries its own "clubId",
	 * every item is tagged "0".
	 */
	public List<ClubNews> parseClubNewsList(JSONObject args){
		return parseClubNewsList(args, 0 ,false);
	}
	
	public List<ClubNews> parseClubNewsList(JSONObject args, long clubId, boolean isLocalCity) {
		List<ClubNews> newsList = null;
		try {
			if (isError(args)) 
				return null;

			// These inherited paging fields are written before the array is checked, so they
			// follow the last response even when it has no "dynaList".
			totalSize = args.optInt("total");
			curPage = args.optInt("pageNo");
			
			// A "clubId" in the response overrides the argument for every item in the non-local
			// branch.
			if(args.has("clubId")){
				clubId = args.optLong("clubId");
			}
			
			JSONArray ja = args.optJSONArray("dynaList");
			// A missing "dynaList" yields null, while an empty array yields an empty list, so
			// callers can tell the two apart.
			if (ja != null) {
				newsList = new ArrayList<ClubNews>();
				ClubNews news;
				JSONObject jo;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.optJSONObject(i);
					news = new ClubNews();
					// In local-city mode the tag comes from the device location and each item
					// keeps its own clubId. Otherwise the tag is the club id as text, e.g. 1024
					// becomes "1024".
					if(isLocalCity){
						news.setLocalCityTag(Utility.getLocationProCity(GalteRoApp.getContext()));
						news.setClubId(jo.optLong("clubId"));
					}else{
						news.setLocalCityTag("" + clubId);
						news.setClubId(clubId);
					}
					news.setClubName(jo.optString("clubName"));
					news.setPubTime(jo.optLong("pubTime"));
					
					news.setTitle(jo.optString("topicTitle"));
					news.setContent(jo.optString("content"));
					news.setType(jo.optInt("type"));
					news.setForumName(jo.optString("forumName"));
					// "isPick" counts any nonzero value as true, whereas "isVip" on the next lines
					// is true only for exactly 1.
					news.setPick(jo.optInt("isPick") != 0);
					news.setAuthorId(jo.optLong("createBy"));
					news.setVip(jo.optInt("isVip") == 1);
					news.setAuthorName(jo.optString("authorName"));
					news.setContributionOilPoint(jo.optInt("contribution"));
					
					news.setTopicId(jo.optLong("topicId"));
					news.setDynaId(jo.optLong("dynaInfoId"));
					news.setAuthorAvatar(jo.optString("authorPhoto"));
					news.setForumId(jo.optLong("forumId"));
					// Only dynaType 1 or 4 marks the item as a post; the raw dynaType is also
					// stored further down.
					news.setPost(jo.optInt("dynaType") == 1 || jo.optInt("dynaType") == 4);
					news.setRecommend(jo.optInt("isRecommend") != 0);
					news.setReplyCount(jo.optInt("postCount"));
					
					// Both spellings are accepted. If both keys are present, "nickName" wins
					// because it is applied second. If neither is present, the nickname is left
					// unset.
					if(jo.has("nickname")){
						news.setNickName(jo.optString("nickname"));
					}
					if(jo.has("nickName")){
						news.setNickName(jo.optString("nickName"));
					}
					news.setMessage(jo.optString("message"));
					news.setSupportNum(jo.optInt("praiseCount"));
					news.setHasSupport(jo.optInt("hadPraise") == 1);
					news.setShareUrl(jo.optString("shareUrl"));
					news.setShareCount(jo.optInt("shareCount"));
					news.setPhotoCount(jo.optInt("photoCount"));
					news.setDynaType(jo.optInt("dynaType"));
					news.setDynaTargetId(jo.optLong("dynaTargetId"));
					news.setSignUpCount(jo.optInt("signUpCount"));
					news.setActivityCost(jo.optInt("activityCost"));
					news.setActivityCover(jo.optString("activityCover"));
					news.setVoteCount(jo.optInt("voteCount"));
					
					news.setBrandLogo(jo.optString("brandLogo"));
					// Without an "images" array, setImagesList is never called, so the item keeps
					// whatever default ClubNews has.
					JSONArray jsonArray = jo.optJSONArray("images");
					if(jsonArray != null){

						List<ImageItem> imagesList = new ArrayList<ImageItem>();
						for (int j = 0; j < jsonArray.length(); j++) {
							// A non-object element makes jsonObject null and throws here. The
							// outer catch then returns the items finished so far, and the current
							// item is dropped.
							JSONObject jsonObject = jsonArray.optJSONObject(j);
							ImageItem imageItem = new ImageItem();
							imageItem.setImageUrl(jsonObject.optString("url"));
							imageItem.setRealWidth(jsonObject.optInt("width"));
							imageItem.setRealHeight(jsonObject.optInt("height"));
							imageItem.setQua(jsonObject.optInt("qua"));
							// optInt already gave qua 0 when the key is missing, so has() is what
							// tells "absent" from an explicit 0. Only a present qua is passed to
							// the quality-aware 150x150 thumbnail builder.
							if(jsonObject.has("qua")){
								imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(), imageItem.getQua(),
										150, 150));
							}else{
								imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(),150, 150));							
							}
							imagesList.add(imageItem);
						}
						news.setImagesList(imagesList);
					}

					newsList.add(news);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}

	/**
	 * Builds the same ClubNews list, with the same paging, clubId override and image handling, but
	 * sets fewer fields. It sets no clubName or brandLogo and reads the nickname only from
	 * "nickName", always calling the setter, so a missing key gives an empty string.
	 */
	public List<ClubNews> parseClubNewsListOld(JSONObject args, long clubId, boolean isLocalCity) {
		List<ClubNews> newsList = null;
		try {
			if (isError(args)) 
				return null;

			totalSize = args.optInt("total");
			curPage = args.optInt("pageNo");
			
			if(args.has("clubId")){
				clubId = args.optLong("clubId");
			}
			
			JSONArray ja = args.optJSONArray("dynaList");
			if(ja != null){
				newsList = new ArrayList<ClubNews>();
				ClubNews news;
				JSONObject jo;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.optJSONObject(i);
					news = new ClubNews();
					if(isLocalCity){
						news.setLocalCityTag(Utility.getLocationProCity(GalteRoApp.getContext()));
						news.setClubId(jo.optLong("clubId"));
					}else{
						news.setLocalCityTag(""+clubId);
						news.setClubId(clubId);
					}
					news.setPubTime(jo.optLong("pubTime"));
					
					news.setTitle(jo.optString("topicTitle"));
					news.setContent(jo.optString("content"));
					news.setType(jo.optInt("type"));
					news.setForumName(jo.optString("forumName"));
					news.setPick(jo.optInt("isPick") != 0);
					news.setAuthorId(jo.optLong("createBy"));
					news.setVip(jo.optInt("isVip") == 1);
					news.setAuthorName(jo.optString("authorName"));
					news.setContributionOilPoint(jo.optInt("contribution"));
					news.setTopicId(jo.optLong("topicId"));
					news.setDynaId(jo.optLong("dynaInfoId"));
					news.setAuthorAvatar(jo.optString("authorPhoto"));
					news.setShareUrl(jo.optString("shareUrl"));
					news.setShareCount(jo.optInt("shareCount"));
					news.setPhotoCount(jo.optInt("photoCount"));
					news.setForumId(jo.optLong("forumId"));
					news.setPost(jo.optInt("dynaType") == 1 || jo.optInt("dynaType") == 4);
					news.setRecommend(jo.optInt("isRecommend") != 0);
					news.setReplyCount(jo.optInt("postCount"));
					news.setNickName(jo.optString("nickName"));
					news.setMessage(jo.optString("message"));
					news.setSupportNum(jo.optInt("praiseCount"));
					news.setHasSupport(jo.optInt("hadPraise") == 1);
					news.setDynaType(jo.optInt("dynaType"));
					news.setDynaTargetId(jo.optLong("dynaTargetId"));
					news.setSignUpCount(jo.optInt("signUpCount"));
					news.setActivityCost(jo.optInt("activityCost"));
					news.setActivityCover(jo.optString("activityCover"));
					news.setVoteCount(jo.optInt("voteCount"));
					
					JSONArray jsonArray = jo.optJSONArray("images");
					if(jsonArray != null){

						List<ImageItem> imagesList = new ArrayList<ImageItem>();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.optJSONObject(j);
							ImageItem imageItem = new ImageItem();
							imageItem.setImageUrl(jsonObject.optString("url"));
							imageItem.setRealWidth(jsonObject.optInt("width"));
							imageItem.setRealHeight(jsonObject.optInt("height"));
							imageItem.setQua(jsonObject.optInt("qua"));
							if(jsonObject.has("qua")){
								imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(), imageItem.getQua(),
										150, 150));
							}else{
								imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(),150, 150));							
							}
							imagesList.add(imageItem);
						}
						news.setImagesList(imagesList);
					}

					newsList.add(news);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsList;
	}
	
	/**
	 * Reads "checkInList" into CheckInMember objects and leaves totalSize and curPage untouched.
	 * The userId is kept as a string, and a missing checkInTime becomes 0.
	 */
	public List<CheckInMember> parseCheckInList(JSONObject json){
		List<CheckInMember> checkInList = null;
		try {
			if (isError(json)) 
				return null;
			
			JSONArray ja = json.optJSONArray("checkInList");
			if(ja != null){
				checkInList = new ArrayList<CheckInMember>();
				CheckInMember member;
				JSONObject jo;
				for(int i = 0; i < ja.length(); i++){
					jo = ja.optJSONObject(i);
					member = new CheckInMember();
					member.setUserId(jo.optString("userId"));
					member.setNickName(jo.optString("nickName"));
					member.setCheckInTime(jo.optLong("checkInTime"));
					checkInList.add(member);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkInList;
	}
	
	/**
	 * Reads "dynaTopList" into ClubNews objects carrying only ids, type, content, time and author.
	 * It leaves the club id, local-city tag and paging fields unset.
	 */
	public List<ClubNews> parseTopDynaList(JSONObject json){
		List<ClubNews> topDynaList = null;
		try {
			if (isError(json)) 
				return null;

			JSONArray ja = json.optJSONArray("dynaTopList");
			if(ja != null){
				topDynaList = new ArrayList<ClubNews>();
				ClubNews clubNews;
				JSONObject jo;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.optJSONObject(i);
					clubNews = new ClubNews();
					clubNews.setDynaId(jo.optLong("dynaInfoId"));
					clubNews.setDynaType(jo.optInt("dynaType"));
					clubNews.setContent(jo.optString("content"));
					clubNews.setDynaTargetId(jo.optLong("dynaTargetId"));
					clubNews.setPubTime(jo.optLong("pubTime"));
					clubNews.setAuthorId(jo.optLong("createBy"));
					topDynaList.add(clubNews);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return topDynaList;
	}

}
