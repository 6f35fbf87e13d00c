/* Stand-in for the Baidu search SDK's place in a result list (see PoiSearch). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public LatLng location;
	public String uid;
	public String name;
	public String address;
}
