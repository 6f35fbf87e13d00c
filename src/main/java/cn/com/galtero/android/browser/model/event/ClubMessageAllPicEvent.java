/*
 * Pairs pos with index for a picture click; the sole constructor sets both, replacing the -1 and 0
 * initializers, and each has its own setter.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 车友会留言（全部）图片点击
 * 
 */
public class ClubMessageAllPicEvent {
	private int pos = -1;
	private int index = 0;

	public ClubMessageAllPicEvent(int pos, int index) {
		super();
		this.pos = pos;
		this.index = index;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
