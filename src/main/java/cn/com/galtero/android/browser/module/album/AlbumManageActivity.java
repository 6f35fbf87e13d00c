/*
 * Shows one album's photos in a paged grid that loads more on demand, and lets members upload
 * photos and managers delete selected photos or the whole album. onCreate reads albumInfo and
 * createNewAlbum from the intent, and initView wires the views and, for an existing album, starts
 * loadData. The photo callback fills photoInfoList, advances pageNo, records total and sets upload
 * and manage visibility from adminType. The title-right button toggles manage mode, where item
 * taps build selectedList and the confirm overlay runs deleteAlbum or deletePhotos.
 * needAlbumListRefresh records any change, and a RefreshAlbumListEvent is posted on the event bus
 * when the activity is left outside manage mode.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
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
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.PullToRefreshGridView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Desc:相册界面——管理相册  </p>
 */
public class AlbumManageActivity extends BaseMultiImgActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshGridView.PullAndRefreshListViewListener {
    /**
     * Tag used for the debug logs in the photo-list callback.
     */
    private static final String TAG = AlbumManageActivity.class.getSimpleName();
    private RelativeLayout rlPhotoGridLayout = null;
    private RelativeLayout llNoPhotoLayout = null;
    private TextView tvTitleRight = null;
    private RelativeLayout llUploadPhoto = null;
    private RelativeLayout rlAlbumUploadPhoto = null;
    private PullToRefreshGridView gridView = null;
    private LinearLayout llManageLayout = null;
    private LinearLayout progressBar = null;
    private TextView tvDeleteAlbum = null;
    private View divider = null;
    private TextView tvDeletePhotos = null;
    private FrameLayout flDeleteConfirm = null;
    private TextView tvConfirmText = null;
    private CustomExceptionView exceptionView = null;
    /**
     * Created on the first parsed photo response, then shared with the adapter through resetData
     * and passed whole to the photo browser.
     */
    private ArrayList<AlbumInfo.PhotoInfo> photoInfoList = null;
    /**
     * Taken from the intent extras; initView only requests data when it is non-null, and most
     * later methods read it directly.
     */
    private AlbumInfo albumInfo = null;
    private AlbumManageGridAdapter adapter = null;
    private boolean createNewAlbum = false;
    /**
     * Created on the first item tap in manage mode, emptied when manage mode is entered and set
     * back to null when it is left.
     */
    private List<AlbumInfo.PhotoInfo> selectedList = null;
    // 是否管理状态
    private boolean isManageState = false;
    // 默认每页显示40个
    private int pageSize = 40;
    /**
     * Next page to request on load more; it only changes in the photo callback and
     * refreshAfterDel, e.g. it becomes 2 after the first 40-photo page.
     */
    private int pageNo = 1;
    /**
     * Photo count reported by the server, used to stop load more and to decide in refreshAfterDel
     * whether more photos exist.
     */
    private int total = 0;
    //是否是加载更多
    private boolean isLoadMore = false;
    // 是否正在加载中
    private boolean isLoading = false;
    // 退出该界面时，是否需要刷新相册列表
    private boolean needAlbumListRefresh = false;
    // 是否删除相册
    private boolean isDeleteAlbum = false;
    // 是否没有更多了
    private boolean noMore = false;
    // 用户对相册的管理级别
    private int adminType = -1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are optional; without them albumInfo stays null and createNewAlbum stays
        // false.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_manage_layout);
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                albumInfo = (AlbumInfo) bundle.get("albumInfo");
                createNewAlbum = bundle.getBoolean("createNewAlbum", false);
            }
        }
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Title and confirm/cancel views are kept local because only their listeners are needed
        // after setup.
        rlPhotoGridLayout = (RelativeLayout) findViewById(R.id.rl_photo_grid_layout);
        llNoPhotoLayout = (RelativeLayout) findViewById(R.id.rl_no_photo_layout);
        TextView tvTitleCenter = (TextView) findViewById(R.id.top_banner_center_title);
        tvTitleRight = (TextView) findViewById(R.id.top_banner_right_tv);
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
        llUploadPhoto = (RelativeLayout) findViewById(R.id.ll_upload_photo);
        llManageLayout = (LinearLayout) findViewById(R.id.ll_manage_layout);
        rlAlbumUploadPhoto = (RelativeLayout) findViewById(R.id.rl_album_upload_photo);
        progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        tvDeleteAlbum = (TextView) findViewById(R.id.tv_delete_album);
        divider = findViewById(R.id.divider);
        tvDeletePhotos = (TextView) findViewById(R.id.tv_delete_photo);
        flDeleteConfirm = (FrameLayout) findViewById(R.id.fl_action_confirm);
        TextView tvDeleteConfirm = (TextView) findViewById(R.id.tv_confirm);
        TextView tvDeleteCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirmText = (TextView) findViewById(R.id.tv_confirm_text);
        exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        gridView = (PullToRefreshGridView) findViewById(R.id.gv);

        // The adapter starts with no data and is filled through resetData; pull-to-refresh is off,
        // so onRefresh is never needed, while load more is on until the list reaches total.
        adapter = new AlbumManageGridAdapter(this, true, null);
        gridView.setAdapter(adapter);
        gridView.setPullLoadEnable(true);
        gridView.setPullRefreshEnable(false);
        gridView.setPullAndRefreshListViewListener(this);
        gridView.setOnItemClickListener(this);

        tvTitleRight.setText("管理");
        ivTitleLeft.setVisibility(View.VISIBLE);
        if (albumInfo != null) {
            tvTitleCenter.setText(albumInfo.getAlbumName());
            if (!createNewAlbum) {
                // With a known club the admin type and upload button are set now; a clubId of 0 is
                // resolved later from the first photo response.
                if (albumInfo.getClubId() != 0) {
                    adminType = AutoService.getAdminType(albumInfo.getClubId());
                    toggleUploadLayout(isMember());
                }
                rlPhotoGridLayout.setVisibility(View.VISIBLE);
                llNoPhotoLayout.setVisibility(View.GONE);
                loadData();
            } else {
                toggleUploadLayout(true);
                llNoPhotoLayout.setVisibility(View.VISIBLE);
                rlPhotoGridLayout.setVisibility(View.GONE);
                needAlbumListRefresh = true;
            }
        }

        llUploadPhoto.setOnClickListener(this);
        rlAlbumUploadPhoto.setOnClickListener(this);
        ivTitleLeft.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        tvDeleteAlbum.setOnClickListener(this);
        tvDeletePhotos.setOnClickListener(this);
        tvDeleteConfirm.setOnClickListener(this);
        tvDeleteCancel.setOnClickListener(this);
        flDeleteConfirm.setOnClickListener(this);
        exceptionView.setOnClickListener(this);
    }

    /**
     * 加载图片数据
     */
    private void loadData() {
        // isLoading blocks overlapping requests from load more and from upload results;
        // onLoadCompleted clears it.
        isLoading = true;
        // The local copy shadows the field, so a first load or reload asks for page 1 without
        // touching the field; the field only moves once a response arrives.
        int pageNo = this.pageNo;
        if (!isLoadMore) {
            progressBar.setVisibility(View.VISIBLE);
            exceptionView.setEnableVisibile(false);
            pageNo = 1;
        }
        // The response is handled by getAlbumPhotosCallback, which reads isLoadMore to choose
        // between replacing and appending.
        GalteRoHttpUtils.getAlbumPhotos(this, pageSize, pageNo, albumInfo.getAlbumId(), getAlbumPhotosCallback);
    }

    /**
     * 删除相册
     */
    private void deleteAlbum() {
        // The progress bar stays up until deleteAlbumCallBack's response or failure hides it.
        progressBar.setVisibility(View.VISIBLE);
        GalteRoHttpUtils.delAlbum(this, albumInfo.getAlbumId(), deleteAlbumCallBack);
    }

    /**
     * 删除照片
     */
    private void deletePhotos() {
        // Nothing is sent when no photo is selected.
        if (selectedList == null || selectedList.isEmpty()) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Builds the id list with a comma after each id, e.g. ids 7 and 9 give "7,9,".
        StringBuilder photoIds = new StringBuilder();
        for (int i = 0; i < selectedList.size(); i++) {
            AlbumInfo.PhotoInfo info = selectedList.get(i);
            photoIds.append(info.getPhotoId()).append(",");
        }
        GalteRoHttpUtils.delAlbumPhotos(this, albumInfo.getAlbumId(), photoIds.toString(), deletePhotosCallBack);
    }

    /**
     * 跳转到上传图片界面
     */
    public void jumpToPhotosUpload() {
        // Leaving manage mode first drops the current selection before another screen opens.
        if (isManageState) {
            exitManageMode();
        }
        // 判断是否已经登录
        if (!AccountUtils.isLogin(getApplicationContext())) {
            IntentUtils.startActivity(this, LoginActivity.class, null);
        } else {
            // Opens the upload screen with a limit of 20 and this album's id; its outcome comes
            // back through onActivityResult by result code.
            Intent intent = new Intent(this, PhotosUploadActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("limit", 20);
            bundle.putLong("albumId", albumInfo.getAlbumId());
            intent.putExtras(bundle);
            customStartActivityForResult(intent, 502);
        }
    }

    /**
     * 上传照片后，或照片浏览图删除一张或多张照片时，刷新相册管理的照片列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by resultCode, not requestCode; after an upload the list reloads
        // from page 1 unless a request is already running.
        if (resultCode == SysAlbumDetailActivity.FROM_POST) {
            if (!isLoading) {
                needAlbumListRefresh = true;
                loadData();
            }
        } else if (resultCode == AlbumPhotoBrowserActivity.BROWSER_DELETE_PHOTO) {
            // Photos deleted in the browser come back as parcelled copies, so refreshAfterDel is
            // told to match them by photo id.
            needAlbumListRefresh = true;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List<AlbumInfo.PhotoInfo> delList = bundle.getParcelableArrayList("delList");
                    refreshAfterDel(delList, false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_upload_photo:
                jumpToPhotosUpload();
                break;
            case R.id.rl_album_upload_photo:
                jumpToPhotosUpload();
                break;
            // isDeleteAlbum remembers which action the shared confirm overlay will run.
            case R.id.tv_delete_album:
                isDeleteAlbum = true;
                flDeleteConfirm.setVisibility(View.VISIBLE);
                tvConfirmText.setText("确认要删除整个相册？");
                break;
            case R.id.tv_delete_photo:
                // The confirm overlay only opens when at least one photo is selected.
                if (selectedList != null && !selectedList.isEmpty()) {
                    isDeleteAlbum = false;
                    flDeleteConfirm.setVisibility(View.VISIBLE);
                    tvConfirmText.setText("确认要删除照片？");
                } else {
                    ToastUtils.showInCenter(this, "请选择要删除的照片");
                }
                break;
            case R.id.top_banner_left_iv:
                onBackPressed();
                break;
            case R.id.tv_confirm:
                // The overlay is hidden before the request so it cannot be confirmed twice while
                // the request runs.
                flDeleteConfirm.setVisibility(View.GONE);
                if (isDeleteAlbum) {
                    deleteAlbum();
                } else {
                    deletePhotos();
                }
                break;
            // Tapping the overlay outside its buttons dismisses it like cancel.
            case R.id.fl_action_confirm:
                flDeleteConfirm.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                flDeleteConfirm.setVisibility(View.GONE);
                break;
            // Retrying from the error view reloads from page 1, since isLoadMore is false after
            // any completed load.
            case R.id.exception_view:
                loadData();
                break;
            case R.id.top_banner_right_tv:
                if (isManageState) {
                    exitManageMode();
                } else {
                    manageAlbum();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In browse mode the tapped position, current paging state and the loaded list go to the
        // photo browser, whose deletions return through onActivityResult.
        if (!isManageState) {
            // 查看照片大图
            Bundle bundle = new Bundle();
            bundle.putInt("photoType", AlbumPhotoBrowserActivity.PhotoType.PHOTO_OF_ALBUM);
            bundle.putInt("pageNo", pageNo);
            bundle.putInt("pageSize", pageSize);
            bundle.putInt("total", total);
            bundle.putInt("position", position);
            bundle.putLong("clubId", albumInfo.getClubId());
            bundle.putLong("albumId", albumInfo.getAlbumId());
            bundle.putString("albumCreator", String.valueOf(albumInfo.getCreateBy()));         // 相册创建者ID
            bundle.putParcelableArrayList("photoInfos", photoInfoList);
            Intent intent = new Intent(this, AlbumPhotoBrowserActivity.class);
            intent.putExtras(bundle);
            customStartActivityForResult(intent, 1009);
        } else {
            if (selectedList == null) {
                selectedList = new ArrayList<AlbumInfo.PhotoInfo>();
            }
            // In manage mode the row's check box, selectedList and the adapter's selection set are
            // toggled together so redrawn rows keep their checked state.
            CheckedTextView ct = (CheckedTextView) view.findViewById(R.id.ct);
            if (ct.isChecked()) {
                ct.setChecked(false);
                // Removal is by object, which works because selectedList holds the same instances
                // as photoInfoList.
                selectedList.remove(photoInfoList.get(position));
                adapter.removeSelection(position);
            } else {
                ct.setChecked(true);
                selectedList.add(photoInfoList.get(position));
                adapter.addSelection(position);
            }
            // The delete label shows the selection count, and the colour signals whether deletion
            // is possible.
            if (selectedList.size() > 0) {
                tvDeletePhotos.setText("删除照片(" + selectedList.size() + ")");
                tvDeletePhotos.setTextColor(getResources().getColor(R.color.app_base_blue));
            } else {
                tvDeletePhotos.setText("删除照片(0)");
                tvDeletePhotos.setTextColor(getResources().getColor(R.color.txt_gray1));
            }
        }
    }

    /**
     * Pull-to-refresh is disabled in initView, so nothing calls for a refresh here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Taps while a request runs are ignored; setting isLoadMore makes loadData use the field
        // pageNo and keeps the progress bar hidden.
        if (!isLoading) {
            isLoadMore = true;
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 管理相册
     */
    private void manageAlbum() {
        // Turns on check boxes in the grid and shows the delete bar; any leftover selection is
        // cleared.
        isManageState = true;
        tvTitleRight.setText("完成");
        adapter.setIsManage(isManageState);
        adapter.notifyDataSetChanged();
        llManageLayout.setVisibility(View.VISIBLE);
        if (selectedList != null) {
            selectedList.clear();
        }
    }

    /**
     * 退出管理模式
     */
    private void exitManageMode() {
        // Leaving manage mode discards both the selection list and the adapter's checked positions
        // so rows redraw unchecked.
        if (selectedList != null) {
            selectedList.clear();
            selectedList = null;
        }
        isManageState = false;
        tvTitleRight.setText("管理");
        adapter.setIsManage(isManageState);
        adapter.clearSelections();
        adapter.notifyDataSetChanged();
        llManageLayout.setVisibility(View.GONE);
    }

    /**
     * 视图加载完成后的收尾工作
     */
    private void onLoadCompleted() {
        // Shared ending for success and failure: clears both request flags and stops the grid's
        // load-more footer.
        progressBar.setVisibility(View.INVISIBLE);
        isLoading = false;
        isLoadMore = false;
        gridView.stopLoadMore();
    }

    /**
     * doInBackground parses the body into the response field, which onResponse then reads to
     * update the album details, permissions and photo list.
     */
    private GalteRoHttpCallBack getAlbumPhotosCallback = new GalteRoHttpCallBack(this) {
        JSONObject response;

        @Override
        public void onFailure(int statusCode, Exception e) {
            super.onFailure(statusCode, e);
            // Only a failed first-page load replaces the grid with the error view, choosing the
            // no-network or request-error state; a failed load more just stops the footer.
            if (!isLoadMore) {
                if (!NetworkUtils.isNetworkAvailable(AlbumManageActivity.this)) {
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
                // A body that is not valid JSON leaves response null and is reported through
                // onReceiveFailure.
                response = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                response = null;
                onReceiveFailure(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
            // Only a parsed response updates the screen.
            if (response != null) {
                JSONArray albumList = response.optJSONArray("photoList");
                Logs.d(TAG, "图片列表 response：" + response);
                if (photoInfoList == null) {
                    photoInfoList = new ArrayList<AlbumInfo.PhotoInfo>();
                }
                // Album name and creator are refreshed from every page, so canManageAlbum uses the
                // server's creator id.
                albumInfo.setAlbumName(response.optString("albumName"));
                albumInfo.setCreateBy(response.optLong("createBy"));
                // When the album arrived without a club id, the club and the user's admin type are
                // resolved here and the upload button is set from them.
                if (albumInfo.getClubId() == 0) {
                    long clubId = response.optLong("clubId");
                    albumInfo.setClubId(clubId);
                    adminType = AutoService.getAdminType(clubId);
                    toggleUploadLayout(isMember());
                }
                // For an ordinary album, admin types 1 and 2 get the manage button with
                // delete-album and its divider hidden; for a default album the manage button
                // follows canManageAlbum.
                if (response.optInt("isDefault") == 0) {
                    if (adminType == 1 || adminType == 2) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                        tvDeleteAlbum.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                    }
                } else {
                    // isDefault 非0 代表默认相册
                    Logs.d(TAG,"clubId: "+ albumInfo.getClubId()+", canEdit: "+ canManageAlbum());
                    if (canManageAlbum()) {
                        tvTitleRight.setVisibility(View.VISIBLE);
                    } else {
                        tvTitleRight.setVisibility(View.GONE);
                    }
                }
                List<AlbumInfo.PhotoInfo> list = AlbumInfoParser.instance().parsePhotosList(albumList, albumInfo.getAlbumId());
                if (list != null && !list.isEmpty()) {
                    // A first-page result replaces the list and restarts numbering; the increment
                    // then points at the next page, e.g. two 40-photo pages leave pageNo at 3 with
                    // 80 photos.
                    if (!isLoadMore) {
                        photoInfoList.clear();
                        pageNo = 1;
                    }
                    pageNo++;
                    photoInfoList.addAll(list);
                    adapter.resetData(photoInfoList);
                    adapter.notifyDataSetChanged();
                    llNoPhotoLayout.setVisibility(View.GONE);
                    rlPhotoGridLayout.setVisibility(View.VISIBLE);
                } else if (photoInfoList.isEmpty()) {
                    llNoPhotoLayout.setVisibility(View.VISIBLE);
                    rlPhotoGridLayout.setVisibility(View.GONE);
                }
                total = response.optInt("total");
                // Load more stops once the list reaches the server total, e.g. total 75 after
                // pages of 40 and 35.
                if (photoInfoList.size() >= total) {
                    gridView.setPullLoadEnable(false);
                    noMore = true;
                } else {
                    gridView.setPullLoadEnable(true);
                    noMore = false;
                }
                onLoadCompleted();
            }
        }
    };

    // 删除相册响应
    private GalteRoHttpCallBack deleteAlbumCallBack = new GalteRoHttpCallBack(this) {
        // Same parse-then-respond pattern as the photo callback; the server message is toasted
        // whether or not the code is 0.
        JSONObject response;

        @Override
        public void onFailure(int statusCode, Exception e) {
            super.onFailure(statusCode, e);
            // The progress bar is hidden on failure as well, since the response branch never runs.
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                response = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                onReceiveFailure(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
            if (response != null) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response != null) {
                    int code = response.optInt("code");
                    if (code == 0) {
                        needAlbumListRefresh = true;
                        // Manage state is cleared before onBackPressed so the call closes the
                        // screen, and posts the refresh event, instead of only leaving manage
                        // mode.
                        isManageState = false;
                        onBackPressed();
                    }
                    ToastUtils.showInCenter(AlbumManageActivity.this, response.optString("message"));
                }
            }
        }
    };

    // 删除照片响应
    private GalteRoHttpCallBack deletePhotosCallBack = new GalteRoHttpCallBack(this) {
        JSONObject response;

        @Override
        public void onFailure(int statusCode, Exception e) {
            super.onFailure(statusCode, e);
            progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                response = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                onReceiveFailure(e);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
            if (response != null) {
                progressBar.setVisibility(View.INVISIBLE);
                if (response != null) {
                    int code = response.optInt("code");
                    if (code == 0) {
                        needAlbumListRefresh = true;
                        // After a successful delete the screen stays in manage mode with an empty
                        // selection and a reset delete label.
                        adapter.clearSelections();
                        // Passing true removes the selected objects directly, since they are the
                        // same instances held in photoInfoList.
                        refreshAfterDel(selectedList, true);
                        tvDeletePhotos.setText("删除照片(0)");
                        tvDeletePhotos.setTextColor(getResources().getColor(R.color.txt_gray1));
                        selectedList.clear();
                        // Removing the last loaded photos switches to the empty layout.
                        if (photoInfoList.isEmpty()) {
                            rlPhotoGridLayout.setVisibility(View.GONE);
                            llNoPhotoLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    ToastUtils.showInCenter(AlbumManageActivity.this, response.optString("message"));
                }
            }
        }
    };

    /**
     * 删除照片后刷新视图
     */
    private void refreshAfterDel(List<AlbumInfo.PhotoInfo> delList, boolean deleteFormCurrentActivity) {
        // The flag picks the matching rule: removal by object for this screen's own selection, or
        // by photo id for lists returned from the browser.
        if (delList == null || delList.isEmpty()) {
            return;
        }
        for (int i = 0; i < delList.size(); i++) {
            AlbumInfo.PhotoInfo info = delList.get(i);
            if (!deleteFormCurrentActivity) {
                // Only the first photo with a matching id is removed for each deleted entry.
                for (int j = 0; j < photoInfoList.size(); j++) {
                    long photoId = photoInfoList.get(j).getPhotoId();
                    if (photoId == info.getPhotoId()) {
                        photoInfoList.remove(j);
                        break;
                    }
                }
            } else {
                photoInfoList.remove(info);
            }
        }
        // The empty layout is only shown when the list is empty and the server reported no more
        // photos.
        if (photoInfoList.isEmpty() && noMore) {
            llNoPhotoLayout.setVisibility(View.VISIBLE);
            rlPhotoGridLayout.setVisibility(View.GONE);
        } else {
            // The list is cut back to whole pages so paging stays aligned, e.g. 85 photos with
            // pageSize 40 keep 80 and set pageNo to 3 so load more fetches the third page again.
            int wholePageCount = photoInfoList.size() / pageSize;
            // With less than one full page left, e.g. 30 photos after deleting 10 of 40 with total
            // 100, 30 is below 100 - 10, so loadData reloads from page 1 to fill the grid.
            if (wholePageCount == 0) {
                adapter.resetData(photoInfoList);
                adapter.notifyDataSetChanged();
                if (photoInfoList.size() < total - delList.size()) {
                    loadData();
                }
            } else {
                pageNo = wholePageCount + 1;
                for (int i = photoInfoList.size() - 1; i >= pageSize * wholePageCount; i--) {
                    photoInfoList.remove(i);
                }
                adapter.resetData(photoInfoList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 是群成员则显示上传按钮，否：则隐藏上传按钮
     */
    public void toggleUploadLayout(boolean isMember) {
        // The second upload view is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (isMember) {
            llUploadPhoto.setVisibility(View.VISIBLE);
            rlAlbumUploadPhoto.setVisibility(View.VISIBLE);
        } else {
            llUploadPhoto.setVisibility(View.GONE);
            rlAlbumUploadPhoto.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 管理员、相册创建者有编辑相册权限
     */
    public boolean canManageAlbum() {
        // Admin types 1 and 2, or a logged-in user whose id string equals the album creator id,
        // may manage the album.
        return adminType == 1
                || adminType == 2
                || String.valueOf(albumInfo.getCreateBy()).equals(AccountUtils.getUserId(getApplicationContext()));
    }

    /**
     * 是否是群成员
     */
    public boolean isMember() {
        // Admin types 0, 1 and 2 count as members; the initial -1000 and any other value do not.
        return adminType == 0
                || adminType == 1
                || adminType == 2;
    }

    @Override
    public void onBackPressed() {
        // In manage mode back only closes the confirm overlay and leaves manage mode; otherwise
        // the screen closes and, if anything changed, the album list is told to refresh.
        if (isManageState) {
            if (flDeleteConfirm.getVisibility() == View.VISIBLE) {
                flDeleteConfirm.setVisibility(View.GONE);
            }
            exitManageMode();
        } else {
            super.onBackPressed();
            if (needAlbumListRefresh) {
                BusProvider.getEventBusInstance().post(new RefreshAlbumListEvent());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mofang.onPause and Mofang.onResume are called in step with the activity lifecycle, and
        // onResume passes this page's label.
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "相册详情页");
    }
}
