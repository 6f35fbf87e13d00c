/* Stand-in for the Baidu map SDK's marker (see BaiduMap). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final LatLng position;
	private BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		super(zIndex);
		this.position = position;
		this.icon = icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
