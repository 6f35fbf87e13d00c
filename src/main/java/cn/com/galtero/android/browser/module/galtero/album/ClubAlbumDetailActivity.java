/*
 * Shows the photos of one club album as a thumbnail grid placed in the header of a pull-to-refresh
 * list, loading them page by page from the server. The album id, club id and name come from the
 * AlbumFolder in the launching intent; loadData requests page mPageNum of PAGE_COUNT photos, and
 * requestCallBack parses the reply, replaces or appends to mDatas through refreshUI and decides
 * from the server total whether more pages remain. The flags isLoading, isLoadCompleted and
 * isRefreshOrLoadMore, together with mPageNum, are shared by the pull gestures, the retry click,
 * the upload event and the callback. The upload button checks login, cached membership and a
 * server permission before opening the upload screen, and tapping a thumbnail opens a browser over
 * all loaded large-image urls.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.PhotoGraph;
import cn.com.galtero.android.browser.model.event.UploadPhotoSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.member.ClubMemberJudgeAdapter;
import cn.com.galtero.android.browser.parser.AlbumPhotosParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册详情页
 * 
 */
public class ClubAlbumDetailActivity extends BaseMultiImgActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.PullAndRefreshListViewListener {

	private static final String TAG = ClubAlbumDetailActivity.class
			.getSimpleName();// 日志标识

	private ImageView mTopBackIV = null;// 返回按钮
	private TextView mTopTitleTV = null;// 标题
	private PullToRefreshListView mListView = null;// 列表
	private FxdGridView mGridView = null;// 缩略图列表
	private LinearLayout mExceptionView = null;// 加载失败后的页面
	private LinearLayout mProgressBar = null;// 初次加载或重新加载时的进度条
	private TextView noDataTV = null;// 相册没有图片时的页面
	private Button mTopUploadBtn = null;// 上传按钮
	private long mClubId = -1;// 圈子ID
	private PhotosGridAdapter mAdapter = null;// 适配器
	private List<PhotoGraph> mDatas = new ArrayList<PhotoGraph>();// 图片(图片详情)数据
	private List<PhotoGraph> tempList = new ArrayList<PhotoGraph>();// 当前请求后的数据(类型为图片详情)
	/**
	 * Rebuilt by refreshUI in the same order as mDatas, so a grid position is also an index into
	 * this list.
	 */
	private ArrayList<String> urls = new ArrayList<String>();// 图片Url(大图)

	/**
	 * Passed on to the upload screen; its name is overwritten with the album name each successful
	 * reply carries.
	 */
	private AlbumFolder mFolder = null;
	private long mAlbumId = -1;// 相册ID
	private String mAlbumName = "";// 相册名称

	private AlbumPhotosParser mParser = null;// 相册图片数据解析器

	// 下拉刷新或者上拉加载更多

	private static final int PAGE_COUNT = 20;//每次加载的数据量
	/**
	 * Starts false, so the first load uses the full-screen progress bar and error page; once a
	 * pull gesture sets it, nothing here sets it back, and later failures keep the list in place
	 * without showing the error page.
	 */
	private boolean isRefreshOrLoadMore = false;// 是不是下拉刷新或上拉加载更多
	private boolean isLoading = false;// 是否正在加载，控制只可以有一个加载异步任务正在进行
	private boolean isLoadCompleted = false;// 是否上拉加载完毕(所有网络数据已获取完，再也移除不出新的数据，页面也不可能再进行刷新)，当值为true时，页面只负责刷新，不负责加载更新
	/**
	 * Page number sent with each request, starting at 1; page 1 replaces mDatas and any higher
	 * page is appended.
	 */
	private int mPageNum = 1;// 下拉刷新或者加载更多的集合的页数

	@Override
	public void onCreate(Bundle icicle) {
		Logs.d(TAG, "onCreate");
		setLoadedImgSize((int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(icicle);
		setLoadingImgSize((int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_h), R.drawable.app_list_thumb_default);
		setContentView(R.layout.activity_photos_layout);
		// Registered here and unregistered in onDestroy, so onEvent receives upload-success events
		// only while this activity is alive.
		BusProvider.getEventBusInstance().register(this);

		findView();
		initData();

	}

	/**
	 * 获取参数，绑定布局容器
	 * 
	 */
	private void findView() {
		Logs.d(TAG, "findView");
		// 获取相册ID
		if (getIntent() != null) {
			// 获取相册ID，相册名称
			mFolder = (AlbumFolder) getIntent().getParcelableExtra(
					"album_bean");
			
			// Without the bean, mAlbumId stays -1 and loadData never sends a request.
			if (mFolder != null) {
				mAlbumId = mFolder.getAlbumId();
				mClubId = mFolder.getClubId();
				// 接收从俱乐部详情页过来的相册名，或者从相册列表页传过来的相册名
				mAlbumName = mFolder.getAlbunName();
				Logs.i(TAG, "PhotoListGridActivity----mClubId" + mClubId);
			}
		}
		mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);

		mListView = (PullToRefreshListView) findViewById(R.id.photos_list);
		mListView.setPullAndRefreshListViewListener(this);
		mTopUploadBtn = (Button) findViewById(R.id.top_banner_right_bt);

		// The upload button appears only when an album name is known; refreshUI repeats this test
		// with the name taken from each reply.
		if (TextUtils.isEmpty(mAlbumName)) {
			mTopUploadBtn.setVisibility(View.GONE);
		} else {
			mTopUploadBtn.setVisibility(View.VISIBLE);
		}

		mTopUploadBtn.setText(R.string.upload_txt);
		// 数据加载完成前上传按钮不可用
		mTopUploadBtn.setEnabled(false);
		// The first successful reply enables the button and switches its text to white.
		mTopUploadBtn.setTextColor(getResources().getColor(R.color.txt_light_blue));
		//grid头部
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_photos_grid_layout, null);
		mGridView = (FxdGridView) headerView.findViewById(R.id.photos_gridview);

		// listview添加头部
		// 为了去掉listview没有数据时显示的虚线
		
		mListView.addHeaderView(headerView);
		mListView.setAdapter(new ClubMemberJudgeAdapter(getApplicationContext()));

		mTopTitleTV.setText(mAlbumName);
		mListView.setTimeTag("PhotoListGridActivity_" + mAlbumId);

		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
		noDataTV = (TextView) findViewById(R.id.photos_list_nodata_tv);
		noDataTV.setVisibility(View.GONE);

		mExceptionView.setOnClickListener(this);

		mGridView.setOnItemClickListener(this);
		mTopBackIV.setOnClickListener(this);
		mTopUploadBtn.setOnClickListener(this);
		// 支持下拉刷新和加载更多
		setPullAndLoadMoreFeature(true, true);
	}

	/**
	 * 初始化数据，列表数据，网络请求
	 * 
	 */
	private void initData() {
		mParser = new AlbumPhotosParser();
		mDatas = new ArrayList<PhotoGraph>();
		mAdapter = new PhotosGridAdapter(getApplicationContext());

		mGridView.setAdapter(mAdapter);
		loadData();
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return
	 */
	private boolean hasLogin() {
		return AccountUtils.isLogin(getApplicationContext());
	}

	/**
	 * 判断用户是否加入该俱乐部
	 * 
	 * @return
	 */
	private boolean hasJoined() {
		boolean hasJoind = false;
		// Membership is read from the locally cached admin type: any of the values 0, 1 or 2
		// counts as joined, any other value does not.
		if (AutoService.getAdminType(mClubId) == 0
				|| AutoService.getAdminType(mClubId) == 1
				|| AutoService.getAdminType(mClubId) == 2) {
			hasJoind = true;
		}

		return hasJoind;
	}

	/**
	 * 执行请求相册里图片列表的网络请求
	 * 
	 */
	private void loadData() {
		// 重新加载时显示加载进度条
		if (!isRefreshOrLoadMore) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// With no album id no request is sent and isLoading stays false, so the progress bar
		// simply stays visible.
		if (mAlbumId != -1) {
			// Set before the request so onRefresh and onLoadMore ignore gestures until the
			// callback clears it.
			isLoading = true;
			// 获取图片详情列表
			GalteRoHttpUtils.getPhotosOfAlbum(this,PAGE_COUNT,mPageNum, mAlbumId,
					requestCallBack);
		}
	}

	/***
	 * 接收请求返回数据的回调接口
	 */
	private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(
			this) {

		JSONObject response;

		public void onFailure(int statusCode, Exception error) {
			super.onFailure(statusCode, error);
			isLoading = false;
			// Undoes the increment made by onLoadMore so the same page is asked for again: if page
			// 3 fails, mPageNum goes back to 2 and the next pull-up requests 3 again. Page 1 is
			// never decremented.
			if (mPageNum > 1) {
				mPageNum--;
			}
			stopLoadMoreOrRefresh(false);// 请求网络失败情况下先默认为不改时间戳
			if (!isRefreshOrLoadMore) {
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setVisibility(View.VISIBLE);
			}

		};

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				// Runs off the main thread; the parsed object is kept in the response field for
				// onResponse to read.
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object body, HttpManager.PCResponse pcResponse) {
			if (response != null) {
				stopLoadMoreOrRefresh(true);
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setVisibility(View.GONE);// 隐藏错误页或无网页布局
				isLoading = false;
				if (tempList != null) {
					tempList.clear();
				}
				// The parser also records the server's total photo count, which the completion
				// test below reads.
				tempList = mParser.parseAlbumPhotos(response);
				mAlbumName = response.optString("albumName");
				mFolder.setAlbunName(mAlbumName);

				// refreshUI must run before the completion test, since that test compares the
				// merged mDatas size with the total.
				refreshUI();
				mTopUploadBtn.setEnabled(true);
				mTopUploadBtn.setTextColor(getResources().getColor(R.color.white));

				// 根据总数来判断是否已经加载完
				if (mDatas.size() < mParser.getTotalSize()) {
					Logs.d(TAG, "还没结束，还有数据~");
					isLoadCompleted = false;
				} else {
					Logs.d(TAG, "加载结束~");
					isLoadCompleted = true;
					setPullAndLoadMoreFeature(true, false);
				}

				// Checked after merging, so the empty message reflects the whole list rather than
				// only the current page.
				if (mDatas == null || mDatas.isEmpty()) {
					noDataTV.setVisibility(View.VISIBLE);
				} else {
					noDataTV.setVisibility(View.GONE);
				}

			}
		};

	};

	/***
	 * 收到上传成功的事件后重新加载数据
	 * @param event
	 */
	public void onEvent(UploadPhotoSuccessEvent event) {
		if (event != null) {
			// Reloads from page 1, as a pull-down does, instead of appending the current page again.
			onRefresh();
		}
	}

	/*********************** 处理下拉刷新加载更多起始 ****************************/
	/**
	 * 处理下拉刷新加载更多
	 * 
	 * @param canModify 是否允许更改时间戳
	 */
	private void stopLoadMoreOrRefresh(boolean canModify) {
		// Ends both indicators because the callers do not track which gesture started the request;
		// the flag says whether the refresh time may change, which the callback allows only on
		// success.
		mListView.stopRefresh(canModify);
		mListView.stopLoadMore();
	}

	/**
	 * 设置支持下拉与上拉
	 * 
	 * @param canPensRest 是否支持下拉刷新
	 * @param canPensMore 是否支持上拉加载更多
	 */
	private void setPullAndLoadMoreFeature(boolean canPensRest,
			boolean canPensMore) {
		mListView.setPullRefreshEnable(canPensRest);
		mListView.setPullLoadEnable(canPensMore);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh during a running load is dropped, not queued; otherwise it re-enables pull-up
		// loading and restarts from page 1.
		if (!isLoading) {
			setPullAndLoadMoreFeature(true, true);
			isRefreshOrLoadMore = true;
			mPageNum = 1;
			loadData();
		}

	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Advances the page only when more remain and no request is running, so two quick pull-ups
		// cannot skip a page.
		if (!isLoadCompleted) {
			if (!isLoading) {
				isRefreshOrLoadMore = true;
				mPageNum++;
				loadData();
			}

		}
	}

	/**
	 * 刷新UI
	 */
	private void refreshUI() {

		if (tempList != null) {
			// Page 1 replaces the old photos, which covers pull-down refresh, retry and the upload
			// event; later pages are appended.
			if (mPageNum == 1) {
				mDatas.clear();
			}
			mDatas.addAll(tempList);

		}

		if (mTopTitleTV != null) {
			mTopTitleTV.setText(mAlbumName);
		}
		if (TextUtils.isEmpty(mAlbumName)) {
			mTopUploadBtn.setVisibility(View.GONE);
		} else {
			mTopUploadBtn.setVisibility(View.VISIBLE);
		}

		if (mDatas != null && mAdapter != null) {
			mAdapter.resetData(mDatas);
			mAdapter.notifyDataSetChanged();
		}

		// 并把所有相册图片的url显示保存到集合里面
		urls.clear();
		// Covers every loaded photo, not only the latest page, so indices stay aligned with the
		// grid.
		for (int i = 0; i < mDatas.size(); i++) {
			urls.add(mDatas.get(i).getBigUrl());
		}

	}

	/********************** 处理下拉刷新加载更多结束 *****************************/

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击左上角图标
		case R.id.top_banner_left_iv:
			customFinish();
			break;
		// 加载失败后点击重新加载
		case R.id.exceptionView:
			// A retry always starts again from page 1.
			mPageNum = 1;
			loadData();
			break;
		// 点击上传按钮，跳转到上传页面
		case R.id.top_banner_right_bt:
			gotoUpload();

			break;
		default:
			break;
		}
	}

	/**
	 * 用户点击上传
	 */
	private void gotoUpload() {

		// Checks run from cheapest to costliest: local login state first, then the cached
		// membership, and only then a server call for the current admin type.
		if (!hasLogin()) {// 判断用户是否登录过
			IntentUtils.startLogingActivity(ClubAlbumDetailActivity.this,
					null);
		} else if (!hasJoined()) {
			// 如果没有加入关注，则进行提示("您需要加入俱乐部才可以上传图片")
			ToastUtils.show(getApplicationContext(), getResources()
					.getString(R.string.just_members_can_upload_pic));
		} else {// 向服务器校验用户在该俱乐部的权限
			AccountUtils.checkPermission(ClubAlbumDetailActivity.this,
					mClubId, new PermissionCheckListener() {

						@Override
						public void onChecked(PermissionResult bean) {
							Logs.d(TAG, "" + bean);
							// Same 0, 1, 2 rule as hasJoined, applied to the admin type the server
							// returns.
							if (bean.getAdminType() == 0
									|| bean.getAdminType() == 1
									|| bean.getAdminType() == 2) {
								Intent intent = new Intent(
										ClubAlbumDetailActivity.this,
										UploadPhotoActivity.class);
								intent.putExtra("change", 1);
								// The folder carries the album name from the latest reply, set in
								// onResponse.
								intent.putExtra("AlbumFolder", mFolder);
								customStartActivity(intent);

							} else {
								ToastUtils.show(getApplicationContext(),
										R.string.just_members_can_upload_pic);
							}

						}

						@Override
						public void onError() {

						}
					});

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions need no header offset because this listener is on the grid itself, whose
		// adapter holds mDatas in the same order as urls.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			Bundle data = new Bundle();
			data.putInt("index", position);
			data.putStringArrayList("images", urls);
			data.putLong("albumId", mAlbumId);
			// Along with the loaded urls, the current page, the server total and the completion
			// flag are passed to the browse screen.
			data.putInt("curPage", mPageNum);
			data.putInt("picNum", mParser!=null?mParser.getTotalSize():0);
			data.putBoolean("isCompleted", isLoadCompleted);
			IntentUtils.startActivity(ClubAlbumDetailActivity.this,
					AlbumPhotoBrowseActivity.class, data);
		} else {
			ToastUtils.show(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT);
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
		Mofang.onResume(this, "相册详情页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}



}
