/*
 * Marker event with no fields, built only through its empty constructor.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * Description: 私聊
 */
public class RongPrivateChatEvent {

    public RongPrivateChatEvent(){}

}
