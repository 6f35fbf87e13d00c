/*
 * Holds one redeemable item: a long id, a name, an image string, an int cost and an int state,
 * with plain accessors. It is Serializable with serialVersionUID fixed at 1L, so Java
 * serialization accepts streams with added or removed fields but fails if a field's type changes.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

/**
 * 金币兑换商品
 */
public class GoodsItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String name;
    private String img;
    private int cost;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
