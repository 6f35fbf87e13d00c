package cn.com.galtero.android.common.widget.wheel;

/**
 * 滚轮选中项变化的回调
 */
public interface AbOnWheelChangedListener {
	/**
	 * @param wheel 滚轮
	 * @param oldValue 原选中项
	 * @param newValue 新选中项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
