/*
 * Records one support action as an id, a type, a creation date, a dynaType and an album id, built
 * either empty or through the four-argument constructor.
 */
package cn.com.galtero.android.browser.model;

/**
 * 点赞记录
 */
public class SupportBean {
    private long id;
    private int type;
    private String createDate;
    private int dynaType;
    private long albumId;

    public SupportBean() {
    }

    /**
     * @param dynaType 1帖子 2动态 3图片
     * @param type 1点赞 2取消点赞
     */
    public SupportBean(long id, String createDate, int dynaType, int type) {
        this.id = id;
        this.createDate = createDate;
        this.dynaType = dynaType;
        // albumId is never set here, so it stays 0 until setAlbumId is called.
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getDynaType() {
        return dynaType;
    }

    public void setDynaType(int dynaType) {
        this.dynaType = dynaType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }
}
