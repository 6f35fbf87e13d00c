/*
 * Carries an action code and an id to list receivers. The two-argument constructor sets both
 * fields, while the empty one leaves them at their defaults.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 圈子更心后 刷新圈子动态列表
 * 
 */
public class ClubDynaListRefreshEvent {

	private int action = 0;
	private long dynaId = 0l;

	/**
	 * Leaves action at 0 and dynaId at 0, so receivers see zeros unless the setters are called.
	 */
	public ClubDynaListRefreshEvent() {

	}

	public ClubDynaListRefreshEvent(int action, long dynaId) {
		super();
		this.action = action;
		this.dynaId = dynaId;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}

	public void setDynaId(long dynaId) {
		this.dynaId = dynaId;
	}

	public long getDynaId() {
		return dynaId;
	}

}
