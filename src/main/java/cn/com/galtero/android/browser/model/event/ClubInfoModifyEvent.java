package cn.com.galtero.android.browser.model.event;

/**
 * 圈子信息编辑完成
 * 
 * 
 */
public class ClubInfoModifyEvent {

}
