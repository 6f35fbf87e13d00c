/*
 * Turns a paged JSON response of joined clubs into GalteRo objects, one for each element of the
 * data array, and stores the paging values in fields inherited from BaseParser. The caller gets
 * null when the response is flagged as an error or has no data array. Otherwise it gets a list in
 * the array's order.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已加入的车友会
 */

public class InfoJoinedClubListParser extends BaseParser {

	/**
	 * Keys missing from an element fall back to org.json's opt defaults, so a missing number
	 * becomes 0 instead of stopping the parse.
	 */
	public List<GalteRo> parseJoinedClubList(JSONObject json) {
		List<GalteRo> clubList = null;
		try {
			// 错误
			if (isError(json)) {
				return clubList;
			}
			// The paging values are stored before the array is read, so they are set even when
			// data is absent and null is returned.
			totalSize = json.optInt("total");
			curPage = json.optInt("pageNo");
			JSONArray ja = json.optJSONArray("data");
			if (ja != null) {
				clubList = new ArrayList<GalteRo>();

				for (int i = 0; i < ja.length(); i++) {
					GalteRo galteRo = new GalteRo();
					// getJSONObject throws if an element is not an object. The catch below then
					// ends the loop, and the clubs parsed before it are still returned.
					JSONObject jo = ja.getJSONObject(i);
					galteRo.setClubId(jo.optLong("clubId"));
					galteRo.setClubName(jo.optString("name"));
					galteRo.setLogoUrl(jo.optString("logo"));
					galteRo.setIntroduce(jo.optString("introduce"));

					galteRo.setBrandId(jo.optLong("brandId"));
					galteRo.setBrandName(jo.optString("brandName"));
					galteRo.setSeriesId(jo.optLong("seriesId"));
					galteRo.setSeriesName(jo.optString("seriesName"));
					galteRo.setCityId(jo.optLong("cityId"));
					galteRo.setCityName(jo.optString("cityName"));
					galteRo.setProvinceId(jo.optLong("provinceId"));
					galteRo.setProvinceName(jo.optString("provinceName"));
					galteRo.setCountryrank(jo.optLong("rank"));
					galteRo.setRegionRank(jo.optLong("reginRank"));
					galteRo.setMemberNum(jo.optInt("memberNum"));
					galteRo.setVipNum(jo.optLong("vipNum"));
					galteRo.setTotalOilPoint(jo.optLong("totalPetrol"));
					galteRo.setLevel(jo.optInt("level"));
					// 联系电话
					galteRo.setAddrPhoneNum(jo.optString("addressPhone"));
					// 联系人用户名
					galteRo.setAddrUserName(jo.optString("addressUserName"));
					galteRo.setAddrProvinceId(jo.optLong("provinceId"));
					galteRo.setAddrProvinceName(jo.optString("provinceName"));
					galteRo.setAddrCityId(jo.optLong("cityId"));
					galteRo.setAddrCityName(jo.optString("cityName"));
					galteRo.setAddrDetail(jo.optString("addressDetail"));
					galteRo.setAddrPostCode(jo.optString("addressPostcode"));
					galteRo.setApplyCount(jo.optInt("applyCount"));
					// 没有adminType时用-10000标记
					if (jo.has("adminType")) {
						galteRo.setAdminType(jo.optInt("adminType"));
					} else {
						galteRo.setAdminType(-10000);
					}

					galteRo.setUserName(jo.optString("userName"));
					galteRo.setUserNickName(jo.optString("userNikeName"));
					galteRo.setUserPhone(jo.optString("userPhone"));
					galteRo.setUserCar(jo.optString("userCar"));
					galteRo.setUserProvince(jo.optString("userProvince"));
					galteRo.setUserCity(jo.optString("userCity"));
					galteRo.setUserGender(jo.optInt("userGener"));
					galteRo.setClubUrl(jo.optString("clubUrl"));
					galteRo.setMemberId(jo.optLong("memberId"));
					galteRo.setClubStatus(jo.optInt("clubStatus"));
					galteRo.setChecked(jo.optBoolean("isCheck"));
					// 车友会背景图
					galteRo.setClubCoverUrl(jo.optString("clubBackgroundImg"));
                    galteRo.setLevelupTip(jo.optInt("levelupTip"));

					clubList.add(galteRo);
				}
			}
		} catch (Exception e) {
			// The exception is only printed. The method still returns whatever clubList holds at
			// this point.
			e.printStackTrace();
		}
		return clubList;
	}

}
