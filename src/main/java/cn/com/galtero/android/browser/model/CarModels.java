/*
 * The outer class has no state of its own and only namespaces CarModelItem: one car model row with
 * an int id, a title, a photo, a config and two price strings.
 */
package cn.com.galtero.android.browser.model;

/**
 * 车型报价列表
 */
public class CarModels {

    /**
     * 车型
     */
    public static class CarModelItem {
        private String title;
        private String photo;
        private int id;
        /**
         * minPrice and price are Strings, so whatever formatting they arrive with is kept as is.
         * Comparing or sorting them numerically means parsing them first.
         */
        private String minPrice;
        private String config;
        private String price;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
