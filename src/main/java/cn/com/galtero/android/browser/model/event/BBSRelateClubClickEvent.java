/*
 * Carries a single list position, which the constructor assigns, so the -1 default is replaced at
 * creation.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * bbs列表, 点击俱乐部
 * 
 * 
 */
public class BBSRelateClubClickEvent {
	private int pos = -1;

	public BBSRelateClubClickEvent(int pos) {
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
