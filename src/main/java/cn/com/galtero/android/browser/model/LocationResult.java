/*
 * A Serializable record of a place: coordinates, province, city and district names with their ids,
 * street details, a mark name, a description, a time string and a city code. Every setter returns
 * the same object, so a caller can build a value in one chained expression. No setter checks or
 * converts its argument.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 定位结果 / 地点
 */
public class LocationResult implements Serializable {
    /**
     * Held at 1 so serialized copies stay readable by Java serialization after the field list
     * changes; fields absent from the stream come back as their defaults.
     */
    private static final long serialVersionUID = 1L;
    private String description;
    /**
     * Both coordinates default to 0.0, so an object whose coordinates were never set cannot be
     * told apart from a real point at 0.0, 0.0.
     */
    private double latitude;
    private double lngitude;
    private String cityId;
    private String city;
    private String provinceId;
    private String province;
    private String markName;
    private String district;
    private String address;
    private String street;
    private String streetNum;
    /**
     * Held as free text; no format is parsed or enforced here.
     */
    private String time;
    private String cityCode;

    public String getDescription() {
        return description;
    }

    /**
     * Returning this lets calls chain: new
     * LocationResult().setCity(c).setLatitude(30.5).setLngitude(114.3) yields one object holding
     * all three values.
     */
    public LocationResult setDescription(String description) {
        this.description = description;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public LocationResult setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLngitude() {
        return lngitude;
    }

    public LocationResult setLngitude(double lngitude) {
        this.lngitude = lngitude;
        return this;
    }

    public String getCityId() {
        return cityId;
    }

    public LocationResult setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public String getCity() {
        return city;
    }

    public LocationResult setCity(String city) {
        this.city = city;
        return this;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public LocationResult setProvinceId(String provinceId) {
        this.provinceId = provinceId;
        return this;
    }

    public String getProvince() {
        return province;
    }

    public LocationResult setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getMarkName() {
        return markName;
    }

    public LocationResult setMarkName(String markName) {
        this.markName = markName;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public LocationResult setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationResult setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getStreet() {
        return street;
    }

    public LocationResult setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public LocationResult setStreetNum(String streetNum) {
        this.streetNum = streetNum;
        return this;
    }

    public String getTime() {
        return time;
    }

    public LocationResult setTime(String time) {
        this.time = time;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public LocationResult setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }
}
