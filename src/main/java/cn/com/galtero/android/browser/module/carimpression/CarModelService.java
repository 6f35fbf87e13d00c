/*
 * Pulls a JSON block out of an HTML page and turns it into groups of car models.
 * getJsonStrFromHtml returns the text between a start marker and an end marker, and
 * getCarModelList parses that kind of text into an ordered map from group title to the models in
 * that group.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.text.TextUtils;

import cn.com.galtero.android.browser.model.CarModels.CarModelItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车系印象数据解析
 * ClassName: CarModelService <br/>
 */
public class CarModelService {

    /**
     * getJsonStrFromHtml:从html中取出json串. <br/>
     */

    public static String getJsonStrFromHtml(String htmlData) {
        String jsonStr = null;
        // Both markers must occur after index 0; a marker at the very start counts as absent and
        // null is returned.
        if (htmlData != null && htmlData.indexOf("/*@_HTML_META_START_") > 0
                && htmlData.indexOf("_HTML_META_END_@*/") > 0) {
            jsonStr = htmlData.substring(
                    htmlData.indexOf("/*@_HTML_META_START_") + 20,
                    htmlData.indexOf("_HTML_META_END_@*/")).trim();
        }
        return jsonStr;
    }

    /**
     * 获取车意向报价列表
     */
    public final static LinkedHashMap<String, List<CarModelItem>> getCarModelList(String carModelListString, String modelName) {
        // Stays null for null or empty input; otherwise a map is returned, empty if nothing could
        // be parsed.
        LinkedHashMap<String, List<CarModelItem>> datas = null;
        if (!TextUtils.isEmpty(carModelListString)) {
            datas = new LinkedHashMap<String, List<CarModelItem>>();
            try {
                JSONObject jsonobj=new JSONObject(carModelListString);
                // A missing "cars" array makes the length call below throw, and the catch absorbs
                // it, leaving whatever groups were added so far.
                JSONArray jsonArray = jsonobj.optJSONArray("cars");
                int titlLength = jsonArray.length();
                if (titlLength > 0) {
                    for (int i = 0; i < titlLength; i++) {
                        CarModelItem item = new CarModelItem();
                        JSONObject titlejsonobj = jsonArray.optJSONObject(i);
                        JSONArray carModelDatas = titlejsonobj.optJSONArray("data");
                        String title = titlejsonobj.optString("title");
                        // Groups without a "data" array are skipped; a repeated title replaces the
                        // earlier group's list, while the map keeps the order in which titles were
                        // first inserted.
                        if (carModelDatas != null) {
                            ArrayList<CarModelItem> carModelList = new ArrayList<CarModelItem>();
                            int listLength = carModelDatas.length();
                            for (int j = 0; j < listLength; j++) {
                                JSONObject listjsonobj = carModelDatas.optJSONObject(j);
                                CarModelItem carModeldata = new CarModelItem();
                                carModeldata.setId(listjsonobj.optInt("id"));
                                carModeldata.setTitle(listjsonobj.optString("title"));
                                carModeldata.setPrice(listjsonobj.optString("price"));
                                carModeldata.setConfig(listjsonobj.optString("config"));
                                carModeldata.setMinPrice(listjsonobj.optString("minPrice"));
                                carModeldata.setPhoto(listjsonobj.optString("photo"));

                                carModelList.add(carModeldata);
                            }
                            datas.put(title, carModelList);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return datas;
    }
}
