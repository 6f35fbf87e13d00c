/* Stand-in for the Baidu search SDK's nearby-search result (see PoiSearch). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	final List<PoiInfo> pois = new ArrayList<PoiInfo>();

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/**
	 * Always empty; the real SDK lists cities for an AMBIGUOUS_KEYWORD result.
	 */
	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<CityInfo>();
	}

	@Override
	public String toString() {
		return "PoiResult[" + error + ", " + pois.size() + " places]";
	}
}
