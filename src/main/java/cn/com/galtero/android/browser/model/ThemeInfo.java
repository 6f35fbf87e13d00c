/*
 * Serializable pair of a club tag id and name, starting at 0 and an empty string; the getters
 * return these defaults until the setters run.
 */
package cn.com.galtero.android.browser.model;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
	private long clubTagId = 0; //贴吧ID
	
	private String clubTagName = ""; //贴吧名称

	public long getClubTagId() {
		return clubTagId;
	}

	public void setClubTagId(long clubTagId) {
		this.clubTagId = clubTagId;
	}

	public String getClubTagName() {
		return clubTagName;
	}

	public void setClubTagName(String clubTagName) {
		this.clubTagName = clubTagName;
	}
}
