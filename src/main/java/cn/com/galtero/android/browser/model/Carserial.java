/*
 * Groups car series by manufacturer in two levels. Carserial holds a list of CarserialSection, and
 * each section carries a manufacturer name and its list of CarSerialItem. To reach one series, a
 * caller walks manufacturers and then each section's serials. Either list may be null when never
 * set, since nothing here gives them a default.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 按厂商分组的车系
 */
public class Carserial {
    private List<CarserialSection> manufacturers;

    public List<CarserialSection> getManufacturers() {
        return manufacturers;
    }

    public void setManufacturers(List<CarserialSection> manufacturers) {
        this.manufacturers = manufacturers;
    }

    /**
     * 车系
     */
    public static class CarSerialItem {
        private String name;
        /**
         * Kept as a raw int. The values it may take are not defined here, so any mapping to
         * display text lives with the caller.
         */
        private int sellStatus;
        private int id;
        /**
         * Stored as one text value; nothing here splits a range into lower and upper numbers.
         */
        private String priceRange;
        /**
         * An int rather than a boolean, so code reading it must compare against specific values
         * instead of treating it as true or false.
         */
        private int isNew;
        private String photo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSellStatus() {
            return sellStatus;
        }

        public void setSellStatus(int sellStatus) {
            this.sellStatus = sellStatus;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPriceRange() {
            return priceRange;
        }

        public void setPriceRange(String priceRange) {
            this.priceRange = priceRange;
        }

        public int getIsNew() {
            return isNew;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }

    /**
     * 厂商及其车系
     */
    public static class CarserialSection {
        /**
         * Null until setSerials runs; the setter keeps the caller's list reference without
         * copying.
         */
        private List<CarSerialItem> serials;
        private String name;

        public List<CarSerialItem> getSerials() {
            return serials;
        }

        public void setSerials(List<CarSerialItem> serials) {
            this.serials = serials;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
