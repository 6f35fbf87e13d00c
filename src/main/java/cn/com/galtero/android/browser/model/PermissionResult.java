/*
 * Plain holder for a club permission result: club id, admin type, description text and a status
 * code.
 */
package cn.com.galtero.android.browser.model;

public class PermissionResult{
	private long clubId = 0l;

	/**
	 * Starts at -1000 rather than 0, so a result whose admin type was never set can be told apart
	 * from one set to 0.
	 */
	private int adminType = -1000;

	private String desc = "";

	private int statusCode = 0;

	@Override
	public String toString() {
		// Leaves out statusCode and ends with a newline.
		return "clubId: " + getClubId() 
				+ ", adminType: " + getAdminType()
				+ ", desc: " + getDesc() + "\n";
	}

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

	public int getAdminType() {
		return adminType;
	}

	public void setAdminType(int adminType) {
		this.adminType = adminType;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	
}
