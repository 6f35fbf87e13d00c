/*
 * Shows a gathering point, and optionally a chain of destinations, on a Baidu map, plans driving
 * routes between them and can hand a route to Baidu turn-by-turn navigation. onCreate reads the
 * intent extras into venue, desList and the ordered mlist, wires the views, starts periodic
 * location updates into currentLatLng and registers this activity as the route-search listener,
 * then showMapView either drops a single venue marker or requests a multi-point driving plan. Each
 * driving result sums step distance and duration; the first one, while isClicked is still false,
 * draws the polyline and markers. Marker taps record clickLatLng/clickResult and request a route
 * between the device and that point, whose totals fill the info panel. The navigation button needs
 * an initialised engine plus both currentLatLng and clickLatLng.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.module.discovery.BNavigatorActivity;
import cn.com.galtero.android.browser.utils.BaiduMapUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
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
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动 线路 Activity类
 */
public class ActiveRoutePlanActivity extends BaseMultiImgActivity implements View.OnClickListener,OnGetRoutePlanResultListener{

	/**
	 * Log tag taken from the class's simple name.
	 */
	private static String TAG = ActiveRoutePlanActivity.class.getSimpleName();
	
	/**选中返回地点pop控件**/
	private RelativeLayout rLayout = null;
	/**地址图标*/
    private ImageView img = null;
    /**刷新图标*/
    private ImageView refreshIv=null;
    /**定位图标*/
    private ImageView locationIv = null;
    /**后退图标*/
    private ImageView topBack = null;
    /**地址名称*/
    private TextView addressTV = null;
    /**地址距离信息*/
    private TextView distanceTV = null;
    /**标题*/
    private TextView topTitle = null;
    /**开始导航*/
    private ImageButton naviButton = null;
    
    /**
     * Map controller taken from mMapView in initView; every marker, polyline, info window and
     * camera move goes through it.
     */
    private BaiduMap mBaiduMap = null;
    /**百度地图view*/
    private MapView mMapView = null;
    /**集合点*/
    private LocationResult venue = null;
    /**终点地址*/
    private LocationResult terminal = null;
    /**地址list*/
    private DesListBean desList = null;
    /**存储集合点 ，途经点，目的地数据*/
    private List<LocationResult> mlist = new ArrayList<LocationResult>();
    
    /**
     * Collects each marker created by markerPassBy, in mlist order.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    /**定位Client*/
    private LocationClient mLocationClient = null; 
    /**百度地图路线规划搜索*/
    private RoutePlanSearch mPlanSearch = null;
    /**定位监听*/
    private MyLocationListener locationListener = null;
    /**百度地图路线信息*/
    private RouteLine route = null;
    /**当前定位点*/
    private LatLng currentLatLng = null;
    /**点击地点坐标信息*/
    private LatLng clickLatLng = null;
    /**是否为第一次定位*/
    private boolean isFirstLoc = true;
    /**是否初始化百度导航成功*/
	private boolean isInitNaviSuccess = false;// 导航引擎初始化是否完成
	/***点击标识*/
	private boolean isClicked = false;
    /**点击地址结果*/
	private LocationResult clickResult = null;
    /**出发点*/
	private PlanNode venueNode = null;
    /**结束点*/
	private PlanNode endNode = null;
	/**存储经过途中点*/
	private List<PlanNode> passNodeList = new ArrayList<PlanNode>();
	/**百度地图信息框*/
	private InfoWindow mInfoWindow = null;
	/**百度路线规划距离*/
	private int distance = 0;
	/**百度路线预算时间*/
	private int second = 0;
	/**是否销毁*/
	private boolean isDestory = false;
	/**地点图标*/
	private BitmapDescriptor venue_marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_venue_marker);
	/**途经地点图标*/
	private BitmapDescriptor pass_marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_passby_marker);
	/**结束地点图标*/
	private BitmapDescriptor end_marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_end_marker);
	/**地图标注*/
	private Marker venMarker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: getData must fill venue/desList/mlist before initData, because initData
		// ends in showMapView, which reads them, and initView must bind the views before initData
		// attaches click listeners to them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_route_plan_layout);	
		getData();
		initView();		
		initData();
		initBaiduNavigator();
	}

	/**
	 * 获取上一页传过来的数据
	 */
	private void getData(){
		Intent mIntent = getIntent();
		if(mIntent != null){
			// mlist is only filled when desList is present; it then holds the venue at index 0
			// followed by the destinations in order, so its last entry is the route end. Without
			// desList, mlist stays empty.
			venue = (LocationResult) mIntent.getSerializableExtra("venue");
			desList = (DesListBean) mIntent.getSerializableExtra("desList");
			if(desList != null){
				// Cleared first so a repeated call does not append the points a second time.
				mlist.clear();
				mlist.add(venue);
				mlist.addAll(desList.getDesList());
				Logs.i(TAG, "地址数 mlist.size():"+mlist.size());
			}
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		
		topBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		topBack.setVisibility(View.VISIBLE);
		topTitle = (TextView) findViewById(R.id.top_banner_center_title);
		topTitle.setText("地图");
		img = (ImageView) findViewById(R.id.choice_infos_address_img);
		img.setVisibility(View.GONE);
		rLayout = (RelativeLayout) findViewById(R.id.choice_info);
		addressTV = (TextView) findViewById(R.id.choice_info_title);
		distanceTV = (TextView) findViewById(R.id.choice_infos_address);
		locationIv = (ImageView) findViewById(R.id.baidumap_location);
		refreshIv = (ImageView) findViewById(R.id.baidumap_refresh);
		naviButton = (ImageButton) findViewById(R.id.choice_info_detail);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Removes the MapView's child at position 2, so this depends on the order of the MapView's
		// internal children.
		mMapView.removeViewAt(2);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		// NORMAL mode with direction shown and no custom icon; the blue location dot is fed by
		// MyLocationListener.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true,null));
		
	}
	
	/**
	 * 初始化数据
	 * 1，启动定位
	 * 2，百度地图路线规划
	 */
	private void initData() {
		
		topBack.setOnClickListener(this);
		locationIv.setOnClickListener(this);
		refreshIv.setOnClickListener(this);
		naviButton.setOnClickListener(this);
		
		locationListener = new MyLocationListener();
		mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        // bd09ll coordinates match the LatLng values used for markers and route nodes, so
        // positions can be mixed without conversion.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        // Location results arrive asynchronously, so currentLatLng stays null until the first
        // successful fix; marker taps and navigation check for that.
        mLocationClient.start();

		// 初始化搜索模块，注册事件监听
		mPlanSearch = RoutePlanSearch.newInstance();
		// This activity receives every driving result, both for the initial multi-point plan and
		// for later marker taps.
		mPlanSearch.setOnGetRoutePlanResultListener(this);
		
		showMapView();
	}
	
	/**
	 * 定位监听
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Results with a null location or a location type of 0, 167, 62, 63 or 67 are treated as
			// failures.
			// Because the client scans every 10000 ms, the failure toast can repeat on each scan.
			if (location != null && location.getLocType() != 0 && location.getLocType() != 167
					&& location.getLocType() != BDLocation.TypeCriteriaException
					&& location.getLocType() != BDLocation.TypeNetWorkException
					&& location.getLocType() != BDLocation.TypeOffLineLocationFail) {
				MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(0).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				// Overwritten on each successful scan, so later route requests and reLocation use
				// the latest fix.
				currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				if (isFirstLoc) {
					isFirstLoc = false;
				}
			} else {// 定位失败
				ToastUtils.showInCenter(ActiveRoutePlanActivity.this,R.drawable.send_failed, "定位失败，请确保开启位置服务!");
			}
		}
	}
	
	/**
	 * 初始化百度导航
	 */
	private void initBaiduNavigator(){
		Logs.i(TAG, "导航引擎初始化启动。。");
		// With no mounted external storage the engine is never initialised and isInitNaviSuccess
		// stays false, so navigation reports failure.
		if (getSdcardDir() != null) {
			BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
					mNaviEngineInitListener, 
					new LBSAuthManagerListener() {
				@Override
				public void onAuthResult(int status, String msg) {
					String str = null;
					// A status of 0 is treated as a successful key check; either way the result is
					// only logged.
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
	 * 获取sd卡路径
	 * @return
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		// Null signals that external storage is not mounted.
		return null;
	}
	
	// 导航引擎初始化监听
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		@Override
		public void engineInitSuccess() {
			// Only a hint: startNaviWithSdk overwrites this flag with checkEngineStatus before it
			// is used.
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
	 * 地图显示
	 * 如果传过来的desList为空， 则地图上显示的是一个点
	 * 如果传过来的desList不为空， 则显示除了集合地点外，还有目的地点。 显示点为集合点和目的地点
	 */
	private void showMapView(){
		// With desList null only the venue marker is shown; otherwise the last destination becomes
		// terminal and a driving plan through all of mlist is requested.
		if(desList == null){//显示集合点
			if(venue != null){
				Logs.i(TAG, "只有一个集合点。。venue:"+venue.toString());
				showVenueWithMap(new LatLng(venue.getLatitude(),venue.getLngitude()));
			}
		}else{
			if(venue != null){
				Logs.i(TAG, "多点展示线路。。desList:"+(desList.getCount()));
				//设置 目的地点
				for(int i=0;i<desList.getDesList().size(); i++){
					if(i == desList.getDesList().size()-1){
						// Ends holding the last element; for three destinations terminal is index
						// 2, and for an empty list it stays null.
						terminal = desList.getDesList().get(i);
					}
				}
				showRoutePlanWithMap();
			}
		}
	}
	

	/**
	 *百度地图 显示 点
	 */
	public void showVenueWithMap(LatLng latLng) {
		
		OverlayOptions options = new MarkerOptions()
		.position(latLng)
		.icon(venue_marker)
		.draggable(false)
		.zIndex(1);
		venMarker = (Marker) mBaiduMap.addOverlay(options);
		// The camera centres on venue's own coordinates, not on latLng; both callers pass the
		// venue position, so they match.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(venue.getLatitude(), venue.getLngitude()));
		mBaiduMap.animateMapStatus(u);
		// Setting isClicked here stops later driving results from clearing the map and drawing the
		// multi-point overlay.
		isClicked = true;
		
		final Button mPop = new Button(getApplicationContext());
        mPop.setTextColor(Color.WHITE);
        mPop.setBackgroundResource(R.drawable.popup);
        //标注点击监听器
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() 
	    {
	        @Override
	        public boolean onMarkerClick(final Marker marker) 
	        {
	        	// Only the venue marker reacts. The route runs from the venue to the current
	        	// location, the reverse of the overlay's marker taps.
	        	if(marker.equals(venMarker)){
	        		clickLatLng = new LatLng(venue.getLatitude(),venue.getLngitude());
	        		// Without a location fix nothing happens, so the tap is silently ignored until
	        		// the first fix.
	        		if(currentLatLng != null){
	        			clickResult = venue;
	        			PlanNode start = PlanNode.withLocation(clickLatLng);
	        			PlanNode end = PlanNode.withLocation(currentLatLng);
	        			mPop.setText(venue.getDescription());
	        			// The -50 offset lifts the popup above the marker anchor.
	        			mInfoWindow = new InfoWindow(mPop,clickLatLng,-50);
	        			mBaiduMap.showInfoWindow(mInfoWindow);
	        			mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
	        					.from(start)
	        					.to(end)
	        					.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	        		}
	        	}
	            // Returning true consumes the tap so the map does not apply its own marker
	            // handling.
	            return true;
	        }
	    });   
		
	   }
	
	
	/**
	 *百度地图，多点显示
	  */
	private void showRoutePlanWithMap(){
		Log.i(TAG, "setRoutePlan:"+mlist.size());
		//执行搜索
		if(mPlanSearch == null || mlist == null || mlist.isEmpty())
			return;
		else if(mlist.size() == 1){//只有集合点
			// A lone venue is just marked; no route search is issued.
			showVenueWithMap(new LatLng(mlist.get(0).getLatitude(),mlist.get(0).getLngitude()));
		}else if(mlist.size() == 2){
			for(int i=0 ;i<mlist.size(); i++){
				if(i == 0){
					Log.i("123", "setRoutePlan i == 0 "+" latlng:"+mlist.get(0).toString());
					LatLng mLatLng = new LatLng(mlist.get(0).getLatitude(), mlist.get(0).getLngitude());
					venueNode = PlanNode.withLocation(mLatLng);
				}else{
					Log.i("123", "setRoutePlan i == 1 "+" latlng:"+mlist.get(1).toString());
					endNode = PlanNode.withLocation(new LatLng(mlist.get(1).getLatitude(), mlist.get(1).getLngitude()));
				}
			}
			// Two points: venue straight to the single destination with no pass-by nodes.
			mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(venueNode)
					.to(endNode)
					.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
		}          
		else if(mlist.size() > 2){
			// Cleared so a refresh does not accumulate pass-by nodes from earlier requests.
			passNodeList.clear();
			// Example: with four points, index 0 becomes venueNode, indices 1 and 2 become pass-by
			// nodes and index 3 becomes endNode.
			for(int i=0; i< mlist.size();i++){
				Logs.i(TAG, mlist.get(i).getLatitude()+","+mlist.get(i).getLngitude()+";");
				if(i == 0){
					LatLng mLatLng = new LatLng(mlist.get(i).getLatitude(), mlist.get(i).getLngitude());
					venueNode = PlanNode.withLocation(mLatLng);
				}else if(i>0 && i<mlist.size()-1){
					PlanNode pass = PlanNode.withLocation(new LatLng(mlist.get(i).getLatitude(), mlist.get(i).getLngitude()));
					passNodeList.add(pass);
				}else if(i == mlist.size()-1){
					endNode = PlanNode.withLocation(new LatLng(mlist.get(i).getLatitude(), mlist.get(i).getLngitude()));
				}
			}
			mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
					.from(venueNode)
					.passBy(passNodeList)
					.to(endNode)
					.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
		}
	}
	
	/**
	 * 百度地图， 设置途经点
	 * @param list
	 */
	private void markerPassBy(List<OverlayOptions> list){
		// The icon depends on position: the first point gets the venue icon, the last the end
		// icon, the rest the pass-by icon. With one point only the first branch runs.
		for(int i=0; i< mlist.size(); i++){
			Marker mMarker;
			if(i == 0){
				OverlayOptions option = new MarkerOptions()
				.position(new LatLng(mlist.get(i).getLatitude(), mlist.get(i).getLngitude()))
				.icon(venue_marker)
				.zIndex(i);
				// Markers are added to the map here directly as well as being appended to the
				// caller's list.
				mMarker = (Marker) mBaiduMap.addOverlay(option);
				markerList.add(mMarker);
				list.add(option);
			}else if(i == mlist.size() -1){
				OverlayOptions option = new MarkerOptions()
				.position(new LatLng(mlist.get(i).getLatitude(), mlist.get(i).getLngitude()))
				.icon(end_marker)
				.zIndex(i);
				mMarker = (Marker) mBaiduMap.addOverlay(option);
				markerList.add(mMarker);
				list.add(option);
			}else{
				OverlayOptions option = new MarkerOptions()
				.position(new LatLng(mlist.get(i).getLatitude(), mlist.get(i).getLngitude()))
				.icon(pass_marker)
				.zIndex(i);
				mMarker = (Marker) mBaiduMap.addOverlay(option);
				markerList.add(mMarker);
				list.add(option);
			}
		}
	
	}
	
	//百度地图 监听点击事件
	private class MyDrivingStepOverlay extends OverlayManager {
		/**
		 * Route whose step exits form the middle of the drawn polyline.
		 */
		private DrivingRouteLine result = null;
		private List<LatLng> latLngs = null;
		private List<OverlayOptions> list = new ArrayList<OverlayOptions>();
		@Override
        public void zoomToSpan()
        {
            super.zoomToSpan();
        }

		public MyDrivingStepOverlay(BaiduMap arg0, DrivingRouteLine result) {
			super(arg0);
			this.result = result;
			latLngs = new ArrayList<LatLng>();
			initData();
		}
		
		/**
		 * Polyline points are the venue, each step's exit location in order, then terminal; a null
		 * venue or terminal is skipped.
		 */
		private void initData(){
			if(venue != null)
			latLngs.add(new LatLng(venue.getLatitude(), venue.getLngitude()));
			for(int i=0; i< result.getAllStep().size(); i++){
				DrivingRouteLine.DrivingStep step = result.getAllStep().get(i);
				latLngs.add(step.getExit().getLocation());
			}
			if(terminal != null)
			latLngs.add(new LatLng(terminal.getLatitude(), terminal.getLngitude()));
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			isClicked = true;
            // Delegates with the marker's z-index, which markerPassBy set to the point's mlist
            // position.
            this.onMarkerClick(marker.getZIndex());
            return true;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			Log.i(TAG, "getOverlayOptions:"+latLngs.size());
			if(latLngs != null){
			    OverlayOptions ooPolyline = new PolylineOptions().width(8)
                .color(0xAA64C864).points(latLngs);
		        // The polyline is added to the map directly rather than being returned in the
		        // options list.
		        mBaiduMap.addOverlay(ooPolyline);  
		        markerPassBy(list);
			}
			return list;
		}
		/**点击标注，显示信息框并规划驾车线路*/
		private void onMarkerClick(int index){
			final Button mPop = new Button(getApplicationContext());
	        mPop.setTextColor(Color.WHITE);
	        mPop.setBackgroundResource(R.drawable.popup);
	        // Finds the mlist entry whose index matches; if none matches, clickLatLng and
	        // clickResult keep their previous values.
	        for(int i=0; i<mlist.size(); i++){
	        	if(i == index){
	        		clickLatLng = new LatLng(mlist.get(i).getLatitude(),mlist.get(i).getLngitude());
	        		clickResult = mlist.get(i);
	        		break;
	        	}
	        }
	         
			// Requires a location fix and a known point; otherwise no popup or route is shown.
			if(mPlanSearch != null && currentLatLng != null && clickLatLng != null){
				
				// The route runs from the device's current position to the tapped point; its
				// result fills the info panel via clickResult.
				PlanNode start = PlanNode.withLocation(currentLatLng);
				PlanNode end = PlanNode.withLocation(clickLatLng);
				mPop.setText(clickResult.getDescription());
				mInfoWindow = new InfoWindow(mPop, clickLatLng,-50);
				mBaiduMap.showInfoWindow(mInfoWindow);
				mPlanSearch.drivingSearch((new DrivingRoutePlanOption())
				.from(start)
				.to(end)
				.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
			}
		}
		
	}
	
	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.baidumap_location:
				reLocation();
				break;
			case R.id.top_banner_left_iv:
				customFinish();
				break;
			case R.id.baidumap_refresh:
				// Refresh re-runs the multi-point plan from mlist.
				showRoutePlanWithMap();
				break;
			case R.id.choice_info_detail:
				startNaviWithSdk();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 定位至当前地点
	 */
	private void reLocation(){
		
		// Does nothing until the first location fix has arrived.
		if(currentLatLng != null){
			if (mBaiduMap != null) {
			MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(currentLatLng);
				mBaiduMap.animateMapStatus(status);
			}
		}
	}
	
	/**
	 * 启动百度定位导航
	 */
	private void startNaviWithSdk(){
		
		// Queries the engine's status on every press instead of relying on the init callback.
		isInitNaviSuccess = BaiduNaviManager.getInstance().checkEngineStatus(this);
        if (!isInitNaviSuccess) {
        	ToastUtils.show(this, "导航初始化未成功，请稍后再试");
        } else if (currentLatLng == null || clickLatLng == null) {
        	ToastUtils.show(this, "请先完成定位并选择地点");
        } else {
        	// Both points are built longitude first and tagged BD09_MC; they use the latest fix
        	// and the last tapped point.
        	BNaviPoint startPoint = new BNaviPoint(currentLatLng.longitude, currentLatLng.latitude, "",BNaviPoint.CoordinateType.BD09_MC);
    		BNaviPoint endPoint = new BNaviPoint(clickLatLng.longitude, clickLatLng.latitude, "",BNaviPoint.CoordinateType.BD09_MC);
            BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1,new BaiduNaviManager.OnStartNavigationListener() {        
            	@Override  public void onJumpToNavigator(Bundle configParams) {                 
            		Intent intent = new Intent(ActiveRoutePlanActivity.this, BNavigatorActivity.class);
                    // Passes the navigator's configuration bundle on unchanged to
                    // BNavigatorActivity.
                    intent.putExtras(configParams);
                    customStartActivity(intent);
                }                 
            	@Override  public void onJumpToDownloader() { 
            		
                }             
            });         
        }	
	}
	
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		 // Any result whose error is not NO_ERROR returns here after a toast and re-centring on
		 // the device.
		 if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	            ToastUtils.show(this, "抱歉，线路规划失败");
	            reLocation();
	            return;
	        }

	        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
	            //起终点或途经点地址有岐义
	            return;
	        }

	        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	            distance = 0;
	            second = 0;
	            // Only the first proposed route line is used.
	            route = result.getRouteLines().get(0);
	            // 累计线路距离与时间
				for(int i=0;i<route.getAllStep().size();i++){
					DrivingRouteLine.DrivingStep step = (DrivingRouteLine.DrivingStep) route.getAllStep().get(i);
					distance += step.getDistance();
					second  += step.getDuration();	
				}
				
				// Only the multi-point plan requested before any marker setup or tap draws the
				// overlay; later tap-driven results just refresh the info panel with their totals.
				if(!isClicked){
					// Clearing is skipped once the activity is being destroyed.
					if(!isDestory)
					mBaiduMap.clear();
					MyDrivingStepOverlay overlay = new MyDrivingStepOverlay(mBaiduMap,result.getRouteLines().get(0));
					// Replaces any earlier marker listener, so taps now go to the overlay's
					// z-index lookup.
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.addToMap();
					overlay.zoomToSpan();
				}
				// clickResult is set only by a marker tap, so the initial plan shows no panel.
				if(clickResult != null){
					showAddressInfo(clickResult.getDescription());
        		}    	
	        }   
		
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
		
	}

	/**
	 * 显示地址信息
	 * @param address
	 */
	public void showAddressInfo(String address){
		
		rLayout.setVisibility(View.VISIBLE);
    	addressTV.setText(address);
    	// Uses the totals from the most recent driving result, formatted by BaiduMapUtils.
    	distanceTV.setText("驾车预计 "+BaiduMapUtils.getTimer(second)+" ("+BaiduMapUtils.changeDistace(distance)+")");
    }
	
	@Override
	protected void onResume()
	{
		// The map view and the navigation components are resumed together with the activity, and
		// the analytics page label is recorded afterwards.
		mMapView.onResume();
        BNavigator.getInstance().resume();
        BNMapController.getInstance().onResume();
		super.onResume();
		Mofang.onResume(this,"活动地图页");

	}
	
	@Override
	protected void onPause()
	{
		mMapView.onPause();
        BNavigator.getInstance().pause();
        BNMapController.getInstance().onPause();
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Set first so a driving result that arrives during teardown does not clear the map.
		isDestory = true;
		if(mLocationClient!=null){
			// Stops the periodic location scans so no further fixes arrive.
			mLocationClient.stop();
		}
		mMapView.onDestroy();
		mNaviEngineInitListener = null;
        BNavigator.destory();
        BNRoutePlaner.getInstance().setObserver(null);
		super.onDestroy();
		
	}

}
