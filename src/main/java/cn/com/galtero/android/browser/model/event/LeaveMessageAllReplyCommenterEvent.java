/*
 * Empty marker event with no fields, so its type alone carries the message.
 */
package cn.com.galtero.android.browser.model.event;

public class LeaveMessageAllReplyCommenterEvent {

}
