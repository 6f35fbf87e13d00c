/*
 * Wraps a single keyword string, which is null until setKeyword is called.
 */
package cn.com.galtero.android.browser.model;

/**
 * 车友会搜索记录
 */
public class ClubSearchRecord {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
