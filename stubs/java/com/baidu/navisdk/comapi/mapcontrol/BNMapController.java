/* Stand-in for the Baidu navigation SDK's map controller: no navigation map runs, so there is nothing to resume or pause. */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
	private static final BNMapController INSTANCE = new BNMapController();

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
