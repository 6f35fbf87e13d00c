package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpClient;
import cn.com.pcgroup.android.framework.http.client.AsyncHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches JSON config under the app's files directory. Reads fall back to a bundled asset of the
 * same name when the local copy is missing, empty or unreadable.
 */
public class InternalConfigUtil {
	
	public enum JSON_TYPE {
		/***{ */
		JSON_OBJECT,
		/***[ */
		JSON_ARRAY,
		/***error */
		JSON_ERROR
	}
	
	
	/**
	 * Fetches url and stores the body in fileName. On network failure the old stored copy is kept.
	 */
	public static void loadDataSaveToLocal(final Context mcontext, final String url, final String fileName){
		CacheParams params = new CacheParams(2, true);
		
		AsyncHttpClient asyncHttpClient;
		asyncHttpClient = AsyncHttpClient.getHttpClientInstance().getHttpClientAndFixedThreadPool(1);
		asyncHttpClient.get(mcontext, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				onSuccessed(mcontext, content, fileName);
				if (TextUtils.isEmpty(HttpURLs.PHOTOS_RECOMMENED) && HttpURLs.PHOTOS_RECOMMENED.equals(url)){
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				saveFailure(mcontext, fileName);
			}
		});
	}
	
	
	private static void onSuccessed(final Context mcontext, final String content,
			final String fileName) {
		// Text that is neither object nor array, or that fails to parse, keeps the previous file
		// via saveFailure. A write error is only logged.
		JSON_TYPE type = getJsonType(content);
		switch (type) {
		case JSON_ARRAY:
			try {
				JSONArray jsonArray = new JSONArray(content);
				if (jsonArray != null){
					try {
						saveJsonArrayToLocal(mcontext, jsonArray, fileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				saveFailure(mcontext, fileName);
			}
			break;
		case JSON_OBJECT:
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject != null){
					try {
						saveJsonObjectToLocal(mcontext, jsonObject, fileName);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				saveFailure(mcontext, fileName);
			}
			break;
		case JSON_ERROR:
			saveFailure(mcontext, fileName);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Writes no content. It creates an empty file if none exists and otherwise leaves the last
	 * good copy untouched, so a failed fetch never erases earlier data. An empty file then makes
	 * getStringByFile fall back to the asset.
	 */
	private static void saveFailure(Context mcontext, String fileName) {
		try {
			saveJsonObjectToLocal(mcontext, null, fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveJsonObjectToLocal(Context mcontext,
			JSONObject jsonObject, String fileName) throws IOException {
		if (mcontext != null){
			File file = new File(mcontext.getFilesDir().getPath()
					.toString()
					+ File.separator + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (jsonObject != null) {
				// false means overwrite, not append. A null object skips writing and keeps
				// whatever the file held.
				FileOutputStream out = new FileOutputStream(file, false);
				out.write(("" + jsonObject.toString()).getBytes("UTF-8"));
				out.close();
			}
		}
	}
	public static void saveStringToLocal(Context mcontext,
			String str, String fileName) throws IOException {
		if (mcontext != null){
			File file = new File(mcontext.getFilesDir().getPath()
					.toString()
					+ File.separator + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (str != null) {
				FileOutputStream out = new FileOutputStream(file, false);
				out.write(("" + str).getBytes("UTF-8"));
				out.close();
			}
		}
	}
	public static void saveJsonArrayToLocal(Context mcontext,
			JSONArray jsonArray, String fileName) throws IOException {
		if (mcontext != null){
			File file = new File(mcontext.getFilesDir().getPath()
					.toString()
					+ File.separator + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (jsonArray != null) {
				FileOutputStream out = new FileOutputStream(file, false);
				out.write(("" + jsonArray.toString()).getBytes("UTF-8"));
				out.close();
			}
		}
	}
	
	
	public static JSONObject getJsonObjectByFile(Context mcontext, String fileName)
			throws IOException {
		if (mcontext == null || fileName == null){
			return null;
		}
		JSONObject jsonObject = null;
		String result = getStringByFile(mcontext, fileName);
		if (result != null) {
			try {
				if (!"".equals(result)){
					jsonObject = new JSONObject(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A local copy that fails to parse is replaced in memory by the bundled asset. If
				// that also fails to parse, null is returned.
				result = FileUtils.readTextInputStream(mcontext.getResources()
						.getAssets().open(fileName));
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}
		return jsonObject;
	}
	public static JSONObject getJsonObjectByAssetFile(Context mcontext, String fileName)
			throws IOException {
		if (mcontext == null || fileName == null){
			return null;
		}
		JSONObject jsonObject = null;
		
		String result = FileUtils.readTextInputStream(mcontext.getResources()
				.getAssets().open(fileName));
		
		if (result != null) {
			try {
				if (!"".equals(result)){
					jsonObject = new JSONObject(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	/**
	 * Unlike getJsonObjectByFile, a parse failure returns null instead of retrying with the asset.
	 * An empty file still falls back through getStringByFile.
	 */
	public static JSONObject getJsonObjectByFileNoAsset(Context mcontext, String fileName)
			throws IOException {
		if (mcontext == null || fileName == null){
			return null;
		}
		JSONObject jsonObject = null;
		String result = getStringByFile(mcontext, fileName);
		if (result != null) {
			try {
				if (!"".equals(result)){
					jsonObject = new JSONObject(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	
	public static String getStringByFile(Context mcontext, String fileName)
			throws IOException {
		String result = null;
		if (mcontext != null && fileName != null){
			File file = new File(mcontext.getFilesDir().getPath().toString()
					+ File.separator + fileName);
			if (file != null && file.isFile()) {
				result = FileUtils.readTextFile(file);
			}
			// A missing file or empty content, including the empty file left by saveFailure, falls
			// back to the asset. open throws IOException if no asset has that name.
			if (result == null || "".equals(result)) {
				result = FileUtils.readTextInputStream(mcontext.getResources()
						.getAssets().open(fileName));
			}
		}
		return result;
	}
	
	/**
	 * Null or whitespace-only input yields JSON_ERROR. This never returns null.
	 */
	public static JSON_TYPE getJsonType(String str) {
		JSON_TYPE type = null;
		if (str == null || str.trim().length() == 0) {
			type = JSON_TYPE.JSON_ERROR;
		} else {
			// Only the first non-blank character is inspected. "  [1,2]" gives JSON_ARRAY, while
			// "{oops" gives JSON_OBJECT and still fails later in the parser.
			char mark = str.trim().substring(0, 1).toCharArray()[0];
			if (mark == '{') {
				type = JSON_TYPE.JSON_OBJECT;
			} else if (mark == '[') {
				type = JSON_TYPE.JSON_ARRAY;
			} else {
				type = JSON_TYPE.JSON_ERROR;
			}
		}
		return type;
	}

}
