/*
 * Turns a JSON page of official activities into a list of OfficialActive objects. It also stores
 * the page count in totalSize and the page number in curPage, both inherited from BaseParser. It
 * returns null when isError reports an error or when the "data" array is missing. It returns an
 * empty list for an empty array.
 */
package cn.com.galtero.android.browser.module.galtero.officialactive;

import cn.com.galtero.android.browser.parser.BaseParser;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：官方活动列表Parser
 */
public class OfficialActiveListParser extends BaseParser {
    private final static String TAG = OfficialActiveListParser.class.getSimpleName();

    /**
     * 解析官方活动列表
     */
    public List<OfficialActive> parserOfficialActiveList(JSONObject object) {
        List<OfficialActive> mData = null;
        try {
            // When isError is true the method returns before totalSize and curPage are updated, so
            // they keep earlier values.
            if (isError(object)) {
                return null;
            } else {
                // The server's totalPage value is stored in totalSize. Missing numeric keys become
                // 0 through optInt.
                totalSize = object.optInt("totalPage");
                curPage = object.optInt("pageNo");
                JSONArray ja = object.optJSONArray("data");
                if (ja != null) {
                    mData = new ArrayList<OfficialActive>();
                    for (int i = 0; i < ja.length(); i++) {
                        OfficialActive data = new OfficialActive();
                        // If an element is not a JSON object, getJSONObject throws. The catch
                        // below then ends parsing, and the items gathered so far are returned.
                        JSONObject jo = ja.getJSONObject(i);
                        if (jo == null) {
                            break;
                        }
                        // optString turns missing string fields into empty strings, not null.
                        data.setTitle(jo.optString("title"));
                        data.setActiveImgUrl(jo.optString("url"));
                        data.setAppUrl(jo.optString("appUrl"));
                        data.setActivePic(jo.optString("pic"));
                        data.setSummary(jo.optString("summary"));
                        data.setStatus(jo.optString("status"));
                        data.setDate(jo.optString("date"));
                        // hot is true only for the value 1; a missing key reads as 0 and gives
                        // false.
                        data.setHot(jo.optInt("hot") == 1);
                        mData.add(data);
                        Logs.i(TAG, "Data ==" + mData);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException this may be null or a partly filled list, depending on where
        // parsing stopped.
        return mData;
    }
}
