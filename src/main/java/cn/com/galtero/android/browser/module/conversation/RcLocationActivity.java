/*
 * Shows a Baidu map in one of two modes and hands a picked location back through the callback held
 * in RongCloudContext. With a LocationMessage in the location extra, it centres the map on that
 * point and hides the send button. Without it, a LocationClient reports fixes to
 * MyLocationListenner, and each good fix rebuilds msg with a static map image URI and address.
 * Send passes msg to the callback's onSuccess or onFailure and then clears the callback. Back
 * clears it silently, and onDestroy reports onFailure only if a callback is still set.
 */
package cn.com.galtero.android.browser.module.conversation;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import io.rong.message.LocationMessage;

public class RcLocationActivity extends Activity implements View.OnClickListener
{
    private BaiduMap mBaiduMap = null;
    
    private MapView mMapView = null;
    
    private ImageView back_IV = null;
    
    private TextView send_TV = null;
    
    private TextView title_TV = null;
    
    private LocationClient mLocClient = null;
    
    /**
     * The listener is created with the activity but registered only in initLocation.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    
    /**
     * This is true until the first good fix, so the camera is animated to that fix only. Later
     * fixes move the location marker but leave the map where it is.
     */
    private boolean isFirstLoc = true;
    
    public LatLng latLng;

	private Handler mhandler;

	
	/**
	 * This holds either the received message (view mode) or the latest fix (pick mode), and
	 * sendLocation reads it.
	 */
	private LocationMessage msg = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_location_layout);
        if(getIntent().hasExtra("location")){
        	msg = getIntent().getParcelableExtra("location");
        }
        
        findView();
        
        if(msg != null){
        	
        	send_TV.setVisibility(View.GONE);
        	
        	setLocation();
        	
        }else{
        	
        	initLocation();
        	
        }
    }
    
    private void setLocation(){
       
    	// The marker direction is fixed at 100 here and in the listener; no heading from the
    	// device is used.
    	MyLocationData locData = new MyLocationData.Builder().direction(100).latitude(msg.getLat())
                .longitude(msg.getLng()).build();
        mBaiduMap.setMyLocationData(locData);
        
        LatLng newlatLng = new LatLng(msg.getLat(), msg.getLng());
    	
    	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(newlatLng);
        mBaiduMap.animateMapStatus(u);
        
    }
    
    private void findView(){
        mMapView = (MapView)findViewById(R.id.bmapView);
        // findView must run before setLocation or initLocation, because both use mBaiduMap.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        
        back_IV = (ImageView)findViewById(R.id.location_title_back);
        
        send_TV = (TextView)findViewById(R.id.location_title_send);
        
        title_TV = (TextView)findViewById(R.id.location_title_center);
        back_IV.setOnClickListener(this);
        send_TV.setOnClickListener(this);
        mhandler = new Handler();
    }

    private void initLocation()
    {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // With a scan span of 10000 the client can report repeatedly, and each report replaces
        // msg.
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        
        mLocClient.start();
    }
    
    /**
     * 监听可用定位信息
     */
    private class MyLocationListenner implements BDLocationListener
    {
        
        @Override
        public void onReceiveLocation(final BDLocation location)
        {
            // A null location, or one without a network location type, counts as a failure: a
            // toast is shown and msg keeps its previous value.
            if (location == null || location.getNetworkLocationType() == null)
            {
            	ToastUtils.show(RcLocationActivity.this, "定位失败，请检查网络!");
                return;
            }
            
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mBaiduMap.setMyLocationData(locData);
            	// The center parameter is longitude first, so a fix at latitude 39.9, longitude
            	// 116.4 gives center=116.4,39.9 on a 240 by 240 image at zoom 11.
            	Uri uri = Uri.parse("http://api.map.baidu.com/staticimage").buildUpon()
                		.appendQueryParameter("width", "240")
                		.appendQueryParameter("height", "240")
                		.appendQueryParameter("zoom", "11")
                		.appendQueryParameter("center", location.getLongitude() + "," + location.getLatitude()).build();
                        String poi = location.getAddrStr();
                        msg = LocationMessage.obtain(location.getLatitude(),location.getLongitude(),poi,uri);
                        
                   // Send is shown only after a fix has produced a msg, and it stays hidden in
                   // view mode where no client runs.
                   if(send_TV != null && send_TV.getVisibility() != View.VISIBLE){
                   	send_TV.setVisibility(View.VISIBLE);
                   }
            
            
            mhandler.post(new Runnable()
            {
                
                @Override
                public void run()
                {
                    GeoPoint p1 = new GeoPoint((int)(location.getLatitude() * 1E6), (int)(location.getLongitude() * 1E6));
                    
                }
            });
            
            // latLng was set just above, so the first animation targets the current fix.
            if (isFirstLoc)
            {
            	isFirstLoc = false;
            	
            	MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(u);
            	
			}
        }
    }
    
    @Override
    public void onClick(View v){
    	switch (v.getId()) {
    	case R.id.location_title_back:
    		back();
    		break;
    		
    	case R.id.location_title_send:
    		sendLocation();
    		break;
    		

    	default:
    		break;
    	}
    }
    
    /**
     * The callback is cleared after use, so the later onDestroy does not report a second failure.
     */
    private void sendLocation(){
    	if(msg != null){
    		RongCloudContext.getInstance().getLocationCallback().onSuccess(msg);
    	} else {
    		RongCloudContext.getInstance().getLocationCallback().onFailure("定位失败");
    	}
    	RongCloudContext.getInstance().setLocationCallback(null);
    	finish();
    }
    
    private void back(){
    	// The callback is cleared before finishing, so it gets neither onSuccess nor onFailure.
    	RongCloudContext.getInstance().setLocationCallback(null);
    	finish();
    	overridePendingTransition(0, R.anim.right_fade_out);
    }

	@Override
	public void onBackPressed() {
		RongCloudContext.getInstance().setLocationCallback(null);
		super.onBackPressed();
	}
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // The MapView is told of resume and pause so the map follows the activity's lifecycle.
        mMapView.onResume();
    }
    
    @Override
    protected void onPause()
    {
    	super.onPause();
    	mMapView.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
        // mLocClient is null in view mode, where initLocation never ran.
        if (mLocClient != null){
        	mLocClient.stop();
        	
        }
        // Done before mMapView.onDestroy, while the map is still alive.
        mBaiduMap.setMyLocationEnabled(false);
        
        mMapView.onDestroy();
        mMapView = null;
        
        // A callback that is still set here means neither send nor back ran, so the caller gets
        // onFailure before it is cleared.
        if(RongCloudContext.getInstance().getLocationCallback() != null){
			RongCloudContext.getInstance().getLocationCallback().onFailure("失败");
		}
        RongCloudContext.getInstance().setLocationCallback(null);
        super.onDestroy();
    }
    
}
