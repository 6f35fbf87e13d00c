/*
 * Lets the user pick one album of a club and hands the choice back to the caller as an activity
 * result. initView builds the views and then initData reads the club id from the launching intent,
 * binds an adapter over the data list and sends one unpaged request for that club's albums. The
 * callback parses the reply on its background step into a shared JSON field, then copies the
 * parsed folders into data and refreshes the list. Tapping a row finishes with RESULT_OK plus the
 * album id and name, the back icon finishes with RESULT_CANCELED, and tapping the error page sends
 * the request again.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片时选择俱乐部圈子的某个自定义相册
 *
 */
public class ChooseAlbumActivity extends BaseMultiImgActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = ChooseAlbumActivity.class
			.getSimpleName();
	private ImageView leftIv;
	private TextView titleTV = null;
	private PullToRefreshListView listview;
	private ChooseAdapter myadapter;
	private LinearLayout mExceptionView = null;// 加载圈子失败时的页面
	/**
	 * Read from the "clubId" extra with -1 as the default when the extra is absent; it stays 0 if
	 * there is no intent at all.
	 */
	private long mClubId;// 圈子id
	/**
	 * Backing list handed to the adapter; it is refilled in place rather than replaced, so the
	 * adapter keeps working on the same list object.
	 */
	private List<AlbumFolder> data = new ArrayList<AlbumFolder>();
	private List<AlbumFolder> tempList = new ArrayList<AlbumFolder>();
	public static final int CHOOSE_ALBUM = 301;
	private LinearLayout mProgressBar = null;// 加载数据时的进度条

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_album_layout);
		initView();
		initData();

	}

	public void initView() {
		titleTV = (TextView) findViewById(R.id.top_banner_center_title);
		titleTV.setText(R.string.my_album);
		listview = (PullToRefreshListView) findViewById(R.id.choose_album_listview);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		// The progress bar is shown from the start because initData sends the request right after
		// this method; pull-to-refresh is switched off since the album list is loaded only once.
		mProgressBar.setVisibility(View.VISIBLE);
		listview.setHeaderDividersEnabled(false);
		listview.setPullRefreshEnable(false);

		mExceptionView.setOnClickListener(this);
		leftIv.setOnClickListener(this);
	}

	/**
	 * 设置进度条的可见性，显示进度条时隐藏错误页
	 *
	 * @param code
	 */
	private void setProgressBarVisible(int code) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(code);
		}
		// Showing the progress bar also hides the error page, so a retry never shows both at once;
		// hiding it leaves the error page as it is.
		if (code == View.VISIBLE) {
			setErrorViewVisible(View.GONE);
		}

	}

	/***
	 * 设置加载圈子错误页的可见性
	 *
	 * @param code
	 */
	private void setErrorViewVisible(int code) {
		if (mExceptionView != null) {
			mExceptionView.setVisibility(code);
		}
	}

	public void initData() {
		// 获取圈子id
		Intent intent = getIntent();
		if (intent != null) {
			mClubId = intent.getLongExtra("clubId", -1);
		}
		// The adapter must exist before requestNetData runs, since refreshList only updates rows
		// when both data and myadapter are non-null.
		myadapter = new ChooseAdapter(getApplicationContext(), data);
		listview.setAdapter(myadapter);
		listview.setOnItemClickListener(this);
		requestNetData();
	}

	/**
	 * Only assigned here, so it is always false in this class and every request and failure
	 * toggles the full-screen progress bar and error page.
	 */
	private boolean isRefreshOrLoadMore = false;

	private void requestNetData() {
		// 俱乐部不分页
		if (!isRefreshOrLoadMore) {
			setProgressBarVisible(View.VISIBLE);
			setErrorViewVisible(View.GONE);

		}
		if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
			AccountUtils.getLoginAccount(getApplicationContext())
					.getUserId();
		}

		// 根据圈子id获取相册列表
		String url = HttpURLs.URL_ALBUMS_OF_CLUB
				+ "?source_agent=1&clubId="
				+ mClubId
				+ "&resp_enc=utf-8&req_enc=utf-8";

		// Asynchronous; the reply arrives in callback, whose background step fills response before
		// onResponse reads it.
		GalteRoHttpUtils.getString(getApplicationContext(), url, callback);

	}

	private GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
		JSONObject response;

		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			if (!isRefreshOrLoadMore) {
				setProgressBarVisible(View.GONE);
				setErrorViewVisible(View.VISIBLE);
			}
		};

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object body, HttpManager.PCResponse pcResponse) {
			setProgressBarVisible(View.GONE);
			if (tempList != null) {
				// Clearing the previous list does not empty the visible rows, because refreshList
				// copied its items into data instead of sharing the list.
				tempList.clear();
			}
			tempList = InfoClubParser.getInstance(getApplicationContext())
					.parseAlbumFolderList(response);
			refreshList();

		};
	};

	/**
	 * 刷新listview
	 */
	protected void refreshList() {
		// When tempList is null the rows already shown are kept unchanged.
		if (data != null && myadapter != null) {
			if (tempList != null) {
				data.clear();
				data.addAll(tempList);
				myadapter.resetData(data);
				myadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭当前页面
		case R.id.top_banner_left_iv:
			setResult(RESULT_CANCELED);
			finish();
			break;
		// 重新加载数据
		case R.id.exceptionView:
			requestNetData();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击某个相册item，把该相册id返回
		position=position-listview.getHeaderViewsCount();
		if (data != null && position < data.size() && position >= 0) {
			Intent intent = new Intent();
			AlbumFolder bean = data.get(position);
			String albumName = bean.getAlbunName();
			long albumid = bean.getAlbumId();
			intent.putExtra("albumid", albumid);
			intent.putExtra("albumname", albumName);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		Mofang.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "选择相册页");
	}
}
