/* Stand-in for the Baidu map SDK's marker description (see BaiduMap). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean draggable;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * Never passed to the Marker; a real marker can be dragged.
	 */
	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay build() {
		return new Marker(position, icon, zIndex);
	}
}
