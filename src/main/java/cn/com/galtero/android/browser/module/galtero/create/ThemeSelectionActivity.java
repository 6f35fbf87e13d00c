/*
 * Lets the user pick a theme from a list fetched from the server and returns the chosen ThemeInfo
 * to the caller. onCreate builds the views and attaches listeners, then initData reads the current
 * theme from the THEME extra, wires the adapter to the shared list and starts loadData. The
 * request callback parses the reply in doInBackground and hands it to handleSuccessData in
 * onResponse, which refills the list in place. A tap on a row puts that row's ThemeInfo under
 * THEME, sets result code 500 and closes the screen.
 */
package cn.com.galtero.android.browser.module.galtero.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ThemeInfo;
import cn.com.galtero.android.browser.parser.ThemeListParser;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSelectionActivity extends BaseMultiImgActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = ThemeSelectionActivity.class
			.getSimpleName();

	/**
	 * Intent extra key used both for the incoming current theme name and for the ThemeInfo
	 * returned on selection.
	 */
	public static final String THEME = "THEME";

	private ImageView imageviewBack = null;

	private ListView listview = null;

	/**
	 * Same list instance the adapter holds; it is only cleared and refilled, never reassigned, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<ThemeInfo> list = new ArrayList<ThemeInfo>();

	private ThemeSelectionListAdapter adapter;

	/**
	 * 加载数据进度框
	 */
	private LinearLayout progressbar;
	private LinearLayout exceptionView;
	/**
	 * Gates the progress and exception views; nothing here sets it to false, so they are toggled
	 * on every load and failure.
	 */
	private boolean IsShowProgressAndException = true;
	private ThemeListParser parser = null;
	
	private String selectedTheme = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list);
		initView();
		setListener();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.top_banner_center_title))
				.setText(R.string.search_by_theme_txt);
		imageviewBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		imageviewBack.setVisibility(View.VISIBLE);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);

		listview = (ListView) findViewById(R.id.listview);
	}

	private void setListener() {
		imageviewBack.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			selectedTheme = intent.getStringExtra(THEME);
		} 
		
		parser = new ThemeListParser();
		adapter = new ThemeSelectionListAdapter(
				this.getApplicationContext(), list);
		// The caller's current theme is handed to the adapter before any rows are loaded.
		adapter.setSelectedTheme(selectedTheme);
		listview.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes straight into list, which matches the adapter's rows because both share
		// one instance.
		if (list != null && list.size() > 0) {
			ThemeInfo theme = list.get(position);
			if (theme != null) {
				Intent intent = new Intent();
				setResult(500, intent);
				intent.putExtra(THEME, theme);
				onBackPressed();
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		if (IsShowProgressAndException) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		CacheParams cv = new CacheParams(
				1, false);
		String url = HttpURLs.URL_GET_THEME_LIST;
		Logs.i(TAG, url);
		GalteRoHttpUtils.getThemeList(this, requestCallBack);
	}

	/**
	 * Replaces the rows only when the parse yields at least one theme, so an empty result keeps
	 * whatever was shown; the progress bar is hidden either way, e.g. a response parsing to 0
	 * themes just removes the spinner.
	 */
	private void handleSuccessData(JSONObject response) {
		if (response != null) {
			Logs.i(TAG, response.toString());
			List<ThemeInfo> tempList = parser.parseThemeList(response);
			if (tempList != null && tempList.size() > 0) {
				list.clear();
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
		progressbar.setVisibility(View.GONE);
	}

	/**
	 * request ThemeList Callback
	 */
	private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(this) {
		// Set by doInBackground and read by onResponse, carrying the parsed reply between the two
		// callback steps; it stays null when the body is not valid JSON, and onResponse then does
		// nothing.
		JSONObject response;
		@Override
		public void onFailure(int errorType, Exception e) {
			super.onFailure(errorType, e);
			// On a failed request the spinner is swapped for the exception view.
			if (IsShowProgressAndException) {
				exceptionView.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onResponse(Object t, HttpManager.PCResponse pcResponse) {
			if (response != null) {
				try {
					handleSuccessData(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private AsyncDownloadUtils.JsonHttpHandler handler = new AsyncDownloadUtils.JsonHttpHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			try {
				handleSuccessData(response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			super.onFailure(context, error, content);
			if (IsShowProgressAndException) {
				exceptionView.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "选择主题页");
	}
}
