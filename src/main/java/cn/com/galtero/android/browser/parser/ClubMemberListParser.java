/*
 * Parses club member responses into three lists held on the parser: admins, members and pending
 * applications. It also keeps the club id, the share URL and the current user's role code. Two
 * parse methods handle two response layouts. One splits a single data array by each entry's type,
 * and the other reads separate admins and members arrays. The getters return data only after a
 * parse, and each parse overwrites what the last one left. getAllMember joins the three lists into
 * one list that is reused across calls.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 : 查询车友会会员列表<br/>
 */
public class ClubMemberListParser extends BaseParser {

	private static final String TAG = ClubMemberListParser.class.getSimpleName();
	/** 管理员员列表 */
	private List<MemberInfo> admins;
	/** 会员列表 */
	private List<MemberInfo> members;
	/** 待审核列表 */
	private List<MemberInfo> applys;
	/** 会员管理员列表 */
	private List<MemberInfo> allMember;
	/** 车友会id */
	private long clubId;
	/** 车友会分享地址 */
	private String clubUrl;
	/** 车友会当前登录用户身份 */
	private int adminType;

	public ClubMemberListParser() {
		super();
		admins = null;
		members = null;
		applys = null;
		// Created once and refilled by each getAllMember call, so that method always hands out
		// this same object.
		allMember = new ArrayList<MemberInfo>();
		// Stays -1 until a parse call reads clubId from a response.
		clubId = -1;
		clubUrl = "";
		// -10000 marks that no adminType has been read. Both parse methods reset to it when the
		// response lacks the key.
		adminType = -10000;

	}

	/**
	 * 车友会当前登录用户身份
	 */
	public int getAdminType() {
		// Returns -10000 until a parse finds an adminType key in a response.
		return adminType;
	}

	public String getClubUrl() {
		return clubUrl;
	}

	public long getClubId() {
		return clubId;
	}

	/**
	 * 解析方式1, 管理员和会员都放在一起，会员管理员的标志放在会员信息里，靠type来区分, 其中数据全部放在data数组中.<br/>
	 * 待审核数据单独放在applys数组里
	 */
	public void parseIgnoreAdminType(JSONObject response) {
		try {
			if (null == response) {
				return;
			}

			if (isError(response)) {
				return;
			}

			totalSize = response.optInt("total");
			curPage = response.optInt("pageNo");
			// The has check is needed because optInt would turn a missing key into 0, which could
			// not be told apart from a real 0.
			if (response.has("adminType")) {
				adminType = response.optInt("adminType");
			} else {
				adminType = -10000;
			}
			// clubId must be read before the loops below, because every parsed MemberInfo copies
			// it.
			clubId = response.optLong("clubId");
			clubUrl = response.optString("clubUrl");
			JSONArray ja = response.optJSONArray("data");
			if (null != ja) {
				// New lists replace the old ones, so lists handed out earlier by getAdmins or
				// getMembers are left unchanged.
				admins = new ArrayList<MemberInfo>();
				members = new ArrayList<MemberInfo>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					MemberInfo mm = new MemberInfo();
					mm.setClubId(clubId);
					mm.setPhoneNum(jo.optString("phone"));
					mm.setVipInfo(jo.optString("vipInfo"));
					mm.setUserName(jo.optString("name"));
					mm.setUserId(jo.optLong("userId"));
					mm.setProvince(jo.optString("province"));
					mm.setMemberId(jo.optLong("memberId"));
					mm.setAdminType(jo.optInt("type"));
					mm.setAvatarUrl(jo.optString("photo"));
					mm.setCity(jo.optString("city"));
					mm.setNickName(jo.optString("nickname"));
					mm.setRealName(jo.optString("truename"));
					mm.setDescript(jo.optString("descript"));
					mm.setVip(jo.optInt("isVip") == 1);
					// Types 1 and 2 go to admins, and every other value goes to members, including
					// 0 from a missing type. For example, an entry with type 2 goes to admins and
					// one with type 3 goes to members.
					if (mm.getAdminType() == 1
							|| mm.getAdminType() == 2) {
						admins.add(mm);
					} else {
						members.add(mm);
					}
				}
			} else {
				// When data is missing, members is emptied or created, but admins keeps the list
				// from the previous parse.
				if (null == members) {
					members = new ArrayList<MemberInfo>();
				} else {
					members.clear();
				}
			}
			JSONArray jap = response.optJSONArray("applys");
			if (null != jap) {
				applys = new ArrayList<MemberInfo>();
				for (int i = 0; i < jap.length(); i++) {
					JSONObject jo = jap.optJSONObject(i);
					MemberInfo mm = new MemberInfo();
					mm.setClubId(clubId);
					mm.setPhoneNum(jo.optString("phone"));
					mm.setVipInfo(jo.optString("vipInfo"));
					mm.setUserName(jo.optString("name"));
					mm.setUserId(jo.optLong("userId"));
					mm.setProvince(jo.optString("province"));
					mm.setMemberId(jo.optLong("memberId"));
					// A pending entry without a type gets -2, so it is not read as type 0.
					if (jo.has("type")) {
						mm.setAdminType(jo.optInt("type"));
					} else {
						mm.setAdminType(-2);
					}
					mm.setAvatarUrl(jo.optString("photo"));
					mm.setCity(jo.optString("city"));
					mm.setNickName(jo.optString("nickname"));
					mm.setRealName(jo.optString("truename"));
					mm.setVip(jo.optInt("isVip") == 1);
					applys.add(mm);
				}
			} else {
				// A missing applys array leaves an empty list rather than null.
				if (null == applys) {
					applys = new ArrayList<MemberInfo>();
				} else {
					applys.clear();
				}
			}

		} catch (Exception e) {
			Logs.e(TAG, "parseIgnoreAdminType Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 解析方式二, 管理员和会员分开单独放在admins和members数组中，待审核数据单独放在applys数组里
	 */
	public void parseCharacterSeparate(JSONObject response, int pageNo) {
		try {
			if (null == response) {
				return;
			}

			if (isError(response)) {
				return;
			}

			totalSize = response.optInt("total");
			curPage = response.optInt("pageNo");
			if (response.has("adminType")) {
				adminType = response.optInt("adminType");
			} else {
				adminType = -10000;
			}
			clubId = response.optLong("clubId");
			clubUrl = response.optString("clubUrl");

			JSONArray jaa = response.optJSONArray("admins");
			// When admins is absent, the previous admins list stays as it is; applys and members
			// below are cleared in that case.
			if (null != jaa) {
				admins = new ArrayList<MemberInfo>();
				for (int i = 0; i < jaa.length(); i++) {
					JSONObject jo = jaa.optJSONObject(i);
					MemberInfo mm = new MemberInfo();
					mm.setClubId(clubId);
					mm.setPhoneNum(jo.optString("phone"));
					mm.setVipInfo(jo.optString("vipInfo"));
					mm.setUserName(jo.optString("name"));
					mm.setUserId(jo.optLong("userId"));
					mm.setProvince(jo.optString("province"));
					mm.setMemberId(jo.optLong("memberId"));
					mm.setAdminType(jo.optInt("type"));
					mm.setAvatarUrl(jo.optString("photo"));
					mm.setCity(jo.optString("city"));
					mm.setNickName(jo.optString("nickname"));
					mm.setRealName(jo.optString("truename"));
					mm.setVip(jo.optInt("isVip") == 1);
					admins.add(mm);
				}
			}

			JSONArray jap = response.optJSONArray("applys");
			if (null != jap) {
				applys = new ArrayList<MemberInfo>();
				for (int i = 0; i < jap.length(); i++) {
					JSONObject jo = jap.optJSONObject(i);
					MemberInfo mm = new MemberInfo();
					mm.setClubId(clubId);
					mm.setPhoneNum(jo.optString("phone"));
					mm.setVipInfo(jo.optString("vipInfo"));
					mm.setUserName(jo.optString("name"));
					mm.setUserId(jo.optLong("userId"));
					mm.setProvince(jo.optString("province"));
					mm.setMemberId(jo.optLong("memberId"));
					if (jo.has("type")) {
						mm.setAdminType(jo.optInt("type"));
					} else {
						mm.setAdminType(-2);
					}
					mm.setAvatarUrl(jo.optString("photo"));
					mm.setCity(jo.optString("city"));
					mm.setNickName(jo.optString("nickname"));
					mm.setRealName(jo.optString("truename"));
					mm.setVip(jo.optInt("isVip") == 1);
					applys.add(mm);
				}
			} else {
				// applys is cleared only if it already exists, so it stays null when no parse has
				// ever built it.
				if (null != applys) {
					applys.clear();
				}
			}

			JSONArray jam = response.optJSONArray("members");
			if (null != jam) {
				members = new ArrayList<MemberInfo>();
				for (int i = 0; i < jam.length(); i++) {
					JSONObject jo = jam.optJSONObject(i);
					MemberInfo mm = new MemberInfo();
					mm.setClubId(clubId);
					mm.setPhoneNum(jo.optString("phone"));
					mm.setVipInfo(jo.optString("vipInfo"));
					mm.setUserName(jo.optString("name"));
					mm.setUserId(jo.optLong("userId"));
					mm.setProvince(jo.optString("province"));
					mm.setMemberId(jo.optLong("memberId"));
					// A missing type gives 0 here, while pending entries use -2.
					mm.setAdminType(jo.optInt("type"));
					mm.setAvatarUrl(jo.optString("photo"));
					mm.setCity(jo.optString("city"));
					mm.setNickName(jo.optString("nickname"));
					mm.setRealName(jo.optString("truename"));
					mm.setVip(jo.optInt("isVip") == 1);
					members.add(mm);
				}
			} else {
				if (null != members) {
					members.clear();
				}
			}
		} catch (Exception e) {
			// Lists already replaced before the exception keep their new contents.
			Logs.e(TAG, "parseCharacterSeparate Exception: " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 获取管理员、会员和待审核会员数组
	 */
	public List<MemberInfo> getAllMember() {
		// Rebuilds allMember in the order admins, members, applys.
		allMember.clear();
		// Each list stays null until a parse builds it, so each one is added only when present.
		if (null != admins) {
			allMember.addAll(admins);
		}

		if (null != members) {
			allMember.addAll(members);
		}

		if (null != applys) {
			allMember.addAll(applys);
		}

		// The next getAllMember call replaces this list's contents, so copy it if the current
		// contents must be kept.
		return allMember;
	}

	/**
	 * 获取管理员列表
	 */
	public List<MemberInfo> getAdmins() {
		// Null until a parse has built the list.
		return admins;
	}

	/**
	 * 获取会员列表
	 */
	public List<MemberInfo> getMembers() {
		return members;
	}

	/**
	 * 获取待审核员列表
	 */
	public List<MemberInfo> getApplys() {
		return applys;
	}
}
