/*
 * Stand-in for the Baidu map SDK's map view. Nothing is drawn: it is a plain FrameLayout holding the three
 * children the real view starts with (map surface, logo, zoom controls), so the app can remove one, and the
 * BaiduMap model of what the app puts on the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 3; i++) {
			addView(new View(context));
		}
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty; the real view resumes and pauses its map drawing here.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
