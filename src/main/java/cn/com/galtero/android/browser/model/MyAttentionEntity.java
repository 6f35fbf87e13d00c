/*
 * Holds one followed forum: its id, name and icon, all strings stored and returned unchanged.
 */
package cn.com.galtero.android.browser.model;

/**
 * 我关注的版块
 */
public class MyAttentionEntity {
    /**
     * A string id; nothing here checks that it is numeric or non-empty.
     */
    private String forumId;
    private String forumName;
    private String forumIcon;

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumIcon() {
        return forumIcon;
    }

    public void setForumIcon(String forumIcon) {
        this.forumIcon = forumIcon;
    }
}
