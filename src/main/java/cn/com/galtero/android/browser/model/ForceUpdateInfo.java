/*
 * Carries an int version code, a description and a URL. The class only stores these values and
 * does no version comparison itself.
 */
package cn.com.galtero.android.browser.model;

/**
 * 强制升级信息
 */
public class ForceUpdateInfo {
    private int verCode;
    private String desc;
    private String url;

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
