/*
 * onCreate reads the start and end coordinates from the intent, sets up the map and the step list,
 * starts the navigation engine's initialization and fires one driving route search. The result
 * arrives in onGetDrivingRouteResult, which fills stepList from the first route's steps and draws
 * that route on the map. The engine callback sets isInitNaviSuccess, which startBaiduNavi checks
 * before launching navigation. The map view is driven through the activity's resume, pause and
 * destroy.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边查询选中地点后的驾车路线：地图上画出路线，列出每一步，“开始导航”交给百度导航（BNavigatorActivity）。
 * extras：startLat、startLng（当前位置），endLat、endLng、endName（目的地）。
 */
public class BaiduRoutePlan extends BaseFragmentActivity implements OnGetRoutePlanResultListener, View.OnClickListener {

	private static final String TAG = BaiduRoutePlan.class.getSimpleName();

	private LatLng startLatLng;
	private LatLng endLatLng;
	private String endName;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ProgressBar loadBar;
	private RoutePlanSearch routeSearch;
	/**
	 * Backing list of stepAdapter; it is cleared and refilled in place so the adapter keeps the
	 * same list object.
	 */
	private List<String> stepList = new ArrayList<String>();
	private ArrayAdapter<String> stepAdapter;
	/**
	 * Written by the engine callback and read by startBaiduNavi; it stays false if the engine
	 * fails or external storage is not mounted.
	 */
	private boolean isInitNaviSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_route_layout);
		Intent intent = getIntent();
		// Missing extras default to 0, giving a point at latitude 0 and longitude 0.
		startLatLng = new LatLng(intent.getDoubleExtra("startLat", 0), intent.getDoubleExtra("startLng", 0));
		endLatLng = new LatLng(intent.getDoubleExtra("endLat", 0), intent.getDoubleExtra("endLng", 0));
		endName = intent.getStringExtra("endName");

		ImageView backIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(this);
		((TextView) findViewById(R.id.route_plan_title)).setText(endName);
		Button naviButton = (Button) findViewById(R.id.route_plan_detail);
		naviButton.setOnClickListener(this);
		loadBar = (ProgressBar) findViewById(R.id.app_progressbar);
		mMapView = (MapView) findViewById(R.id.route_plan_mapview);
		mBaiduMap = mMapView.getMap();
		// The ArrayAdapter wraps stepList directly, so changes to the list appear after
		// notifyDataSetChanged.
		stepAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, stepList);
		((ListView) findViewById(R.id.route_plan_step)).setAdapter(stepAdapter);

		// Engine init runs alongside the route search; a tap on the navigation button before it
		// reports success only shows a toast.
		initBaiduNavigator();
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
		loadBar.setVisibility(View.VISIBLE);
		routeSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(startLatLng))
				.to(PlanNode.withLocation(endLatLng)).policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}

	private void initBaiduNavigator() {
		// Without mounted external storage the engine is never initialized, so isInitNaviSuccess
		// stays false and navigation is refused.
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return;
		}
		BaiduNaviManager.getInstance().initEngine(this, Environment.getExternalStorageDirectory().toString(),
				new BNaviEngineManager.NaviEngineInitListener() {
					public void engineInitSuccess() {
						isInitNaviSuccess = true;
					}

					public void engineInitStart() {
					}

					public void engineInitFail() {
						Logs.i(TAG, "导航初始化失败");
					}
				}, new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// A status of 0 is logged as a key check success, any other value as a
						// failure.
						Logs.i(TAG, (status == 0 ? "key 验证成功," : "key 验证失败,") + msg);
					}
				});
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		loadBar.setVisibility(View.GONE);
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastUtils.show(this, "抱歉，未找到结果");
			return;
		}
		// Only the first route line is used; its exit instructions become the step list, one
		// string per step.
		DrivingRouteLine route = result.getRouteLines().get(0);
		stepList.clear();
		for (DrivingRouteLine.DrivingStep step : route.getAllStep()) {
			stepList.add(step.getExitInstructions());
		}
		stepAdapter.notifyDataSetChanged();
		DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
		// The overlay is set as the marker click listener so taps on route markers reach it.
		mBaiduMap.setOnMarkerClickListener(overlay);
		overlay.setData(route);
		overlay.addToMap();
		overlay.zoomToSpan();
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	private void startBaiduNavi() {
		if (!isInitNaviSuccess) {
			ToastUtils.show(this, "导航初始化未成功，请稍后再试");
			return;
		}
		// BNaviPoint takes longitude first, so the LatLng parts are passed in that order; the
		// start point gets an empty name.
		BNaviPoint startPoint = new BNaviPoint(startLatLng.longitude, startLatLng.latitude, "", BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(endLatLng.longitude, endLatLng.latitude, endName, BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					// The SDK hands its navigation parameters in configParams, which are copied
					// into the intent extras for BNavigatorActivity.
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(BaiduRoutePlan.this, BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					// No navigation page opens on this path; the user only sees a toast.
					public void onJumpToDownloader() {
						ToastUtils.show(BaiduRoutePlan.this, "导航引擎不可用");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.route_plan_detail:
			startBaiduNavi();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView must follow the activity lifecycle; Mofang page tracking starts here and
		// stops in onPause.
		mMapView.onResume();
		Mofang.onResume(this, "路线规划页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
