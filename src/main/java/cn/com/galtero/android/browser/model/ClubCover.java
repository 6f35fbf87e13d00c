/*
 * Holds one cover choice as a mutable bean: an int id, a title, a full image URL, a separate
 * thumbnail URL and a selected flag, each read and written through plain accessors with no checks.
 */
package cn.com.galtero.android.browser.model;

/**
 * 车友会封面
 */
public class ClubCover {
    private int id;
    private String title;
    private String imageUrl;
    private String thumbImgUrl;
    /**
     * Defaults to false. setSelected changes only this object, so nothing here clears the flag on
     * other covers.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
