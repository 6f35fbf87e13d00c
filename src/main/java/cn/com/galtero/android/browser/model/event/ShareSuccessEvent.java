/*
 * Carries one id as a String, replaced by the constructor argument, so passing null makes
 * getDynaId return null.
 */
package cn.com.galtero.android.browser.model.event;

/**
 * 分享成功
 * 
 * 
 */
public class ShareSuccessEvent {
	private String dynaId = "";

	public ShareSuccessEvent(String id) {
		dynaId = id;
	}

	public void setDynaId(String id) {
		dynaId = id;
	};

	public String getDynaId() {
		return dynaId;
	}

}
