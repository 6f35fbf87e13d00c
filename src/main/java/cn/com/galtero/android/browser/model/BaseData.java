/*
 * Carries a numeric status code and a message. code is zero until setCode runs, and nothing here
 * decides which codes mean success.
 */
package cn.com.galtero.android.browser.model;

/**
 * 接口返回的状态码与提示
 */
public class BaseData {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
