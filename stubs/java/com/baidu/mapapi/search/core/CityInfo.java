/* Stand-in for the Baidu search SDK's suggested city (see PoiSearch; none is ever suggested). */
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
