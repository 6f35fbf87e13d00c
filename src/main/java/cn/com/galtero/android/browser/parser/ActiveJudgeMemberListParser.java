/*
 * Parses the members awaiting review from a response's "data" array into one MemberInfo list that
 * lives as long as the parser. parse refills that list in place and returns whether the response
 * was missing or an error. getMebs hands out the same list object every time, so earlier
 * references see each refill.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveJudgeMemberListParser extends BaseParser {

	private final static String TAG = ActiveJudgeMemberListParser.class
			.getSimpleName();

	private static ActiveJudgeMemberListParser instance = null;

	private List<MemberInfo> mebs = null;

	public ActiveJudgeMemberListParser() {
		mebs = new ArrayList<MemberInfo>();
	}

	public static ActiveJudgeMemberListParser getInstance() {
		if (instance == null) {
			instance = new ActiveJudgeMemberListParser();
		}

		return instance;
	}

	/**
	 * Returns true only for a null or error response, which leaves the list untouched. An
	 * exception while reading entries is printed and still returns false, with the list holding
	 * the entries added before it.
	 */
	public boolean parse(JSONObject jo) {
		boolean isSpiderErrorData = false;
		try {

			if (jo == null) {
				isSpiderErrorData = true;
			} else if (isError(jo)) {
				isSpiderErrorData = true;
			} else {
				JSONArray ja = jo.optJSONArray("data");
				// The list kept from earlier calls is cleared before the new entries are
				// added, and also when a response has no data array.
				if (ja != null) {// 如果有数据
					mebs.clear();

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

						// Replaces the "pic" value with an avatar URL built from the user id at
						// 100 by 100.
						meb.setAvatarUrl(AccountUtils.pieceAvatarUrl(""
								+ meb.getUserId(), 100, 100));

						Logs.d(TAG, "meb = " + meb);

						mebs.add(meb);
						Logs.i(TAG, "mebs =# ="+mebs);
					}

					Logs.d(TAG, mebs == null ? null : mebs.toString());
				} else {
					if (mebs != null) {
						mebs.clear();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSpiderErrorData;
	}

	public List<MemberInfo> getMebs() {
		Logs.i(TAG, "mebs =#="+mebs);
		return mebs;
	}

}
