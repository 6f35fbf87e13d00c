/*
 * Wraps a list of hot brands, each a BrandsEntity holding a string id and a name.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

/**
 * 论坛热门品牌
 */
public class BbsHotBands {
    /**
     * Null until setHotBandlist runs, and the setter keeps the caller's list reference. Callers
     * should handle a null list rather than assume an empty one.
     */
    private List<BrandsEntity> hotBandlist;

    public List<BrandsEntity> getHotBandlist() {
        return hotBandlist;
    }

    public void setHotBandlist(List<BrandsEntity> hotBandlist) {
        this.hotBandlist = hotBandlist;
    }

    /**
     * 热门品牌
     */
    public static class BrandsEntity {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
