package cn.com.galtero.android.browser.model;

/**
 * 用于观察者模式使用 传递LauncherActivity 消亡几面
 */

public class LauncherDismissEvent {

}
