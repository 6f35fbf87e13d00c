/*
 * Shows a Baidu map around the device's position and searches within 3 km of it for parking, fuel
 * or car repair places. A LocationClient sends fixes to MyLocationListenner every 10 seconds; that
 * listener stores currentlatLng and, on the first usable fix, centres the map and starts the
 * parking search. The radio group and buttons set the keyword in select, results return through
 * onGetPoiResult and are drawn by MyOm, and a marker click requests that place's detail, which
 * fills the info panel through mHandler. The detail button passes the current and chosen
 * coordinates to BaiduRoutePlan. The location client, search objects and broadcast receiver are
 * created when the view is first built and released in onDestroy.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.Logs;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapSearchFragment extends BaseMultiImgFragment implements OnGetPoiSearchResultListener,
		OnGetRoutePlanResultListener, View.OnClickListener {

	private static String TAG = BaiduMapSearchFragment.class.getSimpleName();

	/**
	 * Kept across onCreateView calls so the layout, map, receiver and location client are set up
	 * only once per fragment instance.
	 */
	private View rootView = null;
	private TextView choiceStreet;
	private TextView choiceTitle;
	private MapView mMapView;

	private BaiduMap mBaiduMap;

	/**
	 * Cleared by the first usable fix, so later fixes only move the location dot and do not
	 * recentre the map or search again.
	 */
	boolean isFirstLoc = true;// 第一次定位
	/**
	 * Set only by mNaviEngineInitListener on success; startBaiduNavi refuses to launch while it is
	 * false.
	 */
	boolean isInitNaviSuccess = false;

	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * The three keywords sent to nearby search; reLocation compares select to them by reference,
	 * and marker styling compares them with equals.
	 */
	private static String PARK_STATION = "停车场";
	private static String GAS_STATION = "加油站";
	private static String REPAIR_STATION = "汽车修理";
	/**
	 * Keyword of the active category; empty until the first search, and read by refreshMap,
	 * reLocation and MyOm to pick the query and marker icons.
	 */
	public String select = "";
	/**
	 * Address text of the latest fix, used as the start label in startBaiduNavi.
	 */
	private String currentPoint = "";
	private String currentCity = "";
	/**
	 * Null until a usable fix arrives; each search method checks it and shows a locating toast
	 * instead of searching.
	 */
	public LatLng currentlatLng;
	/**
	 * Location of the last place whose detail was fetched; with currentlatLng it is the route end
	 * sent by driverRoutePlan.
	 */
	public LatLng endLatLng;
	private PoiSearch mPoiSearch = null;
	private RoutePlanSearch routeSearch;
	private ImageView mBackIV = null;

	private ImageView location_IV = null;
	private ImageView refresh_IV = null;

	private TextView mTitleTV = null;
	private RadioGroup mRadioGroup;
	private RadioButton mParkRB = null;
	private RadioButton mGasRB = null;
	private RadioButton mRepairRB = null;
	private ProgressBar loadBar;

	private RouteLine route;
	private PoiDetailResult poiResult;
	private ImageButton detailInfo = null;
	private RelativeLayout addressRelative = null;

	private InfoWindow mInfoWindow;
	/**
	 * Exit instructions of the first driving route, rebuilt on each successful route result.
	 */
	private ArrayList<String> stepList = new ArrayList<String>();

	private CheckBaiduAK mReceiver;

	/**
	 * Sets an empty argument bundle, so getArguments() never returns null for instances made here.
	 */
	public static BaiduMapSearchFragment newInstance() {

		BaiduMapSearchFragment newFragment = new BaiduMapSearchFragment();
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the view once; later calls return the cached rootView after removing it from its old
	 * parent, since Android throws when a view that still has a parent is added to another.
	 */
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_baidu_map, null);
			registerAk();
			findView(rootView);
			initAndStartLocation();
		} else {
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}
		return rootView;
	}

	/**
	 * Starts location updates every 10 000 ms in bd09ll coordinates, with GPS and address lookup
	 * on, then creates the search objects whose results come back to this fragment's callbacks.
	 */
	private void initAndStartLocation() {
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000); // 设置扫描间隔，单位是毫秒
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Both searches answer asynchronously; onGetPoiResult, onGetPoiDetailResult and
		// onGetDrivingRouteResult are the receiving ends.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	/**
	 * Binds the widgets and click handlers, enables the map's location layer, and routes radio
	 * button changes to the three category searches.
	 */
	private void findView(View root) {
		addressRelative = (RelativeLayout) root.findViewById(R.id.choice_info);
		choiceTitle = (TextView) root.findViewById(R.id.choice_info_title);
		choiceStreet = (TextView) root.findViewById(R.id.choice_infos_address);
		mBackIV = (ImageView) root.findViewById(R.id.baidumap_back);
		mTitleTV = (TextView) root.findViewById(R.id.baidumap_title);
		mRadioGroup = (RadioGroup) root.findViewById(R.id.baidumap_tools_layout);
		mParkRB = (RadioButton) root.findViewById(R.id.park_station);
		mGasRB = (RadioButton) root.findViewById(R.id.gas_station);
		mRepairRB = (RadioButton) root.findViewById(R.id.repair_station);
		detailInfo = (ImageButton) root.findViewById(R.id.choice_info_detail);
		detailInfo.setVisibility(View.VISIBLE);
		loadBar = (ProgressBar) root.findViewById(R.id.progressBar1);
		location_IV = (ImageView) root.findViewById(R.id.baidumap_location);
		refresh_IV = (ImageView) root.findViewById(R.id.baidumap_refresh);
		location_IV.setOnClickListener(this);
		refresh_IV.setOnClickListener(this);
		addressRelative.setOnClickListener(this);
		detailInfo.setOnClickListener(this);
		mBackIV.setOnClickListener(this);
		mBackIV.setImageResource(R.drawable.club_home_menu);
		choiceTitle.setOnClickListener(this);
		// 地图初始化
		mMapView = (MapView) root.findViewById(R.id.bmapView);
		mMapView.removeViewAt(2);
		mBaiduMap = mMapView.getMap();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, null));

		// Each checked button runs its category search; other ids are ignored.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.park_station:
						searchParkStation();
						break;
					case R.id.gas_station:
						searchGasStation();
						break;
					case R.id.repair_station:
						searchRepairStation();
						break;
				}
			}
		});
	}

	/**
	 * Records the category, shows the progress bar and hides the info panel, then asks for up to
	 * 10 parking places within 3000 m of the current fix; the bar stays visible until a result
	 * callback hides it.
	 */
	protected void searchParkStation() {
		select = PARK_STATION;
		if (loadBar != null && loadBar.getVisibility() != View.VISIBLE) {
			loadBar.setVisibility(View.VISIBLE);
		}
		if (currentlatLng != null) {
			if (addressRelative != null && addressRelative.getVisibility() == View.VISIBLE) {
				addressRelative.setVisibility(View.GONE);
			}
			mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(PARK_STATION).radius(3000).pageCapacity(10)
							.location(currentlatLng));
		} else {
			// No fix yet: only a locating toast is shown, so the progress bar stays up until the
			// location listener hides it on failure or a later search completes.
			ToastUtils.show(getActivity(), "定位中...");
		}
	}

	/**
	 * Same flow as searchParkStation, with the repair keyword.
	 */
	public void searchRepairStation() {
		select = REPAIR_STATION;

		if (loadBar != null && loadBar.getVisibility() != View.VISIBLE) {
			loadBar.setVisibility(View.VISIBLE);
		}

		if (currentlatLng != null) {
			if (addressRelative != null && addressRelative.getVisibility() == View.VISIBLE) {
				addressRelative.setVisibility(View.GONE);
			}
			mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(REPAIR_STATION).radius(3000).pageCapacity(10)
							.location(currentlatLng));

		} else {
			ToastUtils.show(getActivity(), "定位中...");
		}
	}

	/**
	 * Same flow as searchParkStation, with the fuel keyword.
	 */
	public void searchGasStation() {
		select = GAS_STATION;
		if (loadBar != null && loadBar.getVisibility() != View.VISIBLE) {
			loadBar.setVisibility(View.VISIBLE);
		}
		if (currentlatLng != null) {
			if (addressRelative != null && addressRelative.getVisibility() == View.VISIBLE) {
				addressRelative.setVisibility(View.GONE);
			}
			mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(GAS_STATION).radius(3000).pageCapacity(10)
							.location(currentlatLng));

		} else {
			ToastUtils.show(getActivity(), "定位中...");
		}
	}

	/**
	 * Starts the navigation engine with the external storage path; it does nothing when storage is
	 * not mounted, so isInitNaviSuccess then stays false.
	 */
	private void initBaiduNavigator() {
		if (getSdcardDir() != null) {
			BaiduNaviManager.getInstance().initEngine(BaiduMapSearchFragment.this.getActivity(), getSdcardDir(),
					mNaviEngineInitListener, new LBSAuthManagerListener() {
						@Override public void onAuthResult(int status, String msg) {
							String str;
							// An auth status of 0 is logged as success; any other value is logged
							// as failure with the SDK's message.
							if (0 == status) {
								str = "key 验证成功," + msg;
							} else {
								str = "key 验证失败," + msg;
							}
							Logs.i(TAG, str);
						}
					});
		}
	}

	/**
	 * Returns the external storage root only when its state is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Only engineInitSuccess changes state; start and failure are just logged.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {

		public void engineInitSuccess() {
			isInitNaviSuccess = true;
			Logs.i(TAG, "导航初始化成功。。。");
		}

		public void engineInitStart() {
			Logs.i(TAG, "导航初始化开始。。。");
		}

		public void engineInitFail() {
			Logs.i(TAG, "导航初始化失败。。。");
		}
	};

	/**
	 * Passes resume and pause through to the map view so its rendering follows the fragment's
	 * lifecycle.
	 */
	@Override public void onResume() {

		super.onResume();
		mMapView.onResume();
		Mofang.onResume(getActivity(), "周边页");
	}

	@Override public void onPause() {
		super.onPause();
		mMapView.onPause();
		Mofang.onPause(getActivity());
	}

	/**
	 * Stops location updates before the map is torn down, disables the location layer while the
	 * map still exists, then unregisters the receiver added by registerAk.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (mLocClient != null) {
			mLocClient.stop();
		}

		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
		mMapView = null;
	}

	/**
	 * Clicks on the info panel and its title are registered but reach the default branch.
	 */
	@Override public void onClick(View v) {

		switch (v.getId()) {
			case R.id.baidumap_location:
				reLocation();
				break;
			case R.id.baidumap_refresh:
				refreshMap();
				break;
			case R.id.choice_info_detail:
				driverRoutePlan();
				break;
			case R.id.baidumap_back:
				// The back icon posts a menu event to the event bus instead of leaving the screen.
				BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
				break;

			default:
				break;
		}
	}

	/**
	 * Searches the current keyword around the screen centre rather than the device fix; e.g. a
	 * 1080×1920 screen gives point (540, 960), which the projection turns into the LatLng under
	 * it.
	 */
	private void refreshMap() {
		if (mPoiSearch != null && mBaiduMap != null) {
			PoiNearbySearchOption poiOption = new PoiNearbySearchOption();
			LatLng ll = mBaiduMap.getProjection().fromScreenLocation(new Point(Env.screenWidth / 2, Env.screenHeight / 2));
			mPoiSearch.searchNearby(poiOption.keyword(select).radius(3000).pageCapacity(10).location(ll));
		}
	}

	/**
	 * Reruns whichever category search select holds; with select still empty nothing happens.
	 */
	private void reLocation() {
		if (select != null && !select.equals("") && select == PARK_STATION) {
			searchParkStation();
		} else if (select != null && !select.equals("") && select == GAS_STATION) {
			searchGasStation();
		} else if (select != null && !select.equals("") && select == REPAIR_STATION) {
			searchRepairStation();
		}
	}

	/**
	 * Needs a fix and a fetched place detail, since it reads currentlatLng, endLatLng and
	 * poiResult to fill the route screen's extras.
	 */
	private void driverRoutePlan() {
		Intent intent = new Intent(getActivity(), BaiduRoutePlan.class);
		intent.putExtra("startLat", currentlatLng.latitude);
		intent.putExtra("startLng", currentlatLng.longitude);
		intent.putExtra("endLat", endLatLng.latitude);
		intent.putExtra("endLng", endLatLng.longitude);
		intent.putExtra("endName", poiResult.getName());

		customStartActivity(intent);
	}

	/**
	 * 点击地图内容获取
	 */
	@Override public void onGetPoiDetailResult(PoiDetailResult result) {

		// Hides the progress bar shown by the marker click whatever the outcome, so a failed
		// detail lookup does not leave it spinning.
		if (loadBar != null && loadBar.getVisibility() == View.VISIBLE) {
			loadBar.setVisibility(View.GONE);
		}
		// On success the result becomes the route end and the info panel source.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			poiResult = result;
			endLatLng = result.getLocation();
			Logs.i(TAG, result.getLocation().toString());

			/** 规划 弹出窗 */
			Button button = new Button(getActivity());
			button.setText(result.getName());
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.popup);
			// Popup button with the place name, anchored at the place with a -50 vertical offset.
			mInfoWindow = new InfoWindow(button, result.getLocation(), -50);

			// Message 1 makes mHandler call setViewText, so the panel update runs on the handler's
			// thread.
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created with the fragment, so it uses the looper of the thread that built the fragment; only
	 * what 1 is handled.
	 */
	private Handler mHandler = new Handler() {

		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					setViewText();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 设置点击详情信息
	 */

	private void setViewText() {
		// Reads poiResult, so it must run after onGetPoiDetailResult has stored a successful
		// result.
		addressRelative.setVisibility(View.VISIBLE);
		choiceTitle.setText(poiResult.getName());
		choiceStreet.setText(poiResult.getAddress());
	}

	/**
	 * Launches turn-by-turn navigation from the current fix to the given place, or shows a toast
	 * if the engine has not reported success.
	 */
	private void startBaiduNavi(PoiDetailResult poiInfo) {
		if (!isInitNaviSuccess) {
			ToastUtils.show(getActivity(), "导航初始化未成功，请稍后再试");
		} else {
			BNaviPoint startPoint = new BNaviPoint(currentlatLng.longitude, currentlatLng.latitude, currentPoint,
					BNaviPoint.CoordinateType.BD09_MC);
			BNaviPoint endPoint = new BNaviPoint(poiInfo.getLocation().longitude, poiInfo.getLocation().latitude,
					poiInfo.getAddress(), BNaviPoint.CoordinateType.BD09_MC);
			BaiduNaviManager.getInstance().launchNavigator(getActivity(), startPoint, endPoint, 2, true, 1,
					new BaiduNaviManager.OnStartNavigationListener() {

						// The SDK hands its configuration bundle back here and it is forwarded
						// unchanged to BNavigatorActivity.
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(getActivity(), BNavigatorActivity.class);
							intent.putExtras(configParams);
							customStartActivity(intent);

						}

						public void onJumpToDownloader() {
						}
					});
		}
	}

	/**
	 * 地图第一次选择项
	 */
	@Override public void onGetPoiResult(PoiResult result) {

		// Null and not-found results are ignored, leaving the progress bar visible; it is hidden
		// only on success.
		Logs.i(TAG, String.valueOf(result));
		if (result != null && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (loadBar != null && loadBar.getVisibility() == View.VISIBLE) {
					loadBar.setVisibility(View.GONE);
				}
				if (mBaiduMap != null) {
					// Clearing first removes earlier markers and route overlays, so only the
					// newest category is drawn.
					mBaiduMap.clear();
					Logs.i(TAG, "find POI");
					// A fresh overlay manager per result; it must get the result before addToMap,
					// because getOverlayOptions reads it.
					MyOm om = new MyOm(mBaiduMap);
					om.setResult(result);
					mBaiduMap.setOnMarkerClickListener(om);
					om.addToMap();
					om.zoomToSpan();
				}
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				// Lists suggested cities, each followed by a comma; cities A and B give
				// "在A,B,找到结果".
				String strInfo = "在";
				for (CityInfo cityInfo : result.getSuggestCityList()) {
					strInfo += cityInfo.city;
					strInfo += ",";
				}
				strInfo += "找到结果";
				ToastUtils.show(getActivity(), strInfo, Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * Listens for the two SDK error actions by name; called once from onCreateView and undone in
	 * onDestroy.
	 */
	void registerAk() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new CheckBaiduAK();
		getActivity().registerReceiver(mReceiver, iFilter);
	}

	/**
	 * A null or failed result shows a not-found toast and hides the progress bar; otherwise the
	 * first route line is drawn.
	 */
	@Override public void onGetDrivingRouteResult(DrivingRouteResult result) {

		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			if (loadBar != null && loadBar.getVisibility() == View.VISIBLE) {
				loadBar.setVisibility(View.GONE);
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (loadBar != null && loadBar.getVisibility() == View.VISIBLE) {
				loadBar.setVisibility(View.GONE);
			}
			// Only the first returned route is used, both for steps and for the overlay.
			route = result.getRouteLines().get(0);
			// Cleared before filling, so stepList holds the steps of the latest route only.
			if (stepList != null && stepList.size() > 0) {
				stepList.clear();
			}
			// Each step is cast to a driving step to read its exit instruction, one entry per
			// step, in route order.
			for (int index = 0; index < route.getAllStep().size(); index++) {
				DrivingRouteLine.DrivingStep step = (DrivingRouteLine.DrivingStep) route.getAllStep().get(index);
				stepList.add(step.getExitInstructions());
			}

			if (mBaiduMap != null) {
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
				// The route overlay replaces MyOm as marker click listener, so place markers drawn
				// earlier no longer open details.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
			if (detailInfo.getVisibility() != View.VISIBLE) {
				detailInfo.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	/**
	 * Draws one marker per POI result and turns marker clicks into detail searches; the marker's
	 * z-index is its POI position.
	 */
	private class MyOm extends OverlayManager {

		private PoiResult presult;
		/**
		 * Last clicked marker, kept so its normal icon can be restored when another marker is
		 * chosen.
		 */
		private Marker mMarker;
		private BaiduMap bdmap;

		public void setResult(PoiResult result) {
			presult = result;
		}

		public MyOm(BaiduMap bdmap) {
			super(bdmap);
			this.bdmap = bdmap;
		}

		/**
		 * Shows the pressed icon for the current category and restores the previous marker's
		 * normal icon; e.g. fuel selected, tap A then B: B is pressed and A reverts. Returns true
		 * so the map takes no further action on the click.
		 */
		@Override public boolean onMarkerClick(Marker marker) {

			if (loadBar != null && loadBar.getVisibility() != View.VISIBLE) {
				loadBar.setVisibility(View.VISIBLE);
			}

			if (select.equals(GAS_STATION)) {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gas_stations_press));
				if (mMarker != null && mMarker != marker) {
					mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gas_stations));
				}
			} else if (select.equals(PARK_STATION)) {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.park_station_press));
				if (mMarker != null && mMarker != marker) {
					mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.park_station));
				}
			} else if (select.equals(REPAIR_STATION)) {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.repair_station_press));
				if (mMarker != null && mMarker != marker) {
					mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.repair_station));
				}
			}

			mMarker = marker;
			// The z-index set in getOverlayOptions is the index into presult's POI list.
			onClick(marker.getZIndex());
			Logs.i(TAG, marker.getZIndex() + "......");
			return true;
		}

		/**
		 * Looks up the POI at that position and requests its detail by uid; the answer arrives in
		 * onGetPoiDetailResult.
		 */
		public boolean onClick(int index) {

			if (detailInfo != null && detailInfo.getVisibility() == View.VISIBLE) {
			}
			// Index must be within the POI list; it is valid for markers built from the same
			// presult.
			PoiInfo poi = presult.getAllPoi().get(index);
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
			return true;
		}

		/**
		 * One icon is chosen from select and shared by every marker; if select matches none of the
		 * categories the icon stays null.
		 */
		@Override public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
			List<PoiInfo> pois = presult.getAllPoi();
			OverlayOptions op;

			BitmapDescriptor bitmap = null;
			if (select.equals(GAS_STATION)) {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.gas_stations);
			} else if (select.equals(PARK_STATION)) {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.park_station);
			} else if (select.equals(REPAIR_STATION)) {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.repair_station);
			}
			// Each marker is returned in the list and added to the map by addToMap.
			for (int index = 0; index < pois.size(); index++) {
				// z-index holds the POI position so a marker click can look it up
				op = new MarkerOptions().position(pois.get(index).location).icon(bitmap).zIndex(index);
				ops.add(op);
			}
			return ops;
		}
	}

	/**
	 * Shows a toast for each of the two SDK error actions registered in registerAk.
	 */
	private class CheckBaiduAK extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			// Actions other than the two registered ones are only logged.
			String s = intent.getAction();
			Logs.i(TAG, s + ":s");
			if (s.equals("permission check error")) {
				ToastUtils.show(getActivity(), "网络异常");
				Logs.i(TAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置,或者网络链接失败!");
			} else if (s.equals("network error")) {
				ToastUtils.show(getActivity(), "网络出错");
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListenner implements BDLocationListener {

		/**
		 * Null results and the listed error types toast a failure, hide the progress bar and leave
		 * currentlatLng unchanged, so searches keep waiting.
		 */
		@Override public void onReceiveLocation(BDLocation location) {
			if (location == null || location.getLocType() == 0 || location.getLocType() == 167
					|| location.getLocType() == BDLocation.TypeCriteriaException
					|| location.getLocType() == BDLocation.TypeNetWorkException
					|| location.getLocType() == BDLocation.TypeOffLineLocationFail) {
				ToastUtils.showInCenter(getActivity(), R.drawable.send_failed, "定位失败，请确保开启位置服务!");
				if (loadBar != null && loadBar.getVisibility() == View.VISIBLE) {
					loadBar.setVisibility(View.GONE);
				}
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			// Stored before the first-fix block because searchParkStation needs it.
			currentlatLng = new LatLng(location.getLatitude(), location.getLongitude());

			currentPoint = location.getAddrStr();
			currentCity = location.getCity();

			// Moves the location dot on every usable fix, including those after the first.
			mBaiduMap.setMyLocationData(locData);

			// First usable fix only: centres the map on the device and selects parking.
			if (isFirstLoc) {
				isFirstLoc = false;

				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentlatLng);
				mBaiduMap.animateMapStatus(u);

				// Checking the radio button also fires the group's change listener, which calls
				// the parking search.
				mParkRB.setChecked(true);
				searchParkStation();
			}

		}
	}

	@Override public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}
}
