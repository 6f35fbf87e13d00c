/*
 * Plain holder for a saved article's id, guide picture, title and up and down counts. Getters and
 * setters only store and return values, so unset strings stay null and counts stay zero.
 */
package cn.com.galtero.android.browser.model;

/**
 * 收藏的文章
 */
public class ArticleModel {
    private String id;
    private String guidePic;
    private String title;
    /**
     * Plain int counts with no range check; nothing here stops them from going negative.
     */
    private int ups;
    private int downs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuidePic() {
        return guidePic;
    }

    public void setGuidePic(String guidePic) {
        this.guidePic = guidePic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUps() {
        return ups;
    }

    public void setUps(int ups) {
        this.ups = ups;
    }

    public int getDowns() {
        return downs;
    }

    public void setDowns(int downs) {
        this.downs = downs;
    }
}
