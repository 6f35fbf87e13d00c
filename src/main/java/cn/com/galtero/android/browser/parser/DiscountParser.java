/*
 * Parses a paged list of featured activities from the data array into DiscountInfo beans. It also
 * stores the total and page number in the inherited totalSize and curPage fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.DiscountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 : 查询精品活动类<br/>
 */
public class DiscountParser extends BaseParser {

    private static final String TAG = DiscountParser.class.getSimpleName();

    /**
     * 解析精品活动
     */
    public List<DiscountInfo> parseDiscountList(JSONObject response) {
        // Stays null when isError flags the response or when data is missing; an empty data array
        // gives an empty list.
        List<DiscountInfo> list = null;
        try {

            if (isError(response)) {
                return null;
            }

            // The paging fields are set before data is read, so they keep these values even if
            // parsing the entries fails.
            totalSize = response.optInt("total");
            curPage = response.optInt("pageNo");

            JSONArray ja = response.optJSONArray("data");
            if (null != ja) {
                list = new ArrayList<DiscountInfo>();
                for (int i = 0; i < ja.length(); i++) {
                    DiscountInfo bean = new DiscountInfo();
                    JSONObject jo = ja.optJSONObject(i);
                    bean.setTopicUrl(jo.optString("topicUrl"));
                    bean.setTitle(jo.optString("title"));
                    bean.setImg(jo.optString("img"));
                    // startTime, endTime and time are stored as raw long values, as the response
                    // gives them; a missing key gives 0.
                    bean.setStartTime(jo.optLong("startTime"));
                    bean.setEndTime(jo.optLong("endTime"));
                    bean.setTime(jo.optLong("time"));
                    list.add(bean);
                }
            }

        } catch (Exception e) {
            // After an exception the entries parsed so far are still returned.
            e.printStackTrace();
        }
        return list;
    }
}
