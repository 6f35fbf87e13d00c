/*
 * Shows a club's latest photos as date sections in a list with a pinned header, fetching them from
 * the server page by page. onCreate reads the club id, registers on the event bus and starts the
 * first request. Scrolling to the last row calls loadMore, which reuses loadData with isLoadMore
 * set. The shared callback parses the JSON off the UI thread into its response field, then
 * onResponse groups the new photos by date into latestPhotoList and advances pageNo. A thumbnail
 * tap arrives as a bus event and opens the photo browser; if the browser reports a deletion, page
 * one is reloaded and leaving the page posts a refresh event.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.event.AlbumItemClickEvent;
import cn.com.galtero.android.browser.model.event.RefreshAlbumListEvent;
import cn.com.galtero.android.browser.parser.AlbumInfoParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestPhotoActivity extends BaseMultiImgActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	private static final String TAG = LatestPhotoActivity.class.getSimpleName();

	private PinnedHeaderListView listView = null;
	private LinearLayout progressBar = null;
	private CustomExceptionView exceptionView = null;

	private LatestPhotoAdapter adapter = null;
	private List<AlbumInfo> latestPhotoList = null;
	/**
	 * Next page for a load-more request. A fresh load always asks for page 1, and its successful
	 * response sets this to 2, so it only moves forward when photos arrive.
	 */
	private int pageNo = 1;
	private int pageSize = 80;
	/**
	 * Row count last reported by onScroll; onScrollStateChanged compares against it to tell when
	 * the final row is visible.
	 */
	private int totalItemCount = 0;
	private boolean isLoading = false;
	private boolean isLoadMore = false;//标记是否为加载更多
	/**
	 * Recomputed in onResponse from the response's total field; while false, reaching the end of
	 * the list requests nothing more.
	 */
	private boolean pullLoadEnable = true;//标记是否还能下拉加载
	private boolean needRefresh = false;//判断是否需要刷新离开此页面
	private Long clubId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_latest_photos_layout);
		if(getIntent()!=null){
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				clubId = bundle.getLong("clubId");
			}
		}
		// Registered before the first load so that AlbumItemClickEvent posts from the adapter
		// reach onEvent; onDestroy unregisters.
		BusProvider.getEventBusInstance().register(this);
		initView();
		loadData();
	}

	public void initView(){
		ImageView tvTitleLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
		tvTitleLeft.setVisibility(View.VISIBLE);
		TextView tvTitleCenter = (TextView) findViewById(R.id.top_banner_center_title);
		tvTitleCenter.setText("最新相片");
		listView = (PinnedHeaderListView) findViewById(R.id.list);
		listView.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.album_latest_photo_header,listView , false));
		adapter = new LatestPhotoAdapter(this, true, null);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		tvTitleLeft.setOnClickListener(this);
		exceptionView.setOnClickListener(this);
	}

	/**
	 * A fresh load (isLoadMore false) shows the progress bar, hides the error view and requests
	 * page 1. A load-more keeps the list on screen and requests the stored pageNo. isLoading stays
	 * true until onLoadCompleted, which blocks overlapping requests.
	 */
	private void loadData(){
		this.isLoading = true;
		int pageNo = this.pageNo;
		if (!isLoadMore) {
			progressBar.setVisibility(View.VISIBLE);
			exceptionView.setEnableVisibile(false);
			pageNo = 1;
		}
		GalteRoHttpUtils.getLatestPhotos(this,pageSize,pageNo,clubId,requestCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.exception_view:
			loadData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Checked on every scroll state change while the last row is visible. For example, with 12
		// rows it triggers when position 11 is the last visible one.
		if(listView.getLastVisiblePosition() == (totalItemCount -1)){
			if(!isLoading && pullLoadEnable)
				loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Keeps the pinned header's date in step with the first visible section.
		if (view instanceof PinnedHeaderListView)
			((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
		this.totalItemCount = totalItemCount;
	}


	/**
	 * Receives clicks posted by LatestPhotoAdapter: position is the thumbnail index inside a date
	 * section and pos is the section index, each -1 when absent. The browser gets the current
	 * pageNo and pageSize plus that section's own photo list, and is started with request code
	 * 1009.
	 */
	public void onEvent(AlbumItemClickEvent event) {
		if (event != null) {
			int position = event.getPosition();
			int pos = event.getPos();
			Bundle bundle = new Bundle();
			bundle.putInt("photoType", AlbumPhotoBrowserActivity.PhotoType.PHOTO_OF_LATEST);
			if (position != -1) {// 查看最新相片中的某个相片
				bundle.putInt("position", position);
				bundle.putInt("pageNo", pageNo);
				bundle.putInt("pageSize", pageSize);
			}
			if (pos != -1) {// 查看组内相片
				ArrayList<AlbumInfo.PhotoInfo> infos = latestPhotoList.get(pos).photoList();
				bundle.putParcelableArrayList("photoInfos", infos);
				bundle.putInt("total", infos.size());
			}
			bundle.putLong("clubId", clubId);
			Intent intent = new Intent(this, AlbumPhotoBrowserActivity.class);
			intent.putExtras(bundle);
			customStartActivityForResult(intent, 1009);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == AlbumPhotoBrowserActivity.BROWSER_DELETE_PHOTO) {
			// After the browser has deleted a photo, the list reloads from page 1 because
			// isLoadMore is false here. needRefresh makes onBackPressed tell the album list to
			// refresh as well.
			needRefresh = true;
			loadData();
		}
	}

	private void loadMore() {
		if(!isLoading){
			isLoadMore = true;
			loadData();
		}
	}

	private void onLoadCompleted() {
		isLoading = false;
		isLoadMore = false;
		progressBar.setVisibility(View.INVISIBLE);
	}

	private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(this) {
		// Written in doInBackground and read in onResponse; it is a single field of the callback,
		// shared by every request made through it.
		JSONObject response = null;
		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
			// Only a first-page failure replaces the list with the error view, which picks the
			// no-network or request-error state from current connectivity. A failed load-more
			// leaves pageNo unchanged, so the next scroll to the end retries the same page.
			if (!isLoadMore) {
				if (!NetworkUtils.isNetworkAvailable(LatestPhotoActivity.this)) {
					exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else {
					exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				}
			}
			onLoadCompleted();
		}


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
		public void onResponse(Object data,HttpManager.PCResponse pcResponse) {
			if (response != null) {
				JSONArray photoListArray = response.optJSONArray("photoList");
				if(latestPhotoList == null) {
					latestPhotoList = new ArrayList<AlbumInfo>();
				}
				List<AlbumInfo.PhotoInfo> tempPhotoList = AlbumInfoParser.instance().parsePhotosList(photoListArray);
				if(tempPhotoList!=null && (!tempPhotoList.isEmpty())){
					// A fresh load discards the old sections; pageNo is then reset and
					// incremented, so the next load-more asks for page 2.
					if(!isLoadMore){
						latestPhotoList.clear();
						pageNo = 1;
					}
					pageNo++;
					modifyLatestPhotoList(tempPhotoList);
					adapter.resetData(latestPhotoList);
					adapter.notifyDataSetChanged();
				}
				int total = response.optInt("total");
				pullLoadEnable = latestPhotoList.size() >= total ? false : true;
				onLoadCompleted();
			}
		}
	};

	/**
	 * 修改数据，分组
	 * @param photoList
	 */
	public void modifyLatestPhotoList(List<AlbumInfo.PhotoInfo> photoList) {
		for (int i = 0; i < photoList.size(); i++) {
			AlbumInfo.PhotoInfo photoInfo = photoList.get(i);
			long create = photoList.get(i).getCreateAt();
			String date = TimeUtils.getTimeFromStamp(create);
			if(latestPhotoList.isEmpty()){
				AlbumInfo albumInfo = new AlbumInfo();
				albumInfo.photoList().add(photoInfo);
				albumInfo.setSection(date);
				latestPhotoList.add(albumInfo);
			}else{
				AlbumInfo albumInfo = latestPhotoList.get(latestPhotoList.size() -1);
				if(albumInfo.getSection().equals(date)){
					albumInfo.photoList().add(photoInfo);
				}else{
					AlbumInfo newAlbum = new AlbumInfo();
					newAlbum.photoList().add(photoInfo);
					newAlbum.setSection(date);
					latestPhotoList.add(newAlbum);
				}
			}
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
		Mofang.onResume(this, "最新相册页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		BusProvider.getEventBusInstance().unregister(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The album list is asked to reload only when a photo was deleted from this page.
		if (needRefresh) {
			BusProvider.getEventBusInstance().post(new RefreshAlbumListEvent());
		}
	}
}
