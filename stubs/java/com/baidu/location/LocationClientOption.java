/* Stand-in for the Baidu location SDK's client options (see LocationClient). */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	boolean isNeedAddress;
	boolean openGps;
	String coorType = "gcj02";

	/**
	 * Only stored; the real SDK uses it to allow GPS fixes.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** The position given to LocationClient is taken as already in this system. */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between reports; below 1000 there is a single report. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
