/* Stand-in for the Baidu search SDK's route-plan listener, implemented by the app (see RoutePlanSearch). */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
