/*
 * Carries no data; its type alone is the signal that receivers act on.
 */
package cn.com.galtero.android.browser.model.event;

public class AddOrCancelFollowEvent {

}
