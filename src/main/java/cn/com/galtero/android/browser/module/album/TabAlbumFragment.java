/*
 * Shows a club's albums in a pull-to-refresh list, 20 per page, with a header holding up to four
 * of the latest photos. loadData sends the request. The shared callback parses the body into its
 * json field, and onResponse then merges the page, fills the header and turns load-more on or off
 * by comparing against "total". Three flags, isLoading, isRefresh and isLoadMore, are set by the
 * entry points and cleared together in onLoadCompleted; they decide whether a request starts and
 * which page it asks for. Bus events and upload results start a refresh only when no load is
 * running.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.event.RefreshAlbumListEvent;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.AlbumInfoParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车友会 相册
 */
public class TabAlbumFragment extends BaseMultiImgFragment implements
		View.OnClickListener, TabAlbumListAdapter.OnDescendantClickListener,
		PullToRefreshListView.PullAndRefreshListViewListener {
	/**
	 * Used as the request code for the upload screen. onActivityResult compares it with the result
	 * code, so the upload screen must also return 502 for a refresh to happen.
	 */
	public static final int UPLOAD_PHOTO = 502;

	private PullToRefreshListView listView = null;
	
	/**
	 * 0 means no club given; loadData(long) treats 0 as "keep the current id".
	 */
	private long clubId = 0;
	
	private LinearLayout llLatestPhoto = null;
	
	private LinearLayout progressBar = null;
	
	private CustomExceptionView exceptionView = null;

	private TabAlbumListAdapter listAdapter = null;

	private List<AlbumInfo> clubAlbumList = null;
	
	private ImageView[] ivArray = null;
	
	/**
	 * Kept across onCreateView calls so the views and the adapter are built only once per fragment
	 * instance.
	 */
	private View mRootView = null;

	private boolean isLoading = false;// 数据正在加载
    
	private boolean isRefresh = false;
    
	private boolean isLoadMore = false;
    
	/**
	 * The next page to request. onResponse resets it to 1 and then advances it after each
	 * non-empty page.
	 */
	private int pageNo = 1;
	
	public static TabAlbumFragment newInstance(long clubId) {
		TabAlbumFragment frag = new TabAlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("clubId", clubId);
		frag.setArguments(bundle);
		return frag;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			clubId = bundle.getLong("clubId");
		}
		BusProvider.getEventBusInstance().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_tab_album_layout, null);
			initView(inflater);
		} else {
			// When the cached root view is reused, its old parent's children are removed so the
			// root can be attached again.
			ViewGroup viewGroup = (ViewGroup)mRootView.getParent();
			if(viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}
		// Runs on every view creation. A plain load returns at once when albums are already held,
		// so coming back to the tab does not fetch again.
		loadData();
		Logs.d("addVisitorPV", "相册页面 进入");
		Utility.addVisitorPV(getActivity(), clubId);
		return mRootView;
	}
	
	private void initView(LayoutInflater inflater) {
		View headerView = inflater.inflate(R.layout.fragment_tab_album_header, null);
		llLatestPhoto = (LinearLayout) headerView.findViewById(R.id.ll_latest_photos);
		LinearLayout llNewAlbum = (LinearLayout) headerView.findViewById(R.id.ll_new_album);
		if(isMember()) {
			llNewAlbum.setVisibility(View.VISIBLE);
		} else {
			llNewAlbum.setVisibility(View.GONE);
		}
		LinearLayout llLatestPhotos = (LinearLayout) headerView.findViewById(R.id.ll_latest_photos);
		// The three 5dp left margins from lp2 take 15dp of the 35dp subtracted here. For example,
		// on a 1080px screen where 35dp is 105px, each thumbnail is (1080 - 105) / 4 = 243px.
		int width = (Env.screenWidth - DisplayUtils.convertDIP2PX(getActivity(), 35.0F)) / 4;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
		ImageView iv1 = (ImageView) llLatestPhotos.findViewById(R.id.iv1);
		iv1.setLayoutParams(lp);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, width);
		lp2.setMargins(DisplayUtils.convertDIP2PX(getActivity(), 5.0F), 0, 0, 0);
		ImageView iv2 = (ImageView) llLatestPhotos.findViewById(R.id.iv2);
		iv2.setLayoutParams(lp2);
		ImageView iv3 = (ImageView) llLatestPhotos.findViewById(R.id.iv3);
		iv3.setLayoutParams(lp2);
		ImageView iv4 = (ImageView) llLatestPhotos.findViewById(R.id.iv4);
		iv4.setLayoutParams(lp2);
		ivArray = new ImageView[] {iv1, iv2, iv3, iv4};
		exceptionView = (CustomExceptionView) mRootView.findViewById(R.id.exception_view);
		listView = (PullToRefreshListView) mRootView.findViewById(R.id.list);
		listView.addHeaderView(headerView);
		listView.setHeaderDividersEnabled(false);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setPullAndRefreshListViewListener(this);
		// isMember is read once here, so the adapter keeps that membership value for as long as
		// the cached view lives.
		listAdapter = new TabAlbumListAdapter(getActivity(), null, isMember());
		listAdapter.setOnDescendantClickListener(this);
		listView.setAdapter(listAdapter);
		progressBar = (LinearLayout) mRootView.findViewById(R.id.app_progressbar);
		
		llNewAlbum.setOnClickListener(this);
		llLatestPhotos.setOnClickListener(this);;
		exceptionView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exception_view:
			loadData();
			break;
		case R.id.ll_new_album:
			// Login is checked before membership. A logged-out user goes to the login screen and
			// sees no toast.
			if(!AccountUtils.isLogin(getActivity())) {
				IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
				return;
			}
			if(isMember()) {
				Intent intent = new Intent(getActivity(), AlbumCreateActivity.class);
				intent.putExtra("clubId", clubId);
				customStartActivity(intent);
			} else {
				ToastUtils.show(getActivity(), "非该车友会会员不可以创建哦~");
			}
			break;
		case R.id.ll_latest_photos:
			Bundle bundle = new Bundle();
			bundle.putLong("clubId", clubId);
			Intent intent = new Intent(getActivity(), LatestPhotoActivity.class);
			intent.putExtras(bundle);
			customStartActivity(intent);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(UPLOAD_PHOTO == resultCode) {
			// An upload that finishes while a load is running causes no refresh, so the new photo
			// shows only after a later refresh.
			if(isLoading) {
				// 正在加载中... 则不刷新
			} else {
				startRefresh();
			}
		}
	}
	
	/**
	 * 是否是车友会的会员(创建者)
	 *
	 */
	private boolean isMember() {
		int colType = AutoService.getAdminType(clubId);
		// Admin types 0, 1 and 2 count as membership; any other value returns false.
		if(colType == 0 || colType == 1 || colType == 2) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取选择的相冊列表
	 */
	private void loadData() {
		// Passing 0 leaves clubId unchanged.
		loadData(0);
	}
	
	/**
	 * 获取选择的相冊列表
	 * @param clubId
	 */
	public void loadData(long clubId) {
		if (clubId != 0) {
			this.clubId = clubId;
		}
		
		// A plain load, neither a refresh nor a load-more, fetches only when no albums are held.
		// In that case it shows the progress bar. When albums are held it returns without touching
		// isLoading.
		if (!isRefresh && !isLoadMore) {
			if(clubAlbumList != null && !clubAlbumList.isEmpty()) {
			   return;
		   	} else {
		   		progressBar.setVisibility(View.VISIBLE);
		   	}
		}
		isLoading = true;
	   
	   // This local copy hides the field. A refresh asks for page 1, while the first load and
	   // load-more ask for the field's page. For example, after a first load the field is 2, so
	   // load-more requests page 2 and a refresh requests page 1.
	   int pageNo = this.pageNo;
	   if (isRefresh) {
			pageNo = 1;
		}
	   int pageSize = 20;
		
	   GalteRoHttpUtils.getAlbumList(getActivity(), pageSize, pageNo, this.clubId, requestCallBack);
	}

	/**
	 * A single callback instance serves every request. Its json field carries the parsed body from
	 * doInBackground to onResponse.
	 */
	private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(this) {
		JSONObject json;

		@Override
		public void onFailure(int i, Exception e) {
			super.onFailure(i, e);
			// The error view appears only for a plain load. A failed refresh or load-more keeps
			// the current list and only stops the indicators.
			if (!isRefresh && !isLoadMore) {
				if (!NetworkUtils.isNetworkAvailable(TabAlbumFragment.this.getActivity())) {
					exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else {
					exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				}
			}
			onLoadCompleted(false);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				json = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				// With json null, onResponse skips all of its work.
				json = null;
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object data, HttpManager.PCResponse response) {
			if (json != null) {
				exceptionView.setEnableVisibile(false);
				JSONArray jsonArray = json.optJSONArray("albumList");
				JSONArray latestArray = json.optJSONArray("lastList");
				if(clubAlbumList == null) {
					clubAlbumList = new ArrayList<AlbumInfo>();
				}
				List<AlbumInfo> mAlbumList = AlbumInfoParser.instance().parseAlbumList(jsonArray);
				List<AlbumInfo.PhotoInfo> latestList = AlbumInfoParser.instance().parsePhotosList(latestArray);
				// A refresh or first load replaces the list and resets pageNo to 1, then
				// increments it, so the next request asks for page 2. An empty refresh or first
				// load clears the list; an empty load more page changes neither the list nor pageNo.
				if (mAlbumList != null && !mAlbumList.isEmpty() ) {
					if (!isLoadMore) {
						clubAlbumList.clear();
						pageNo = 1;
					}
					pageNo++;
					clubAlbumList.addAll(mAlbumList);
					listAdapter.resetData(clubAlbumList);
					listAdapter.notifyDataSetChanged();
				} else {
					if (!isLoadMore) {
						clubAlbumList.clear();
						pageNo = 1;
						listAdapter.resetData(clubAlbumList);
						listAdapter.notifyDataSetChanged();
					}
					// The no-data message shows whenever the list is empty after this response,
					// including an empty load-more on an empty list.
					if (clubAlbumList.isEmpty()) {
						exceptionView.setEnableNoDataVisibile(true, "车友会暂无相册");
					}
				}
				
				if (latestList != null && !latestList.isEmpty()) {
					llLatestPhoto.setVisibility(View.VISIBLE);
					// Capped at the four header slots. For example, 6 latest photos fill all four
					// slots, while 2 fill only iv1 and iv2.
					int size = latestList.size() <= 4 ? latestList.size() : 4;
					for(int i = 0; i < size; i++) {
						 String smallUrl = latestList.get(i).getUrlSmall();
						 if(null != ivArray[i]) {
							 // The old bitmap is cleared first so a previous thumbnail is not
							 // shown while the new one loads.
							 ivArray[i].setImageBitmap(null);
							 ImageLoader.load(smallUrl, ivArray[i], R.drawable.app_grid_thumb_default, -1, null);
						 }
					}
				} else {
					llLatestPhoto.setVisibility(View.GONE);
				}
				
				onLoadCompleted(true);
				
				// optInt gives 0 when "total" is missing, which makes the size check true and
				// turns load-more off. With a total of 45, load-more stays on after 20 and 40
				// albums, and turns off at 45.
				int total = json.optInt("total");
				if (clubAlbumList.size() >= total) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
			}
		}
	};

	@Override
	public void onHeadClick(int position) {
	   	// position indexes clubAlbumList directly; the album creator's id opens that member's home
	   	// page.
	   	if(clubAlbumList.get(position) != null) {
	   		long memberId = clubAlbumList.get(position).getCreateBy();
	   		JumpUtil.jump2OtherHomeActivity(getActivity(), String.valueOf(memberId));
	   	}
	}


	@Override
	public void onUploadClick(int position) {
		if(!AccountUtils.isLogin(getActivity())) {
			IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
		} else {
			long albumId = clubAlbumList.get(position).getAlbumId();
			Intent intent = new Intent(getActivity(), PhotosUploadActivity.class);
			Bundle bundle = new Bundle();
			// The upload screen gets a limit of 20 photos and the album id. Its result comes back
			// through onActivityResult under UPLOAD_PHOTO.
			bundle.putInt("limit", 20);
			bundle.putLong("albumId", albumId);
			intent.putExtras(bundle);
			startActivityForResult(intent, UPLOAD_PHOTO);
		}
	}
	
	@Override
	public void onPhotosClick(int position) {
		Intent intent = new Intent(getActivity(), AlbumManageActivity.class);
		Bundle bundle = new Bundle();
		AlbumInfo albumInfo = clubAlbumList.get(position);
		// The club id is set on the list's own AlbumInfo object before it is serialized into the
		// extras.
		albumInfo.setClubId(clubId);
		bundle.putSerializable("albumInfo", albumInfo);
		intent.putExtras(bundle);
		customStartActivity(intent);
	}
	
	/**
	 * 需要去重新加载数据 通知
	 * @param refreshEvent
	 */
	public void onEvent(RefreshAlbumListEvent refreshEvent){
		// Delivered through the bus registered in onCreate. An event that arrives while a load is
		// running is dropped, not queued.
		if (refreshEvent != null) {
			if (isLoading) {
				// 正在加载中... 则不刷新
			} else {
				startRefresh();
			}
		}
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if (isLoading) {
			// 正在加载中... 则不刷新
		} else {
			// The visitor count is added only when a refresh actually starts.
			startRefresh();
			Logs.d("addVisitorPV", "相册页 下拉刷新pv+1");
			Utility.addVisitorPV(getActivity(), clubId);
		}
	}

	/**
	 * 加载跟多的数据
	 */
	@Override
	public void onLoadMore() {
		if (isLoading) {
			// 正在加载中... 则不刷新
		} else {
			// Setting the flag before loadData skips the empty-list early return, and the request
			// uses the field's page number.
			isLoadMore = true;
			loadData();
		}
	}
	
	private void onLoadCompleted(boolean success) {
		// All three flags are cleared on both success and failure, so the next refresh, load-more
		// or plain load can start.
		isLoading = false;
		isRefresh = false;
		isLoadMore = false;
		listView.stopRefresh(success);
		listView.stopLoadMore();
		progressBar.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 下拉刷新
	 */
	public void startRefresh() {
		// Setting the flag skips loadData's early return and makes the request ask for page 1.
		isRefresh = true;
		loadData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(getActivity(), "车友会相册页");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the bus would keep delivering
		// refresh events to a destroyed fragment.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
