package cn.com.galtero.android.browser.model.event;

/**
 * 刷新相册列表
 * 
 * 
 */
public class RefreshAlbumListEvent {

}
