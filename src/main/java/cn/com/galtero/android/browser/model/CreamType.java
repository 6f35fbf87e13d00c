/*
 * Pairs a value string with a name string; both are null until set, and nothing links or checks
 * the two.
 */
package cn.com.galtero.android.browser.model;

/**
 * 精华分类
 */
public class CreamType {
    private String value;
    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
