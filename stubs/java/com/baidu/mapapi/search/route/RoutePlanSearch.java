/*
 * Stand-in for the Baidu route planner. There is no planning server: the driving route is the "route" array of
 * the JSON file named by the system property "galtero.baidu.data" (see PoiSearch), one object per step, e.g.
 *   {"route": [{"instructions": "...", "lat": 39.92, "lng": 116.41, "distance": 1200, "duration": 180}]}
 * (lat/lng = where the step ends, distance in metres, duration in seconds). Without the file or a route, or
 * without a start and an end in the request, the answer is RESULT_NOT_FOUND. Answers reach the listener on the
 * main thread.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		// Start and end only decide whether the data file is read; the same route comes back for
		// any points, and passBy and policy are never read, whereas Baidu's planner routes between
		// the given nodes.
		JSONArray steps = option.from != null && option.to != null ? steps() : new JSONArray();
		DrivingRouteLine line = new DrivingRouteLine();
		for (int i = 0; i < steps.length(); i++) {
			JSONObject step = steps.optJSONObject(i);
			if (step != null) {
				line.getAllStep().add(new DrivingRouteLine.DrivingStep(step.optString("instructions"),
						new RouteNode(new LatLng(step.optDouble("lat"), step.optDouble("lng"))),
						step.optInt("distance"), step.optInt("duration")));
			}
		}
		if (!line.getAllStep().isEmpty()) {
			result.routeLines.add(line);
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** The "route" array of the data file; empty when there is none. */
	private static JSONArray steps() {
		String path = System.getProperty(PoiSearch.PROPERTY);
		if (path != null) {
			try {
				String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
				JSONArray steps = new JSONObject(json).optJSONArray("route");
				if (steps != null) {
					return steps;
				}
			} catch (Exception e) {
				// unreadable: no result
			}
		}
		return new JSONArray();
	}
}
