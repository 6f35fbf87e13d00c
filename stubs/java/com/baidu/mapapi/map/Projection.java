/*
 * Stand-in for the Baidu map SDK's screen projection (see MapView). No tiles are shown at any scale, so every
 * screen point stands for the map's centre (its last target, else the first my-location fix).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	public LatLng fromScreenLocation(Point point) {
		return map.center;
	}
}
