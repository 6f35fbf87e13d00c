/*
 * Static helpers built around the "club" shared-preferences file: location coordinates and
 * province/city, a cached force-update JSON, a first-launch flag, and image-upload command strings
 * with built-in defaults. It also copies text to the clipboard, keeps an append-only log file on
 * external storage and starts a service action that records a visitor view. Most getters read a
 * preference with a default and fall back or clear a bad value instead of failing. Callers
 * therefore get 0, an empty string, a default command or null.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.model.ForceUpdateInfo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Utility {

	private static final String TAG = Utility.class.getSimpleName();

	// 保存经纬度
	public static void saveLocationLatLon(Context context, double latitude, double longitude) {
		// Math.round maps any value in [-0.5, 0.5) to 0, so e.g. 0.3 is stored as an empty string
		// while 0.5 rounds to 1 and is kept; the empty value later reads back as 0.
		if (Math.round(latitude) != 0) {
			PreferencesUtils.setPreferences(context, "club", "location_latitude", latitude + "");
		} else {
			PreferencesUtils.setPreferences(context, "club", "location_latitude", "");
		}

		if (Math.round(longitude) != 0) {
			PreferencesUtils.setPreferences(context, "club", "location_longitude", longitude + "");
		} else {
			PreferencesUtils.setPreferences(context, "club", "location_longitude", "");
		}
	}

	// 从缓存中获取纬度
	public static double getLocationLat(Context context) {

		double lat = 0d;
		String lat_s = PreferencesUtils.getPreference(context, "club", "location_latitude", "");

		Logs.d(TAG, "getLocationLat: " + lat_s);

		try {
			// An empty or malformed stored value fails to parse, the entry is rewritten as empty
			// and 0 is returned, so 0 means no usable latitude.
			lat = Double.parseDouble(lat_s);
		} catch (Exception e) {
			e.printStackTrace();
			// 转换纬度失败,纬度缓存数据错误，清除该条错误数据
			PreferencesUtils.setPreferences(context, "club", "location_latitude", "");
		}

		return lat;
	}

	// 从缓存中获取经度
	public static double getLocationLon(Context context) {

		double lon = 0d;
		String lon_s = PreferencesUtils.getPreference(context, "club", "location_longitude", "");

		Logs.d(TAG, "getLocationLon: " + lon_s);

		try {
			// Same fallback as getLocationLat, but only a NumberFormatException is caught here.
			lon = Double.parseDouble(lon_s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// 转换经度失败,经度缓存数据错误，清除该条错误数据
			PreferencesUtils.setPreferences(context, "club", "location_longitude", "");
		}

		return lon;
	}

	public static void saveLocationProCity(Context context, String pr_id, String pr_name, String city_id, String city_name) {
		// Unless both the province id and the province name are present, nothing is written, so
		// the previously cached province and city stay in place.
		if (TextUtils.isEmpty(pr_id) || TextUtils.isEmpty(pr_name)) {
			return;
		}

		PreferencesUtils.setPreferences(context, "club", "province_id", pr_id);
		PreferencesUtils.setPreferences(context, "club", "province_name", pr_name);

		// 是否是直辖市
		if (pr_id.equals(BEI_JING) || pr_id.equals(SHANG_HAI) || pr_id.equals(TIAN_JIN) || pr_id.equals(CHONG_QING) || pr_id.equals(XIANG_GANG) || pr_id.equals(AO_MENG)
				|| pr_id.equals(TAI_WAN)) {
			// For the seven listed province ids only the province is kept, and any stored city is
			// cleared.
			PreferencesUtils.setPreferences(context, "club", "city_id", "");
			PreferencesUtils.setPreferences(context, "club", "city_name", "");
		} else {
			// A city id equal to the province id is likewise treated as having no separate city,
			// so the city fields are cleared.
			if (city_id.equals(pr_id)) {
				PreferencesUtils.setPreferences(context, "club", "city_id", "");
				PreferencesUtils.setPreferences(context, "club", "city_name", "");
			} else {
				PreferencesUtils.setPreferences(context, "club", "city_id", city_id);
				PreferencesUtils.setPreferences(context, "club", "city_name", city_name);
			}
		}

	}

	/** 北京 **/
	public static final String BEI_JING = "110000";
	/** 上海 **/
	public static final String SHANG_HAI = "310000";
	/** 天津 **/
	public static final String TIAN_JIN = "120000";
	/** 重庆 **/
	public static final String CHONG_QING = "500000";

	/** 香港 **/
	public static final String XIANG_GANG = "810000";
	/** 澳门 **/
	public static final String AO_MENG = "820000";
	/** 台湾 **/
	public static final String TAI_WAN = "710000";

	// 从缓存中获取位置的省市id or province city id
	public static String getLocationProCity(Context context) {
		// The four values are joined with no separator, so e.g. province id "12", name "P" and
		// empty city fields give "12P"; with nothing stored the result is empty.
		String res = "";
		String pr_id = PreferencesUtils.getPreference(context, "club", "province_id", "");
		String pr_name = PreferencesUtils.getPreference(context, "club", "province_name", "");
		String city_id = PreferencesUtils.getPreference(context, "club", "city_id", "");
		String city_name = PreferencesUtils.getPreference(context, "club", "city_name", "");

		res += pr_id;
		res += pr_name;
		res += city_id;
		res += city_name;

		return res;
	}

	/**
	 * 缓存Forceupdate apk更新的json
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveForceUpdateAPKJson(Context context, String value) {
		PreferencesUtils.setPreferences(context, "club", "force_update_key", value);
	}

	/**
	 * 获取缓存中的Forceupdate的bean
	 * 
	 * @param context
	 */
	public static ForceUpdateInfo getForceUpdateBean(Context context) {
		ForceUpdateInfo bean = null;
		try {
			String json = PreferencesUtils.getPreference(context, "club", "force_update_key", "");
			// An empty cached string makes the JSONObject constructor throw, which is caught, so
			// null is returned. A missing appVersion becomes -1, and missing text fields become
			// empty.
			JSONObject jo = new JSONObject(json);
			if (jo != null) {
				bean = new ForceUpdateInfo();
				bean.setVerCode(jo.optInt("appVersion", -1));
				bean.setDesc(jo.optString("message"));
				bean.setUrl(jo.optString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	// 判断是否第一次进入
	public static boolean isFirstIn(Context context) {
		// Defaults to true until setFirstInOff stores false under the same key.
		return PreferencesUtils.getPreference(context, "club", "isFirstIn_v480", true);
	}

	// 标记为非首次进入
	public static void setFirstInOff(Context context) {
		PreferencesUtils.setPreferences(context, "club", "isFirstIn_v480", false);
	}

	/**
	 * Opened once when the class loads, appending to galtero.log on external storage; if opening
	 * fails it stays null.
	 */
	private static PrintWriter logWriter = null;
	static {
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "galtero.log");
			logWriter = new PrintWriter(new FileOutputStream(file, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void write2sd(String tag, String msg) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		// Each entry is one line holding the formatted timestamp, a dash separator, the tag and
		// the message; flushing on every call puts the line in the file immediately.
		logWriter.append(sdf.format(date) + "    --    " + tag + "     " + msg);
		logWriter.append("\n");
		logWriter.flush();
	}

	/**
	 * 拷贝帖子的内容
	 * 
	 * @param message
	 * @param context
	 */
	public static boolean copyMessage(String message, Context context) {

		boolean result = true;

		// Honeycomb and later use the ClipData clipboard, and older releases use the text-only
		// android.text clipboard. On both paths a null message returns false with no toast, and
		// any other message returns true after the toast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

			if (message != null) {
				android.content.ClipData clip = android.content.ClipData.newPlainText("copy", message);
				cm.setPrimaryClip(clip);

				Log.i(TAG, "ClipboardManager====$$$$=====" + cm);

				ToastUtils.show(context, "已经复制成功啦！");
			} else {
				result = false;
			}

		} else {
			if (message != null) {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(message);

				ToastUtils.show(context, "已经复制成功啦！");
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 获取停车场上传图片的option ： photo_command
	 * 
	 * @param context
	 */
	public final static String getPhotoUpcCommand(Context context) {
		String defaultComm = "command=53003&command=53004&command=53016&command=53017"
				+ "&command=53018&command=53019&command=53020&command=53030&command=53031&command=53036&command=53037";
		// The default covers both a missing preference and a stored empty string, so the result is
		// never empty.
		String command = PreferencesUtils.getPreference(context, "club", "photo_command", defaultComm);
		if (TextUtils.isEmpty(command)) {
			command = defaultComm;
		}
		return command;
	}

	/**
	 * 获取停车场创建活动主题图上传图片的option ： active_cover_command
	 * 
	 * @param context
	 */
	public final static String getActiveCoverUpcCommand(Context context) {
		String defaultComm = "command=53006&command=53031&command=53034";
		// Same fallback rule as getPhotoUpcCommand, under the active_cover_command key.
		String command = PreferencesUtils.getPreference(context, "club", "active_cover_command", defaultComm);
		if (TextUtils.isEmpty(command)) {
			command = defaultComm;
		}
		return command;
	}

	/**
	 * 获取停车场创建活动描述上传图片的option ： active_desc_command
	 * 
	 * @param context
	 */
	public final static String getActiveDescUpcCommand(Context context) {
		String defaultComm = "command=53035";
		// Same fallback rule again, under the active_desc_command key.
		String command = PreferencesUtils.getPreference(context, "club", "active_desc_command", defaultComm);
		if (TextUtils.isEmpty(command)) {
			command = defaultComm;
		}
		return command;
	}

	/**
	 * 访客PV
	 */
	public static void addVisitorPV(Context context, long id) {
		// The club id goes as the long extra clubId, together with the action string that
		// AutoService receives.
		Intent i = new Intent(context, AutoService.class);
		i.setAction("cn.com.autobbs.android.browser.add.visitor.pv");
		i.putExtra("clubId", id);
		context.startService(i);
	}
}
