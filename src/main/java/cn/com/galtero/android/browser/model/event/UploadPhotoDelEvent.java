/*
 * Holds one picture position; the sole constructor sets it, replacing the -1 initializer.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 上传图片删除
 * 
 */
public class UploadPhotoDelEvent {
	private int pos = -1;

	public UploadPhotoDelEvent(int pos) {
		super();
		this.pos = pos;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
