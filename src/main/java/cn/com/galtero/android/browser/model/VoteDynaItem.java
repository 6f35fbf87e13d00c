/*
 * Holds one vote option: its text, its own vote count, the total count, ids and a local selected
 * flag, all with unchecked accessors.
 */
package cn.com.galtero.android.browser.model;

/**
 * 投票选项
 */
public class VoteDynaItem {
    private String desc;
    /**
     * No share is computed here; a caller using selCount * 100 / totalCount gets 25 for 3 of 12,
     * but int division throws ArithmeticException when totalCount is 0.
     */
    private int selCount;
    private long id;
    private int totalCount;
    private long votedId;
    /**
     * selected is held only in this object; setting it changes neither selCount nor totalCount.
     */
    private boolean selected;

    public VoteDynaItem() {
    }

    /**
     * Sets only desc, leaving the counts and ids at 0 and selected false.
     */
    public VoteDynaItem(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getSelCount() {
        return selCount;
    }

    public void setSelCount(int selCount) {
        this.selCount = selCount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public long getVotedId() {
        return votedId;
    }

    public void setVotedId(long votedId) {
        this.votedId = votedId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
