/*
 * Stores a start and an end position as two ints, given together to the only constructor and
 * changeable later through setters. Nothing checks that start <= end, so new DynamicText(8, 3) is
 * kept as given.
 */
package cn.com.galtero.android.browser.model;

/**
 * 输入框中不可拆分的一段文字（起止位置）
 */
public class DynamicText {
    private int startPoint;
    private int endPoint;

    public DynamicText(int startPoint, int endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public int getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(int endPoint) {
        this.endPoint = endPoint;
    }
}
