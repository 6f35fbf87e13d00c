/*
 * Carries one position, set at construction. There is no setter, and the field is package-visible.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 查看相册
 * 
 * 
 */
public class PhotoCheckAllEvent {
	int pos = 0;

	public PhotoCheckAllEvent(int pos) {
		super();
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}
}
