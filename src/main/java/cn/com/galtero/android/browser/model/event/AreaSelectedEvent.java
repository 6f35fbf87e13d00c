package cn.com.galtero.android.browser.model.event;

/**
 * 地区选择完成（城市）
 * 
 */
public class AreaSelectedEvent {

}
