/*
 * Result holder for a check-in: a code, two counts, a per-check value named plusOilPoitPerCheck
 * and a message, each with a getter and a void setter.
 */
package cn.com.galtero.android.browser.model;

public class CheckInResult {
    /**
     * All int fields start at 0.
     */
    private int code = 0;
    private int continuousCheckNum = 0;
    private int totalCheckNum = 0;
    private int plusOilPoitPerCheck = 0;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getContinuousCheckNum() {
        return continuousCheckNum;
    }

    public void setContinuousCheckNum(int continuousCheckNum) {
        this.continuousCheckNum = continuousCheckNum;
    }

    public int getTotalCheckNum() {
        return totalCheckNum;
    }

    public void setTotalCheckNum(int totalCheckNum) {
        this.totalCheckNum = totalCheckNum;
    }


    public int getPlusOilPoitPerCheck() {
        return plusOilPoitPerCheck;
    }

    public void setPlusOilPoitPerCheck(int plusOilPoitPerCheck) {
        this.plusOilPoitPerCheck = plusOilPoitPerCheck;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Initialized at construction like the fields above despite its position, so getMessage
     * returns "" rather than null when never set.
     */
    private String message = "";
}
