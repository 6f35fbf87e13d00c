package cn.com.galtero.android.browser.model.event;

/**
 * 注册成功后 推送设置指引展示
 * 
 * 
 */
public class NewsHomeSignUpGuideEvent {

}
