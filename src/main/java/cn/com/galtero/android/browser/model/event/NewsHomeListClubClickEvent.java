/*
 * Carries a single list position, which the constructor assigns, overwriting the -1 default.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 新闻列表 俱乐部点击事件
 * 
 * 
 */
public class NewsHomeListClubClickEvent {
	private int pos = -1;

	public NewsHomeListClubClickEvent(int pos) {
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
