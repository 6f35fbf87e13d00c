/*
 * Carries an id together with a support flag and a support count. The constructor sets all three
 * in the order id, flag, count, replacing the defaults of 0, false and 0.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 评论 点赞变化发生后
 * 
 */
public class DynaRefreshEvent {
	private long dynaId = 0l;
	private boolean hasSupport = false;
	/**
	 * This is the count exactly as the sender passed it; nothing here checks that it agrees with
	 * hasSupport.
	 */
	private int supportNum = 0;

	public DynaRefreshEvent(long dynaId, boolean hasSupport, int supportNum) {
		super();
		this.dynaId = dynaId;
		this.hasSupport = hasSupport;
		this.supportNum = supportNum;
	}

	public int getSupportNum() {
		return supportNum;
	}

	public void setSupportNum(int supportNum) {
		this.supportNum = supportNum;
	}

	public boolean isHasSupport() {
		return hasSupport;
	}

	public void setHasSupport(boolean hasSupport) {
		this.hasSupport = hasSupport;
	}

	public long getDynaId() {
		return dynaId;
	}

	public void setDynaId(long dynaId) {
		this.dynaId = dynaId;
	}

}
