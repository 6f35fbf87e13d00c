/*
 * Two-level model for series listings. A CarSerialList wraps a list of CarSerialListA groups, and
 * each group carries a name, brand name, brand introduction and a list of CarSerialListB entries.
 * Every setter returns its own object for chaining. The fields behind the list accessors are named
 * carCarSerial…, while the getters and setters drop the doubled prefix, so search by either name
 * when tracing use.
 */
package cn.com.galtero.android.browser.model;

import cn.com.galtero.android.common.widget.sectionlist.SectionListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CarSerialList {
    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private ArrayList<CarSerialListA> carCarSerialAList;

    public ArrayList<CarSerialListA> getCarSerialAList() {
        return carCarSerialAList;
    }

    public CarSerialList setCarSerialAList(ArrayList<CarSerialListA> carCarSerialAList) {
        this.carCarSerialAList = carCarSerialAList;
        return this;
    }


    /**
     * Group fields have no initializers, so unlike the entries below they read as null until set.
     */
    public static class CarSerialListA {
        private String name;

        public String getBrandName() {
            return brandName;
        }

        public CarSerialListA setBrandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        private String brandName;
        private String brandIntroduction;
        private ArrayList<CarSerialListB> carCarSerialBList;

        public String getName() {
            return name;
        }

        public CarSerialListA setName(String name) {
            this.name = name;
            return this;
        }

        public String getBrandIntroduction() {
            return brandIntroduction;
        }

        public CarSerialListA setBrandIntroduction(String brandIntroduction) {
            this.brandIntroduction = brandIntroduction;
            return this;
        }

        public ArrayList<CarSerialListB> getCarSerialBList() {
            return carCarSerialBList;
        }

        public CarSerialListA setCarSerialBList(ArrayList<CarSerialListB> carCarSerialBList) {
            this.carCarSerialBList = carCarSerialBList;
            return this;
        }
    }

    /**
     * Entry type usable in a section list through SectionListItem. String fields start as "" and
     * count as 0. Field initializers run at construction whatever their place in the class, so the
     * ones declared after the methods already hold before any getter is called.
     */
    public static class CarSerialListB extends SectionListItem implements Serializable {
        private String minPrice = "";

        public String getId() {
            return id;
        }

        public CarSerialListB setId(String id) {
            this.id = id;
            return this;
        }

        public String getName() {
            return name;
        }

        public CarSerialListB setName(String name) {
            this.name = name;
            return this;
        }

        public String getKind() {
            return kind;
        }

        public CarSerialListB setKind(String kind) {
            this.kind = kind;
            return this;
        }

        public String getPriceRange() {
            return priceRange;
        }

        public CarSerialListB setPriceRange(String priceRange) {
            this.priceRange = priceRange;
            return this;
        }

        public String getPhoto() {
            return photo;
        }

        public CarSerialListB setPhoto(String photo) {
            this.photo = photo;
            return this;
        }

        /**
         * count is an int with no range check; getCount returns 0 for an entry that never had it
         * set.
         */
        public int getCount() {
            return count;
        }

        public CarSerialListB setCount(int count) {
            this.count = count;
            return this;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public CarSerialListB setMinPrice(String minPrice) {
            this.minPrice = minPrice;
            return this;
        }

        private String id = "";
        private String name = "";
        private String kind = "";
        private String priceRange = "";
        private String photo = "";
        private int count = 0;
    }

}
