/*
 * Carries one list position, which the constructor assigns, so the -1 default is overwritten when
 * the event is created.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 新搜索结果页, 点击俱乐部
 * 
 * 
 */
public class ClubFilterClubClickEvent {
	private int pos = -1;

	public ClubFilterClubClickEvent(int pos) {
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
