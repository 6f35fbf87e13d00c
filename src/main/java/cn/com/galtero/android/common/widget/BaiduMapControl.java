/*
 * Shows a MapView that fills this FrameLayout, centred on one point with a marker. It keeps every
 * touch away from the map, so the whole control acts as one clickable view.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 活动地点的小地图: 以某点为中心并标出该点, 不响应拖动缩放, 整体可点击(如打开完整地图).
 */
public class BaiduMapControl extends FrameLayout {

	private final MapView mMapView;

	public BaiduMapControl(Context context) {
		this(context, null);
	}

	public BaiduMapControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMapView = new MapView(context);
		addView(mMapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 以 point 为中心显示地图并标出该点
	 */
	public void showMapWithStaticImage(LatLng point) {
		// clear drops the earlier marker, so repeated calls leave only the marker for the latest
		// point.
		BaiduMap map = mMapView.getMap();
		map.clear();
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
		map.addOverlay(new MarkerOptions().position(point));
	}

	/**
	 * Returning true intercepts from the first down event, so the MapView never pans or zooms and
	 * this control's own touch and click handling gets the whole gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 地图只作展示, 触摸交给本控件(点击)
		return true;
	}
}
