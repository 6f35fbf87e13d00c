/*
 * Holds data for one nearby user, with id, nickname, image, sex, distance, serialName, vip flag
 * and coordinates, plus a list of nested DataEntity entries. Everything passes through getters and
 * setters unchanged. The nested entries hold a narrower set of the same named fields with
 * different types, so values must be converted when copied between the outer object and an entry.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 附近的人
 */
public class NearbyPersonInfo {
    /**
     * An int here, while DataEntity keeps userId as a string; comparing the two needs a
     * conversion.
     */
    private int userId;
    private String nickName;
    private String userImg;
    private String sex;
    /**
     * Kept as text, so sorting by distance needs parsing first, and the unit is whatever the text
     * carries.
     */
    private String distance;
    private String serialName;
    /**
     * An int, not a boolean, so any integer can be stored and callers decide how to read it.
     */
    private int vip;
    /**
     * Both default to 0.0 when never set, which reads the same as a real zero coordinate.
     */
    private double longitude;
    private double latitude;
    /**
     * Kept by reference and null until set; the getter returns the same list the setter received.
     */
    private List<DataEntity> data;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * 附近的人
     */
    public static class DataEntity {
        /**
         * One entry in data, holding only names, distance, image, sex and a user id, all as
         * strings and without coordinates or vip.
         */
        private String nickName;
        private String serialName;
        private String distance;
        private String userImg;
        private String sex;
        /**
         * A string, unlike the outer int userId.
         */
        private String userId;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getSerialName() {
            return serialName;
        }

        public void setSerialName(String serialName) {
            this.serialName = serialName;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
