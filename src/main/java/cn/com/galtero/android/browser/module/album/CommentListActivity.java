/*
 * Shows the comments on one photo under a header of avatars of users who praised it, and lets the
 * signed-in user praise, unpraise or reply. On creation it reads the photo from the launching
 * intent, builds the views and starts two requests: a paged reply list and the first seven
 * praisers. Each callback parses JSON in doInBackground into a field that onResponse then reads.
 * Both results meet in dealWithException, which waits for the second one before showing an error,
 * a toast or an empty state. When anything changed, going back posts an event with the final
 * praise and reply state.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.FavourPerson;
import cn.com.galtero.android.browser.model.PhotoReply;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.model.event.PhotoReplySuccessEvent;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.dynapraise.DynaPraiseListActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.AlbumInfoParser;
import cn.com.galtero.android.browser.parser.FavourPersonListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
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
 * 图片评论列表页面
 *
 */
public class CommentListActivity extends BaseMultiImgActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.PullAndRefreshListViewListener, View.OnClickListener {

    private final static String TAG = CommentListActivity.class.getSimpleName();
    private PullToRefreshListView listView = null;
    private LinearLayout progressBar = null;
    private ScaleAnimationImageView imageViewFavour = null;

    private LinearLayout favourHeaderRoot = null;
    private TextView tvFavourSum = null;
    private CustomExceptionView exceptionView = null;
    private PhotoReplyListAdapter adapter = null;
    private List<PhotoReply> photoReplyList = null;
    /**
     * Next reply page to request. It starts at 1 and is advanced only after a page that holds at
     * least one reply.
     */
    private int pageNo = 1;
    /**
     * True while a page is being appended. It makes loadData keep the current list, and it makes
     * dealWithException skip its checks; onLoadCompleted clears it.
     */
    private boolean isLoadMore = false;
    /**
     * Set when a reply request starts and cleared in onLoadCompleted. The comment button, the
     * praise button and load-more all ignore taps while it is true.
     */
    private boolean isLoading = false;

    /**
     * The photo being shown. It must arrive as the "photoInfo" extra, because initView and every
     * request read it with no null check. Its praised flag and count are changed locally as the
     * user praises.
     */
    private AlbumInfo.PhotoInfo photoInfo = null;
    /**
     * Six avatar slots in the praise header. It is filled in initView and indexed directly by
     * displayFavourView, so no list passed there may hold more than six entries.
     */
    private ImageView[] imageViews = null;

    /**
     * Praisers shown in the header. The praise response replaces it; praise taps edit it in place
     * through handFavourPersonList.
     */
    private List<FavourPerson> favourList = null;
    /**
     * The seventh praiser, split off the server page so that at most six are shown. It is added
     * back when the current user unpraises and a slot frees up.
     */
    private FavourPerson lastPerson = null;

    private FavourPersonListParser favourPersonListParser = null;

    /**
     * Set once the user praises, unpraises or returns from a successful reply. onBackPressed reads
     * it to decide whether to post PhotoReplySuccessEvent.
     */
    private boolean needRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before initIntent and initView because initView looks up its views by
        // id and needs photoInfo already loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_reply_list_layout);
        initIntent();
        initView();
    }

    private void initIntent() {
        if (getIntent() != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                photoInfo = (AlbumInfo.PhotoInfo) b.getSerializable("photoInfo");
            }
        }
    }

    private void initView() {
        ImageView ivTitleLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
        ivTitleLeft.setImageResource(R.drawable.app_left_cancel);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.top_banner_center_title)).setText("评论");

        progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        imageViewFavour = (ScaleAnimationImageView) findViewById(R.id.imageview_favour);
        // The two drawables are the normal and the changed state of the praise icon.
        // setCollectState then picks the one that matches whether the photo is already praised.
        imageViewFavour.setDefaultDrawable(getResources().getDrawable(R.drawable.ic_favour_b_w));
        imageViewFavour.setDefaultChangeddrawale(getResources().getDrawable(R.drawable.ic_favour_b_b));
        imageViewFavour.setCollectState(photoInfo.isPraised());

        TextView tvCommentTag = (TextView) findViewById(R.id.textview_comment_tag);
        exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        listView = (PullToRefreshListView) findViewById(R.id.lv);
        listView.setPullAndRefreshListViewListener(this);
        View headerView = this.getLayoutInflater().inflate(R.layout.public_favour_headerview_layout, null);
        // The praise header scrolls as part of the list. Row positions in onItemClick are
        // therefore shifted by the header count.
        listView.addHeaderView(headerView);
        // 设置下拉刷新
        listView.setPullRefreshEnable(false);

        // 设置加载更多
        listView.setPullLoadEnable(true);

        // The adapter starts with no data. Pages are pushed into it later through resetData when
        // each reply response arrives.
        adapter = new PhotoReplyListAdapter(this, true, null);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        tvFavourSum = (TextView) headerView.findViewById(R.id.textview_favoursum);
        favourHeaderRoot = (LinearLayout) headerView.findViewById(R.id.llayout_favourheader_root);
        imageViews = new ImageView[6];
        imageViews[0] = (ImageView) headerView.findViewById(R.id.imageview1);
        imageViews[1] = (ImageView) headerView.findViewById(R.id.imageview2);
        imageViews[2] = (ImageView) headerView.findViewById(R.id.imageview3);
        imageViews[3] = (ImageView) headerView.findViewById(R.id.imageview4);
        imageViews[4] = (ImageView) headerView.findViewById(R.id.imageview5);
        imageViews[5] = (ImageView) headerView.findViewById(R.id.imageview6);

        // 设置点击事件监听器
        exceptionView.setOnClickListener(this);
        imageViewFavour.setOnClickListener(this);
        favourHeaderRoot.setOnClickListener(this);
        tvCommentTag.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        ivTitleLeft.setOnClickListener(this);

        // Both requests are issued together. dealWithException counts their two results as one
        // round, so these calls stay paired here and in the retry click.
        loadData();
        loadPraisedUserList();
    }

    /**
     * Toggled by dealWithException. It is true after the first of the two initial results has
     * arrived and false again once the second one has been handled.
     */
    private boolean anotherListLoaded = false;

    /**
     * Failure flags for the two requests. A success clears its own flag, and dealWithException
     * clears them once it has reported.
     */
    private boolean replyListLoadFail = false;
    private boolean praiseListLoadFail = false;

    /**
     * Starts a reply request for the page in pageNo, 40 replies per page. On a fresh load it also
     * empties the list and shows the progress bar. On load-more it leaves the list and the
     * progress bar as they are.
     */
    private void loadData() {
        if (!isLoadMore) {
            if (photoReplyList != null && !photoReplyList.isEmpty()) {
                photoReplyList.clear();
            }
            progressBar.setVisibility(View.VISIBLE);
            // Hides any earlier error or empty view so that it does not stay over the reloaded
            // content.
            exceptionView.setEnableVisibile(false);
        }

        isLoading = true;

        int pageNo = this.pageNo;
        int pageSize = 40;
        GalteRoHttpUtils.getReplyList(this, pageSize, pageNo, photoInfo.getPhotoId(), requestCallBack);
    }

    /**
     * Callback shared by every reply request. The parsed JSON is kept in a field between
     * doInBackground and onResponse, so a single request must be in flight at a time, which the
     * isLoading guard supports.
     */
    private GalteRoHttpCallBack requestCallBack = new GalteRoHttpCallBack(this) {

        JSONObject response;

        @Override
        public void onFailure(int errNo, Exception e) {
            super.onFailure(errNo, e);
            // The flag is set before dealWithException so that the round check sees this request
            // as failed. onLoadCompleted then stops the spinners and resets the loading flags.
            replyListLoadFail = true;

            dealWithException();
            // 数据加载失败，不更新数据，只结束动画
            onLoadCompleted(true);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse pcResponse) {
            try {
                // Runs off the main thread. A parse error goes to onReceiveFailure, and response
                // keeps whatever value it held before.
                response = new JSONObject(pcResponse.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object o, HttpManager.PCResponse pcResponse) {

            if (response != null) {
                replyListLoadFail = false;

                JSONArray replyList = response.optJSONArray("replyList");
                if (photoReplyList == null) {
                    photoReplyList = new ArrayList<PhotoReply>();
                }

                // An empty or null parse changes neither the list nor pageNo, so a later load-more
                // asks for the same page again.
                List<PhotoReply> tempList = AlbumInfoParser.instance().parseReplyList(replyList);
                if (tempList != null && !tempList.isEmpty()) {
                    if (!isLoadMore) {
                        photoReplyList.clear();
                        // On a fresh load the page counter is reset before the increment. Example:
                        // pageNo 1 becomes 2, and load-more then requests page 2 and leaves pageNo
                        // at 3.
                        pageNo = 1;
                    }
                    pageNo++;

                    photoReplyList.addAll(tempList);
                    adapter.resetData(photoReplyList);
                    adapter.notifyDataSetChanged();
                }

                // dealWithException runs while isLoadMore still holds its value, so appended pages
                // never trigger the empty-state or error checks. onLoadCompleted clears the flag
                // only afterwards.
                dealWithException();
                // 数据加载完毕之后，结束加载动画
                onLoadCompleted(true);

                int total = response.optInt("total");
                // Load-more stays available only while fewer replies are loaded than the server
                // total. Example: with total 45, 40 loaded keeps it on, and 45 loaded turns it
                // off. A missing total reads as 0 and turns it off.
                if (photoReplyList.size() >= total) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

            }
        }
    };

    /**
     * Requests the first page of seven praisers. It then reconciles that page with the local
     * praised flag before the header is drawn. The url built here is only logged; the request
     * itself goes through getPhotoPraiseList.
     */
    private void loadPraisedUserList() {
        CacheParams param = new CacheParams(1, true);

        String url = HttpURLs.URL_PRAISE_LIST + "&pageSize=7&pageNo=1&photoId=" + photoInfo.getPhotoId();
        url = AccountUtils.parasUserId(getApplicationContext(), url);

        Logs.d(TAG, "praise url: " + url);

        GalteRoHttpUtils.getPhotoPraiseList(this, 7, 1, photoInfo.getPhotoId(), new GalteRoHttpCallBack(this) {

            JSONObject response;

            @Override
            public void onFailure(int errNo, Exception e) {
                super.onFailure(errNo, e);
                // Marks this half of the round as failed. The header keeps whatever it showed
                // before.
                praiseListLoadFail = true;
                dealWithException();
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
            public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
                if (response != null) {
                    praiseListLoadFail = false;

                    Logs.i(TAG, "favourPerson:" + response.toString());
                    if (favourPersonListParser == null) {
                        favourPersonListParser = new FavourPersonListParser();
                    }
                    favourList = favourPersonListParser.parseFavourList(response);
                    int total = response.optInt("total");


                    String accountId = AccountUtils.getUserId(getApplicationContext());
                    if (favourList != null) {

                        // If the photo is not praised locally but the server still lists the
                        // current user, that entry is dropped and the total drops by one. Only the
                        // first match is removed.
                        if (!photoInfo.isPraised()) {
                            for (int i = 0; i < favourList.size(); i++) {
                                FavourPerson fp = favourList.get(i);
                                String userId = String.valueOf(fp.getUserId());
                                if (userId.equals(accountId)) {
                                    favourList.remove(i);
                                    total -= 1;
                                    break;
                                }
                            }
                        } else {
                            // If the photo is praised locally and the whole list fits on this
                            // page, the current user is appended when absent and the total rises
                            // by one. With seven or more praisers the local count is not adjusted.
                            if (total < 7) {
                                boolean in = false;
                                for (int i = 0; i < favourList.size(); i++) {
                                    FavourPerson fp = favourList.get(i);
                                    String userId = String.valueOf(fp.getUserId());
                                    if (userId.equals(accountId)) {
                                        in = true;
                                        break;
                                    }
                                }

                                if (!in) {
                                    FavourPerson fp = new FavourPerson();
                                    // Long.valueOf throws if the stored user id is not numeric.
                                    // Nothing here catches it, so the callback itself would throw.
                                    fp.setUserId(Long.valueOf(AccountUtils.getUserId(getApplicationContext())));
                                    fp.setVip(AccountUtils.getLoginAccount(getApplicationContext()).isVip());
                                    fp.setNickName(AccountUtils.getLoginAccount(getApplicationContext()).getDisplayName());

                                    total += 1;
                                    favourList.add(fp);
                                }


                            }

                        }
                        // Seven entries are more than the six avatar slots, so the last one is
                        // moved into lastPerson. Example: six server entries plus the appended
                        // current user give seven, and the user then becomes lastPerson.
                        if (favourList.size() == 7) {
                            lastPerson = favourList.remove(6);
                        }
                    }


                    // 更新点赞UI
                    photoInfo.setPraiseCount(total);
                    // The adjusted total is stored on photoInfo first and then read back.
                    // displayFavourView may reset it to 0 when the list is empty.
                    displayFavourView(favourList, photoInfo.getPraiseCount());

                    dealWithException();
                }
            }
        });
    }

    /**
     * Joins the two initial requests, and does nothing during load-more. The first result of a
     * round only flips anotherListLoaded and returns; the second evaluates both flags. If both
     * failed, a full-screen error shows, chosen by network state. If one failed, a toast names it.
     * If both succeeded with empty lists, a no-data view shows.
     */
    private void dealWithException() {
        if (!isLoadMore) {
            if (anotherListLoaded) {
                anotherListLoaded = false;
            } else {
                anotherListLoaded = true;
                return;
            }

            if (replyListLoadFail && praiseListLoadFail) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                }

                // The flags are cleared after reporting so the next round starts clean.
                replyListLoadFail = false;
                praiseListLoadFail = false;
            } else {
                if (replyListLoadFail) {
                    ToastUtils.show(this, "亲,评论加载失败啦！");
                    replyListLoadFail = false;
                } else if (praiseListLoadFail) {
                    ToastUtils.show(this, "亲,点赞加载失败啦！");
                    praiseListLoadFail = false;
                } else {
                    // The empty view is shown only when both lists are non-null and empty. A list
                    // that was never created does not count as empty.
                    if (photoReplyList != null && photoReplyList.isEmpty() && favourList != null && favourList.isEmpty()) {
                        exceptionView.setEnableNoDataVisibile(true, "暂无评论,赶快矫情一下吧!");
                    }
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                onBackPressed();
                break;
            case R.id.textview_comment_tag:
                // Taps are ignored while a reply page is loading. A signed-out user is sent to log
                // in; otherwise index -1 opens a reply to the photo itself.
                if (!isLoading) {
                    if (!AccountUtils.isLogin(this)) {
                        IntentUtils.startLogingActivity(this, null);
                    } else {
                        if (AccountUtils.isLogin(getApplicationContext())) {
                            startDynamicReply(-1, null);
                        } else {
                            IntentUtils.startActivity(this, LoginActivity.class, null);
                        }
                    }
                }
                break;
            case R.id.imageview_favour:
                if (!isLoading) {
                    if (!AccountUtils.isLogin(getApplicationContext())) {
                        IntentUtils.startLogingActivity(this, null);
                    } else {
                        // The icon is toggled at once, before the server call that SupportHelper
                        // makes.
                        imageViewFavour.toggle();

                        SupportBean bean = new SupportBean();
                        bean.setDynaType(3);
                        bean.setId(photoInfo.getPhotoId());
                        bean.setAlbumId(photoInfo.getAlbumId());
                        // Type 2 is sent when the photo is currently praised, meaning the tap
                        // cancels the praise; otherwise type 1 is sent. The dynaType and ids
                        // identify the photo to SupportHelper.
                        bean.setType(photoInfo.isPraised() ? 2 : 1);
                        // 集中处理点赞
                        SupportHelper.getInstance(this).excuteOpreation(bean);

                        // The count and the avatar list are adjusted from the praised flag as it
                        // was before the tap. That is why the flag is flipped only afterwards, at
                        // the end of this branch. Example: praised with count 5 becomes 4, the
                        // user is removed from the header, and then praised becomes false.
                        if (photoInfo.isPraised()) {
                            photoInfo.setPraiseCount(photoInfo.getPraiseCount() - 1);
                            List<FavourPerson> list = handFavourPersonList(false);
                            displayFavourView(list, photoInfo.getPraiseCount());
                        } else {
                            photoInfo.setPraiseCount(photoInfo.getPraiseCount() + 1);
                            List<FavourPerson> list = handFavourPersonList(true);
                            displayFavourView(list, photoInfo.getPraiseCount());
                        }

                        photoInfo.setPraised(!photoInfo.isPraised());
                        needRefresh = true;
                    }
                }
                break;
            case R.id.exception_view:
                // Retry reloads both lists as a new round, so dealWithException again waits for
                // two results.
                loadData();
                loadPraisedUserList();
                break;
            case R.id.llayout_favourheader_root:
                Bundle bundle = new Bundle();
                // The praise list screen is opened with the photo id as dynaId, type 1 and the
                // current praised flag.
                bundle.putLong("dynaId", photoInfo.getPhotoId());
                bundle.putInt("type", 1);
                bundle.putBoolean("isPraised", photoInfo.isPraised());
                IntentUtils.startActivity(this, DynaPraiseListActivity.class, bundle);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position includes the list's header views, so it is shifted to a reply index. Taps
        // on headers and the footer fall outside the range and are ignored.
        int index = position - listView.getHeaderViewsCount();
        if (photoReplyList != null && index >= 0 && index < photoReplyList.size()) {
            if (AccountUtils.isLogin(getApplicationContext())) {
                PhotoReply reply = photoReplyList.get(index);
                String replyId = "" + reply.getUserId();
                Account userAccount = AccountUtils.getLoginAccount(getApplicationContext());
                if (userAccount != null) {
                    String userId = userAccount.getUserId();
                    // Tapping one of your own replies does nothing. Any other reply opens a floor
                    // reply to it.
                    if (userId.equals(replyId)) {
                        return;
                    }
                }
                startDynamicReply(index, reply);
            } else {
                // 先让用户登录
                IntentUtils.startActivity(this, LoginActivity.class, null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 200 from the reply screen reloads replies from page 1 as a fresh load.
        // Any other result leaves the list untouched.
        if (resultCode == 200) {
            needRefresh = true;
            pageNo = 1;
            loadData();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Load-more is ignored while a request is running, so pages are never requested twice at
        // once.
        if (!isLoading) {
            isLoadMore = true;
            loadData();
        }
    }


    /**
     * Edits favourList in place for a local praise (isAdd) or unpraise and returns the same list.
     * On add, a user already present is left alone. Otherwise the user is put first and the list
     * is cut to six. Example: six avatars plus the user make seven, and the last one is dropped
     * without being kept. On removal, every entry with the user's id is removed, and lastPerson
     * refills a free slot.
     */
    protected List<FavourPerson> handFavourPersonList(boolean isAdd) {
        if (favourList == null) {
            favourList = new ArrayList<FavourPerson>();

        }

        Logs.d(TAG, "handFavourPersonList");
        Logs.d(TAG, (isAdd ? "添加" : "删除") + "； 原始数据  ： " + favourList.size() + " / " + favourList);

        try {
            FavourPerson ap = new FavourPerson();
            ap.setUserId(Long.valueOf(AccountUtils.getUserId(getApplicationContext())));
            ap.setVip(AccountUtils.getLoginAccount(getApplicationContext()).isVip());
            ap.setNickName(AccountUtils.getLoginAccount(getApplicationContext()).getDisplayName());
            if (isAdd) { // 假如当前点赞
                // Presence is tested with contains, which relies on FavourPerson's equals. The
                // removal loop below compares user ids directly.
                if (favourList.contains(ap)) {
                    // 已经存在用户数据，直接返回
                    Logs.d(TAG, "列表中已经存在当前用户 不用处理");
                    return favourList;
                }
                // 不存在数据，添加到列表头
                List<FavourPerson> temp = new ArrayList<FavourPerson>();
                temp.addAll(favourList);
                favourList.clear();

                favourList.add(ap);
                Logs.d(TAG, "列表中不存在当前用户  add to first");
                favourList.addAll(temp);
                temp.clear();

                // Keeps only the first six entries so that displayFavourView never indexes past
                // its six image views.
                if (favourList.size() > 6) {
                    for (int i = 0; i < 6; i++) {
                        temp.add(favourList.get(i));
                    }

                    favourList.clear();
                    favourList.addAll(temp);
                    temp.clear();
                }

            } else {// 假如取消点赞
                if (!favourList.contains(ap)) { // 不存在数据，直接返回
                    return favourList;
                }

                for (int i = 0; i < favourList.size(); i++) {
                    if (favourList.get(i).getUserId() == ap.getUserId()) { // 找到存在于当前的取消点赞的用户 取消用户
                        Logs.d(TAG, "是自己 (i--)");
                        favourList.remove(i);
                        // Steps back after a removal so the entry that shifted into index i is
                        // checked too.
                        i--;
                    }
                }

                if (lastPerson != null) {
                    // lastPerson is appended only when fewer than six remain. It stays stored, so
                    // a later praise and unpraise can append it again.
                    if (favourList.size() < 6) {
                        favourList.add(lastPerson);
                    }
                }
            }

            Logs.d(TAG, (isAdd ? "添加" : "删除") + "； 处理后数据: " + favourList.size() + " / " + favourList);
            return favourList;

        } catch (Exception e) {
            e.printStackTrace();
            return favourList;
        }
    }

    private void startDynamicReply(int index, PhotoReply reply) {
        try {
            // Index -1 means a reply to the photo, sent with parent reply id 0 and an empty
            // nickname. Any other index replies to the given comment floor using that reply's ids,
            // date and nickname.
            if (index == -1) { // 回复图片
                JumpUtil.jump2DynaReplyActivity(this, DynamicReplyActivity.SEND_TYPE.REPLY_PHOTO, photoInfo.getAlbumId(), photoInfo.getPhotoId(), 0L, photoInfo.getCreateAt(), "", 3, DynamicReplyActivity.DraftType.REPLY_PHOTO);
            } else { // 回复评论
                JumpUtil.jump2DynaReplyActivity(this, DynamicReplyActivity.SEND_TYPE.REPLY_PHOTO_FLOOR, reply.getAlbumId(), reply.getPhotoId(), reply.getPhotoReplyId(), reply.getCreateDate(), reply.getNickname(), 3, DynamicReplyActivity.DraftType.REPLY_PHOTO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示点赞用户列表
     *
     * @param favourList
     * @param totalSize
     */
    private void displayFavourView(List<FavourPerson> favourList, int totalSize) {
        // A null or empty list hides the header and resets the photo's praise count to 0, whatever
        // totalSize says.
        if (favourList != null && !favourList.isEmpty()) {
            Logs.d(TAG, "displayFavourView: " + favourList.size() + " / " + totalSize);

            // The avatar row gets the screen width minus 175dp, split into six square cells.
            // Example: if 175dp converts to 525px on a 1080px screen, the row is 555px and each
            // cell is 92px by integer division.
            int picsWidth = Env.screenWidth - DisplayUtils.convertDIP2PX(getApplicationContext(), 175);
            int width = picsWidth / 6;
            int height = picsWidth / 6;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = DisplayUtils.convertDIP2PX(getApplicationContext(), 5);
            // All six slots are hidden first, so slots past the list's size stay blank but still
            // keep their width.
            for (int i = 0; i < 6; i++) {
                imageViews[i].setLayoutParams(params);
                imageViews[i].setVisibility(View.INVISIBLE);
            }

            if (favourList.size() > 0) {
                favourHeaderRoot.setVisibility(View.VISIBLE);
                tvFavourSum.setText(totalSize + "人点过赞");

                for (int i = 0; i < favourList.size(); i++) {
                    final FavourPerson bean = favourList.get(i);

                    imageViews[i].setVisibility(View.VISIBLE);
                    // Each avatar URL is built from the user id, with a default rectangle image as
                    // placeholder. Tapping an avatar opens that user's home page.
                    ImageLoader.load(AccountUtils.pieceAvatarUrl(bean.getUserId() + ""), imageViews[i], R.drawable.app_member_avatar_default_rectangle, -1, null);

                    imageViews[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();

                            String userId = "" + bean.getUserId();
                            if (!userId.isEmpty()) {
                                bundle.putString("userId", userId);
                                IntentUtils.startActivity(CommentListActivity.this, OthersHomeActivity.class, bundle);
                            }
                        }
                    });
                }
            }
        } else {
            photoInfo.setPraiseCount(0);
            favourHeaderRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 加载完成
     */
    private void onLoadCompleted(boolean success) {
        // Clears both flags and stops both list animations. It runs on success and on failure
        // alike, so the list can accept new taps and load-more again.
        isLoading = false;
        isLoadMore = false;
        listView.stopRefresh(success);
        listView.stopLoadMore();

        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The event is posted only when something changed. It carries the final praised flag, the
        // praise count and the number of replies loaded here, which may be fewer than the server
        // total.
        if (needRefresh) { // 需要刷新,统一更新数据
            BusProvider.getEventBusInstance().post(new PhotoReplySuccessEvent(photoInfo.getPhotoId(), photoInfo.isPraised(), photoInfo.getPraiseCount(), photoReplyList == null ? 0 : photoReplyList.size()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page pause to the Mofang analytics library, paired with the resume below.
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page resume to Mofang under the label for the photo comment page.
        Mofang.onResume(this, "图片评论页");
    }
}
