/*
 * Stand-in for the Mofang SDK's statistics values (com.velrelin): the device id ("dev_id") and app version
 * ("app_ver") that Mofang learns once it is handed a Context; the default until then.
 */
package com.velrelin.android.basic;

import java.util.concurrent.ConcurrentHashMap;

public class MFStatInfo {
	private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<String, String>();

	public static String getString(String key, String def) {
		String value = VALUES.get(key);
		return value != null ? value : def;
	}

	static void put(String key, String value) {
		if (value != null) {
			VALUES.put(key, value);
		}
	}
}
