/*
 * Lets callers set the tap listener on SwitchView or its night subclass through one type.
 */
package cn.com.galtero.android.common.widget.switchbutton;

/**
 * 日间、夜间两种开关的共同接口
 */
public interface SwitchViewApi {
	void setOnCheckedChangeListener(OnCheckedChangeListener listener);
}
