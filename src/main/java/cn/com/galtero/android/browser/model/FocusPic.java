/*
 * Holds one picture entry as four independent strings: image, title, url and appUrl. Each is null
 * until its setter runs, and nothing here chooses between url and appUrl.
 */
package cn.com.galtero.android.browser.model;

/**
 * 焦点图
 */
public class FocusPic {
    private String image;
    private String title;
    private String url;
    private String appUrl;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
