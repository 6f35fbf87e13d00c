/*
 * Shows a club's members in a grid that pages in from the server, and lets the viewer act on a
 * member through dialogs that depend on the viewer's role. onCreate reads the club bean, wires the
 * views and requests page 1. Each response goes through handleResponse, which builds tempList.
 * refreshUI then merges tempList into mDatas, and handleResponse compares the count with the
 * server total to decide whether load-more stays enabled. The viewer's role comes from AutoService
 * by club id, and tap handling and the applicant row depend on it. Role changes go to one of four
 * URLs and then reload page 1, and bus events also trigger reloads.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.MemberInfo;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.JoinedClubLoadedEvent;
import cn.com.galtero.android.browser.model.event.PassOrRefuseApplyerEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.parser.ClubMemberListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a club's members in a grid. Chief and vice see the pending-applicant row, and the chief
 * can manage each member through dialogs. Expects an GalteRo under "club_bean"; without one the
 * club id stays -1 and no data loads.
 */
public class ClubNormalMembersActivity extends BaseMultiImgActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener {
    private static final String TAG = ClubNormalMembersActivity.class.getSimpleName();
    private static int PAGE_COUNT = 20;

    private ImageView mTopBackIV = null;
    private TextView mTopTitleTV = null;
    private RelativeLayout mApplyLayout = null;
    private TextView mApplyCountTV = null;
    private LinearLayout mMembCountLayout = null;
    private TextView mMembCountTV = null;
    private PullToRefreshListView mPullListView = null;
    private FxdGridView mGridView = null;
    private LinearLayout mExceptionView = null;
    private LinearLayout mProgressBar = null;

    private MemberGridAdapter mAdapter = null;
    /**
     * Everything the grid shows, in order: page 1's admins first, then each member page appended
     * as it arrives.
     */
    private List<MemberInfo> mDatas = new ArrayList<MemberInfo>();
    /**
     * Scratch list holding only what the latest response adds; refreshUI appends it to mDatas, or
     * replaces mDatas with it on page 1.
     */
    private List<MemberInfo> tempList = new ArrayList<MemberInfo>();
    // 申请信息列表
    private List<MemberInfo> mApplyers = null;

    // 跳转该页面需提供的数据
    private GalteRo mClub = null;
    /**
     * -1 means no club was supplied, and loadNetData then sends nothing; a successful response
     * overwrites this with the parsed id.
     */
    private long mClubId = -1;
    private String mClubUrl = "";

    // 成员列表数据解析
    private ClubMemberListParser mParser = null;

    /**
     * One-based page requested next; refresh resets it to 1, load-more raises it, and a failed
     * load-more lowers it again.
     */
    private int mPageNum = 1;
    /**
     * Number of admins at the head of mDatas, so the member count compared against the server
     * total can exclude them.
     */
    private int mAdminCount = 0;
    // 加载更多标识
    private boolean isRefreshOrLoadMore = false;
    /**
     * Guards onRefresh and onLoadMore against overlapping requests; it is set after a request is
     * issued and cleared by both callbacks.
     */
    private boolean isLoading = false;
    /**
     * True once the loaded members reach the server total; onLoadMore does nothing while it is
     * set.
     */
    private boolean isLoadCompleted = false;

    /**
     * Set when a chief-transfer request is confirmed, and read by the response callback to refresh
     * joined clubs once the request succeeds.
     */
    private boolean isTransferChief = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_layout);
        findView();
        initData();
        // Registered after the first load has been requested and unregistered in onDestroy; the
        // three onEvent methods receive bus events.
        BusProvider.getEventBusInstance().register(this);
    }

    private void findView() {
        Intent intent = getIntent();
        // Without a club bean the id stays -1 and the URL stays empty, so the screen shows only
        // its frame.
        if (null != intent) {
            mClub = (GalteRo) intent.getSerializableExtra("club_bean");
            if (null != mClub) {
                mClubId = mClub.getClubId();
                mClubUrl = mClub.getClubUrl();
            }
        }
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);

        mTopBackIV.setVisibility(View.VISIBLE);
        mTopTitleTV.setText(R.string.member_txt);
        mApplyLayout = (RelativeLayout) findViewById(R.id.members_apply_layout);
        mApplyCountTV = (TextView) findViewById(R.id.members_apply_count_tv);
        mMembCountLayout = (LinearLayout) findViewById(R.id.members_all_count_layout);
        mMembCountTV = (TextView) findViewById(R.id.members_all_count_tv);

        mPullListView = (PullToRefreshListView) findViewById(R.id.members_members_grid);
        // The tag includes the club id, so each club keeps its own last-refresh time.
        mPullListView.setTimeTag("ClubNormalMembersActivity_" + mClubId);
        View view = LayoutInflater.from(this).inflate(R.layout.club_member_header_grid, null);
        mGridView = (FxdGridView) view.findViewById(R.id.member_header_grid);
        // The member grid sits inside the pull-to-refresh list as a footer, so it scrolls with the
        // list and gets the pull gestures.
        mPullListView.addFooterView(view);
        mPullListView.setAdapter(new ClubMemberJudgeAdapter(getApplicationContext()));
        mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
        mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);

        mExceptionView.setOnClickListener(this);
        // Disabled until a response reports at least one applicant; setApplyLayout re-enables it.
        mApplyLayout.setEnabled(false);
        mPullListView.setPullAndRefreshListViewListener(this);
        mApplyLayout.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mTopBackIV.setOnClickListener(this);

        // Pull-to-refresh is on from the start, but load-more waits until a response shows that
        // more members remain.
        setPullAndLoadMoreFeature(true, false);
    }

    private boolean isMember() {
        int type = getAdminType();
        // Role codes from AutoService: 0, 1 and 2 count as membership, 1 and 2 as chief or vice
        // (see below), and only 2 as chief.
        return type == 0 || type == 1 || type == 2;
    }

    private boolean isChiefOrVice() {
        int adminType = getAdminType();
        return adminType == 2 || adminType == 1;
    }

    private boolean isChief() {
        return getAdminType() == 2;
    }

    /**
     * Asks AutoService twice, once to log and once to return; every role check in this class goes
     * through here.
     */
    private int getAdminType() {
        Logs.d(TAG, "getAdminType = " + AutoService.getAdminType(mClubId));
        return AutoService.getAdminType(mClubId);
    }

    private void initData() {
        mParser = new ClubMemberListParser();
        mDatas = new ArrayList<MemberInfo>();

        mAdapter = new MemberGridAdapter(getApplicationContext(), 0);
        mGridView.setAdapter(mAdapter);

        // Sets the row's visibility by role and shows a zero badge in the disabled state before
        // any data arrives.
        setApplyLayout(0);

        loadNetData();

        // Stores the member count from the bean under a key built from club id and user id, e.g.
        // club 7 and user 42 give "last_member_num_742"; this happens only for members and only
        // for counts of 0 or more.
        if (null != mClub && isMember() && mClub.getMemberNum() >= 0) {
            PreferencesUtils.setPreferences(getApplicationContext(), "club",
                    "last_member_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()), mClub.getMemberNum());
        }
    }

    private void loadNetData() {
        if (mClubId != -1) {
            // The full-screen progress bar appears only for a load not started by a pull gesture
            // while nothing is shown yet; pull loads rely on the list's own indicators.
            if (!isRefreshOrLoadMore && (null == mDatas || mDatas.isEmpty())) {
                setProgressBarVisible(View.VISIBLE);
            }
            GalteRoHttpUtils.getClubMemberList(this, mClubId, mPageNum, mClubUrl, new GalteRoHttpCallBack(this) {

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    // Nothing is parsed off the main thread; onResponse builds the JSON from the
                    // raw response instead.
                    return null;
                }

                @Override
                public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                    isLoading = false;
                    setProgressBarVisible(View.GONE);
                    stopRefreshAndLoadMore(true);
                    try {
                        // A body that isn't valid JSON is passed to onReceiveFailure;
                        // handleResponse catches its own errors.
                        handleResponse(new JSONObject(pcResponse.getResponse()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onReceiveFailure(e);
                    }
                }

                @Override
                public void onFailure(int i, Exception e) {
                    super.onFailure(i, e);
                    isLoading = false;
                    // Undoes the page increment from onLoadMore so the next attempt asks for the
                    // same page, e.g. a failed page 3 sets the number back to 2, and the next
                    // load-more tries 3 again.
                    if (mPageNum > 1) {
                        mPageNum -= 1;
                    }
                    stopRefreshAndLoadMore(false);
                    // The error view, which reloads when tapped, appears only when no pull gesture
                    // has started a load.
                    if (!isRefreshOrLoadMore) {
                        setProgressBarVisible(View.GONE);
                        setErrorViewVisible(View.VISIBLE);
                    }
                }
            });
            // Set after the request call returns; both callbacks clear it.
            isLoading = true;
        }
    }

    private void setProgressBarVisible(int code) {
        if (null != mProgressBar) {
            mProgressBar.setVisibility(code);
        }
        // Showing the progress bar always hides the error view, so a retry from the error view
        // replaces it with the spinner.
        if (code == View.VISIBLE) {
            setErrorViewVisible(View.GONE);
        }
    }

    private void setErrorViewVisible(int code) {
        if (null != mExceptionView) {
            mExceptionView.setVisibility(code);
        }
    }

    private void stopRefreshAndLoadMore(boolean canModifyHeaderTimeStamp) {
        mPullListView.stopLoadMore();
        // Passing false on failure keeps the header's last-refresh time unchanged.
        mPullListView.stopRefresh(canModifyHeaderTimeStamp);
    }

    protected void handleResponse(JSONObject response) {
        try {
            Logs.i(TAG, "handleResponse");
            // Parsing depends on the page number because the parser gives admins only for page 1;
            // the page 1 check below is also applied here.
            mParser.parseCharacterSeparate(response, mPageNum);

            mClubUrl = mParser.getClubUrl();
            mClubId = mParser.getClubId();

            // Writes the parsed id and URL back into the bean, so the applicant screen and later
            // requests use the server's values.
            mClub.setClubId(mClubId);
            mClub.setClubUrl(mClubUrl);

            if (tempList == null) {
                tempList = new ArrayList<MemberInfo>();
            }
            tempList.clear();

            // A page 1 response rebuilds the list from scratch, so the admin count restarts at
            // zero before it is set again.
            if (mPageNum == 1) {
                mAdminCount = 0;
            }
            if (mPageNum == 1 && mParser.getAdmins() != null) {
                // Admins are added only for page 1, which places them once at the head of mDatas,
                // ahead of every member page.
                tempList.addAll(mParser.getAdmins());
                mAdminCount = mParser.getAdmins().size();
            }
            if (mParser.getMembers() != null) {
                tempList.addAll(mParser.getMembers());
            }

            Logs.d(TAG, "allmem:  " + (mParser.getAllMember() == null ? "0" : mParser.getAllMember().size()));
            Logs.d(TAG, "admins:  " + (mParser.getAdmins() == null ? "0" : mParser.getAdmins().size()));
            Logs.d(TAG, "members: " + (mParser.getMembers() == null ? "0" : mParser.getMembers().size()));
            Logs.d(TAG, "applys:  " + (mParser.getApplys() == null ? "0" : mParser.getApplys().size()));
            Logs.d(TAG, "adminType:  " + getAdminType());
            Logs.i(TAG, "allMember: " + mParser.getAllMember());

            mApplyers = mParser.getApplys();
            int applyNum = 0;
            if (null != mApplyers) {
                applyNum = mApplyers.size();
            }

            setApplyLayout(applyNum);
            refreshUI();
            // mDatas holds admins from page 1 plus every member page loaded so far; the members in
            // it are compared with the server total. For example, total 45 after page 1 with 3
            // admins and 20 members gives 20 < 45, so load more stays on.
            if (mParser.getTotalSize() > mDatas.size() - mAdminCount) {
                Logs.d(TAG, "with sessionId onSuccess 还有数据");
                setPullAndLoadMoreFeature(true, true);
                isLoadCompleted = false;
            } else {
                Logs.i(TAG, "with sessionId onSuccess 没有更多数据了~");
                setPullAndLoadMoreFeature(true, false);
                isLoadCompleted = true;
            }

            mMembCountLayout.setVisibility(View.VISIBLE);
            Logs.d(TAG, "Total = " + mParser.getTotalSize() + mParser.getAdmins().size());
            // Adds the two numbers before adding the empty string, e.g. total 45 and 3 admins
            // display "48".
            mMembCountTV.setText(mParser.getTotalSize() + mParser.getAdmins().size() + "");
        } catch (Exception e) {
            // Any failure while parsing or updating is only printed, so the screen keeps whatever
            // was updated before the failure.
            e.printStackTrace();
        }
    }

    private void setApplyLayout(int applyNum) {
        // Visibility follows the viewer's role, while the enabled state and badge color follow the
        // applicant count, so a chief with no applicants sees a gray "0" that cannot be tapped.
        if (isChiefOrVice()) {
            Logs.d(TAG, "is Chief");
            mApplyLayout.setVisibility(View.VISIBLE);
        } else {
            Logs.d(TAG, "not chief");
            mApplyLayout.setVisibility(View.GONE);
        }
        if (applyNum == 0) {
            mApplyCountTV.setBackgroundResource(R.drawable.app_gray_dot);
            mApplyLayout.setEnabled(false);
        } else {
            mApplyCountTV.setBackgroundResource(R.drawable.app_red_dot);
            mApplyLayout.setEnabled(true);
        }
        mApplyCountTV.setText(applyNum + "");
    }

    private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
        mPullListView.setPullRefreshEnable(canRefresh);
        mPullListView.setPullLoadEnable(canLoadMore);
    }

    private void refreshUI() {
        if (null != tempList) {
            // Page 1 replaces the grid contents; later pages append to them.
            if (mPageNum == 1) {
                mDatas.clear();
            }
            mDatas.addAll(tempList);
        }
        Logs.d(TAG, "mDatas : " + mDatas.size());
        if (null != mDatas && null != mAdapter) {
            // The adapter gets the same list object this activity keeps changing, and
            // notifyDataSetChanged then redraws the grid.
            mAdapter.resetData(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads from page 1 after an applicant decision, which can change both the member list and
     * the applicant count.
     */
    public void onEvent(PassOrRefuseApplyerEvent event) {
        if (null != event) {
            resetNetData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                customFinish();
                break;
            case R.id.members_apply_layout:
                Intent intent = new Intent(this, ClubMembersJudgeActivity.class);
                if (null != mApplyers) {
                    // The cast assumes the list from the parser is an ArrayList, which
                    // putParcelableArrayListExtra requires.
                    intent.putParcelableArrayListExtra("applyList", (ArrayList<MemberInfo>) mApplyers);
                }
                if (null != mClub) {
                    intent.putExtra("club_bean", mClub);
                }
                customStartActivity(intent);
                break;

            case R.id.exceptionView:
                // Retry from the error view reloads the current page number.
                loadNetData();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Logs.d(TAG, "onItemLongClick pos = " + position);
        // Chiefs get the manage dialog; true is returned in every case, so the long press counts
        // as handled even when nothing opens.
        if (isChief() && null != mDatas && position < mDatas.size()) {
            showAuthorityDialog(position);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logs.d(TAG, "onItemClick pos =" + position);
        // A chief's tap opens the manage dialog, whose first option leads to the profile; for any
        // other viewer the tap opens the profile directly.
        if (isChief()) {
            if (null != mDatas && position < mDatas.size()) {
                showAuthorityDialog(position);
            }
        } else {
            if (null != mDatas && position < mDatas.size()) {
                MemberInfo news = mDatas.get(position);
                // The user id is passed as a string under "userId", the key the profile screen is
                // opened with elsewhere in this class too.
                String uid = news.getUserId() + "";
                Bundle bundle = new Bundle();
                bundle.putString("userId", uid);
                IntentUtils.startActivity4OtherCenter(this, OthersHomeActivity.class, bundle);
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
        Mofang.onResume(this, "车友会成员页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    /**
     * 修改成员权限，通过type字段区分操作
     * @param targetId
     * @param type
     */
    private void editMemberPermission(String targetId, int type) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("clubId", "" + mClubId);
        params.put("userId", targetId);
        params.put("resp_enc", "utf-8");
        params.put("source_agent", "1");
        String url = "";
        switch (type) {
            case 1:
                // 转让车主
                url = HttpURLs.URL_MEMBER_TRANSFER_CHIEF;
                break;
            case 2:
                // 设置副车主
                url = HttpURLs.URL_MEMBER_SETVICE_CHIEF;
                break;
            case 3:
                // 取消副车主
                url = HttpURLs.URL_MEMBER_REMOVE_VICE_CHIEF;
                break;
            case 4:
                // 踢出俱乐部
                url = HttpURLs.URL_MEMBER_REMOVE_MEMBER;
                break;

            default:
                break;
        }

        GalteRoHttpUtils.editMemberPermission(this, url, params, new GalteRoHttpCallBack(this) {
            // Set in doInBackground and read in onResponse; it stays null if the body isn't JSON,
            // and onResponse then does nothing.
            ResultMessage msg;

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                try {
                    msg = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(
                            new JSONObject(pcResponse.getResponse()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                if (null != msg) {
                    // Code 0 counts as success; the server's description is shown as a toast in
                    // both cases.
                    if (msg.getCode() == 0) {
                        ToastUtils.show(getApplicationContext(), msg.getDesc());

                        resetNetData();
                        // After a successful transfer, the joined-club data is refreshed through
                        // AutoService, and the flag is cleared so a later action doesn't repeat
                        // this.
                        if (isTransferChief) {
                            Intent intent = new Intent(ClubNormalMembersActivity.this, AutoService.class);
                            intent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
                            startService(intent);
                            isTransferChief = false;
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), msg.getDesc());

                        // For result code 1001, AutoService is asked to refresh the user's
                        // permissions; the UserPermissionEvent handler below re-reads the role and
                        // reloads.
                        if (msg.getCode() == 1001) {
                            Intent intent = new Intent(getApplicationContext(), AutoService.class);
                            intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
                            startService(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                ToastUtils.show(getApplicationContext(), getResources().getString(R.string.excute_failure));
            }
        });
    }

    /**
     * Re-reads the viewer's role, which a transfer can change, to show or hide the applicant row,
     * then reloads the current page even when the event is null.
     */
    public void onEvent(JoinedClubLoadedEvent evnet) {
        if (null != evnet) {
            if (isChiefOrVice()) {
                Logs.d(TAG, "is Chief");
                mApplyLayout.setVisibility(View.VISIBLE);
            } else {
                Logs.d(TAG, "not chief");
                mApplyLayout.setVisibility(View.GONE);
            }
        }
        loadNetData();
    }

    /**
     * Same steps as the joined-club handler, for a permission refresh.
     */
    public void onEvent(UserPermissionEvent evnet) {
        if (null != evnet) {
            if (isChiefOrVice()) {
                Logs.d(TAG, "is Chief");
                mApplyLayout.setVisibility(View.VISIBLE);
            } else {
                Logs.d(TAG, "not chief");
                mApplyLayout.setVisibility(View.GONE);
            }
        }
        loadNetData();
    }

    /**
     * Load-more stays off after the request is sent and comes back on only if the response shows
     * more members.
     */
    public void resetNetData() {
        mPageNum = 1;
        loadNetData();
        setPullAndLoadMoreFeature(true, false);
    }

    /**
     * The dialog depends on the target's role: for a vice (1) the set-vice option is hidden, for a
     * chief (2) only view-profile, view-details and cancel remain, and for anyone else the
     * remove-vice option is hidden. Each option dismisses this dialog.
     */
    public void showAuthorityDialog(final int position) {
        View manageAuthorityView = getLayoutInflater().inflate(R.layout.dialog_manage_authority_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, manageAuthorityView);
        TextView textviwOtherCenter = (TextView) manageAuthorityView.findViewById(R.id.textview_view_infocenter);
        TextView textviewViewMember = (TextView) manageAuthorityView.findViewById(R.id.textview_view_member);
        TextView textviewMakeOverChair = (TextView) manageAuthorityView.findViewById(R.id.textview_make_over_chair);
        ImageView overChairLine = (ImageView) manageAuthorityView.findViewById(R.id.make_over_chair_line);
        TextView textviewSetViceChairman = (TextView) manageAuthorityView.findViewById(R.id.textview_set_vice_chairman);
        ImageView viceChairmanLine = (ImageView) manageAuthorityView.findViewById(R.id.vice_chairman_line);
        TextView textviewRemovePost = (TextView) manageAuthorityView.findViewById(R.id.textview_remove_post);
        ImageView removePostLine = (ImageView) manageAuthorityView.findViewById(R.id.textview_remove_post_line);
        TextView textviewRemoveFromClub = (TextView) manageAuthorityView.findViewById(R.id.textview_remove_from_club);
        ImageView removeClubLine = (ImageView) manageAuthorityView.findViewById(R.id.remove_from_club);
        TextView textviewCancle = (TextView) manageAuthorityView.findViewById(R.id.textview_cancle);
        MemberInfo bean = mDatas.get(position);
        int adminType = bean.getAdminType();

        if (adminType == 1) {
            textviewSetViceChairman.setVisibility(View.GONE);
            viceChairmanLine.setVisibility(View.GONE);
        } else if (adminType == 2) {
            textviewMakeOverChair.setVisibility(View.GONE);
            overChairLine.setVisibility(View.GONE);
            textviewSetViceChairman.setVisibility(View.GONE);
            viceChairmanLine.setVisibility(View.GONE);
            textviewRemovePost.setVisibility(View.GONE);
            removePostLine.setVisibility(View.GONE);
            textviewRemoveFromClub.setVisibility(View.GONE);
            removeClubLine.setVisibility(View.GONE);
        } else {
            textviewRemovePost.setVisibility(View.GONE);
            removePostLine.setVisibility(View.GONE);
        }
        textviwOtherCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-checks the position against mDatas at tap time, because a reload may have
                // changed the list while the dialog was open.
                if (null != mDatas && position < mDatas.size()) {
                    MemberInfo news = mDatas.get(position);
                    if (news == null) {
                        return;
                    }
                    String uid = news.getUserId() + "";
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", uid);
                    IntentUtils.startActivity4OtherCenter(ClubNormalMembersActivity.this, OthersHomeActivity.class, bundle);
                }
                dialog.dismiss();
            }
        });
        textviewViewMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mDatas && position < mDatas.size()) {
                    showMemberInfoDialog(position);
                }
                dialog.dismiss();
            }
        });

        /**
         * 转让车主
         */
        textviewMakeOverChair.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The second dialog is opened before this one is dismissed; the chosen action runs
                // only if it is confirmed there.
                showConfirmDialog(position, 1);
                dialog.dismiss();
            }
        });

        /**
         * 设置副车主
         */
        textviewSetViceChairman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog(position, 2);
                dialog.dismiss();
            }
        });
        /**
         * 取消副主任
         */
        textviewRemovePost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog(position, 3);
                dialog.dismiss();
            }
        });
        /**
         * 踢出俱乐部
         */
        textviewRemoveFromClub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showConfirmDialog(position, 4);
                dialog.dismiss();
            }
        });
        textviewCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private void showConfirmDialog(final int position, final int type) {

        // The member is looked up when the dialog opens, so the confirm action uses that member
        // even if the list reloads.
        final MemberInfo bean = mDatas.get(position);
        View view = getLayoutInflater().inflate(R.layout.dialog_member_center_pass_apply_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
        TextView messageTV = (TextView) view.findViewById(R.id.content_tv);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        String nickName = bean.getNickName();

        // Each case replaces "xxx" in its prompt with the nickname and then colors fixed character
        // ranges. The nickname's blue span grows with its length, e.g. "Tom" in case 2 gives black
        // 0–2, blue 2–7, black 7 to the end. An unknown type leaves the style null.
        String str;
        SpannableStringBuilder style = null;
        switch (type) {
            case 1:
                str = getResources().getString(R.string.transfer_job_txt);
                str = str.replace("xxx", bean.getNickName());
                style = new SpannableStringBuilder(str);
                // Case 1 has two blue spans: the fixed range 5–11, and a range from 14 that covers
                // the nickname plus one character, e.g. 14–18 for "Tom".
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 5, 11,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 11, 14,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 14,
                        14 + nickName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 14 + nickName.length() + 1,
                        str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                str = getResources().getString(R.string.set_vice_chief_txt);
                str = str.replace("xxx", bean.getNickName());
                style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 2,
                        2 + nickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 2 + nickName.length() + 2,
                        str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                str = getResources().getString(R.string.remove_job_txt);
                str = str.replace("xxx", bean.getNickName());
                style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Here the blue span starts at 6 and covers the nickname plus two characters, e.g.
                // 6–11 for "Tom"; case 4 starts at 5, giving 5–10.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 6,
                        6 + nickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 6 + nickName.length() + 2,
                        str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                str = getResources().getString(R.string.remove_member_txt);
                str = str.replace("xxx", bean.getNickName());
                style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 5,
                        5 + nickName.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 5 + nickName.length() + 2,
                        str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                break;
        }
        messageTV.setText(style);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        editMemberPermission(bean.getUserId() + "", 1);
                        // The flag is set only for a transfer, and only the response callback
                        // reads it, so the refresh of joined clubs after success happens for
                        // transfers alone.
                        isTransferChief = true;
                        break;
                    case 2:
                        editMemberPermission(bean.getUserId() + "", 2);
                        break;
                    case 3:
                        editMemberPermission(bean.getUserId() + "", 3);
                        break;
                    case 4:
                        editMemberPermission(bean.getUserId() + "", 4);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示成员详情
     * @param position
     */
    public void showMemberInfoDialog(int position) {
        // Opens a read-only detail card for the member at this position; position must be within
        // mDatas, which the caller checks.
        MemberInfo memberInfo = mDatas.get(position);
        View menberInfoView = getLayoutInflater().inflate(R.layout.dialog_menbers_detail_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, menberInfoView);
        ImageView imageviewAvatar = (ImageView) menberInfoView.findViewById(R.id.imageview_avatar);
        TextView textviewNickname = (TextView) menberInfoView.findViewById(R.id.textview_nickname);
        TextView textviewName = (TextView) menberInfoView.findViewById(R.id.textview_name);
        TextView textviewFavCar = (TextView) menberInfoView.findViewById(R.id.textview_fav_car);
        TextView textviewPhone = (TextView) menberInfoView.findViewById(R.id.textview_phone);
        TextView textviewArea = (TextView) menberInfoView.findViewById(R.id.textview_area);
        TextView textviewCancle = (TextView) menberInfoView.findViewById(R.id.textview_cancle);
        ImageLoader.load(memberInfo.getAvatarUrl(), imageviewAvatar,
                R.drawable.app_member_avatar_default_rectangle, -1, null);
        textviewNickname.setText(memberInfo.getNickName());
        textviewName.setText(memberInfo.getRealName());
        // A VIP value that is null, empty or the literal text "null" shows as blank.
        if (null == memberInfo.getVipInfo() || "".equals(memberInfo.getVipInfo()) || "null".equals(memberInfo.getVipInfo())) {
            textviewFavCar.setText("");
        } else {
            textviewFavCar.setText(memberInfo.getVipInfo());
        }
        textviewPhone.setText(memberInfo.getPhoneNum());
        // Province and city are joined with no separator.
        textviewArea.setText(memberInfo.getProvince() + memberInfo.getCity());
        textviewCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh() {
        Logs.i(TAG, "onRefresh isLoading = " + isLoading);
        // Ignored while a request is running; otherwise it marks the load as pull-triggered and
        // restarts from page 1.
        if (!isLoading) {
            isRefreshOrLoadMore = true;
            mPageNum = 1;
            resetNetData();
        }
    }

    @Override
    public void onLoadMore() {
        Logs.d(TAG, "onLoadMore");
        // Does nothing while a request is running or once every member has loaded; otherwise it
        // requests the next page, which a failure undoes.
        if (!isLoadCompleted && !isLoading) {
            isRefreshOrLoadMore = true;
            Logs.i(TAG, "onLoadMore---mPageNum == " + mPageNum);
            mPageNum += 1;
            loadNetData();
        }
    }
}
