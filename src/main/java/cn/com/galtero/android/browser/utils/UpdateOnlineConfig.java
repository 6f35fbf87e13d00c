/*
 * Loads a key-to-URL map into Config at startup and then asks MFConfigService for a fresh one.
 * updateAppCfg first tries the cached app.config in the app's files directory. When that cache is
 * absent, empty or unparsable, it falls back to the bundled app.config asset. Finally it registers
 * a callback that writes any JSON the service delivers back into the cache file. The static
 * innerJsonFile is set by the cache read and reused by that callback, so the cache read must run
 * first.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;

import cn.com.galtero.android.common.config.Config;
import cn.com.pcgroup.common.android.utils.FileUtils;

import com.velrelin.android.basic.config.MFConfigListener;
import com.velrelin.android.basic.config.MFConfigService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateOnlineConfig {
	
	/**
	 * Cache file path shared between the cache read and the write callback; it stays null until
	 * getUrlCfgFromAppInnerFile runs.
	 */
	private static File innerJsonFile;
	
	public static void updateAppCfg(Context ctx) {
		if (ctx != null) {
			// A false return covers a freshly created, empty or unparsable cache, so the asset
			// copy supplies the map until the first download is cached.
			if (!getUrlCfgFromAppInnerFile(ctx)) {
				getUrlCfgsFromAssets(ctx);
				// get url cfg from assets file: app.config
			}
			updateAppInnerFile(ctx);
		}
	}
	
	/**
	 * read a innerJsonFile,app.config ,from /data/data/packagename/files/app.
	 * config
	 * 
	 * @param ctx
	 */
	private static boolean getUrlCfgFromAppInnerFile(Context ctx) {
		boolean result = false;
		// Creating the empty file here matters because the write callback only writes when the
		// file already exists, so without it the first download could not be cached.
		innerJsonFile = new File(ctx.getFilesDir().getPath().toString() + "/app.config");
		if (!innerJsonFile.exists()) {
			try {
				innerJsonFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			InputStream is;
			try {
				is = new FileInputStream(innerJsonFile);
				if (is != null) {
					String content = FileUtils.readTextInputStream(is);
					// An empty cache, such as one created on an earlier run before any download
					// arrived, returns false.
					if (content.equals("")) {
						return result;
					}
					Map<String, String> jsonMap = jsonToMap(content);
					// Unparsable content also counts as a miss, so assets are read instead.
					if (jsonMap == null) {
						return result;
					}
					Config.setUrlConfigMap(jsonMap);
				}
				// Reached only when the cached content was parsed into a map. Assets are skipped.
				result = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return result;
	}
	
	/**
	 * update onlineurl
	 * 
	 * @param ctx
	 */
	private static void updateAppInnerFile(Context ctx) {
		MFConfigService updateCfg = MFConfigService.getInstance();
		// The JSON callback is registered before updateConfig is requested so the service's
		// response can be written into the cache; writes are skipped while innerJsonFile is null
		// or the file is missing.
		updateCfg.setOnReceiveJSON(new MFConfigService.OnReceiveJson() {

			@Override
			public void onReceive(String json) {
				try {
					if (innerJsonFile != null && innerJsonFile.exists() && json != null) {
						FileUtils.writeTextFile(innerJsonFile, json);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		updateConfig(ctx);
	}
	
	/**
	 * read from assets file.app.config
	 * 
	 * @param context
	 */
	private static void getUrlCfgsFromAssets(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open("app.config");
			if(is != null) {		
				String content = FileUtils.readTextInputStream(is);
				Map<String, String> keyUrlMap = jsonToMap(content);
				Config.setUrlConfigMap(keyUrlMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When the asset cannot be opened or read, an online update is requested here too, in
			// addition to the one updateAppCfg starts afterwards.
			updateConfig(context);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * parse json,change json into map
	 * 
	 * @param json
	 */
	private static Map<String, String> jsonToMap(String json) {
		// Returns null for null, empty or unparsable input, which callers treat as a miss.
		// Otherwise every key is kept with optString's text form, e.g. {"a":"x","b":2} gives a=x
		// and b=2.
		Map<String, String> keyUrlMap = null;
		if (json != null && !json.equals("")) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObj != null) {
				keyUrlMap = new HashMap<String, String>();
				Iterator<String> iter = jsonObj.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = null;
					if (key != null) {
						value = jsonObj.optString(key);
					}
					if (key != null && value != null) {
						keyUrlMap.put(key,value);
					}
				}
			}
		}
		return keyUrlMap;
	}
	
	/**update local config map for online cfg*/
	private static void updateConfig(Context context) { 
		MFConfigService configService = MFConfigService.getInstance();
		configService.updateConfig(context, new MFConfigListener() {

			@Override
			public void onReceived(Context context, Map<String, String> receiveMap) {
				// Only a received map replaces Config's map; failures and change notices leave the
				// current map as it is.
				Config.setUrlConfigMap(receiveMap);
			}

			@Override
			public void onFailed(Context context) {}

			@Override
			public void onChanged(Context context, Map<String, String> changedMap) {}
		});
	}
}
