/*
 * Carries a row position, an action code and a source type as plain ints, all set by the sole
 * constructor.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 置顶、取消置顶或删除动态
 * 
 */
public class SetOrDelDynaEvent {
	private int position = -1;
	/**
	 * No constants for action or fromType exist in this class, so sender and handler must agree on
	 * the raw values.
	 */
	private int action = -1;
	private int fromType = -1;

	public SetOrDelDynaEvent(int position, int action, int fromType) {
		super();
		this.position = position;
		this.action = action;
		this.fromType = fromType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

}
