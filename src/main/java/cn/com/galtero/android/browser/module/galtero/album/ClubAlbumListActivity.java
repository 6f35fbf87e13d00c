/*
 * Shows a club's photo albums. onCreate reads the club from the "club_bean" extra, puts a
 * TabAlbumFragment for that club id into the frame layout, and sets up the back button and title.
 * A second path fetches the club's album folders directly. requestNetData calls
 * GalteRoHttpUtils.getPhotosOfClub, requestCallBack parses the JSON in doInBackground, and
 * refreshList copies the parsed folders into mDatas, which the adapter shares. Bus events reload
 * the list after an upload or open the album detail and photo browse screens. The upload button
 * checks login, then membership, then a server permission check before it starts
 * UploadPhotoActivity.
 */
package cn.com.galtero.android.browser.module.galtero.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.AlbumFolder;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.event.PhotoAllCLoumPhotoEvent;
import cn.com.galtero.android.browser.model.event.PhotoCheckAllEvent;
import cn.com.galtero.android.browser.model.event.UploadPhotoSuccessEvent;
import cn.com.galtero.android.browser.module.album.TabAlbumFragment;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubAlbumListActivity extends BaseMultiImgActivity implements View.OnClickListener, PullToRefreshListView.PullAndRefreshListViewListener {

    private static final String TAG = ClubAlbumListActivity.class.getSimpleName();
    
    private ImageView             mTopBackIV                = null;
    private TextView              mTopTitleTV               = null;
    private Button                mTopUploadBtn             = null;
    private LinearLayout          mExceptionView            = null;
    private LinearLayout          mProgressBar              = null;
    private PullToRefreshListView mListView                 = null;
    private PhotosAllColmListAdapter     mAdapter                  = null;
    /**
     * The adapter is given this same list, so refreshList clears and refills it in place instead
     * of replacing it. It is always the ArrayList created here, which is why the cast in the
     * upload click holds.
     */
    private List<AlbumFolder>          mDatas                    = new ArrayList<AlbumFolder>();
    // 刷新加入的数据
    private List<AlbumFolder>          tempList                  = new ArrayList<AlbumFolder>();
    
    private String                toastJoinClubOnly;
    
    private GalteRo mClub  = null;
    /**
     * -1 means no club came with the intent, and requestNetData then sends nothing.
     */
    private long                  mClubId                   = -1;
    /**
     * Set by onRefresh and onLoadMore. While it is true, requests leave the full-screen spinner
     * and the error view alone, and the list's pull header carries the feedback.
     */
    private boolean               isRefreshOrLoadMore       = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_albumlist_layout);
        
        GalteRo mClub = (GalteRo) getIntent().getSerializableExtra("club_bean");
        if (mClub != null) {
        	mClubId = mClub.getClubId();
        }
        // mClubId stays -1 when the extra is missing, and the fragment is then created with -1.
        Fragment fragment = TabAlbumFragment.newInstance(mClubId);
        FragmentManager mFManager = this.getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        mFTransaction.replace(R.id.m_frame_layout, fragment);
        // Commits even if the activity state is already saved; in that case the change may be lost
        // on restore instead of throwing.
        mFTransaction.commitAllowingStateLoss();
        
        initView();
    }
    
    private void initView() {
        mTopBackIV     = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV    = (TextView) findViewById(R.id.top_banner_center_title);
        
        mTopBackIV.setOnClickListener(this);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopTitleTV.setText(R.string.album_txt);
    }
    
    /**
     * Unlike initView, this also reads the club into the mClub field and wires the upload button,
     * the list and the exception view. The upload button starts disabled and light blue until
     * onResponse enables it.
     */
    private void findView() {
        Intent intent = getIntent();
        if (intent != null) {
            mClub = (GalteRo) intent.getSerializableExtra("club_bean");
            if (mClub != null) {
                mClubId = mClub.getClubId();
            }
        }
        
        mTopBackIV     = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV    = (TextView) findViewById(R.id.top_banner_center_title);
        mTopUploadBtn  = (Button) findViewById(R.id.top_banner_right_bt);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopTitleTV.setText(R.string.album_txt);
        mTopUploadBtn.setVisibility(View.VISIBLE);
        mTopUploadBtn.setText(R.string.upload_txt);
        mTopUploadBtn.setEnabled(false);
        mTopUploadBtn.setTextColor(getResources().getColor(R.color.txt_light_blue));
        
        mListView = (PullToRefreshListView) findViewById(R.id.photos_allcolumns_listview);
        // The tag includes the club id so each club keeps its own last-refresh time; for example,
        // club 12 uses "PhotosAllColumsActivity/12".
        mListView.setTimeTag("PhotosAllColumsActivity/" + mClubId);
        mListView.setPullAndRefreshListViewListener(this);
        
        mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
        mProgressBar   = (LinearLayout) findViewById(R.id.app_progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
        
        // 异常界面点击
        mExceptionView.setOnClickListener(this);
        mTopBackIV.setOnClickListener(this);
        mTopUploadBtn.setOnClickListener(this);
        
        
        mListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is offered; onLoadMore fetches nothing.
        mListView.setPullLoadEnable(false);
    }

    /**
     * Admin types 0, 1 and 2 count as joined, and any other value for this club means not joined.
     * Unlike isMember, this does not need mClub.
     */
    private boolean hasJoined() {
        boolean hasJoind = false;
        if (AutoService.getAdminType(mClubId) == 0 || AutoService.getAdminType(mClubId) == 1 || AutoService.getAdminType(mClubId) == 2) {
            hasJoind = true;
        }
        
        return hasJoind;
    }
    
    private boolean hasLogin() {
        return AccountUtils.isLogin(getApplicationContext());
    }
    
    /**
     * Showing the spinner also hides the error view. Hiding it leaves the error view as it is, so
     * callers show that view themselves.
     */
    private void setProgressBarVisible(int code) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(code);
        }
        if (code == View.VISIBLE) {
            setErrorViewVisible(View.GONE);
        }
    }
    
    private void setErrorViewVisible(int code) {
        if (mExceptionView != null) {
            mExceptionView.setVisibility(code);
        }
    }
    
    /**
     * Binds the adapter to the empty mDatas before the request, so refreshList only has to fill
     * the shared list.
     */
    private void initData() {
        toastJoinClubOnly = getResources().getString(R.string.join_club_only_note);
        mAdapter = new PhotosAllColmListAdapter(getApplicationContext());
        mListView.setAdapter(mAdapter);
        mAdapter.resetData(mDatas);
        mAdapter.notifyDataSetChanged();
        requestNetData();
        
        // isMember checks mClub for null first, so getPhotoSum is only reached when a club is
        // present. For club 12 and user 34 the key becomes "last_photos_num_1234".
        if (isMember() && mClub.getPhotoSum() > 0) {
            PreferencesUtils.setPreferences(getApplicationContext(), "club", "last_photos_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()), mClub.getPhotoSum());
        }
    }
    
    private boolean isMember() {
        boolean z = false;
        if (mClub != null) {
            int type = AutoService.getAdminType(mClubId);
            if (type == 0
                    || type == 1
                    || type == 2) {
                z = true;
            }
        }
        return z;
    }

    /**
     * Does nothing while mClubId is -1. The spinner is shown only while isRefreshOrLoadMore is
     * false, that is, for a plain load or a retry from the error view.
     */
    private void requestNetData() {
        if (mClubId != -1) {
            if (!isRefreshOrLoadMore) { // 下拉则不显示进度
                setProgressBarVisible(View.VISIBLE);
            }
            
            GalteRoHttpUtils.getPhotosOfClub(this, mClubId, requestCallBack);
        }
    }
    
    private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(ClubAlbumListActivity.this) {
    	
        // Holds the parsed body between doInBackground and onResponse, and onResponse does nothing
        // while it is null.
        JSONObject response;
        @Override
        public void onFailure(int errorCode, Exception e) {
            // Stops the pull header without updating its last-refresh time. For a non-refresh
            // request the spinner is replaced by the error view, and clicking that view retries.
            super.onFailure(errorCode, e);
            stopLoadMoreOrRefresh(false);
            if (!isRefreshOrLoadMore) { // 下拉则不显示进度
                setProgressBarVisible(View.GONE);
                setErrorViewVisible(View.VISIBLE);
            }
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                // A JSONException is logged and handed to onReceiveFailure, and response gets no
                // new value.
                response = new JSONObject(pcResponse.getResponse());
                
            } catch (JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }
            
            // The parsed object travels through the response field, so the result argument of
            // onResponse is not used.
            return null;
        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
            
            if (response != null) {
                setProgressBarVisible(View.GONE);
                // Passing true lets the list record this moment as its last refresh time.
                stopLoadMoreOrRefresh(true);
                
                // The old list is cleared before it is replaced. mDatas holds its own copies of
                // the references, so this does not empty what the adapter shows.
                if (tempList != null) {
                    tempList.clear();
                }
                tempList = InfoClubParser.getInstance(getApplicationContext()).parseAlbumFolderList(response);
                
                refreshList();
                
                // Upload stays disabled until the first successful load, so mDatas already holds
                // the folders the upload screen receives.
                mTopUploadBtn.setEnabled(true);
                mTopUploadBtn.setTextColor(getResources().getColor(R.color.white));
            }
        }
    };
    
    private void stopLoadMoreOrRefresh(boolean canModifyTimeStamp) {
        mListView.stopRefresh(canModifyTimeStamp);
        mListView.stopLoadMore();
    }

    protected void refreshList() {
        // A null parse result leaves the shown list unchanged.
        if (mDatas != null && mAdapter != null && tempList != null) {
            mDatas.clear();
            mDatas.addAll(tempList);
            mAdapter.resetData(mDatas);
            mAdapter.notifyDataSetChanged();
            
            Logs.d(TAG, "mDatas.size = " + mDatas.size());
        }
    }
    
    public void onEvent(UploadPhotoSuccessEvent event) {
        if (event != null) {
            // Reloads the folders so a new upload appears, through the same request path as the
            // first load.
            requestNetData(); 
        }
    }
    
    public void onEvent(PhotoCheckAllEvent event) {
        if (event != null) {
            int pos = event.getPos();
            Logs.d(TAG, "onEvent checkAll pos = " + pos);
            
            // pos indexes mDatas directly, so it must match the adapter's positions; an index
            // outside mDatas throws IndexOutOfBoundsException.
            AlbumFolder folder = mDatas.get(pos);
            Intent intent = new Intent(this, ClubAlbumDetailActivity.class);
            // A null folder still opens the detail screen, only without "album_bean".
            if (folder != null) {
                intent.putExtra("album_bean", folder);
            }
            customStartActivity(intent);
        }
    }
    
    public void onEvent(PhotoAllCLoumPhotoEvent event) {
        if (event != null) {
            Bundle bundle = event.getBundle();
            bundle.putInt("curPage", 0);
            boolean isCompleted = false;
            // Browsing starts at page 0, and fewer than 6 image paths mark the set complete; for
            // example, 4 paths give true and 6 give false. The bundle must carry an "images" list,
            // because a missing one makes size() throw.
            if (bundle.getStringArrayList("images").size() < 6) {
                isCompleted = true;
            }
            bundle.putBoolean("isCompleted", isCompleted);
            IntentUtils.startActivity(this, AlbumPhotoBrowseActivity.class, bundle);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 顶部返回键点击
            case R.id.top_banner_left_iv:
                customFinish();
                break;
                
            case R.id.exceptionView:
                requestNetData();
                break;
                
            case R.id.top_banner_right_bt:
                // Upload passes three checks in order: login, the locally known admin type, then
                // the server permission check.
                if (!hasLogin()) {
                    IntentUtils.startLogingActivity(ClubAlbumListActivity.this, null);
                } else {
                    if (hasJoined()) {
                    	
                    	// The answer from AccountUtils.checkPermission is tested again with the
                    	// same 0, 1, 2 rule. That answer decides even when the local admin type
                    	// says joined.
                    	AccountUtils.checkPermission(ClubAlbumListActivity.this, mClubId, new PermissionCheckListener() {
							@Override
							public void onChecked(PermissionResult bean) {
								Logs.d(TAG, "" + bean);
								if ((bean.getAdminType() != 0 && 
										bean.getAdminType() != 1 && 
										bean.getAdminType() != 2 )) {
									ToastUtils.show(getApplicationContext(), R.string.just_members_can_upload_pic);
								} else {
		                            Intent intent = new Intent(ClubAlbumListActivity.this, UploadPhotoActivity.class);
		                            intent.putExtra("change", 0);
		                            if (mDatas != null) {
		                                // Passes the current folders to the upload screen. The
		                                // cast holds because mDatas is always an ArrayList.
		                                intent.putParcelableArrayListExtra("list", (ArrayList<AlbumFolder>) mDatas);
		                            }
		                            intent.putExtra("clubId", mClubId);
		                            customStartActivity(intent);
								}
							}
							
							// A failed check does nothing: no toast and no new screen.
							@Override
							public void onError() {
								
							}
						});
                        
                    } else {
                        ToastUtils.show(getApplicationContext(), getResources().getString(R.string.just_members_can_upload_pic));
                    }
                }
                
                break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus delivery to the onEvent methods once the activity is gone.
        BusProvider.getEventBusInstance().unregister(ClubAlbumListActivity.this);
    }
    
    @Override
    public void onRefresh() {
        // The flag is set first so requestNetData skips the spinner and onFailure keeps the error
        // view hidden.
        isRefreshOrLoadMore = true;
        requestNetData();
    }

    @Override
    public void onLoadMore() {
        // Only the flag is set and no request is made, which matches findView turning load-more
        // off.
        isRefreshOrLoadMore = true;
        
    }

}
