/*
 * Stand-in for the Baidu location SDK's fix (see LocationClient). A fix made from the setting counts as a
 * network fix (type 161); a failed one has type 167, zero coordinates and no network location type.
 */
package com.baidu.location;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
	static final int TYPE_NETWORK = 161;
	static final int TYPE_FAILED = 167;
	/** The SDK's other failure types, which the callers compare with; the stand-in gives none of them. */
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocationFail = 67;

	private int locType = TYPE_FAILED;
	private double latitude;
	private double longitude;
	private String networkLocationType;
	private String city;
	private String province;
	private String time;

	/** The fix that the setting "lat,lon[,city[,province]]" gives; the city and province only with the address asked for. */
	static BDLocation read(String setting, boolean withAddress) {
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if (setting == null) {
			return location;
		}
		String[] parts = setting.split(",");
		try {
			location.latitude = Double.parseDouble(parts[0].trim());
			location.longitude = Double.parseDouble(parts[1].trim());
		} catch (RuntimeException e) {
			location.latitude = 0;
			location.longitude = 0;
			return location;
		}
		location.locType = TYPE_NETWORK;
		location.networkLocationType = "wf";
		if (withAddress) {
			location.city = parts.length > 2 ? parts[2].trim() : null;
			location.province = parts.length > 3 ? parts[3].trim() : null;
		}
		return location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The setting gives the position as exact. */
	public float getRadius() {
		// Always zero, where the real SDK gives the fix's accuracy radius in metres.
		return 0f;
	}

	public int getLocType() {
		return locType;
	}

	/** Province and city, as far as they are known. */
	public String getAddrStr() {
		if (province == null && city == null) {
			return null;
		}
		if (province == null || province.equals(city)) {
			return city;
		}
		return province + (city != null ? city : "");
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Always null, as are the street, street number and city code, which the real SDK fills when
	 * the address is asked for.
	 */
	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getTime() {
		return time;
	}

	public String getCityCode() {
		return null;
	}

	/** Null for a failed fix. */
	public String getNetworkLocationType() {
		return networkLocationType;
	}
}
