/*
 * Lists the available themes and opens SearchByThemeActivity for the one tapped. onCreate binds
 * the views and the list, then requests the theme list once. A successful response is parsed into
 * ThemeInfo items that replace the contents of list, which the adapter displays. Tapping the error
 * view repeats the request, and a tapped row's ThemeInfo is passed on under the "theme" key that
 * SearchByThemeActivity reads.
 */
package cn.com.galtero.android.browser.module.galtero.search;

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
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ThemeListActivity
 * @Description: 按主题查找
 */
public class ThemeListActivity extends BaseMultiImgActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = ThemeListActivity.class.getSimpleName();

	private ImageView imageviewBack = null;// 返回
	private ListView listview = null;
	private ThemeListAdapter adapter;
	private List<ThemeInfo> list = new ArrayList<ThemeInfo>();
	private LinearLayout progressbar;// progressbar
	private LinearLayout exceptionView;// 无网络时显示的View
	/**
	 * Nothing in this class changes this flag, so every load shows the progress view and every
	 * failure shows the error view.
	 */
	private boolean IsShowProgressAndException = true;// 是否需要显示loading和异常状态(无网络时)
	private ThemeListParser parser = null;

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
		exceptionView.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	private void initData() {
		parser = new ThemeListParser();
		// The adapter is built over list, so handleSuccessData refreshes the rows by changing list
		// in place and then notifying the adapter.
		adapter = new ThemeListAdapter(getApplicationContext(), list);
		listview.setAdapter(adapter);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:// 返回
			onBackPressed();
			break;
		case R.id.exceptionView:// 无网络时，点击重新加载
			loadData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used as an index into list, the same list the adapter was built over.
		if (list != null && list.size() > 0) {
			ThemeInfo themeInfo = list.get(position);
			if (themeInfo != null) {
				Bundle bundle = new Bundle();
				// The key "theme" must match the one SearchByThemeActivity reads in its onCreate.
				bundle.putSerializable("theme", themeInfo);
				IntentUtils.startActivity(ThemeListActivity.this,
						SearchByThemeActivity.class, bundle);
			}
		}
	}

	/**
	 * 加载数据
	 * 
	 */
	private void loadData() {
		// The error view is not hidden here, so on a retry it stays visible until a response
		// reaches handleSuccessData.
		if (IsShowProgressAndException) {
			progressbar.setVisibility(View.VISIBLE);
		}

		GalteRoHttpUtils.getThemeList(this, new GalteRoHttpCallBack(this) {

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				// Parsing happens in onResponse, so nothing is computed in the background step.
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				try {
					handleSuccessData(new JSONObject(response.getResponse()));
				} catch (Exception e) {
					e.printStackTrace();
					// JSON parse errors are passed to the callback's failure handling.
					onReceiveFailure(e);
				}
			}

			@Override
			public void onFailure(int rCode, Exception e) {
				super.onFailure(rCode, e);
				if (IsShowProgressAndException) {
					exceptionView.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 处理返回的json数据
	 * 
	 * @param json
	 */
	public void handleSuccessData(JSONObject json) {
		if (json != null) {
			Logs.i(TAG, json.toString());
			List<ThemeInfo> tempList = parser.parseThemeList(json);
			// An empty result leaves the themes already shown in place rather than clearing them.
			if (tempList != null && tempList.size() > 0) {
				list.clear();
				list.addAll(tempList);
				adapter.notifyDataSetChanged();
			}
		}
		// Runs for every response that reaches this method, and also hides an error view left over
		// from an earlier failure.
		progressbar.setVisibility(View.GONE);
		exceptionView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this); // 页面统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "按主题查找页"); // 页面统计
	}

}
