/*
 * Stand-in for the maker's framework class
 * cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler: a small working
 * replacement that parses a 2xx answer as a JSON object or array (on the main thread, like its
 * parent); text that is neither goes to onFailure(JSONException, content).
 */
package cn.com.pcgroup.android.framework.http.client;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

	public JsonHttpResponseHandler() {
	}

	public void onSuccess(int statusCode, JSONObject response) {
		onSuccess(response);
	}

	public void onSuccess(int statusCode, JSONArray response) {
		onSuccess(response);
	}

	public void onSuccess(JSONObject response) {
	}

	public void onSuccess(JSONArray response) {
	}

	@Override
	void sendResponse(int statusCode, String content) {
		if (statusCode < 200 || statusCode >= 300) {
			super.sendResponse(statusCode, content);
			return;
		}
		try {
			Object json = new JSONTokener(content.trim()).nextValue();
			if (json instanceof JSONObject) {
				onSuccess(statusCode, (JSONObject) json);
			} else if (json instanceof JSONArray) {
				onSuccess(statusCode, (JSONArray) json);
			} else {
				onFailure(new JSONException("not a JSON object or array"), content);
			}
		} catch (JSONException e) {
			onFailure(e, content);
		}
	}
}
