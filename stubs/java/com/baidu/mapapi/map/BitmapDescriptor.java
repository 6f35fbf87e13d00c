/* Stand-in for the Baidu map SDK's marker image: the drawable resource it comes from. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
