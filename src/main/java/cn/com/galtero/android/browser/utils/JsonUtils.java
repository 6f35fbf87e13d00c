/*
 * Turns JSON text into a model class, with every failure mapped to null.
 */
package cn.com.galtero.android.browser.utils;

import com.google.gson.Gson;

/**
 * JSON to model through Gson.
 */
public class JsonUtils {

	/**
	 * One shared Gson serves all calls, since Gson is thread-safe.
	 */
	private static final Gson GSON = new Gson();

	/**
	 * Null for null, empty or unparsable JSON, so callers test the result for null.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
