package cn.com.galtero.android.common.widget.switchbutton;

/**
 * 开关切换的回调
 */
public interface OnCheckedChangeListener {
	/**
	 * @param isChecked true 为左侧选中, false 为右侧选中
	 */
	void onCheckedChanged(boolean isChecked);
}
