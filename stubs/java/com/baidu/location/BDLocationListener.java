/* Stand-in for the Baidu location SDK's listener, implemented by the app (see LocationClient). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
