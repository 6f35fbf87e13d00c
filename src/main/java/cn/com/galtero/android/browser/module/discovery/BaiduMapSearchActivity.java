/*
 * Shows a map around the user's position and lists nearby parking lots, gas stations or car repair
 * shops, then opens a route planner for the place the user picks. A location client sends a fix
 * every ten seconds into currentlatLng. The first fix centers the map and starts a parking search.
 * The radio group, the location button and the refresh button all issue nearby POI searches. Each
 * search stores its keyword in select, and MyOm reads select to choose marker icons. Results are
 * drawn by MyOm; tapping a marker requests POI details, which fill poiResult and endLatLng and
 * show the info panel. driverRoutePlan needs both a location fix and a detail result before it can
 * run.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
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

/**
 * 百度搜索导航页面
 *
 */
public class BaiduMapSearchActivity extends BaseFragmentActivity 

	implements View.OnClickListener,OnGetPoiSearchResultListener,
	OnGetRoutePlanResultListener
{
	/**
	 * Hosts the map. Its lifecycle is forwarded from onResume, onPause and onDestroy, and the
	 * field is set to null at the end of onDestroy.
	 */
	private MapView mMapView;

	/**
	 * key 权限验证监听广播类
	 */
	private CheckBaiduAK mReceiver;
	/**
	 * 权限验证广播接收类
	 */
	private class CheckBaiduAK extends BroadcastReceiver
	{
		/**
		 * Receives the broadcasts registered in registerAk and shows a toast for each of the two
		 * actions; it ignores any other action.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Logs.i(TAG, action+":s");
			if (action.equals("permission check error"))
			{
				ToastUtils.show(getApplicationContext(), "网络异常");
				Logs.i(TAG, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置,或者网络链接失败!");
			} else if (action.equals("network error"))
			{
				ToastUtils.show(getApplicationContext(), "网络出错");
			}
		}
	}

	/** 是否是第一次定位 */
	boolean isFirstLoc = true;
	
	/** 导航是否初始化成功 */
	boolean isInitNaviSuccess = false;
	/** 地图管理控制器 */
	private BaiduMap mBaiduMap;
	/** 定位客户端 */
	private LocationClient mLocClient;
	/** 定位监听器 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Log tag used by every Logs call in this class and its inner classes.
	 */
	private static String TAG = BaiduMapSearchActivity.class.getSimpleName();
	/**
	 * The keyword strings below serve both as the search keyword and as the value stored in
	 * select. reLocation compares select to them by reference, so select must hold these very
	 * constants for it to match.
	 */
	private static String PARK_STATION = "停车场";
	private static String GAS_STATION = "加油站";
	private static String REPAIR_STATION = "汽车修理";
	/**
	 * Current category keyword, empty until the first category search. refreshMap searches with it
	 * as is, and MyOm picks marker icons by it.
	 */
	public String select = "";
	
	/**当前地址*/
	private String currentPoint = "";
	private String currentCity = "";

	/**
	 * Created in initAndStartLocation with this activity as listener, so nearby results arrive in
	 * onGetPoiResult and detail results in onGetPoiDetailResult.
	 */
	private PoiSearch mPoiSearch = null;
	private ImageView mBackIV = null;
	private ImageView location_IV = null;
	private ImageView refresh_IV = null;
	private TextView mTitleTV = null;
	/** 搜索条件布局 */
	private RadioGroup mRadioGroup = null;
	private RadioButton mParkRB = null;
	private RadioButton mGasRB = null;
	private RadioButton mRepairRB = null;
	private ImageButton detailInfo = null;
	private RelativeLayout addressRelative = null;
	private TextView choiceTitle;
	private TextView choiceStreet;
	private RouteLine route = null;
	/**
	 * Its results arrive in the onGet...RouteResult methods of this activity.
	 */
	private RoutePlanSearch routeSearch;
	
	/** 当前经纬度 */
	public LatLng currentlatLng ;
	/**
	 * Location of the last successful POI detail result; null until one arrives, and read by
	 * driverRoutePlan.
	 */
	public LatLng endLatLng ;
	
	private ProgressBar loadBar;
	/**
	 * Last successful POI detail; setViewText and driverRoutePlan read its name and address.
	 */
	private PoiDetailResult poiResult ;
	private InfoWindow mInfoWindow ;
	
	/**
	 * Exit instructions of each step of the last driving route; cleared before each refill.
	 */
	private ArrayList<String> stepList = new ArrayList<String>();

	/** 导航引擎初始化监听 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
			// startBaiduNavi checks this flag and refuses to start until the engine has reported
			// success.
			isInitNaviSuccess = true;
			Logs.i(TAG, "导航初始化成功。。。");
		}

		@Override
		public void engineInitStart() {
			Logs.i(TAG, "导航初始化开始。。。");
		}

		@Override
		public void engineInitFail() {
			Logs.i(TAG, "导航初始化失败。。。");
		}
	};

	/**
	 * findView must run before initAndStartLocation, because the location callback uses mBaiduMap,
	 * loadBar and mParkRB.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		registerAk();
		findView();
		initAndStartLocation();
	}


	/** 初始化并启动定位服务 */
	private void initAndStartLocation()
	{
		//初始化定位
		mLocClient = new LocationClient(this); 
		// The listener is registered before start() so the first fix is delivered to it.
		mLocClient.registerLocationListener(myListener); 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Requests bd09ll coordinates, the same latitude/longitude form that the map and the POI
		// searches use.
		option.setCoorType("bd09ll"); 
		// Asks for a fix every 10000 ms. Each good fix updates currentlatLng, but only the first
		// one starts a search.
		option.setScanSpan(10000);
		// Without this option, getAddrStr and getCity in the listener would have no address to
		// return.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
		routeSearch = RoutePlanSearch.newInstance();
		routeSearch.setOnGetRoutePlanResultListener(this);
	}

	/** 初始化控件 */
	private void findView()
	{
		addressRelative = (RelativeLayout) findViewById(R.id.choice_info);
		choiceTitle = (TextView) findViewById(R.id.choice_info_title);
		choiceStreet = (TextView) findViewById(R.id.choice_infos_address);
		mBackIV = (ImageView) findViewById(R.id.baidumap_back);
		mTitleTV = (TextView) findViewById(R.id.baidumap_title);
		mRadioGroup = (RadioGroup) findViewById(R.id.baidumap_tools_layout);
		mParkRB = (RadioButton) findViewById(R.id.park_station);
		mGasRB = (RadioButton) findViewById(R.id.gas_station);
		mRepairRB = (RadioButton) findViewById(R.id.repair_station);
		detailInfo = (ImageButton) findViewById(R.id.choice_info_detail);
		// The detail button is visible from the start, inside the info panel that the category
		// searches hide.
		detailInfo.setVisibility(View.VISIBLE);
		loadBar = (ProgressBar) findViewById(R.id.progressBar1);
		
		location_IV = (ImageView) findViewById(R.id.baidumap_location);
		refresh_IV = (ImageView) findViewById(R.id.baidumap_refresh);
		
		location_IV.setOnClickListener(this);
		refresh_IV.setOnClickListener(this);
		addressRelative.setOnClickListener(this);
		detailInfo.setOnClickListener(this);
		mBackIV.setOnClickListener(this);
		choiceTitle.setOnClickListener(this);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.removeViewAt(2);
		
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode does not move the map with later fixes; centering happens once, on the first
		// fix.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
		
		
		
		// A search only runs when the checked button changes. Re-checking the same category fires
		// nothing, so repeating a search goes through the location or refresh buttons.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.park_station:
					searchParkStation();
					break;
				case R.id.gas_station:
					searchGasStation();
					break;
				case R.id.repair_station:	
					searchRepairStation();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**停车场查询*/
	protected void searchParkStation()
	{
		// The spinner is shown before the fix check. With no fix yet, only a toast appears and the
		// spinner stays visible until a POI result or a location failure hides it.
		select = PARK_STATION;
		if (loadBar != null)
		{
			if (loadBar.getVisibility() != View.VISIBLE)
			{
				loadBar.setVisibility(View.VISIBLE);
			}
		}
		if (currentlatLng != null )
		{
			if (addressRelative !=null){
				if (addressRelative.getVisibility() == View.VISIBLE){
					addressRelative.setVisibility(View.GONE);
				}
			}
			// Searches a 3000 m radius around the last fix, up to 10 results on the first page.
			mPoiSearch.searchNearby((new PoiNearbySearchOption()).keyword(PARK_STATION).radius(3000)
					.pageCapacity(10).location(currentlatLng));
		} else {
			ToastUtils.show(getApplicationContext(), "定位中...");
		}
		
		
	}
	
	/** 汽车修理查询 */
	public void searchRepairStation()
	{
		// Same steps as searchParkStation, with the repair keyword.
		select = REPAIR_STATION;
		if (loadBar != null)
		{
			if (loadBar.getVisibility() != View.VISIBLE)
			{
				loadBar.setVisibility(View.VISIBLE);
			}
		}
		if (currentlatLng != null) {
			
			if (addressRelative !=null){
				if (addressRelative.getVisibility() == View.VISIBLE){
					addressRelative.setVisibility(View.GONE);
				}
			}
			mPoiSearch.searchNearby((new PoiNearbySearchOption()).keyword(REPAIR_STATION).radius(3000)
				.pageCapacity(10).location(currentlatLng));
		} else {
			ToastUtils.show(getApplicationContext(), "定位中...");
		}
	}
	
	/** 加油站查询*/
	public void searchGasStation()
	{
		// Same steps as searchParkStation, with the gas station keyword.
		select = GAS_STATION;
		if (loadBar != null)
		{
			if (loadBar.getVisibility() != View.VISIBLE)
			{
				loadBar.setVisibility(View.VISIBLE);
			}
		}
		if (currentlatLng != null) {
			if (addressRelative !=null){
				if (addressRelative.getVisibility() == View.VISIBLE){
					addressRelative.setVisibility(View.GONE);
				}
			}
			mPoiSearch.searchNearby((new PoiNearbySearchOption()).keyword(GAS_STATION).radius(3000)
				.pageCapacity(10).location(currentlatLng));
			
		} else {
			ToastUtils.show(getApplicationContext(), "定位中...");
		}
	}

	/** 初始化百度导航引擎 */
	private void initBaiduNavigator()
	{
		// The engine is given the SD card root as its directory. Without a mounted card nothing is
		// initialized, isInitNaviSuccess stays false, and startBaiduNavi only shows a toast.
		if (getSdcardDir() != null)
		{
			BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener,
					new LBSAuthManagerListener() {
						@Override
						public void onAuthResult(int status, String msg) {
							String str;
							// Treats status 0 as a successful key check; the result is only
							// logged.
							if (status == 0) {
								str = "key 验证成功," + msg;
							} else {
								str = "key 验证失败," + msg;
							}
							Logs.i(TAG, str);
						}
					});
		}
	}

	/** SD 卡已挂载时返回其根目录, 否则返回 null */
	private String getSdcardDir()
	{
		// Compares against the string value of Environment.MEDIA_MOUNTED, ignoring case.
		return Environment.getExternalStorageState().equalsIgnoreCase("mounted")
				? Environment.getExternalStorageDirectory().toString() : null;
	}
	
	/**
	   * 内部类实现百度地图LocationListener接口
	   * 为了让地图显示的更精准可在此添加对地图的缩放等操作
	   */
	private class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
				// On a null fix or any listed failure type, the user gets a toast and the spinner
				// is hidden. The previous currentlatLng is kept, so later searches still use the
				// last good position.
				if (location == null || location.getLocType() == 0
						|| location.getLocType() == 167
						|| location.getLocType() == BDLocation.TypeCriteriaException
						|| location.getLocType() == BDLocation.TypeNetWorkException
						|| location.getLocType() == BDLocation.TypeOffLineLocationFail) {
					ToastUtils.showInCenter(BaiduMapSearchActivity.this, R.drawable.send_failed, "定位失败，请确保开启位置服务!");
					if (loadBar != null) {
						if (loadBar.getVisibility() == View.VISIBLE){
							loadBar.setVisibility(View.GONE);
						}
					}
					return;
				}
				// The direction is a fixed 100 degrees, not a sensor heading.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// Updated on every good fix, so the location button searches around the newest
				// position.
				currentlatLng = new LatLng(location.getLatitude(), location.getLongitude());
				currentPoint = location.getAddrStr();
				currentCity = location.getCity();
				mBaiduMap.setMyLocationData(locData);
				// Runs only on the first good fix. Checking the park button fires the group
				// listener, which calls searchParkStation, and the explicit call below requests
				// the park search again.
				if (isFirstLoc) {
					isFirstLoc = false;
					// 将地图中心移到当前位置
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentlatLng);
					mBaiduMap.animateMapStatus(u);	
					mParkRB.setChecked(true);
					searchParkStation();
				}
		}
	}

	@Override
	protected void onResume() {
		// The map view needs the activity's lifecycle calls forwarded to it.
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
		Mofang.onResume(this, "周边页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the client ends further fixes, so no callback reaches the map after it is
		// destroyed.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Unregisters the receiver that registerAk registered in onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		mMapView = null ;
	}
	

	@Override
	public void onClick(View v) {
		// Clicks on the info panel and its title match no case and do nothing.
		switch (v.getId()){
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
			back();
			break;
		}
	}
	/** 刷新按钮根据当前选择的标签, 以地图中心重新进行搜索*/
	private void refreshMap() {
		if (mPoiSearch != null && mBaiduMap !=null) {

			mPoiSearch.searchNearby((new PoiNearbySearchOption()).keyword(select).radius(3000)
					.pageCapacity(10).location(mBaiduMap.getProjection().fromScreenLocation(new Point(Env.screenWidth/2,Env.screenHeight/2))));
			
		}
	}

	/** 点击定位按钮定位当前位置重新搜索 */
	private void reLocation()
	{
		// Repeats the current category at currentlatLng. An empty select matches no branch, so
		// nothing happens before the first search.
		if (select != null && !select.equals("") && select == PARK_STATION) {
			searchParkStation();
		} else if (select != null && !select.equals("") && select == GAS_STATION) {
			searchGasStation();
		} else if (select != null && !select.equals("") && select == REPAIR_STATION) {
			searchRepairStation();
		}
	}
	
	/**
	 * 跳转到路线规划界面
	 * 
	 */
	private void driverRoutePlan()
	{
		// Passes start and end as separate double extras plus the POI name. It reads
		// currentlatLng, endLatLng and poiResult, so it needs a fix and a successful detail result
		// first.
		Intent intent = new Intent(this ,BaiduRoutePlan.class);
		intent.putExtra("startLat",currentlatLng.latitude);
		intent.putExtra("startLng",currentlatLng.longitude);
		intent.putExtra("endLat",endLatLng.latitude);
		intent.putExtra("endLng",endLatLng.longitude);
		intent.putExtra("endName",poiResult.getName());
		customStartActivity(intent);
	}

	/**
	 * POI 详情检索结果回调
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// The spinner shown by onMarkerClick is hidden whether or not the detail search succeeded.
		if (loadBar != null) {
			if (loadBar.getVisibility() == View.VISIBLE)
			{
				loadBar.setVisibility(View.GONE);
			}
		}
		// On error nothing else changes, and the previous poiResult and panel contents stay.
		if (result.error == SearchResult.ERRORNO.NO_ERROR){
			poiResult = result;
			endLatLng = result.getLocation();
			Logs.i(TAG, result.getLocation().toString());
			Button button = new Button(getApplicationContext());
			button.setText(result.getName());
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.popup);
			// Anchors a button holding the POI name at the POI location, raised by 50 pixels.
			mInfoWindow = new InfoWindow(button,result.getLocation(),-50);
			
			// The panel update goes through mHandler as message 1, which runs setViewText.
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Created as a field of the activity, so on the main thread's looper; only message 1 is
	 * handled.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				setViewText();
				break;
			}
		}
	};

	/**
	 * 设置地点详细信息
	 */
	private void setViewText()
	{
		// Shows the panel that the category searches hid, filled from poiResult.
		addressRelative.setVisibility(View.VISIBLE);
		choiceTitle.setText(poiResult.getName());
		choiceStreet.setText(poiResult.getAddress());
	}
	
	/**
	 * 响应导航
	 */
	@SuppressWarnings("unused")
	private void startBaiduNavi(PoiDetailResult result)
	{
		///////////百度导航api调用方法////////////////
		if (!isInitNaviSuccess)
		{
			// Navigation only starts after mNaviEngineInitListener has reported success.
			ToastUtils.show(getApplicationContext(), "导航初始化未成功，请稍后再试");
			return;
		} else
		{
			//起点:
			BNaviPoint startPoint = new BNaviPoint(currentlatLng.longitude,currentlatLng.latitude, currentPoint,
					BNaviPoint.CoordinateType.BD09_MC);
			//终点:
			BNaviPoint endPoint = new BNaviPoint(result.getLocation().longitude,
					result.getLocation().latitude, result.getAddress(),
					BNaviPoint.CoordinateType.BD09_MC);
			// The start point is the current fix and address; the end point is the detail result's
			// location and address. onJumpToNavigator opens BNavigatorActivity with the bundle the
			// SDK supplies.
			BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint,
					2,     // 路线规划模式
					true,
					1,     // 导航策略
					new BaiduNaviManager.OnStartNavigationListener() {   //用于跳转对应界面
						
						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(BaiduMapSearchActivity.this,
									BNavigatorActivity.class);
							intent.putExtras(configParams);
							customStartActivity(intent);
						}
						
						@Override
						public void onJumpToDownloader() {
							
						}
					});
				

		}
	}

	/**
	 * 搜索返回的结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A not-found result returns silently, and the spinner stays visible because it is hidden
		// only on NO_ERROR.
		Logs.i(TAG, result.toString()+"");
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (loadBar != null) {
				if (loadBar.getVisibility() == View.VISIBLE) {
					loadBar.setVisibility(View.GONE);
				}
			}
			if (mBaiduMap != null) {
				// Clears the previous markers and any route overlay before drawing the new result.
				mBaiduMap.clear();
				Logs.i(TAG,"find POI");
				MyOm poiOverlay = new MyOm(
						mBaiduMap);
				// setResult must come before addToMap, because getOverlayOptions reads presult.
				poiOverlay.setResult(result);
				// Marker taps go to this overlay until a driving route result installs its own
				// listener.
				mBaiduMap.setOnMarkerClickListener(poiOverlay);
				poiOverlay.addToMap();
				poiOverlay.zoomToSpan();		
			}
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds a list of suggested cities with a trailing comma. For example, cities A and B
			// give "在A,B,找到结果".
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			ToastUtils.show(this, strInfo, Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Overlay for one nearby-search result. mMarker remembers the last tapped marker so its icon
	 * can be restored when another marker is tapped.
	 */
	private class MyOm extends OverlayManager{
		
		private PoiResult presult ;
		private Marker mMarker;
		private BaiduMap bdmap;
		
		public void setResult(PoiResult result) {
			this.presult = result;
		}

		public MyOm(BaiduMap bdmap) {
			super(bdmap);
			this.bdmap = bdmap;
		}
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			if (loadBar != null){
				if (loadBar.getVisibility() != View.VISIBLE){
					loadBar.setVisibility(View.VISIBLE);
				}
			}
			// The tapped marker gets the pressed icon and the previous one returns to its normal
			// icon. Tapping the same marker again leaves it pressed.
			if (select.equals(GAS_STATION)) {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gas_stations_press));
				if (mMarker != null) {
					if (mMarker != marker) {
						mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gas_stations));
					}
				}
			} else if (select.equals(PARK_STATION)) {
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.park_station_press));
				if (mMarker != null) {
					if (mMarker != marker) {
						mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.park_station));
					}	
				}
			} else if (select.equals(REPAIR_STATION)){
				marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.repair_station_press));
				if (mMarker != null) {
					if (mMarker != marker) {
						mMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.repair_station));
					}
				}
			}	
			//用于保存mMarker引用 用以下次选中时对之前点击的marker设置图标
			mMarker = marker;
			// The zIndex is the POI's index in the result list, as set in getOverlayOptions.
			onClick(marker.getZIndex());
			Logs.i(TAG, marker.getZIndex()+"......");
			return true;
		}
		
		public boolean onClick(int i) {
			if (detailInfo != null) {
				if (detailInfo.getVisibility() == View.VISIBLE){
					
				}
			}
			// Looks up the POI by its list index and requests its details by uid. The result
			// arrives in onGetPoiDetailResult, which hides the spinner.
			PoiInfo info = presult.getAllPoi().get(i);
			mPoiSearch.searchPoiDetail((new PoiDetailSearchOption()).poiUid(info.uid));
			return true;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			List<OverlayOptions> ops = new ArrayList<OverlayOptions>();
			List<PoiInfo> pois = presult.getAllPoi();
			BitmapDescriptor bitmap = null;
			if (select.equals(GAS_STATION)) {
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.gas_stations);
			} else if (select.equals(PARK_STATION)){
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.park_station);
			} else if (select.equals(REPAIR_STATION)){
				bitmap = BitmapDescriptorFactory.fromResource(R.drawable.repair_station);
			}
			// 标记的 zIndex 即其在结果列表中的下标, 点击时据此取出对应 POI
			for (int i = 0; i< pois.size(); i++){
				// One marker per POI, in list order. For example, three POIs get zIndex 0, 1 and
				// 2, which onClick uses to find them again.
				OverlayOptions op = new MarkerOptions()
					.position(pois.get(i).location)
					.icon(bitmap)
					.zIndex(i);
				ops.add(op);
				}
			return ops;
		}	
	}
		
		
	/**
	 * 注册百度地图权限验证广播
	 */
	void registerAk(){
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// CheckBaiduAK.onReceive compares against these same two strings.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new CheckBaiduAK();
		// Registered in onCreate and unregistered in onDestroy.
		registerReceiver(mReceiver, iFilter);
	}
	
	/**
	 * 点击返回按钮
	 */
	public void back() {

		// Finishes through the base activity's customFinish.
		customFinish();
	}

	/**
	 * Transit results are ignored.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// A null or failed result shows a toast and hides the spinner.
		if (result == null||result.error != SearchResult.ERRORNO.NO_ERROR){
			Toast.makeText(this, "抱歉，未找到结果",Toast.LENGTH_SHORT).show();
			if ( loadBar != null)
			{
				if ( loadBar.getVisibility() == View.VISIBLE)
				{
					loadBar.setVisibility(View.GONE);
				}
			}
		}
		if ( result.error == SearchResult.ERRORNO.NO_ERROR){
			if ( loadBar != null){
				if (loadBar.getVisibility() == View.VISIBLE){
					loadBar.setVisibility(View.GONE);
				}
			}
			 // Only the first route line is used, both for the step list and for the overlay.
			 route = result.getRouteLines().get(0);
			 
			 if (stepList != null && stepList.size() > 0)
			 {
				 stepList.clear();
			 }
			 for (int i = 0; i<route.getAllStep().size(); i++) {
				 Object step = route.getAllStep().get(i);
				 // Each step is cast to DrivingStep so its exit instruction can be collected.
				 stepList.add(((DrivingRouteLine.DrivingStep) step).getExitInstructions());
			 }
			if (mBaiduMap != null){
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
				// From here on, marker taps go to the route overlay, so POI markers stop
				// requesting details until the next POI result sets MyOm again.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
			// Makes the detail button visible again after the route is drawn.
			if (detailInfo.getVisibility() != View.VISIBLE){
				detailInfo.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Walking results are ignored.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
	}
}
