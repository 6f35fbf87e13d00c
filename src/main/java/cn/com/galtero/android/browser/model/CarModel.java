/*
 * Mutable data holder for one car model record, covering model and price fields, account, purchase
 * and timing fields, and a list of CarModelItem entries. Values are stored as given and returned
 * by getters without conversion or checks. Prices, years and totals are kept as strings, while ups
 * and downs are ints. Two setter styles coexist: the fields declared before id use void setters,
 * and the rest return this so they can be chained.
 */
package cn.com.galtero.android.browser.model;

import java.util.ArrayList;

public class CarModel {
    /**
     * Starts null, like every String field in this class, since none has an initializer.
     */
    private String buyPlace;

    public String getBuyPlace() {
        return buyPlace;
    }

    /**
     * Void setters such as this one end a call chain, so call them as separate statements rather
     * than inside a chain of the fluent setters below.
     */
    public void setBuyPlace(String buyPlace) {
        this.buyPlace = buyPlace;
    }

    /**
     * accountId and carModelId are separate fields from id and serialId below; none of them is
     * derived from another.
     */
    private String accountId;
    private String carModelId;
    /**
     * Both time fields are plain strings; no format is parsed or enforced here.
     */
    private String updateTime;
    private String buyPlaceId;
    private String driveStatus;
    private String createTime;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getBuyPlaceId() {
        return buyPlaceId;
    }

    public void setBuyPlaceId(String buyPlaceId) {
        this.buyPlaceId = buyPlaceId;
    }

    public String getDriveStatus() {
        return driveStatus;
    }

    public void setDriveStatus(String driveStatus) {
        this.driveStatus = driveStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    private String id;
    private String price;
    private String kind;
    /**
     * ups and downs default to 0 and are stored without any range check, so negative values pass
     * through unchanged.
     */
    private int ups;
    private int downs;
    private String bbsId;
    private String brand;
    private String budgetPrice;
    private String logo;
    private String manufacture;
    /**
     * minPrice, budgetPrice, price and priceRange are strings; any numeric comparison has to parse
     * them first, and a non-numeric value would fail there, not here.
     */
    private String minPrice;
    private String modelName;
    private String photoTotal;
    private String priceRange;
    private String productYear;
    private String serialGroup;
    private String serialId;
    private String shortName;
    private String state;
    private String brandId;
    /**
     * Null until setModelList is called; getModelList hands back this same list, so callers adding
     * to it change the model directly.
     */
    private ArrayList<CarModelItem> modelList;

    public String getId() {
        return id;
    }

    /**
     * Returns this, so calls can be chained, for example new
     * CarModel().setId(a).setBrandId(b).setModelName(c); the same holds for every setter from here
     * on.
     */
    public CarModel setId(String id) {
        this.id = id;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public CarModel setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getKind() {
        return kind;
    }

    public CarModel setKind(String kind) {
        this.kind = kind;
        return this;
    }

    public int getUps() {
        return ups;
    }

    public CarModel setUps(int ups) {
        this.ups = ups;
        return this;
    }

    public int getDowns() {
        return downs;
    }

    public CarModel setDowns(int downs) {
        this.downs = downs;
        return this;
    }

    public String getBbsId() {
        return bbsId;
    }

    public CarModel setBbsId(String bbsId) {
        this.bbsId = bbsId;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public CarModel setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getBudgetPrice() {
        return budgetPrice;
    }

    public CarModel setBudgetPrice(String budgetPrice) {
        this.budgetPrice = budgetPrice;
        return this;
    }

    public String getLogo() {
        return logo;
    }

    public CarModel setLogo(String logo) {
        this.logo = logo;
        return this;
    }

    public String getManufacture() {
        return manufacture;
    }

    public CarModel setManufacture(String manufacture) {
        this.manufacture = manufacture;
        return this;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public CarModel setMinPrice(String minPrice) {
        this.minPrice = minPrice;
        return this;
    }

    public String getModelName() {
        return modelName;
    }

    public CarModel setModelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public String getPhotoTotal() {
        return photoTotal;
    }

    public CarModel setPhotoTotal(String photoTotal) {
        this.photoTotal = photoTotal;
        return this;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public CarModel setPriceRange(String priceRange) {
        this.priceRange = priceRange;
        return this;
    }

    public String getProductYear() {
        return productYear;
    }

    public CarModel setProductYear(String productYear) {
        this.productYear = productYear;
        return this;
    }

    public String getSerialGroup() {
        return serialGroup;
    }

    public CarModel setSerialGroup(String serialGroup) {
        this.serialGroup = serialGroup;
        return this;
    }

    public String getSerialId() {
        return serialId;
    }

    public CarModel setSerialId(String serialId) {
        this.serialId = serialId;
        return this;
    }

    public String getShortName() {
        return shortName;
    }

    public CarModel setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public String getState() {
        return state;
    }

    public CarModel setState(String state) {
        this.state = state;
        return this;
    }

    public String getBrandId() {
        return brandId;
    }

    public CarModel setBrandId(String brandId) {
        this.brandId = brandId;
        return this;
    }

    public ArrayList<CarModelItem> getModelList() {
        return modelList;
    }

    public CarModel setModelList(ArrayList<CarModelItem> modelList) {
        this.modelList = modelList;
        return this;
    }

    /**
     * Id and title pair for a list entry; both strings start null and the setters return this for
     * chaining.
     */
    public static class CarModelItem {
        private String title;
        private String id;

        public String getId() {
            return id;
        }

        public CarModelItem setId(String id) {
            this.id = id;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public CarModelItem setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
