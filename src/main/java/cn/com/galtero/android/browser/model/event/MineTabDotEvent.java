package cn.com.galtero.android.browser.model.event;

/**
 * 我的tab 小圆点展示
 * 
 * 
 */
public class MineTabDotEvent {

}
