/*
 * Reads the clubInfo object of a club-creation response into a GalteRo bean, returning null when
 * isError flags the response or when clubInfo is absent.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.GalteRo;

import org.json.JSONObject;

public class CreateClubInfoParser extends BaseParser {
	private static final String TAG = CreateClubInfoParser.class.getSimpleName();

	/**
	 * 解析新建车友会信息
	 */
	public GalteRo parseCreateClubInfo(JSONObject response) {
		GalteRo bean = null;
		try {
			if (isError(response)) {
				return null;
			}
			JSONObject jo = response.optJSONObject("clubInfo");
			if (null != jo) {
				bean = new GalteRo();
				bean.setTypeId(jo.optInt("typeId"));
				bean.setClubName(jo.optString("clubName"));
				bean.setClubUrl(jo.optString("clubUrl"));
				bean.setBrandId(jo.optInt("brandId"));
				bean.setBrandName(jo.optString("brandName"));
				bean.setSeriesId(jo.optLong("seriesId"));
				bean.setSeriesName(jo.optString("seriesName"));
				bean.setProvinceId(jo.optLong("provinceId"));
				bean.setProvinceName(jo.optString("provinceName"));
				bean.setCityId(jo.optLong("cityId"));
				bean.setCityName(jo.optString("cityName"));
				bean.setIntroduce(jo.optString("introduce"));
				bean.setQqGroup(jo.optString("qqGroup"));
				bean.setThemeId(jo.optLong("themeId"));
				bean.setThemeName(jo.optString("themeName"));
				// The cover URL is taken from the appBanner key.
				bean.setClubCoverUrl(jo.optString("appBanner"));
			}
		} catch (Exception e) {
			// If an exception is thrown after the bean is created, the partly filled bean is still
			// returned.
			e.printStackTrace();
		}
		return bean;
	}

}
