/*
 * Model for brand data grouped in two levels: a CarBrand holds a total and a list of CarBrandA
 * groups, and each group holds an index, a row number and a list of CarBrandB entries. Every
 * setter returns its own object, so values can be set in one chain such as new
 * CarBrandB().setId(x).setName(y). Nothing links total or rowNum to the list sizes.
 */
package cn.com.galtero.android.browser.model;

import cn.com.galtero.android.common.widget.sectionlist.SectionListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CarBrand {
    private int total;
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private ArrayList<CarBrandA> carBrandAList;

    public int getTotal() {
        return total;
    }

    public CarBrand setTotal(int total) {
        this.total = total;
        return this;
    }

    public ArrayList<CarBrandA> getCarBrandAList() {
        return carBrandAList;
    }

    public CarBrand setCarBrandAList(ArrayList<CarBrandA> carBrandAList) {
        this.carBrandAList = carBrandAList;
        return this;
    }

    public static class CarBrandA {
        private String index;
        private int rowNum;
        private ArrayList<CarBrandB> carBrandBList;

        public String getIndex() {
            return index;
        }

        public CarBrandA setIndex(String index) {
            this.index = index;
            return this;
        }

        public int getRowNum() {
            return rowNum;
        }

        public CarBrandA setRowNum(int rowNum) {
            this.rowNum = rowNum;
            return this;
        }

        public ArrayList<CarBrandB> getCarBrandBList() {
            return carBrandBList;
        }

        public CarBrandA setCarBrandBList(ArrayList<CarBrandB> carBrandBList) {
            this.carBrandBList = carBrandBList;
            return this;
        }
    }

    /**
     * Entry type that can sit in a section list through SectionListItem. All five fields start as
     * an empty string, so getters return "" rather than null unless null is set explicitly. When
     * serialized, fields inherited from SectionListItem are written only if that class is
     * Serializable as well.
     */
    public static class CarBrandB extends SectionListItem implements Serializable {

        private String hotSerial = "";
        private String id = "";
        private String name = "";
        private String logo = "";
        private String letter = "";

        public String getHotSerial() {
            return hotSerial;
        }

        public CarBrandB setHotSerial(String hotSerial) {
            this.hotSerial = hotSerial;
            return this;
        }

        public String getId() {
            return id;
        }

        public CarBrandB setId(String id) {
            this.id = id;
            return this;
        }

        public String getName() {
            return name;
        }

        public CarBrandB setName(String name) {
            this.name = name;
            return this;
        }

        public String getLogo() {
            return logo;
        }

        public CarBrandB setLogo(String logo) {
            this.logo = logo;
            return this;
        }

        public String getLetter() {
            return letter;
        }

        public CarBrandB setLetter(String letter) {
            this.letter = letter;
            return this;
        }
    }
}
