/* Stand-in for Baidu's driving-route overlay (demo source): a line through the exits of the route's steps. */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine route;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine route) {
		this.route = route;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		// The real overlay also adds start, end and step markers; here there is only the line.
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (route == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
			points.add(step.getExit().getLocation());
		}
		options.add(new PolylineOptions().points(points));
		return options;
	}
}
