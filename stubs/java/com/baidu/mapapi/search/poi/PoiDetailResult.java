/* Stand-in for the Baidu search SDK's place-detail result (see PoiSearch). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	LatLng location;
	String name;
	String address;

	public LatLng getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
