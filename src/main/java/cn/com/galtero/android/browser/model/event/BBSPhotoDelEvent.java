/*
 * Carries a source code and a position to delete. The constructor sets both values, and the
 * setters can change them afterwards.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * bbs图片删除
 * 
 * 
 */
public class BBSPhotoDelEvent {
	private int form = -1;// 0声明 1相机 2相册
	/**
	 * Index of the photo to remove; it stays -1 only if -1 is passed.
	 */
	private int delPos = -1;

	public BBSPhotoDelEvent(int form, int delPos) {
		super();
		this.form = form;
		this.delPos = delPos;
	}

	public int getForm() {
		return form;
	}

	public void setForm(int form) {
		this.form = form;
	}

	public int getDelPos() {
		return delPos;
	}

	public void setDelPos(int delPos) {
		this.delPos = delPos;
	}

}
