package cn.com.galtero.android.browser.model.event;

/**
 * 不同界面跳转到“mine”模块
 * 
 * 
 */
public class DirectorToMineTabEvent {

}
