/* Stand-in for the Baidu search SDK's place-detail request (see PoiSearch). */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
	String uid;

	public PoiDetailSearchOption poiUid(String uid) {
		this.uid = uid;
		return this;
	}
}
