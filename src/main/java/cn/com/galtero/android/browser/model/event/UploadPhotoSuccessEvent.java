package cn.com.galtero.android.browser.model.event;

/**
 * 上传图片
 * 
 * 
 */
public class UploadPhotoSuccessEvent {

}
