/* Stand-in for the Baidu search SDK's place-search listener, implemented by the app (see PoiSearch). */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);

	void onGetPoiDetailResult(PoiDetailResult result);
}
