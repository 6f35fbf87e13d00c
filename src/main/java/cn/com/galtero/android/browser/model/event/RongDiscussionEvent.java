/*
 * Marker event with no fields, built only through its empty constructor.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * Description: 创建讨论组
 */
public class RongDiscussionEvent {

    public RongDiscussionEvent(){
    }

}
