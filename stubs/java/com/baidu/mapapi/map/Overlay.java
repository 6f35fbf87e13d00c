/* Stand-in for the Baidu map SDK's overlay: something put on the map (see BaiduMap). */
package com.baidu.mapapi.map;

public class Overlay {
	private int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}
}
