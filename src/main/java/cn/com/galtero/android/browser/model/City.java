/*
 * City model built on Province that adds a city id, name, an ip string and a letter, all
 * defaulting to "". Its nested CityHelper is a shared single instance that can hold request
 * parameters and a channel id. It turns a JSON object into a City through parserJson, which fills
 * the province fields through the inherited setters and writes the city fields directly.
 */
package cn.com.galtero.android.browser.model;

import android.content.Context;

import cn.com.galtero.android.browser.parser.BaseParser;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.Serializable;

import org.json.JSONObject;

public class City extends Province implements Serializable {
    private String cityId = "";
    private String cityName = "";
    private String cityIP = "";// 根据ip获取城市地址
    private String letter = "";

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Uses getProvName from Province; for province A and city B it yields "ProvName: A cityName:
     * B; " followed by a newline.
     */
    public String toString() {
        return "ProvName: " + this.getProvName() + " cityName: " + this.getCityName() + "; \n";
    }

    public String getCityIP() {
        return cityIP;
    }

    public void setCityIP(String cityIP) {
        this.cityIP = cityIP;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public static final class CityHelper extends BaseParser {
        private static final String TAG = "CityHelper";
        private boolean isLoading = false;
        private RequestParams mParams;
        private Context mContext;
        private static CityHelper sCityHelper;
        private String mChannelId = "1";

        public void initRequsetParams(RequestParams rp) {
            mParams = rp;
        }

        public void initChannelId(String channelId) {
            mChannelId = channelId;
        }

        private CityHelper(Context context) {
            mContext = context;
        }

        /**
         * Creates the instance on the first call only; later calls return it and ignore the
         * context they pass, so the first caller's context is the one kept.
         */
        public static CityHelper getInstance(Context context) {
            if (sCityHelper == null) {
                sCityHelper = new CityHelper(context);
            }
            return sCityHelper;
        }

        public interface CallBack {
            void onSucess(City hotCarSerial);

            void onFailure();
        }


        public void getContent(CallBack callBack) {

        }

        /**
         * Returns null for null input. Keys missing from the JSON come back from optString as an
         * empty string, so the City is still built. letter is not read from the JSON and stays "".
         * If anything throws, the trace is printed and the partly filled City is still returned.
         */
        public City parserJson(JSONObject json) {
            if (json == null) {
                return null;
            }
            Logs.i(TAG, json.toString());

            City city = new City();
            try {

                city.setProvName(json.optString("areaName"));
                city.setProvId(json.optString("areaCode"));
                city.cityName = json.optString("cityName");
                city.cityId = json.optString("cityCode");
                city.cityIP = json.optString("ip");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return city;
        }

    }

}
