/*
 * Stand-in for the maker's framework class cn.com.pcgroup.common.android.utils.MetadataUtils: a
 * small working replacement. A page carries its metadata as a JSON object inside an element whose
 * id is "metadata", e.g. <script id="metadata" type="application/json">{"pageCount":3}</script>.
 */
package cn.com.pcgroup.common.android.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetadataUtils {
	private static final Pattern METADATA = Pattern.compile(
			"<[^>]*\\bid\\s*=\\s*[\"']?metadata[\"']?[^>]*>\\s*(\\{.*?\\})\\s*</",
			Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

	/** 解析页面中的元数据; 没有或格式不对时返回 null */
	public static Metadata praseHtml(String html) {
		if (html == null) {
			return null;
		}
		Matcher matcher = METADATA.matcher(html);
		if (!matcher.find()) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(matcher.group(1));
			Metadata metadata = new Metadata();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				metadata.values.put(key, toValue(json.get(key)));
			}
			return metadata;
		} catch (JSONException e) {
			return null;
		}
	}

	/** 整数统一为 Long, 数组为 ArrayList<String>, 其余(Boolean, String, Double)原样 */
	private static Object toValue(Object value) throws JSONException {
		if (value instanceof Integer || value instanceof Long) {
			return ((Number) value).longValue();
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	public static class Metadata {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public int size() {
			return values.size();
		}

		public Object get(String key) {
			return values.get(key);
		}

		public int getInt(String key, int def) {
			Object value = values.get(key);
			if (value instanceof Number) {
				return ((Number) value).intValue();
			}
			if (value instanceof String) {
				try {
					return Integer.parseInt(((String) value).trim());
				} catch (NumberFormatException e) {
					return def;
				}
			}
			return def;
		}

		public String getString(String key, String def) {
			Object value = values.get(key);
			return value == null ? def : String.valueOf(value);
		}

		@SuppressWarnings("unchecked")
		public ArrayList<String> getArrayList(String key) {
			Object value = values.get(key);
			return value instanceof ArrayList ? (ArrayList<String>) value : null;
		}
	}
}
