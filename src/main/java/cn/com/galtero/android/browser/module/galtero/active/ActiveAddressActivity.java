/*
 * Lets the user pick an activity place, either the meeting point or a destination, by keyword
 * search on a Baidu map. onCreate reads the previously chosen place from the intent and centres
 * the map on it, or starts a one-shot location request when no coordinate was passed. Either path
 * stores the point in mCenter, which search then uses as the centre of a nearby POI search.
 * Results fill mPois for the list, and a tapped row becomes mSelected and moves the marker.
 * confirm returns the place with RESULT_PLACE, while the delete button returns RESULT_DELETE after
 * a prompt.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动地点选择页面(集合地点或目的地)
 * 传入: name、lat、lng(已选地点), desCount(目的地行数, 仅目的地时传入)
 * 返回: 206 带 name、street、lat、lng; 208 删除该目的地
 */
public class ActiveAddressActivity extends BaseFragmentActivity implements View.OnClickListener,
		OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {
	private static final String TAG = ActiveAddressActivity.class.getSimpleName();

	public static final int RESULT_PLACE = 206;
	public static final int RESULT_DELETE = 208;

	private EditText mEtAddress = null;
	private ListView mListView = null;
	private ProgressBar mProgressBar = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	private LocationClient mLocationClient = null;
	private PoiSearch mPoiSearch = null;
	private AddressAdapter mAdapter = null;
	/**
	 * Backs AddressAdapter; it is refilled on each search result and read by position on row
	 * clicks.
	 */
	private List<PoiInfo> mPois = new ArrayList<PoiInfo>();

	/** 地图中心(已选地点或当前定位), 未知时为null */
	private LatLng mCenter = null;
	/** 列表中选中的地点 */
	private PoiInfo mSelected = null;
	/**
	 * True whenever the caller passed a desCount extra, whatever its value; it switches the title
	 * and allows the delete button.
	 */
	private boolean isDestination = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active_address_layout);

		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		// A coordinate of exactly 0,0 counts as no place given, so missing lat and lng default to
		// 0 and lead to locate below.
		double lat = intent.getDoubleExtra("lat", 0);
		double lng = intent.getDoubleExtra("lng", 0);
		isDestination = intent.hasExtra("desCount");
		int desCount = intent.getIntExtra("desCount", 0);

		ImageView back = (ImageView) findViewById(R.id.top_banner_left_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.active_address_detail_title)).setText(isDestination ? "目的地" : "集合地点");
		findViewById(R.id.address_button).setOnClickListener(this);
		findViewById(R.id.address_select).setOnClickListener(this);
		findViewById(R.id.baidumap_location).setOnClickListener(this);
		// 只剩一个目的地时不能删除
		View delete = findViewById(R.id.tv_delete);
		// Example: desCount 1 hides delete and desCount 2 shows it; the meeting-point page never
		// shows it.
		delete.setVisibility(isDestination && desCount > 1 ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(this);

		mEtAddress = (EditText) findViewById(R.id.address_edit);
		mProgressBar = (ProgressBar) findViewById(R.id.active_address_progressBar);
		mProgressBar.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.address_listview);
		mAdapter = new AddressAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		mPoiSearch = PoiSearch.newInstance();
		// The listener is this activity, so search results arrive in onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		if (!TextUtils.isEmpty(name)) {
			mEtAddress.setText(name);
			mEtAddress.setSelection(name.length());
		}
		if (lat != 0 || lng != 0) {
			showOnMap(new LatLng(lat, lng));
		} else {
			locate();
		}
	}

	/**
	 * 定位当前位置, 作为搜索的中心
	 */
	private void locate() {
		// The client is built and its listener registered only once; later calls, such as from the
		// relocate button, just start it again.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(this);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Stopping on the first callback makes every start deliver a single reading
					// rather than continuous tracking.
					mLocationClient.stop();
					// Null locations and the listed failure types are only logged, leaving mCenter
					// and the marker unchanged.
					if (location != null && location.getLocType() != 0 && location.getLocType() != 167
							&& location.getLocType() != BDLocation.TypeCriteriaException
							&& location.getLocType() != BDLocation.TypeNetWorkException
							&& location.getLocType() != BDLocation.TypeOffLineLocationFail) {
						showOnMap(new LatLng(location.getLatitude(), location.getLongitude()));
					} else {
						Logs.d(TAG, "定位失败");
					}
				}
			});
		}
		mLocationClient.start();
	}

	private void showOnMap(LatLng latLng) {
		// Clearing all overlays first keeps exactly one marker on the map, and mCenter always
		// matches that marker.
		mCenter = latLng;
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(latLng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_venue_marker)));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	private void search() {
		String keyword = mEtAddress.getText().toString().trim();
		// An empty keyword shows a toast and sends no request, so the progress bar is never shown
		// for it.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show(getApplicationContext(), R.string.no_address_txt);
			return;
		}
		mProgressBar.setVisibility(View.VISIBLE);
		// Asks for up to 20 results within a radius of 50000 around mCenter; when no centre is
		// known yet, the location is simply not set on the option.
		PoiNearbySearchOption option = new PoiNearbySearchOption().keyword(keyword).radius(50000).pageCapacity(20);
		if (mCenter != null) {
			option.location(mCenter);
		}
		mPoiSearch.searchNearby(option);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Every result, success or failure, hides the progress bar and drops the old list and
		// selection, so a stale mSelected never refers to a row outside mPois.
		mProgressBar.setVisibility(View.GONE);
		mPois.clear();
		mSelected = null;
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
			mPois.addAll(result.getAllPoi());
		} else {
			ToastUtils.show(getApplicationContext(), "没有找到相关地点");
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copying the name into the input box is what lets confirm recognise the pick later; a POI
		// without a location keeps the previous marker.
		mSelected = mPois.get(position);
		mEtAddress.setText(mSelected.name);
		if (mSelected.location != null) {
			showOnMap(mSelected.location);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 确认地点: 名称取输入框; 选中列表中的地点时带上其街道和坐标, 否则用地图中心
	 */
	private void confirm() {
		String name = mEtAddress.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.show(getApplicationContext(), R.string.no_address_txt);
			return;
		}
		Intent data = new Intent();
		data.putExtra("name", name);
		// The pick counts only while the input still equals its name. Choosing Park A and then
		// editing the text to Park A Gate sends an empty street and takes the coordinates from
		// mCenter instead.
		boolean picked = mSelected != null && name.equals(mSelected.name);
		data.putExtra("street", picked ? mSelected.address : "");
		LatLng latLng = picked && mSelected.location != null ? mSelected.location : mCenter;
		// With neither a pick nor a centre, 0 is sent for both, the same value onCreate reads as
		// no coordinate.
		data.putExtra("lat", latLng != null ? latLng.latitude : 0);
		data.putExtra("lng", latLng != null ? latLng.longitude : 0);
		setResult(RESULT_PLACE, data);
		finish();
	}

	private void confirmDelete() {
		new AlertDialog.Builder(this).setMessage("确定删除该目的地吗？")
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.confirm_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// RESULT_DELETE is sent with no data intent.
						setResult(RESULT_DELETE);
						finish();
					}
				}).create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			case R.id.address_button:
				confirm();
				break;
			case R.id.address_select:
				search();
				break;
			case R.id.baidumap_location:
				locate();
				break;
			case R.id.tv_delete:
				confirmDelete();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView is forwarded each lifecycle step alongside the activity's own.
		mMapView.onResume();
		Mofang.onResume(this, "活动地点选择页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The location client exists only if locate ran; stopping it ends any request still
		// running before the map view is destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Draws mPois directly, so notifyDataSetChanged must follow every change to that list or to
	 * mSelected.
	 */
	private class AddressAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPois.size();
		}

		@Override
		public Object getItem(int position) {
			return mPois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.suggest_address_item, parent, false);
			}
			PoiInfo poi = mPois.get(position);
			((TextView) convertView.findViewById(R.id.address_name)).setText(poi.name);
			((TextView) convertView.findViewById(R.id.address_street)).setText(poi.address);
			// Selection is matched by object identity with mSelected; INVISIBLE rather than GONE
			// keeps the tick's space reserved in every row.
			convertView.findViewById(R.id.address_selected).setVisibility(poi == mSelected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
