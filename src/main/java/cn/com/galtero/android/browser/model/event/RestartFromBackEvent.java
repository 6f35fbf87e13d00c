package cn.com.galtero.android.browser.model.event;

/**
 * 重启应用
 * 
 * 
 */
public class RestartFromBackEvent {

}
