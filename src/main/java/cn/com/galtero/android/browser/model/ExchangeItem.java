/*
 * Holds one exchange record: a long id, an image string, a name, an int cost, an int status and a
 * long timestamp, each with a getter and a setter that only assigns.
 */
package cn.com.galtero.android.browser.model;

/**
 * 兑换记录
 */
public class ExchangeItem {
    private long id;
    private String img;
    private String name;
    private int cost;
    /**
     * Stored as a raw int with no constants defined in this class; a record whose status was never
     * set reads 0.
     */
    private int status;
    private long timeStamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
