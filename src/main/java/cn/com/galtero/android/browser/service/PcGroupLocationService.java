/*
 * Gets a one-shot location fix and hands it to a callback. Each static entry point builds a new
 * instance, whose init method configures a fresh location client (GPS on, "bd09ll" coordinates),
 * registers a callback, then requests and starts a fix. Both callbacks answer null for a missing
 * fix or a zero coordinate. Otherwise they fill a LocationResult from the fix, store its latitude
 * and longitude, deliver it and stop the client. The province/city path first asks a remote area
 * service, on a new thread, to replace the province and city before delivering.
 */
package cn.com.galtero.android.browser.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.utils.GBKHttpUtil;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONObject;

public class PcGroupLocationService {

	/**
	 * Set by whichever init method ran and stopped by its callback after a delivered result, so
	 * each instance serves one fix.
	 */
	private LocationClient mLocationClient;
	private final String TAG = "PcGroupLocationService";

	/**
	 * Receives a filled LocationResult, or null when the fix is missing or has a latitude or
	 * longitude of exactly zero.
	 */
	public static interface LocationSuccessListener {
		public void onLocationResult(LocationResult locationResult);
	}

	/**
	 * 获取经纬度
	 */
	public static void getLatAndLon(Context context,
			LocationSuccessListener listener) {
		// A null context makes the call do nothing, and the listener is never called.
		if (context != null) {
			PcGroupLocationService service = new PcGroupLocationService();
			service.initLatAndLon(context, listener);
		}
	}

	/**
	 * 获取经纬度及所在省市
	 */
	public static void startLocationLoc(Context context,
			LocationSuccessListener listener) {
		if (context != null) {
			PcGroupLocationService service = new PcGroupLocationService();
			service.initLoc(context, listener);
		}
	}

	/**
	 * Unlike initLatAndLon, the result is delivered only after the remote lookup replies, and from
	 * that worker thread rather than from the location callback.
	 */
	private void initLoc(final Context context,
			final LocationSuccessListener listener) {
		Logs.d(TAG, "start location");
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix or a zero coordinate ends the callback here with a null result,
				// before anything is stored or looked up.
				if (location == null) {
					if (listener != null) {
						listener.onLocationResult(null);
					}
					return;
				} else if (location.getLatitude() == 0
						|| location.getLongitude() == 0) {
					if (listener != null) {
						listener.onLocationResult(null);
					}
					return;
				}
				final LocationResult result = new LocationResult();
				result.setProvince(location.getProvince())
						.setCity(location.getCity())
						.setDistrict(location.getDistrict())
						.setAddress(location.getAddrStr())
						.setStreet(location.getStreet())
						.setStreetNum(location.getStreetNumber())
						.setTime(location.getTime())
						.setCityCode(location.getCityCode())
						.setLatitude(location.getLatitude())
						.setLngitude(location.getLongitude());
				Logs.d(TAG, "百度定位LocType：" + location.getLocType());
				Logs.d(TAG, "lat : " + location.getLatitude());
				Logs.d(TAG, "lon : " + location.getLongitude());

				// For the listed location types the stored coordinates are set to 0,0, while the
				// result still carries the coordinates the fix reported.
				if (location.getLocType() == 0 || location.getLocType() == 167
						|| location.getLocType() == BDLocation.TypeCriteriaException
						|| location.getLocType() == BDLocation.TypeNetWorkException
						|| location.getLocType() == BDLocation.TypeOffLineLocationFail) {
					Utility.saveLocationLatLon(context, 0, 0);
				} else {
					Utility.saveLocationLatLon(context, location.getLatitude(),
							location.getLongitude());
				}

				Logs.d(TAG, "百度定位(经纬度)：" + result);

				// The query puts longitude first, then latitude, so lon 116.4 and lat 39.9 give
				// coords=116.4,39.9.
				double lon = result.getLngitude();
				double lat = result.getLatitude();
				final String url = "http://geo.example/ipAreaCoordJson.jsp?level=2&json=true&resp_enc=gbk&req_enc=gbk&coords="
						+ lon + "," + lat;
				Logs.d(TAG, "定位：" + url);
				// The blocking network call runs on its own thread. The result is final so this
				// thread can overwrite its province and city fields.
				new Thread() {
					public void run() {
						try {
							// The reply is read as GBK text and parsed as JSON. optString gives an
							// empty string for a missing key, so an absent field blanks out the
							// value the fix reported.
							String json = GBKHttpUtil.invokeText(url);

							JSONObject jo = new JSONObject(json);
							Logs.d(TAG, "" + jo);
							String proId = jo.optString("proCode");
							String proName = jo.optString("pro");
							String cityId = jo.optString("cityCode");
							String cityName = jo.optString("city");
							result.setProvinceId(proId);
							result.setProvince(proName);
							result.setCityId(cityId);
							result.setCity(cityName);
							// Province and city are saved only when none are stored yet. So the
							// LocationEvent is posted only on that first save, while later fixes
							// still update the delivered result.
							if (TextUtils.isEmpty(Utility
									.getLocationProCity(context))) {
								Utility.saveLocationProCity(context, proId,
										proName, cityId, cityName);
								BusProvider.getEventBusInstance().post(
										new LocationEvent());
							}
							// Gives this worker thread a message queue, so a listener that creates
							// a Handler here can do so. The loop below quits once what was posted
							// to it by then has run, and the thread ends.
							Looper.prepare();
							if (listener != null) {
								listener.onLocationResult(result);
							}
							if (mLocationClient != null) {
								mLocationClient.stop();
								Logs.d(TAG, "定位 stop。。。");
							}
							new Handler().post(new Runnable() {
								public void run() {
									Looper.myLooper().quit();
								}
							});
							Looper.loop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
		// The client was created just above, so this branch is the normal one, with
		// requestLocation called before start.
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
			mLocationClient.start();
			Logs.d(TAG, "开始定位。。。");
		} else {
			Log.v(TAG, "定位失败！");
		}
	}

	/**
	 * Same client setup and rejection rules as initLoc, but the result holds only what the fix
	 * reports, with no remote lookup or saved province and city.
	 */
	private void initLatAndLon(Context context,
			final LocationSuccessListener listener) {
		Logs.d(TAG, "start location");
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					if (listener != null) {
						listener.onLocationResult(null);
					}
					return;
				} else if (location.getLatitude() == 0
						|| location.getLongitude() == 0) {
					if (listener != null) {
						listener.onLocationResult(null);
					}
					return;
				}
				LocationResult result = new LocationResult();
				result.setProvince(location.getProvince())
						.setCity(location.getCity())
						.setDistrict(location.getDistrict())
						.setAddress(location.getAddrStr())
						.setStreet(location.getStreet())
						.setStreetNum(location.getStreetNumber())
						.setTime(location.getTime())
						.setCityCode(location.getCityCode())
						.setLatitude(location.getLatitude())
						.setLngitude(location.getLongitude());
				// Same rule as in initLoc: the listed location types store 0,0, and other types
				// store the fix's coordinates.
				if (location.getLocType() == 0 || location.getLocType() == 167
						|| location.getLocType() == BDLocation.TypeCriteriaException
						|| location.getLocType() == BDLocation.TypeNetWorkException
						|| location.getLocType() == BDLocation.TypeOffLineLocationFail) {
					Utility.saveLocationLatLon(context, 0, 0);
				} else {
					Utility.saveLocationLatLon(context, location.getLatitude(),
							location.getLongitude());
				}
				Logs.d(TAG, "百度定位LocType：" + location.getLocType());
				Logs.d(TAG, "百度定位(经纬度)：" + result);
				// Delivered directly from the location callback, before the client is stopped.
				if (listener != null) {
					listener.onLocationResult(result);
				}

				if (mLocationClient != null) {
					mLocationClient.stop();
					Logs.d(TAG, "定位 stop。。。");
				}

			}
		});
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
			mLocationClient.start();
			Logs.d(TAG, "开始定位。。。");
		} else {
			Log.v(TAG, "定位失败！");
		}
	}

}
