/*
 * Stand-in for Baidu's overlay helper (shipped by Baidu as demo source for apps): puts a set of overlays on a
 * BaiduMap and receives their marker clicks.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/** Adds every overlay that getOverlayOptions gives. */
	public void addToMap() {
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			if (option != null) {
				mBaiduMap.addOverlay(option);
			}
		}
	}

	/** The plain map shows no tiles, so there is no view to fit to the overlays. */
	public void zoomToSpan() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
