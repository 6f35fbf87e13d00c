/*
 * Wraps one GalteRo reference for receivers. The constructor stores the argument as given, so
 * passing null makes getClub return null.
 */
package cn.com.galtero.android.browser.model.event;

import cn.com.galtero.android.browser.model.GalteRo;

/**
 * 发布新的动态后，更新圈子资料
 * 
 */
public class ClubInfoNewsRefreshEvent {

	private GalteRo club = null;

	public ClubInfoNewsRefreshEvent(GalteRo club) {
		super();
		this.club = club;
	}

	public GalteRo getClub() {
		return club;
	}

	public void setClub(GalteRo club) {
		this.club = club;
	}

}
