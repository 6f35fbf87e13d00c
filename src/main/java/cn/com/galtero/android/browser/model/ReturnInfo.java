/*
 * Holds an operation's outcome as a description, a status and a score, all set and read without
 * checks.
 */
package cn.com.galtero.android.browser.model;

/**
 * 操作返回信息
 */
public class ReturnInfo {
    private String desc;
    /**
     * status and score default to 0.
     */
    private int status;
    private int score;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
