package cn.com.galtero.android.browser.model.event;

/**
 * new 完成
 *
 */
public class PostSuccessEvent {

}
