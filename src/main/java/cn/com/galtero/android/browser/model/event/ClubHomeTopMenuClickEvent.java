package cn.com.galtero.android.browser.model.event;

/**
 * 俱乐部列表界面-顶部 状态 选择完毕
 * 
 * 
 */
public class ClubHomeTopMenuClickEvent {

}
