/*
 * Decides whether a list should refresh by recording, per type key, when the user last left a page
 * and checking on return whether at least ten minutes have passed; all times live in the shared
 * interval preference. It also turns a city-switch response keyed by initial letter into a flat,
 * letter-tagged city list plus the list of letters that have cities.
 */
package cn.com.galtero.android.browser.parser;

import android.content.Context;

import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationApiParser {
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long intervalTime = 10 * 60 * 1000;

    /**
     * 记录停留在该页面的时间
     * 
     * @param context
     */
    public static void onStop(Context context, String type) {
        if (context != null) {
            long currentTime = System.currentTimeMillis();
            // Overwrites any earlier time stored for the same type.
            PreferencesUtils.setPreferences(context, "interval", type, currentTime);
        }
    }

    /**
     * 距离上次停留的时间超过10分钟则返回true
     * 
     * @return
     */
    public static boolean isRefreshList(Context context, String type) {
        boolean value = false;
        // 记录上次停留的时间
        long lastTime = PreferencesUtils.getPreference(context, "interval", type, 0L);
        // 清空数据
        PreferencesUtils.clearPreference(context, "interval");
        if (lastTime > 0L) {
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - lastTime;
            if (interval >= intervalTime) {
                value = true;
            }
        }
        return value;
    }

    /**
     * 清空
     * 
     * @param context
     */
    public static void clearPreference(Context context) {
        if (context != null) {
            PreferencesUtils.clearPreference(context, "interval");
        }
    }

    /**
     * 获取按字母分组的城市列表
     * 
     * @param jsonObject
     * @return
     */
    public static List<CityInfo> getCityInfos(JSONObject jsonObject, ArrayList<String> indexs) {
        // indexs is appended to, never cleared, and must be non-null whenever the JSON is; a null
        // JSON returns null and leaves it untouched.
        Map<Character, List<CityInfo>> values = parseQuaCitySwitchJSON(jsonObject);
        if (values == null) {
            return null;
        }
        List<CityInfo> result = new ArrayList<CityInfo>();
        // Example: arrays under B (two cities) and S (one) yield indexs B, S and three cities
        // tagged B, B, S. Keys other than upper-case A to Z are ignored.
        for (char t = 'A'; t <= 'Z'; t++) {
            List<CityInfo> list = values.get(t);
            // 某个字母没有城市的话,字母不显示
            if (list != null && list.size() > 0) {
                indexs.add("" + t);
            } else {
                continue;
            }
            // 给城市加字母
            for (CityInfo model : list) {
                // A fresh copy is tagged rather than the parsed object, carrying only the four
                // fields parseJsonObject fills plus the letter.
                CityInfo cityInfo = new CityInfo();
                cityInfo.setCityId(model.getCityId());
                cityInfo.setCityName(model.getCityName());
                cityInfo.setCityIp(model.getCityIp());
                cityInfo.setProvName(model.getProvName());

                cityInfo.setLetter(t + "");
                result.add(cityInfo);
            }

        }
        return result;
    }

    /**
     * 解析城市切换JSON
     * 
     * @param jsonObject
     * @return Map<Character, List<CityInfo>>
     */
    private static Map<Character, List<CityInfo>> parseQuaCitySwitchJSON(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Map<Character, List<CityInfo>> results = new HashMap<Character, List<CityInfo>>();
        for (char t = 'A'; t <= 'Z'; t++) {
            JSONArray jsonArray = jsonObject.optJSONArray(t + "");
            // A letter whose array holds no objects still gets an empty list here; getCityInfos
            // then skips it.
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CityInfo> cityList = parseJsonArray(jsonArray);
                results.put(t, cityList);
            }
        }
        return results;
    }

    /**
     * 城市List解析
     * 
     * @param jsonArray
     * @return
     */
    private static List<CityInfo> parseJsonArray(JSONArray jsonArray) {
        List<CityInfo> cityInfoList = new ArrayList<CityInfo>();

        if (jsonArray != null) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                CityInfo cityInfo = parseJsonObject(jsonArray.optJSONObject(i));
                if (cityInfo != null) {
                    cityInfoList.add(cityInfo);
                }
            }
        }
        return cityInfoList;
    }

    /**
     * 城市解析
     * 
     * @param jsonObject
     * @return
     */
    private static CityInfo parseJsonObject(JSONObject jsonObject) {
        // Null elements return null and are dropped by parseJsonArray; missing fields become empty
        // strings through optString.
        if (jsonObject == null) {
            return null;
        }
        CityInfo cityInfo = new CityInfo();
        cityInfo.setCityId(jsonObject.optString("areaId"));
        cityInfo.setCityName(jsonObject.optString("city"));
        cityInfo.setCityIp(jsonObject.optString("cityIp"));
        cityInfo.setProvName(jsonObject.optString("pro"));
        return cityInfo;
    }
}
