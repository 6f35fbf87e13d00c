/*
 * Carries a reply type code and an id. The constructor takes type before dynaId, which is the
 * reverse of the field order.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 评论动态成功
 * 
 */
public class DynamicOrPostReplySuccessEvent {
	private long dynaId = 0l;
	private int type = 0;// 0 评论动态 1评论贴子

	public DynamicOrPostReplySuccessEvent(int type, long dynaId) {
		super();
		this.dynaId = dynaId;
		this.type = type;
	}

	public void setDynaId(long dynaId) {
		this.dynaId = dynaId;
	}

	public long getDynaId() {
		return dynaId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
