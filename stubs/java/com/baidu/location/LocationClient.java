/*
 * Stand-in for the Baidu location SDK's client. There is no positioning service here: the position comes from
 * the system property "galtero.location", written "lat,lon[,city[,province]]" in bd09ll degrees, for example
 * -Dgaltero.location=39.915,116.404,北京市,北京市. When it is unset or unreadable, each report is a failed fix
 * (location type 167, no coordinates). Listeners hear on the main thread: once after start() or
 * requestLocation(), then every scan span (when 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	public static final String PROPERTY = "galtero.location";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = BDLocation.read(System.getProperty(PROPERTY), option.isNeedAddress);
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored; the real client uses it to bind the SDK's location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a report is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(report);
		handler.post(report);
		return 0;
	}
}
