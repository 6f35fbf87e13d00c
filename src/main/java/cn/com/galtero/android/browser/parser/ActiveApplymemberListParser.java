/*
 * Parses an activity's applicant lists from JSON into MemberInfo lists held by one shared
 * instance. parse reads the pending "applying" array and parseApplyed reads the approved "applyed"
 * array, each into its own list, so calling both fills both. Both methods also overwrite
 * activityId and the inherited totalSize and curPage from the approved count and page.
 * getAllMember joins the two lists, pending entries first.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveApplymemberListParser extends BaseParser {

	private final static String TAG = ActiveApplymemberListParser.class
			.getSimpleName();

	private static ActiveApplymemberListParser instance = null;

	private List<MemberInfo> mebApplying = null;// 未审核成员
	private List<MemberInfo> mebApplyed = null;// 已审核成员
	private List<MemberInfo> allMember = new ArrayList<MemberInfo>();
	private long activityId = -1;

	/**
	 * Created on first call; every caller gets the same instance and sees the lists left by the
	 * last parse.
	 */
	public static ActiveApplymemberListParser getInstance() {
		if (instance == null) {
			instance = new ActiveApplymemberListParser();
		}

		return instance;
	}

	/*
	 * {"applying": 申请列表
	 *     [ { "descript": 描述, "isDriving": 是否开车, "userName": 用户名,
	 *         "phone": 电话, "lincensePlate": 车牌号, "joinNum": 参加人数,
	 *         "userId": 用户, "nickName": 昵称, "memberId", "pic" } ],
	 *  "applyedpageNo": 申请人的页码,
	 *  "activityId",
	 *  "applyedTotal": 已经通过的申请人总数,
	 *  "applyed": 已经通过的申请列表, 字段同 applying }
	 */

	public void parse(JSONObject jo) {
		// A null or error response returns early and leaves earlier results unchanged. Any
		// exception while reading entries is printed and swallowed, so the list can end up holding
		// only the entries read before it.
		try {
			if (jo == null) {
				return;
			}

			if (isError(jo)) {
				
				return;
			}

			activityId = jo.optLong("activityId");
			totalSize = jo.optInt("applyedTotal"); // 活动 已通过的申请人数
			curPage = jo.optInt("applyedpageNo"); // 活动 已通过的申请人 页码

			Logs.i(TAG, "totalSize = ="+totalSize);

			JSONArray ja = jo.optJSONArray("applying");
			if (ja != null) {// 如果有数据
				// A present array, even an empty one, replaces the list with a new one. An absent
				// array clears the existing list instead, and leaves it null if none was parsed
				// before.
				mebApplying = new ArrayList<MemberInfo>();

				for (int i = 0; i < ja.length(); i++) {

					JSONObject joi = ja.optJSONObject(i);
					Logs.i(TAG, "jo = ="+joi);
					
					MemberInfo meb = new MemberInfo();
					meb.setUserId(joi.optLong("userId"));
					meb.setNickName(joi.optString("nickName"));
					meb.setMemberId(joi.optLong("memberId"));
					meb.setRealName(joi.optString("userName"));
					meb.setPhoneNum(joi.optString("phone"));
					meb.setJoinNum(joi.optInt("joinNum"));
					meb.setLicensePlate(joi.optString("lincensePlate"));
					meb.setAvatarUrl(joi.optString("pic"));
					meb.setDescript(joi.optString("descript"));
					meb.setIsdriving(joi.optInt("isDriving"));

					// The "pic" value set above is replaced by an avatar URL built from the user
					// id at size 100 by 100.
					meb.setAvatarUrl(AccountUtils.pieceAvatarUrl(""
							+ meb.getUserId(), 100, 100));

					Logs.d(TAG, "meb = " + meb);

					mebApplying.add(meb);
					Logs.i(TAG, "mebApplying = "+mebApplying);
					
				}
			} else {
				if (mebApplying != null) {
					mebApplying.clear();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseApplyed(JSONObject jo) {
		try {
			if (jo == null) {
				return;
			}

			if (isError(jo)) {
				return;
			}

			totalSize = jo.optInt("applyedTotal"); // 活动 已通过的申请人数
			curPage = jo.optInt("applyedpageNo"); // 活动 已通过的申请人 页码
			activityId = jo.optLong("activityId");

			JSONArray ja = jo.optJSONArray("applyed");
			if (ja != null) {// 如果有数据
				// Same replace-or-clear rule as the pending list, applied to the approved list
				// only.
				mebApplyed = new ArrayList<MemberInfo>();

				for (int i = 0; i < ja.length(); i++) {

					JSONObject joi = ja.optJSONObject(i);
					Logs.i(TAG, "jo = ="+joi);
					
					MemberInfo mebApply = new MemberInfo();
					mebApply.setUserId(joi.optLong("userId"));
					mebApply.setNickName(joi.optString("nickName"));
					mebApply.setMemberId(joi.optLong("memberId"));
					mebApply.setRealName(joi.optString("userName"));
					mebApply.setPhoneNum(joi.optString("phone"));
					mebApply.setJoinNum(joi.optInt("joinNum"));
					mebApply.setLicensePlate(joi.optString("lincensePlate"));
					mebApply.setAvatarUrl(joi.optString("pic")); 
					mebApply.setDescript(joi.optString("descript")); 
					mebApply.setIsdriving(joi.optInt("isDriving")); 
					
					mebApply.setAvatarUrl(AccountUtils.pieceAvatarUrl(""
							+ mebApply.getUserId(), 100, 100));

					
					Logs.d(TAG, "mebApply = " + mebApply);

					mebApplyed.add(mebApply);
					Logs.i(TAG, "mebApplyed =="+mebApplyed);
					
				}
			} else {
				if (mebApplyed != null) {
					mebApplyed.clear();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One list is reused: it is cleared and refilled on each call, so a list returned earlier
	 * changes when this is called again. For example, 2 pending and 3 approved entries give 5,
	 * pending ones first.
	 */
	public List<MemberInfo> getAllMember(){
		allMember.clear();
		if(mebApplying != null){
			allMember.addAll(mebApplying);
		}

		if(mebApplyed != null){
			allMember.addAll(mebApplyed);
		}
		
		return allMember;
	}
	
	/**
	 * Returns the parser's own list, not a copy; it is null until parse has seen an "applying"
	 * array.
	 */
	public List<MemberInfo> getMebApplying() {
		return mebApplying;
	}

	public List<MemberInfo> getMebApplyed() {
		return mebApplyed;
	}
}
