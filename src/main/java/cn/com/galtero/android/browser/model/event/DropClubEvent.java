package cn.com.galtero.android.browser.model.event;

/**
 * 退出俱乐部
 *
 */
public class DropClubEvent {

}
