/*
 * Lists the current user's own posts in a PullToRefreshListView, fetching 20 per request through
 * GalteRoHttpUtils.getMyZhiTie. Each response is parsed in doInBackground into a field of the
 * callback, then read in onResponse. That step appends the topics to zhuTieEntityList, the same
 * list instance the adapter displays. Pull-to-refresh is disabled and load-more is enabled.
 * onLoadMore requests the next page while both the shown count and the page number stay below the
 * totals, with the total capped at 100. Four views take turns being visible: the progress bar, the
 * list, the no-data view and the exception view. Tapping a row opens PostsActivity for that
 * thread.
 */
package cn.com.galtero.android.browser.module.personal.myzhutie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ZhuTieEntity;
import cn.com.galtero.android.browser.model.ZhuTieModel;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyZhuTieActivity extends BaseMultiImgActivity implements View.OnClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener {

	private ImageView leftIv;
	private MyZhuTieAdapter mAdapter = null;
	private PullToRefreshListView mListView;
	private View noDataView;
	private LinearLayout progressbar;
	private LinearLayout exception;
	private TextView textViewNodata;

	/**
	 * Accumulates every loaded page. The same instance is passed to the adapter through setData,
	 * so the adapter's count is this list's size.
	 */
	private List<ZhuTieEntity> zhuTieEntityList = new ArrayList<ZhuTieEntity>();
	/**
	 * Holds only the most recently received page of topics.
	 */
	private List<ZhuTieEntity> tempDatas = new ArrayList<ZhuTieEntity>();
	private ViewStub ztNoDataView;
	private boolean IsLoadingMore = false;

	/**
	 * One-based page index. After each successful response it is overwritten with the page number
	 * the server reports.
	 */
	private int pageNo = 1;
	/**
	 * Total post count from the server, capped at 100 in onResponse. onLoadMore compares it
	 * against the adapter's count.
	 */
	private int totalSize = 0;
	private int pageSize = 20;
	private int totalPage = 0;
	private String userId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_my_zhutie);
		initLayout();
		listener();
		initData();
		CountUtils.incCounterAsyn(Count.PERSONAL_MAIN_POST);
	}

	private void initLayout() {
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_banner_center_title)).setText(R.string.my_zhutie);
		mListView = (PullToRefreshListView) findViewById(R.id.my_zhutie_listview);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		exception = (LinearLayout) findViewById(R.id.exceptionView);

		// The stub can be inflated only once. The null check keeps that to a single inflation, and
		// later code toggles ztNoDataView, which forwards visibility to the inflated view.
		if (noDataView == null) {
			ztNoDataView = (ViewStub) findViewById(R.id.my_zhutie_nodata);
			noDataView = ztNoDataView.inflate();
		}

		textViewNodata = (TextView) noDataView.findViewById(R.id.post_tv_nodata);
		textViewNodata.setText("暂无发帖记录");

		// Starting state: only the progress bar is visible until the first response arrives.
		progressbar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
	}

	private void listener() {
		leftIv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's header takes position 0
				ZhuTieEntity entity = zhuTieEntityList.get(position - 1);
				if (entity != null) {
					Intent intent = new Intent(MyZhuTieActivity.this, PostsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", entity.getTid());
					bundle.putInt("type", 1);
					intent.putExtras(bundle);
					IntentUtils.startActivity(MyZhuTieActivity.this, intent);
				}

			}
		});

		// Retry resets the screen to its loading state and requests the same pageNo again.
		exception.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressbar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				ztNoDataView.setVisibility(View.GONE);
				exception.setVisibility(View.GONE);
				loadData();
			}
		});
	}

	private void initData() {
		userId = AccountUtils.getUserId(MyZhuTieActivity.this);
		this.mAdapter = new MyZhuTieAdapter(MyZhuTieActivity.this);
		// Pull-to-refresh is turned off, so onRefresh is not triggered by the list's pull gesture.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		GalteRoHttpUtils.getMyZhiTie(MyZhuTieActivity.this, userId, pageNo, pageSize, 0,
		    new GalteRoHttpCallBack(MyZhuTieActivity.this) {
			    // doInBackground returns null, so the parsed model reaches onResponse through this
			    // field rather than through the data argument.
			    ZhuTieModel zhuTieModel;

			    @Override
			    public void onFailure(int code, Exception e) {
				    super.onFailure(code, e);

				    mListView.setVisibility(View.GONE);
				    progressbar.setVisibility(View.GONE);
				    ztNoDataView.setVisibility(View.GONE);
				    exception.setVisibility(View.VISIBLE);
				    mListView.stopLoadMore();

				    ToastUtils.showNetworkException(MyZhuTieActivity.this);
			    }

			    @Override
			    public Object doInBackground(HttpManager.PCResponse pcResponse) {

				    zhuTieModel = JsonUtils.fromJson(pcResponse.getResponse(), ZhuTieModel.class);

				    return null;
			    }

			    @Override
			    public void onResponse(Object data, HttpManager.PCResponse pcResponse) {

				    if (zhuTieModel != null) {
					    // A response counts as usable when code is not -1 and either topics were
					    // returned or this is not the first page. For example, an empty page 1
					    // shows the no-data view, while an empty page 3 keeps the list visible and
					    // appends nothing.
					    if (zhuTieModel.getCode() != -1
					        && (zhuTieModel.getTopicList().size() != 0 || pageNo != 1)) {
						    mListView.setVisibility(View.VISIBLE);
						    progressbar.setVisibility(View.GONE);
						    ztNoDataView.setVisibility(View.GONE);
						    exception.setVisibility(View.GONE);

						    tempDatas = zhuTieModel.getTopicList();
						    // totalPage and totalSize arrive as strings and must be decimal
						    // integers for parseInt.
						    pageNo = zhuTieModel.getPageNo();
						    totalPage = Integer.parseInt(zhuTieModel.getTotalPage());
						    totalSize = Integer.parseInt(zhuTieModel.getTotalSize());
						    // at most 100 posts are listed
						    totalSize = totalSize > 100 ? 100 : totalSize;
						    // Appends rather than replaces, so earlier pages stay in the list.
						    zhuTieEntityList.addAll(tempDatas);
						    mAdapter.setData(zhuTieEntityList);
						    mAdapter.notifyDataSetChanged();
						    mListView.stopLoadMore();
					    } else {
						    mListView.setVisibility(View.GONE);
						    progressbar.setVisibility(View.GONE);
						    ztNoDataView.setVisibility(View.VISIBLE);
						    exception.setVisibility(View.GONE);
					    }

				    } else {
					    // A null model, meaning parsing produced nothing, is routed through
					    // onFailure. It shows the same exception view and toast as a network
					    // failure.
					    onFailure(-1, new JSONException((String) null));
				    }
			    }
		    });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			MyZhuTieActivity.this.onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		IsLoadingMore = false;
		// Only resets the paging state and re-enables load-more. No request is made here.
		pageNo = 1;
		mListView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		IsLoadingMore = true;
		// The next page is requested only while both limits allow it. For example, with totalSize
		// 100, 40 rows shown, totalPage 5 and pageNo 2, pageNo becomes 3 and a request is made. At
		// 100 rows, or once pageNo reaches totalPage, load-more is disabled and a "loaded all"
		// toast appears.
		if (totalSize > mAdapter.getCount() && totalPage > pageNo) {
			pageNo++;
			loadData();
		} else {
			mListView.setPullLoadEnable(false);
			ToastUtils.show(MyZhuTieActivity.this, R.string.app_loadover_txt);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with Mofang.onPause in onPause, labelling this screen as the my-posts page.
		Mofang.onResume(this, "我的主帖页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
