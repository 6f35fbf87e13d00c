/*
 * Turns JSON responses from the club service into model objects: club lists and club details,
 * album folders, forums, check-in and permission results, session info, a city lookup and coin
 * balances. Each parse method takes a JSONObject that has already been decoded. Most methods first
 * check it with the inherited isError or getCode. They then copy fields key by key with the
 * org.json opt getters, so an absent key becomes 0, false or an empty string instead of an error.
 * Failure is reported by returning null, and most methods catch exceptions thrown while filling
 * their beans and print the stack trace. A single shared parser comes from getInstance, and no
 * method keeps state between calls.
 */
package cn.com.galtero.android.browser.parser;

import android.content.Context;
import android.util.Log;

import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.CheckInResult;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.PhotoGraph;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.SessionCheckResult;
import cn.com.galtero.android.browser.model.UserCoinInfo;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance is shared through the static instance field. Parsing depends only on the JSONObject
 * passed to each method.
 */
public class InfoClubParser extends BaseParser {
	
	/**
	 * Log tag for the debug messages written by the general forum, join-permission and club detail
	 * parsers.
	 */
	private static final String TAG = InfoClubParser.class.getSimpleName();
	
	/**
	 * Set by the first getInstance call and reused after that; because it is public, it can also
	 * be read or replaced directly.
	 */
	public static InfoClubParser instance = null;
	
	private Context mContext = null;
	
	private InfoClubParser(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Returns the shared parser, creating it on the first call with that call's context; later
	 * calls return the same object and ignore their context argument.
	 */
	public static InfoClubParser getInstance(Context context) {
		if (instance == null) {
			instance = new InfoClubParser(context);
		}
		return instance;
	}
	
	
	
	
	/**
	 * Maps each entry of the data array to a club bean with club, address and user fields. Returns
	 * null when isError reports failure, when data is absent, or when an entry throws, since
	 * getJSONObject fails on a non-object entry. An empty data array yields an empty list.
	 */
	public List<GalteRo> parseJoinedClubList(JSONObject jo) {
		List<GalteRo> list = null;
		List<GalteRo> items = null;
		try {
			if (!isError(jo)) {
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null) {
					items = new ArrayList<GalteRo>();
					for (int i = 0; i < ja.length(); i++) {
						GalteRo club = new GalteRo();
						JSONObject jobj = ja.getJSONObject(i);
						club.setClubId(jobj.optLong("clubId"));
						club.setClubName(jobj.optString("name"));
						club.setLogoUrl(jobj.optString("logo"));
						club.setIntroduce(jobj.optString("introduce"));
						club.setBrandId(jobj.optLong("brandId"));
						club.setBrandName(jobj.optString("brandName"));
						club.setSeriesId(jobj.optLong("seriesId"));
						club.setSeriesName(jobj.optString("seriesName"));
						club.setCityId(jobj.optLong("cityId"));
						club.setCityName(jobj.optString("cityName"));
						club.setProvinceId(jobj.optLong("provinceId"));
						club.setProvinceName(jobj.optString("provinceName"));
						club.setCountryrank(jobj.optLong("rank"));
						club.setRegionRank(jobj.optLong("reginRank"));
						club.setMemberNum(jobj.optInt("memberNum"));
						club.setApplyCount(jobj.optInt("applyCount"));
						club.setVipNum(jobj.optLong("vipNum"));
						club.setTotalOilPoint(jobj.optLong("totalPetrol"));
						club.setLevel(jobj.optInt("level"));
						club.setAddrPhoneNum(jobj.optString("addressPhone"));
						club.setAddrUserName(jobj.optString("addressUserName"));
						// The address province and city fields read the same provinceId,
						// provinceName, cityId and cityName keys as the club's own location set
						// above.
						club.setAddrProvinceId(jobj.optLong("provinceId"));
						club.setAddrProvinceName(jobj.optString("provinceName"));
						club.setAddrCityId(jobj.optLong("cityId"));
						club.setAddrCityName(jobj.optString("cityName"));
						club.setAddrDetail(jobj.optString("addressDetail"));
						club.setAddrPostCode(jobj.optString("addressPostcode"));
						// The explicit fallback covers a missing or non-numeric adminType: an
						// absent key gives -10000, while a value of 2 gives 2, so 0 stays distinct
						// from a missing value.
						club.setAdminType(jobj.optInt("adminType", -10000));
						club.setClubUrl(jobj.optString("clubUrl"));
						club.setMemberId(jobj.optLong("memberId"));
						club.setUserName(jobj.optString("userName"));
						club.setUserNickName(jobj.optString("userNikeName"));
						club.setUserPhone(jobj.optString("userPhone"));
						club.setUserCar(jobj.optString("userCar"));
						club.setUserProvince(jobj.optString("userProvince"));
						club.setUserCity(jobj.optString("userCity"));
						club.setUserGender(jobj.optInt("userGener"));
						club.setClubStatus(jobj.optInt("clubStatus"));
						club.setChecked(jobj.optBoolean("isCheck"));
						club.setClubCoverUrl(jobj.optString("clubBackgroundImg"));
						club.setLevelupTip(jobj.optInt("levelupTip"));
					    items.add(club);
					}
				}
				// Set only after the whole loop completes, so an exception partway through leaves
				// list null instead of returning a partial list.
				list = items;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Builds the club bean used for general club lists, adding topic, activity, album, photo and
	 * forum counts. Null and empty results follow parseJoinedClubList, except that a non-object
	 * entry comes back null from optJSONObject and then fails on its first optString call.
	 */
	public List<GalteRo> parseClubList(JSONObject jo) {
		List<GalteRo> list = null;
		List<GalteRo> items = null;
		try {
			if (!isError(jo)) {
				jo.optString("userId");
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null) {
					items = new ArrayList<GalteRo>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jobj = ja.optJSONObject(i);
						GalteRo bean = new GalteRo();
						bean.setLogoUrl(jobj.optString("logo"));
						bean.setClubCoverUrl(jobj.optString("clubBackgroundImg"));
						bean.setLevelupTip(jobj.optInt("levelupTip"));
						bean.setApplyCount(jobj.optInt("applyCount"));
						bean.setPresidentName(jobj.optString("presidentName"));
						bean.setAnnouncement(jobj
								.optString("announcement"));
						bean.setMemberNum(jobj.optInt("memberNum"));
						bean.setCityName(jobj.optString("cityName"));
						bean.setCommentSum(jobj.optLong("commentSum"));
						bean.setIntroduce(jobj.optString("introduce"));
						bean.setProvinceName(jobj.optString("provinceName"));
						bean.setTopicNum(jobj.optLong("topicSum"));
						bean.setTotalOilPoint(jobj.optLong("totalPetrol"));
						bean.setClubId(jobj.optLong("clubId"));
						bean.setLevel(jobj.optInt("level"));
						bean.setSeriesName(jobj.optString("seriesName"));
						bean.setCountryrank(jobj.optLong("rank"));
						bean.setRegionRank(jobj.optLong("regionRank"));
						bean.setActiveSum(jobj.optInt("activitySum"));
						bean.setClubName(jobj.optString("name"));
						bean.setLevelName(jobj.optString("levelName"));
						bean.setAlbumSum(jobj.optInt("albumSum"));
						bean.setLatestActiveName(jobj.optString("activityName"));
						bean.setBrandName(jobj.optString("brandName"));
						bean.setPhotoSum(jobj.optInt("photoSum"));
						bean.setClubUrl(jobj.optString("clubUrl"));
						bean.setMemberId(jobj.optLong("memberId"));
						bean.setClubStatus(jobj.optInt("clubStatus"));
						bean.setAdminType(jobj.optInt("adminType", -10000));
						bean.setChecked(jobj.optBoolean("isCheck"));
						bean.setForumId(jobj.optLong("forumId"));
						bean.setClubCoverUrl(jobj.optString("clubBackgroundImg"));
						bean.setLevelupTip(jobj.optInt("levelupTip"));
						items.add(bean);
					}
				}
				list = items;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Maps the album folders of one club; the top-level clubId and clubName are copied into every
	 * folder. Unlike the club list parsers, list is created before the loop, so the catch resets
	 * it to null instead of returning a half-filled list.
	 */
	public List<AlbumFolder> parseAlbumFolderList(JSONObject jo) {
		
		List<AlbumFolder> list = null;
		try {
			if (!isError(jo)) {
				long clubId=jo.optLong("clubId");
				String clubName=jo.optString("clubName");
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null) {
					list = new ArrayList<AlbumFolder>();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jobj = ja.optJSONObject(i);
						AlbumFolder bean = new AlbumFolder();
						bean.setClubId(clubId);
						bean.setClubName(clubName);
						bean.setAlbunName(jobj.optString("albumName"));
						bean.setAlbumId(jobj.optLong("albumId"));
						bean.setPicNum(jobj.optInt("photoSize"));
						bean.setCoverUrlSmall(jobj.optString("coverurlsmall"));
						// When the photos key is absent or not an array, setPhotos is never
						// called, so the folder keeps its bean's default; an empty array sets an
						// empty list.
						List<PhotoGraph> temp = null;
						JSONArray jaa = jobj.optJSONArray("photos");
						if (jaa != null) {
							temp = new ArrayList<PhotoGraph>();
							for (int j = 0; j < jaa.length(); j++) {
								JSONObject joo = jaa.optJSONObject(j);
								PhotoGraph b = new PhotoGraph();
								b.setSmallUrl(joo.optString("urlsmall"));
								b.setBigUrl(joo.optString("urlbig"));
								temp.add(b);
							}
						}
						if (temp != null) {
							bean.setPhotos(temp);
						}
						list.add(bean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
  
	/**
	 * Reads the code and message envelope plus an albumId, which is 0 if absent. The opt getters
	 * do not throw on missing keys, so the catch only turns a null jo into a null result.
	 */
	public ResultMessage parseCodeMessage(JSONObject jo) {
		ResultMessage msg = new ResultMessage();
		try {
			msg.setCode(jo.optInt("code"));
			msg.setDesc(jo.optString("message"));
			msg.setAlbumId(jo.optLong("albumId"));
		} catch (Exception e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}
	/**
	 * Same as parseCodeMessage, but for responses shaped as status and desc, with no album id.
	 */
	public ResultMessage parseResultMessage(JSONObject jo) {
		ResultMessage msg = new ResultMessage();
		try {
			msg.setCode(jo.optInt("status"));
			msg.setDesc(jo.optString("desc"));
		} catch (Exception e) {
			e.printStackTrace();
			msg = null;
		}
		return msg;
	}
	
	/**
	 * Reads status and desc. A status of 0 counts as success, and so does a missing status,
	 * because optInt defaults to 0; desc is then decoded as a nested JSON object. If desc is not
	 * valid JSON, the JSONException discards the whole result and null is returned.
	 */
	public CheckInResult parseCheckInResult(JSONObject jo) {
		CheckInResult result = null;
		try {
			result = new CheckInResult();
			result.setCode(jo.optInt("status"));
			result.setMessage(jo.optString("desc"));
			if (result.getCode() == 0) {
				// on success the desc field carries a JSON object with the check-in stats
				JSONObject jobj = new JSONObject(result.getMessage());
				if (jobj != null) {
					// For a desc of {"continuousCheckIns":3,"totalCheckIns":40,"petrol":5} the
					// result holds 3, 40 and 5; any key missing from desc becomes 0.
					result.setContinuousCheckNum(jobj.optInt("continuousCheckIns"));
					result.setTotalCheckNum(jobj.optInt("totalCheckIns"));
					result.setPlusOilPoitPerCheck(jobj.optInt("petrol"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * Maps the club's hot forums. Returns null on an error response, a missing data array or any
	 * exception, and an empty list for an empty array.
	 */
	public List<Forum> parseClubHotForumList(JSONObject jo) {
		List<Forum> list = null;
		List<Forum> items = null;
		try {
			if (!isError(jo)) {
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null) {
					items = new ArrayList<Forum>();
					for (int i = 0; i < ja.length(); i++) {
						Forum bean = new Forum();
						JSONObject jobj = ja.optJSONObject(i);
						// The forum id is kept as a string here, unlike the numeric forumId stored
						// on club beans.
						bean.setPid(jobj.optString("forumId"));
						bean.setLatestTopicTitle(jobj.optString("lastTopicTitle"));
						bean.setLogo(jobj.optString("logo"));
						bean.setPname(jobj.optString("forumName"));
						bean.setTodayPostCount(jobj.optInt("todaypostcount"));
						items.add(bean);
					}
				}
				list = items;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Uses the same field mapping as parseClubHotForumList, but the list starts empty. A response
	 * without a data array therefore returns an empty list instead of null; only an error response
	 * or an exception returns null.
	 */
	public List<Forum> parseClubGerneralForumList(JSONObject jo) {
		List<Forum> list = new ArrayList<Forum>();
		try {
			if (!isError(jo)) {
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null) {
					for (int i = 0; i < ja.length(); i++) {
						Forum bean = new Forum();
						JSONObject jobj = ja.optJSONObject(i);
						bean.setPid(jobj.optString("forumId"));
						bean.setLatestTopicTitle(jobj.optString("lastTopicTitle"));
						bean.setLogo(jobj.optString("logo"));
						bean.setPname(jobj.optString("forumName"));
						bean.setTodayPostCount(jobj.optInt("todaypostcount"));
						list.add(bean);
					}

					// Debug trace of how many forum entries the response held.
					Log.d(TAG, "JSONArray.length = " + ja.length());
				}
			} else {
				list = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * Builds club beans for ranking lists. The club name comes from clubName here, whereas
	 * parseClubList reads it from name. Null and empty results follow parseJoinedClubList.
	 */
	public List<GalteRo> parseRankClubList(JSONObject jo) {
		List<GalteRo> list = null;
		List<GalteRo> items = null;
		try {
			if (!isError(jo)) {
				JSONArray ja = jo.optJSONArray("data");
				if (ja != null) {
					items = new ArrayList<GalteRo>();
					for (int i = 0; i < ja.length(); i++) {
						GalteRo bean = new GalteRo();
						JSONObject jobj = ja.optJSONObject(i);
						bean.setLogoUrl(jobj.optString("logo"));
						bean.setAnnouncement(jobj.optString("announcement"));
						bean.setMemberNum(jobj.optInt("memberNum"));
						bean.setCityName(jobj.optString("cityName"));
						bean.setCommentSum(jobj.optLong("commentSum"));
						bean.setIntroduce(jobj.optString("introduce"));
						bean.setProvinceName(jobj.optString("provinceName"));
						bean.setTopicNum(jobj.optLong("topicSum"));
						bean.setTotalOilPoint(jobj.optLong("totalPetrol"));
						bean.setClubId(jobj.optLong("clubId"));
						bean.setApplyCount(jobj.optInt("applyCount"));
						bean.setLevel(jobj.optInt("level"));
						bean.setSeriesName(jobj.optString("seriesName"));
						bean.setCountryrank(jobj.optLong("rank"));
						bean.setRegionRank(jobj.optLong("regionRank"));
						bean.setActiveSum(jobj.optInt("activitySum"));
						bean.setClubName(jobj.optString("clubName"));
						bean.setLevelName(jobj.optString("levelName"));
						bean.setAlbumSum(jobj.optInt("albumSum"));
						bean.setLatestActiveName(jobj.optString("activityName"));
						bean.setClubUrl(jobj.optString("clubUrl"));
						bean.setMemberId(jobj.optLong("memberId"));
						bean.setClubStatus(jobj.optInt("clubStatus"));
						bean.setAdminType(jobj.optInt("adminType", -10000));
						bean.setChecked(jobj.optBoolean("isCheck"));
						bean.setClubCoverUrl(jobj.optString("clubBackgroundImg"));
						bean.setLevelupTip(jobj.optInt("levelupTip"));
						items.add(bean);
					}
				}
				list = items;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the location lookup from top-level keys into a City, keeping every id as a string.
	 * Nothing here is caught, and an error response gives null.
	 */
	public City parseCityBean(JSONObject jo) {
		City bean = null;
		if (!isError(jo)) {
			bean = new City();
			bean.setProvId(jo.optString("areaCode"));
			bean.setProvName(jo.optString("areaName"));
			bean.setCityId(jo.optString("cityCode"));
			bean.setCityName(jo.optString("cityName"));
			bean.setCityIP(jo.optString("ip"));
		}
		return bean;
	}
	
	/**
	 * Copies the session check fields from the top level of the response. Times such as createAt,
	 * lastActiveAt and expiryAt are stored as raw longs, 0 when absent; an error response or an
	 * exception gives null.
	 */
	public SessionCheckResult parseSessionIdCheckResult(JSONObject jo) {
		SessionCheckResult bean = null;
		try {
			if (!isError(jo)) {
				bean = new SessionCheckResult();
				bean.setPasswordWrongCount(jo.optInt("passwordWrongCount"));
				bean.setCreateAt(jo.optLong("createAt"));
				bean.setAccountName(jo.optString("accountName"));
				bean.setAccountId(jo.optLong("accountId"));
				bean.setLastActiveAt(jo.optLong("lastActiveAt"));
				bean.setLastIp(jo.optString("lastIp"));
				bean.setSessionId(jo.optString("sessionId"));
				bean.setPassType(jo.optInt("passType"));
				bean.setActivated(jo.optBoolean("activated"));
				bean.setActivatedMobile(jo.optBoolean("activatedMobile"));
				bean.setExpiryAt(jo.optLong("expiryAt"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * Branches on getCode. Code 0 fills clubId, adminType and message and leaves the status code
	 * at the bean's default; any other code sets status code -10000 and keeps only the message.
	 * Here adminType defaults to 0, not to the -10000 used by the club parsers.
	 */
	public PermissionResult parsePermissionResult(JSONObject jo) {
		PermissionResult bean = null;
		try {
			int code = getCode(jo);
			if (code == 0) {
				bean = new PermissionResult();
				bean.setClubId(jo.optLong("clubId"));
				bean.setAdminType(jo.optInt("adminType"));
				bean.setDesc(jo.optString("message"));
			} else {
				bean = new PermissionResult();
				bean.setStatusCode(-10000);
				bean.setDesc(jo.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * The bean is created before the branch, so only an exception yields null. Code 0 copies the
	 * server's own statusCode and statusMsg. Any other code sets -10010 with the envelope message,
	 * which differs from the -10000 used by parsePermissionResult.
	 */
	public PermissionResult parseJoinActivePermissionResult(JSONObject jo) {
		PermissionResult bean = null;
		try {
			int code = getCode(jo);
			bean = new PermissionResult();
			if (code == 0) {
				bean.setStatusCode(jo.optInt("statusCode"));
				bean.setDesc(jo.optString("statusMsg"));
			} else {
				bean.setStatusCode(-10010);
				bean.setDesc(jo.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
    /**
     * An error response gives null, but a success response without a data object still returns an
     * empty UserCoinInfo. Null therefore only signals an error response or an exception.
     */
    public UserCoinInfo parseGoldCoin(JSONObject jo) {
    	UserCoinInfo bean = null;
    	if (!isError(jo)) {
    		try {
    			JSONObject jobj = jo.optJSONObject("data");
    			bean = new UserCoinInfo();
    			if (jobj != null) {
    				bean.setUserId(jobj.optString("userId"));
    				bean.setUserName(jobj.optString("userName"));
    				bean.setUserImg(jobj.optString("userImg"));
    				bean.setGoldCount(jobj.optInt("goldCount"));
    				bean.setExchangeCount(jobj.optInt("exchangeCount"));
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			bean = null;
    		}
    	}
		return bean;
    }
    
    /**
     * Reads the permissions array, not data, into one ClubPermission per entry. Entries that are
     * not objects are skipped instead of aborting the loop. A missing array gives null and an
     * empty one an empty list; any exception is logged and yields null.
     */
    public List<ClubPermission> parseJoinClubPermission(JSONObject jo) {
    	List<ClubPermission> list = null;
    	if (!isError(jo)) {
    		try {
    			JSONArray ja = jo.optJSONArray("permissions");
    			if (ja != null) {
					list = new ArrayList<ClubPermission>();
    				for (int i = 0; i < ja.length(); i++) {
    					JSONObject jobj = ja.optJSONObject(i);
    					if (jobj != null) {
    						ClubPermission bean = new ClubPermission();
    						bean.setAdminType(jobj.optInt("adminType"));
    						bean.setClubId(jobj.optLong("clubId"));
    						bean.setCheckIn(jobj.optInt("checkIn"));
    						bean.setMemberId(jobj.optLong("memberId"));
    						bean.setClubName(jobj.optString("clubName"));
    						bean.setProvinceName(jobj.optString("provinceName"));
    						bean.setBrandName(jobj.optString("brandName"));
    						bean.setForumId(jobj.optLong("forumId"));
    						list.add(bean);
    					}
    				}
    			}
    		} catch (Exception e) {
    			Logs.d(TAG, "parseJoinClubPermission Exception: " + e.toString());
    			e.printStackTrace();
    			list = null;
    		}
    	}
		return list;
    }
    
    /**
     * Reads a single club from the top level of the response instead of from a data array, adding
     * brand and province ranks that the list parsers do not fill. An error response or an
     * exception gives null.
     */
    public GalteRo parseClubDetail(JSONObject jo) {
    	GalteRo club = null;
    	if(!isError(jo)) {
    		try {
    			club = new GalteRo();
				club.setLogoUrl(jo.optString("logo"));
				club.setClubCoverUrl(jo.optString("clubBackgroundImg"));
				club.setLevelupTip(jo.optInt("levelupTip"));
				club.setApplyCount(jo.optInt("applyCount"));
				club.setPresidentName(jo.optString("presidentName"));
				club.setAnnouncement(jo.optString("announcement"));
				club.setMemberNum(jo.optInt("memberNum"));
				club.setCityName(jo.optString("cityName"));
				club.setIntroduce(jo.optString("introduce"));
				club.setProvinceName(jo.optString("provinceName"));
				club.setTopicNum(jo.optLong("topicSum"));
				club.setTotalOilPoint(jo.optLong("totalPetrol"));
				club.setClubId(jo.optLong("clubId"));
				club.setClubStatus(jo.optInt("clubStatus"));
				club.setClubUrl(jo.optString("clubUrl"));
				club.setLevel(jo.optInt("level"));
				club.setSeriesName(jo.optString("seriesName"));
				club.setBrandName(jo.optString("brandName"));
				club.setBrandRank(jo.optInt("brandRank"));
				club.setRegionRank(jo.optLong("regionRank"));
				club.setProvinceRank(jo.optLong("provinceRank"));
				club.setCountryrank(jo.optLong("rank"));
				club.setActiveSum(jo.optInt("activitySum"));
				club.setClubName(jo.optString("name"));
				club.setLevelName(jo.optString("levelName"));
				club.setAlbumSum(jo.optInt("albumSum"));
				club.setPhotoSum(jo.optInt("photoSum"));
				club.setForumId(jo.optLong("forumId"));
    		} catch (Exception e) {
    			Logs.d(TAG, "parseClubDetail Exception: " + e.toString());
    			e.printStackTrace();
    			club = null;
    		}
    	}
		return club;
    }
}
