/*
 * Wraps a list of BrandsEntity items, each holding a string id, name and logo. The list reference
 * is stored and returned without copying.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 热门品牌
 */
public class HotBands {
    private List<BrandsEntity> brands;

    public List<BrandsEntity> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandsEntity> brands) {
        this.brands = brands;
    }

    /**
     * 热门品牌
     */
    public static class BrandsEntity {
        /**
         * Only id has a setter. name and logo have getters alone and stay null unless written
         * through field access such as reflection.
         */
        private String id;
        private String name;
        private String logo;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
