/*
 * Parses a location response into a selected city, a city list and a province list, keeping them
 * in one lazily created shared instance so later getters return the last parse. The lists persist
 * across calls: a missing array clears the previous list instead of setting it to null.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceCityParser extends BaseParser {

	private List<City> citys = null;
	private List<Province> pros = null;
	private City selectedCity = null;

	private static ProvinceCityParser instance = null;

	private ProvinceCityParser() {
	}

	/**
	 * Creates the single instance on the first call; every caller then reads and overwrites the
	 * same parsed state.
	 */
	public static ProvinceCityParser getInstance() {

		if (null == instance) {
			instance = new ProvinceCityParser();

		}
		return instance;
	}

	public void parse(JSONObject root) {
		if (isError(root)) {
			return;
		}
		// Replaced on every parse that passes isError, even when both arrays are absent.
		selectedCity = new City();
		selectedCity.setCityName(root.optString("cityName"));
		selectedCity.setCityId(root.optString("cityCode"));
		selectedCity.setProvName(root.optString("provinceName"));
		selectedCity.setProvId(root.optString("provinceId"));

		JSONArray jac = root.optJSONArray("citys");
		if (null != jac) {
			citys = new ArrayList<City>();
			for (int i = 0; i < jac.length(); i++) {
				JSONObject jo = jac.optJSONObject(i);
				City city = new City();
				city.setCityId(jo.optString("cityCode"));
				city.setCityName(jo.optString("cityName"));
				citys.add(city);
			}
		}else{
			// Clearing instead of assigning null means a list reference a caller already holds is
			// emptied too.
			if(null != citys){
				citys.clear();
			}
		}
		JSONArray jaa = root.optJSONArray("areas");
		if (null != jaa) {
			pros = new ArrayList<Province>();
			for (int i = 0; i < jaa.length(); i++) {
				JSONObject jo = jaa.optJSONObject(i);
				Province pro = new Province();
				pro.setProvId(jo.optString("areaCode"));
				pro.setProvName(jo.optString("areaName"));
				pros.add(pro);
			}
		}else{
			// Same rule as for cities: absent areas empty the existing province list, and it stays
			// null if none was ever parsed.
			if(null != pros){
				pros.clear();
			}
		}

	}

	public List<City> getCitys() {
		return citys;
	}

	public List<Province> getPros() {
		return pros;
	}

	public City getSelectedCity() {
		return selectedCity;
	}

}
