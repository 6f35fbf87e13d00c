/*
 * Holds one city's id, name, province id and name, a letter and a cityIp value, all as strings.
 */
package cn.com.galtero.android.browser.model;

/**
 * 城市信息
 */
public class CityInfo {
    /**
     * Ids are Strings, so two ids must be compared with equals rather than ==, and a leading zero
     * in an id is kept.
     */
    private String cityId;
    private String cityName;
    private String cityIp;
    private String provName;
    /**
     * Stored as given; nothing here trims it to one character or changes its case.
     */
    private String letter;
    private String provId;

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

    public String getCityIp() {
        return cityIp;
    }

    public void setCityIp(String cityIp) {
        this.cityIp = cityIp;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getProvId() {
        return provId;
    }

    public void setProvId(String provId) {
        this.provId = provId;
    }
}
