/*
 * Plain mutable model for a sectioned brand listing. A Brands object holds a total and a list of
 * SectionsEntity, and each section holds an index string, a row number and its own list of
 * BrandsEntity. Values go in through void setters and come out unchanged through getters. Nothing
 * here computes or checks them, so total and rowNum need not match any list size.
 */
package cn.com.galtero.android.browser.model;

import java.util.List;

public class Brands {
    private int total;
    /**
     * Null until setSections is called; getSections returns this same list, so edits made through
     * it change this object.
     */
    private List<SectionsEntity> sections;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSections(List<SectionsEntity> sections) {
        this.sections = sections;
    }

    public int getTotal() {
        return total;
    }

    public List<SectionsEntity> getSections() {
        return sections;
    }

    public static class SectionsEntity {
        private String index;
        private int rowNum;
        private List<BrandsEntity> brands;

        public void setIndex(String index) {
            this.index = index;
        }

        public void setRowNum(int rowNum) {
            this.rowNum = rowNum;
        }

        public void setBrands(List<BrandsEntity> brands) {
            this.brands = brands;
        }

        public String getIndex() {
            return index;
        }

        public int getRowNum() {
            return rowNum;
        }

        public List<BrandsEntity> getBrands() {
            return brands;
        }

        /**
         * Leaf entry of a section. Its id is an int, unlike the String id of CarBrand.CarBrandB,
         * and its String fields stay null until set.
         */
        public static class BrandsEntity {
            private String hotSerial;
            private int id;
            private String letter;
            private String logo;
            private String name;

            public void setHotSerial(String hotSerial) {
                this.hotSerial = hotSerial;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setLetter(String letter) {
                this.letter = letter;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHotSerial() {
                return hotSerial;
            }

            public int getId() {
                return id;
            }

            public String getLetter() {
                return letter;
            }

            public String getLogo() {
                return logo;
            }

            public String getName() {
                return name;
            }
        }
    }
}
