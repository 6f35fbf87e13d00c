/*
 * Holds the result of an operation as a status code, a description and an album id, with no checks
 * on any of them.
 */
package cn.com.galtero.android.browser.model;

/**
 * 操作结果
 */
public class ResultMessage {
    private int code;
    private String desc;
    /**
     * albumId defaults to 0 when the result carries none.
     */
    private long albumId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
