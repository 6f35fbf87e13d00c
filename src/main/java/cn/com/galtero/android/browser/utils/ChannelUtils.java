/*
 * Saves the user's selected city as a small JSON string in a preferences file and reads it back.
 * It also flattens the bundled city tree config into a list ordered A to Z, used for letter
 * indexes and lookups. getAreaIdByCity chains the config read, getCityInfos,
 * parseQuaCitySwitchJSON, parseJsonArray and parseJsonObject to map a city name to its area id.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {

	public static final String CITY_LIST_INFO = "area_tree.config";

	public static final String INFORMATION_SELECT_CITY = "information_ctiy";
	public static final String PRODUCT_SELECT_CITY = "product_city";
	public static final String SAVE_KEY = "selected_city_key";
	public static final String default_channel = "default_channel.config";

	/**
	 * Reads the selected city stored under the given key.
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static SelectedCity getSelectedCity(Context context, String key) {
		return getSelectedCity(context, key, "100000", "\u5168\u56fd", "", "");
	}

	/**
	 * Reads the selected city stored under the given key, falling back to
	 * the given defaults.
	 * 
	 * @param context
	 * @param key
	 * @param defaultId
	 * @param defaultCity
	 * @return
	 */
	public static SelectedCity getSelectedCity(Context context, String key,
			String defaultId, String defaultCity, String pro, String cityIp) {
		// The fallback JSON uses single quotes, which org.json accepts, but its values are
		// inserted unescaped, so a default containing a quote fails to parse and the method
		// returns null. Any field missing from the stored JSON becomes an empty string through
		// optString.
		String str = PreferencesUtils.getPreference(context, "selected_file",
				key, "{id:'" + defaultId + "'" + ",name:'" + defaultCity
						+ "',cityIp:'" + cityIp + "',pro:'" + pro + "'" + "}");
		SelectedCity selectedCity = null;
		try {
			JSONObject obj = new JSONObject(str);
			selectedCity = new SelectedCity();
			selectedCity.setId(obj.optString("id"));
			selectedCity.setName(obj.optString("name"));
			selectedCity.setCity(obj.optString("cityIp"));
			selectedCity.setPro(obj.optString("pro"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return selectedCity;
	}

	/**
	 * Stores the selected city under the given key.
	 * 
	 * @param context
	 * @param key
	 * @param id
	 * @param cityName
	 */
	public static void setSelectedCity(Context context, String key, String id,
			String cityName, String cityIp, String pro) {
		// Putting a null value removes that key from the JSON, so getSelectedCity later reads it
		// as an empty string, not as the default.
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
			obj.put("name", cityName);
			obj.put("cityIp", cityIp);
			obj.put("pro", pro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PreferencesUtils.setPreferences(context, "selected_file", key,
				obj.toString());
	}

	public static class SelectedCity {
		private String id;
		private String Name;
		private String pro;
		private String city;

		/**
		 * Falls back to Env.cityId only when setId was never called or was given null; objects
		 * from getSelectedCity get an empty string instead.
		 */
		public String getId() {
			return id == null ? Env.cityId : id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return Name == null ? "" : Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getPro() {
			return pro == null ? "" : pro;
		}

		public void setPro(String pro) {
			this.pro = pro;
		}

		public String getCity() {
			return city == null ? "" : city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}

	public static String getAreaIdByCity(Context context, String city) {

		String str = "";

		// A match is equality or a substring in either direction against cityIp, and the first hit
		// in A to Z order wins; an entry with an empty cityIp matches any city. A blank city, an
		// unreadable config or any exception gives an empty string.
		if (city != null && !city.equals("")) {
			try {
				JSONObject obj = InternalConfigUtil.getJsonObjectByFile(
						context, CITY_LIST_INFO);

				List<CityInfo> citys = getCityInfos(obj,
						new ArrayList<String>());
				if (citys != null) {
					for (CityInfo cityinfo : citys) {
						if (cityinfo != null && cityinfo.getCityIp() != null) {
							String cityName = cityinfo.getCityIp();
							if (city.equals(cityName) || city.contains(cityName)
									|| cityName.contains(city)) {
								str = cityinfo.getCityId();
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	/**
	 * Flattens the city tree into a list ordered by initial letter and
	 * collects the used letters into indexs.
	 * 
	 * @param jsonObject
	 * @param indexs
	 * @return
	 */
	public static List<CityInfo> getCityInfos(JSONObject jsonObject,
			ArrayList<String> indexs) {
		// indexs is an output parameter: each letter with at least one city is appended, so a
		// non-empty list passed in gains duplicates. Copies carry their letter and keep the
		// config's array order within each letter.
		Map<Character, List<CityInfo>> dataMap = parseQuaCitySwitchJSON(jsonObject);
		if (dataMap == null)
			return null;
		List<CityInfo> list = new ArrayList<CityInfo>();
		for (char i = 'A'; i <= 'Z'; i++) {
			List<CityInfo> data = dataMap.get(i);
			if (data != null && data.size() > 0) {
				indexs.add(i + "");
				for (CityInfo cityInfo : data) {
					CityInfo info = new CityInfo();
					info.setCityId(cityInfo.getCityId());
					info.setCityName(cityInfo.getCityName());
					info.setCityIp(cityInfo.getCityIp());
					info.setProvName(cityInfo.getProvName());
					info.setLetter(i + "");
					list.add(info);
				}
			}
		}
		return list;
	}

	/**
	 * Parses the city tree, keyed by initial letter.
	 * 
	 * @param jsonObject
	 * @return
	 */
	private static Map<Character, List<CityInfo>> parseQuaCitySwitchJSON(
			JSONObject jsonObject) {
		if (null == jsonObject)
			return null;

		Map<Character, List<CityInfo>> dataMap = new HashMap<Character, List<CityInfo>>();
		// Only the keys A to Z are read; lowercase or other keys are ignored, and letters with
		// empty arrays are left out of the map.
		for (char i = 'A'; i <= 'Z'; i++) {
			JSONArray jsonArray = jsonObject.optJSONArray(i + "");
			if (null != jsonArray && jsonArray.length() > 0) {
				List<CityInfo> data = parseJsonArray(jsonArray);
				dataMap.put(i, data);
			}
		}
		return dataMap;
	}

	private static List<CityInfo> parseJsonArray(JSONArray jsonArray) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		if (jsonArray != null) {
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				// Entries that are not JSON objects come back null and are skipped.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				CityInfo cityInfo = parseJsonObject(jsonObject);
				if (cityInfo != null) {
					list.add(cityInfo);
				}
			}
		}
		return list;
	}

	private static CityInfo parseJsonObject(JSONObject jsonObject) {
		if (jsonObject == null)
			return null;
		CityInfo cityInfo = new CityInfo();
		// Maps config fields onto CityInfo: areaId to the id, city to the name, and cityIp and pro
		// under the same names; missing fields become empty strings.
		final String cityId = "areaId";
		final String cityName = "city";
		final String cityIp = "cityIp";
		final String provName = "pro";
		cityInfo.setCityId(jsonObject.optString(cityId));
		cityInfo.setCityName(jsonObject.optString(cityName));
		cityInfo.setCityIp(jsonObject.optString(cityIp));
		cityInfo.setProvName(jsonObject.optString(provName));
		return cityInfo;
	}
}
