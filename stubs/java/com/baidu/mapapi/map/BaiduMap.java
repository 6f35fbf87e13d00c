/*
 * Stand-in for the Baidu map SDK's map (see MapView): keeps the overlays, the my-location data, the info
 * window and the centre. Nothing is drawn, so no marker is ever clicked.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private OnMarkerClickListener onMarkerClickListener;
	LatLng center;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	BaiduMap() {
	}

	/**
	 * Only stored; the real map draws its my-location layer while this is on.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		if (center == null && data != null) {
			center = new LatLng(data.latitude, data.longitude);
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		if (update != null && update.target != null) {
			center = update.target;
		}
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		overlays.add(overlay);
		return overlay;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}
