/* Stand-in for the Mofang SDK's push message (com.velrelin): the fields the app compares before showing one. */
package com.velrelin.android.basic.notification;

public class MFMessage {
	private long timeStamp;
	private String appVersion;
	private String osVersion;
	private String language;

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getLanguage() {
		return language;
	}
}
