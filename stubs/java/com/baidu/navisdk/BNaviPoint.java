/* Stand-in for the Baidu navigation SDK's route point (see BaiduNaviManager). */
package com.baidu.navisdk;

public class BNaviPoint {
	final double longitude;
	final double latitude;
	final String name;
	final CoordinateType coordinateType;

	public enum CoordinateType {
		BD09_MC
	}

	public BNaviPoint(double longitude, double latitude, String name, CoordinateType coordinateType) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = name;
		this.coordinateType = coordinateType;
	}
}
