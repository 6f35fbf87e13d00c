/*
 * Wraps a Bundle held by reference, not copied, so later changes the sender makes to it are
 * visible through getBundle.
 */
package cn.com.galtero.android.browser.model.event;

import android.os.Bundle;

/**
 * 相册全部栏目图片点击
 * 
 */
public class PhotoAllCLoumPhotoEvent {
	private Bundle bundle = null;

	public PhotoAllCLoumPhotoEvent(Bundle bundle) {
		super();
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

}
