/*
 * Stand-in for the Baidu place search. There is no search server: places come from the JSON file named by the
 * system property "galtero.baidu.data" (shared with RoutePlanSearch), for example
 *   {"pois": [{"uid": "p1", "name": "...", "address": "...", "lat": 39.91, "lng": 116.40, "keyword": "停车场"}]}
 * A nearby search gives, up to the page capacity, the places whose keyword (or name) matches and that lie within
 * the radius; a detail search gives the place with that uid. Without the file, or with nothing matching, the
 * answer is RESULT_NOT_FOUND. Answers reach the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PoiSearch {
	public static final String PROPERTY = "galtero.baidu.data";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult();
		JSONArray pois = places();
		for (int i = 0; i < pois.length() && result.pois.size() < option.pageCapacity; i++) {
			JSONObject poi = pois.optJSONObject(i);
			if (poi == null || !matches(poi, option.keyword)) {
				continue;
			}
			LatLng location = new LatLng(poi.optDouble("lat"), poi.optDouble("lng"));
			if (option.location != null && DistanceUtil.getDistance(option.location, location) > option.radius) {
				continue;
			}
			PoiInfo info = new PoiInfo();
			info.uid = poi.optString("uid");
			info.name = poi.optString("name");
			info.address = poi.optString("address");
			info.location = location;
			result.pois.add(info);
		}
		result.error = result.pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		JSONArray pois = places();
		for (int i = 0; i < pois.length(); i++) {
			JSONObject poi = pois.optJSONObject(i);
			if (poi != null && option.uid != null && option.uid.equals(poi.optString("uid"))) {
				result.location = new LatLng(poi.optDouble("lat"), poi.optDouble("lng"));
				result.name = poi.optString("name");
				result.address = poi.optString("address");
				result.error = SearchResult.ERRORNO.NO_ERROR;
				break;
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	private static boolean matches(JSONObject poi, String keyword) {
		if (keyword == null || keyword.length() == 0) {
			return true;
		}
		return keyword.equals(poi.optString("keyword")) || poi.optString("name").contains(keyword);
	}

	/** The "pois" array of the data file; empty when there is none. */
	private static JSONArray places() {
		String path = System.getProperty(PROPERTY);
		if (path != null) {
			try {
				String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
				JSONArray pois = new JSONObject(json).optJSONArray("pois");
				if (pois != null) {
					return pois;
				}
			} catch (Exception e) {
				// unreadable: no result
			}
		}
		return new JSONArray();
	}
}
