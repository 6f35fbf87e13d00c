/*
 * Pairs two indices, position and pos; the sole constructor sets both, so neither -1 initializer
 * survives construction, though the setters may change them later.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 最新相片点击
 * 
 */
public class AlbumItemClickEvent {
	private int position = -1;
	private int pos = -1;

	public AlbumItemClickEvent(int position, int pos) {
		super();
		this.position = position;
		this.pos = pos;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

}
