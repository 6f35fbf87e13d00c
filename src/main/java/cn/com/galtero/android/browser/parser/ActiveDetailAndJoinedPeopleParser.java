/*
 * Parses one activity's detail response into a new ClubActive, together with its meeting place,
 * destination list, content image list and applicant ids, all kept on one shared instance. parse
 * builds the venue and the two lists and attaches them to the ClubActive. The applicant list is
 * kept separately and read through getMebs. The getters return whatever the last parse left.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveDetailAndJoinedPeopleParser extends BaseParser {

	private final static String TAG = ActiveDetailAndJoinedPeopleParser.class
			.getSimpleName();

	private static ActiveDetailAndJoinedPeopleParser instance = null;

	private ClubActive active = null;
	private LocationResult venue = null;
	private List<MemberInfo> mebs = null;
	private List<LocationResult> desList = null;
	private List<ImageItem> picList = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ActiveDetailAndJoinedPeopleParser() {

	}

	public static ActiveDetailAndJoinedPeopleParser getInstance() {
		if (instance == null) {
			instance = new ActiveDetailAndJoinedPeopleParser();
		}

		return instance;
	}

	public void parse(JSONObject jo) {
		try {

			if (jo == null) {
				return;
			}

			// Null or error input returns before anything is reset, so the getters keep returning
			// the previous activity.
			if (isError(jo)) {
				
				return;
			}

			active = new ClubActive();

			active.setActiveId(jo.optLong("activityId")); 
			active.setDynaId(jo.optLong("dynaInfoId"));
			// A missing adminType is stored as -10000 rather than the 0 that optInt would give.
			if(jo.has("adminType")){
				active.setAdminType(jo.optInt("adminType"));
			}else{
				active.setAdminType(-10000);
			}
			
			active.setImgUrl(jo.optString("activityImgUrl"));
			active.setActivityPlace(jo.optString("activityPlace")); 
			active.setActiveType(jo.optInt("activityType")); 
			
			active.setAuthorTel(jo.optString("authorTel"));
			active.setNickname(jo.optString("nickName"));
			active.setSignUpEndTime(jo.optLong("signupDate"));
			active.setUsername(jo.optString("userName"));
			active.setMemberId(jo.optLong("memberId"));
			active.setClubId(jo.optLong("clubId"));
			active.setContent(jo.optString("content"));
			active.setCreateAt(jo.optLong("createAt"));
			active.setTitle(jo.optString("title"));
			active.setSignUpEndTime(jo.optLong("signupDate"));
			active.setMoney(jo.optString("money"));
			// A missing isSignup defaults to 2 rather than 0.
			active.setSignStatus(jo.optInt("isSignup", 2));
			active.setAddress(jo.optString("place"));
			active.setCreaterId(jo.optLong("createBy"));
			active.setEndTime(jo.optLong("endDate"));
			active.setStartTime(jo.optLong("beginDate"));
			active.setLimitCount(jo.optInt("limitCount"));
			active.setStatus(jo.optInt("statusCode"));
			active.setStatusDesc(jo.optString("statusMsg"));
			active.setApplysCount(jo.optInt("applyCount"));
			active.setReplyCount(jo.optInt("replyCount"));
			
			// Called only after every field above, including statusCode, has been set.
			active.setStatus();

			// A venue object is always created and attached; without a gatherPlace it stays
			// unfilled.
			venue = new LocationResult();
			JSONObject venuejo = jo.optJSONObject("gatherPlace");
			if (venuejo != null) {
				venue.setDescription(venuejo.optString("name"));
				venue.setLatitude(venuejo.optDouble("latitude"));
				venue.setLngitude(venuejo.optDouble("longitude"));
			}

			active.setVenue(venue);

			JSONArray desJa = jo.optJSONArray("destinationPlaces");
			// A present array gets a new list. An absent one clears the list from the previous
			// parse, or leaves null if there was none, and that list is then attached to the new
			// activity.
			if (desJa != null) {
				desList = new ArrayList<LocationResult>();

				for (int i = 0; i < desJa.length(); i++) {
					// A non-object entry makes optJSONObject return null, and the next call
					// throws. The catch below then ends parsing, so later sections such as images
					// and applicants keep their previous values.
					JSONObject desJo = desJa.optJSONObject(i);
					LocationResult des = new LocationResult();
					des.setDescription(desJo.optString("name"));
					des.setLatitude(desJo.optDouble("latitude"));
					des.setLngitude(desJo.optDouble("longitude"));

					desList.add(des);
				}
			} else {
				if (desList != null) {
					desList.clear();
				}
			}

			active.setDesList(desList);

			JSONArray picJa = jo.optJSONArray("contentImages");
			if (picJa != null) {
				picList = new ArrayList<ImageItem>();

				for (int i = 0; i < picJa.length(); i++) {
					JSONObject picJo = picJa.optJSONObject(i);
					ImageItem pic = new ImageItem();
					pic.setDescription(picJo.optString("description"));
					pic.setImagePath(picJo.optString("url"));
					pic.setRealWidth(picJo.optInt("width"));
					pic.setRealHeight(picJo.optInt("height"));

					picList.add(pic);
				}
			} else {
				if (picList != null) {
					picList.clear();
				}
			}

			active.setPicList(picList);

			JSONArray ja = jo.optJSONArray("applys");
			if (ja != null) {// 如果有数据
				mebs = new ArrayList<MemberInfo>();

				for (int i = 0; i < ja.length(); i++) {

					JSONObject joi = ja.optJSONObject(i);
					MemberInfo meb = new MemberInfo();
					// Only the user id of each applicant is read.
					meb.setUserId(joi.optLong("userId"));
					
					mebs.add(meb);
				}
			} else {
				if (mebs != null) {
					mebs.clear();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public ClubActive getActive() {
		return active;
	}

	public LocationResult getVenue() {
		return venue;
	}

	public List<MemberInfo> getMebs() {
		return mebs;
	}

	public List<LocationResult> getDesList() {
		return desList;
	}

	public List<ImageItem> getPicList() {
		return picList;
	}

}
