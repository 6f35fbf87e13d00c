/*
 * Shows one vote dynamic: an author header, the vote options with a vote button, a row of up to
 * six avatars of users who liked it, and a paged reply list below. onCreate reads the dynamic, or
 * just its ids, from the arguments. The first onCreateView builds the views and sends two requests
 * in parallel: the dynamic detail, keyed by dynamic id, and the vote detail, keyed by vote id.
 * Each response merges its fields into the shared mDyna and calls displayDinamic, which redraws
 * the header and vote button and then reloads the liker row and the first reply page. Click
 * handlers drive liking, voting, replying and deleting, and the fragment stays registered on the
 * event bus from onCreate until onDestroy.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.GalteRoApp;
import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.FavourPerson;
import cn.com.galtero.android.browser.model.NewsReply;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.SupportBean;
import cn.com.galtero.android.browser.model.VoteDynaItem;
import cn.com.galtero.android.browser.model.event.ClubDynaListRefreshEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.dynapraise.DynaPraiseListActivity;
import cn.com.galtero.android.browser.module.galtero.favour.SupportHelper;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.DynamicDetailParser;
import cn.com.galtero.android.browser.parser.FavourPersonListParser;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.NewsReplyListParser;
import cn.com.galtero.android.browser.parser.VoteDynaDetailParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.FxdListView;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteDynaDetailFragment extends BaseFragment implements PullToRefreshListView.PullAndRefreshListViewListener,
        View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = VoteDynaDetailFragment.class.getSimpleName();

    public static final String FROM_RECEIVED_REPLY = "type1";

    private View mRootView = null;
    private View mTopHeaderView = null;
    private ImageView mTopBackIV, mTopMenuIV = null;
    /**
     * Holds every reply page loaded so far. The reply handler clears it only when page 1 arrives.
     * The same list object is handed to the reply adapter.
     */
    private List<NewsReply> mReplyDatas = new ArrayList<NewsReply>();
    private LinearLayout mProgressBar = null;
    private TextView mCommentTV = null;
    private ScaleAnimationImageView mFavorBtn = null;
    private LinearLayout mFavourAvatarContainer = null;
    /**
     * These are six fixed avatar slots in the liker header. displayFavourView fills them by list
     * position, so a list passed to it must hold at most six people.
     */
    private ImageView[] mFravAvaIVs = null;

    private TextView mFavourNumTV = null;
    private DynamicDetailInfoListAdapter mReplyAdapter = null;
    private ImageView mAutherAvatarIV = null;
    private TextView mAutherNameTV = null;
    private TextView mSummaryTV = null;

    private FxdListView mVoteItemListView = null;
    /**
     * This list belongs to the vote item adapter. displayDinamic clears and refills it in place,
     * so the adapter keeps seeing the same reference.
     */
    private List<VoteDynaItem> mVoteItems = null;
    private VoteDynaDetailItemAadapter mVoteItemAdapter = null;

    private Button mVoteBtn = null;
    private TextView mVoteTipTV = null;

    private PullToRefreshListView mListView;

    /**
     * The dynamic being shown. It stays null when the arguments carry only ids, until a detail or
     * vote response parses one. Both response callbacks merge their fields into this one object.
     */
    private ClubNews mDyna = null;
    /**
     * The dynamic id used for the detail request and for the refresh event sent after a delete.
     * When it is 0, loadDynamic sends no request.
     */
    private long mDynaId = 0;
    /**
     * 投票动态 id
     */
    private long mVoteId = 0;

    private String fromType = "";
    private long createTime = 0;

    private DynamicDetailParser mDynamicDetailParser = null;
    private VoteDynaDetailParser mVoteDynamicDetailParser = null;

    private NewsReplyListParser mReplyListParser = null;
    private FavourPersonListParser favourPersonListParser = null;
    /**
     * Holds the likers currently shown, never more than six once a response has been handled. The
     * local like toggle edits it through handFavoutPersonList.
     */
    private List<FavourPerson> favourList = null;
    /**
     * Holds the seventh liker from the last response that returned seven. When the current user
     * removes their like, this person refills the freed slot.
     */
    private FavourPerson lastPerson = null;
    /**
     * The total like count reported by the server. A local like toggle raises or lowers it by one
     * without asking the server again.
     */
    private int favTotalSize = 0;
    private boolean firstInSupport = false;
    /**
     * The reply page number, counting from 1. The reply handler overwrites it with the page number
     * the server reports.
     */
    private int mPageNo = 1;
    private int PAGE_COUNT = 50;
    /**
     * The total reply count from the server. onLoadMore compares it with mReplyDatas.size() to
     * decide whether to stop paging.
     */
    private int mTotalSize = 0;
    /**
     * While this is true, a failed reply request rolls back the page increment made by onLoadMore.
     */
    private boolean isLoadingMore = false;

    /**
     * The "id" and "targetId" entries are read only when news is null. Otherwise onCreate takes
     * both ids from the ClubNews itself. "time" and "from" are always read.
     */
    public static VoteDynaDetailFragment newInstance(ClubNews news, long dynaId, long targetId, long createTime, String from) {
        VoteDynaDetailFragment frag = new VoteDynaDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("clubNews", news);
        bundle.putLong("id", dynaId);
        bundle.putLong("targetId", targetId);
        bundle.putLong("time", createTime);
        bundle.putString("from", from);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDyna = (ClubNews) bundle.get("clubNews");
            if (mDyna != null) {
                mDynaId = mDyna.getDynaId();
                // The vote id is the dynamic's target id, and every vote request and the delete
                // request use it.
                mVoteId = mDyna.getDynaTargetId();
            } else {
                // bundle parameter
                mDynaId = bundle.getLong("id", 0);
                // When no ClubNews is passed, a missing "targetId" leaves the vote id at 0, and
                // requestVoteDynamic then sends nothing.
                mVoteId = bundle.getLong("targetId", 0);
            }
            fromType = bundle.getString("from");
            createTime = bundle.getLong("time", 0);
            // Without a ClubNews, the initial like state defaults to false.
            firstInSupport = mDyna == null ? false : mDyna.isHasSupport();
            Logs.d(TAG, "mDynaId = " + mDynaId);
        }
        // Registering here lets onEvent(UserPermissionEvent) be called. onDestroy removes the
        // registration.
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built only once and cached. Views, adapters and loaded data therefore
        // survive the view being recreated, and the requests and the visitor count run only on the
        // first call.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_votedyna_detail_layout, null);
            initView();
            initData();
            Logs.d("addVisitorPV", "投票动态详情页创建");
            // The visitor count uses club id 0 when no ClubNews was passed in, because the club id
            // is not known yet.
            Utility.addVisitorPV(getActivity(), mDyna==null?0:mDyna.getClubId());
        } else {
            // A cached root may still be attached to its old parent. A view that already has a
            // parent cannot be added again, so it is detached here before being returned.
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }

    private void initView() {
        mTopHeaderView = mRootView.findViewById(R.id.top_bannder_root_bg);
        mTopBackIV = (ImageView) mRootView.findViewById(R.id.top_banner_left_iv);
        mTopBackIV.setOnClickListener(this);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopMenuIV = (ImageView) mRootView.findViewById(R.id.top_banner_right_iv);
        mTopMenuIV.setImageResource(R.drawable.menu_horizontal_white);
        mTopMenuIV.setOnClickListener(this);
        ((TextView) mRootView.findViewById(R.id.top_banner_center_title)).setText(R.string.vote_txt);

        mCommentTV = (TextView) mRootView.findViewById(R.id.textview_comment_tag);
        mCommentTV.setOnClickListener(this);
        mProgressBar = (LinearLayout) mRootView.findViewById(R.id.app_progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.clubsinfo_news_listview);
        mListView.setOnItemClickListener(this);

        mFavorBtn = (ScaleAnimationImageView) mRootView.findViewById(R.id.imageview_favour);
        mFavorBtn.setOnClickListener(this);
        // The button has two drawables, one for the liked state and one for the unliked state.
        // setCollectState picks which one is shown from the like state passed in.
        mFavorBtn.setDefaultChangeddrawale(getActivity().getResources().getDrawable(R.drawable.ic_favour_b_b));
        mFavorBtn.setDefaultDrawable(getActivity().getResources().getDrawable(R.drawable.ic_favour_b_w));
        mFavorBtn.setCollectState(mDyna == null ? false : mDyna.isHasSupport());

        View headerView = getActivity().getLayoutInflater().inflate(R.layout.headerview_votedyna_layout, null);
        View favourHeaderView = getActivity().getLayoutInflater().inflate(R.layout.public_favour_headerview_layout, null);
        mAutherAvatarIV = (ImageView) headerView.findViewById(R.id.club_infonews_item_avatar_iv);
        mAutherAvatarIV.setOnClickListener(this);
        mAutherNameTV = (TextView) headerView.findViewById(R.id.club_infonews_item_post_author);
        mAutherNameTV.setOnClickListener(this);
        mSummaryTV = (TextView) headerView.findViewById(R.id.club_infonews_item_post_summary);

        mVoteItemListView = (FxdListView) headerView.findViewById(R.id.vote_items_lv);
        mVoteBtn = (Button) headerView.findViewById(R.id.vote_items_vote_btn);
        mVoteBtn.setOnClickListener(this);
        mVoteTipTV = (TextView) headerView.findViewById(R.id.vote_items_novote_tip);

        // Favour parts
        mFavourAvatarContainer = (LinearLayout) favourHeaderView.findViewById(R.id.llayout_favourheader_root);
        mFavourAvatarContainer.setOnClickListener(this);
        mFavourNumTV = (TextView) favourHeaderView.findViewById(R.id.textview_favoursum);
        // There are exactly six avatar slots, which matches the six-person limit applied to
        // favourList.
        mFravAvaIVs = new ImageView[6];
        mFravAvaIVs[0] = (ImageView) favourHeaderView.findViewById(R.id.imageview1);
        mFravAvaIVs[1] = (ImageView) favourHeaderView.findViewById(R.id.imageview2);
        mFravAvaIVs[2] = (ImageView) favourHeaderView.findViewById(R.id.imageview3);
        mFravAvaIVs[3] = (ImageView) favourHeaderView.findViewById(R.id.imageview4);
        mFravAvaIVs[4] = (ImageView) favourHeaderView.findViewById(R.id.imageview5);
        mFravAvaIVs[5] = (ImageView) favourHeaderView.findViewById(R.id.imageview6);
        // The vote header goes first and the liker header second, both marked non-selectable.
        // onItemClick subtracts these headers from the click position to get a reply index.
        mListView.addHeaderView(headerView, null, false);
        mListView.addHeaderView(favourHeaderView, null, false);

        mListView.setPullAndRefreshListViewListener(this);
        // Pull-to-refresh is turned off, and onRefresh is empty. Only load-more paging is used.
        mListView.setPullRefreshEnable(false);

        // The delete popup is built once here and reused by each tap on the menu icon.
        initPop();
    }

    private void initData() {
        mVoteItems = new ArrayList<VoteDynaItem>();
        // The adapter starts with club id 0 when no ClubNews was given. displayDinamic passes it
        // the real club id once a response supplies it.
        mVoteItemAdapter = new VoteDynaDetailItemAadapter(getActivity(), mDyna == null ?0:mDyna.getClubId() ,mVoteItems);
        mVoteItemListView.setAdapter(mVoteItemAdapter);
        mReplyAdapter = new DynamicDetailInfoListAdapter(getActivity(), mReplyDatas);
        mListView.setAdapter(mReplyAdapter);


        // Both requests go out at once, and either may answer first. Each successful answer calls
        // displayDinamic, which restarts the reply list at page 1.
        loadDynamic();
        requestVoteDynamic();
    }

    private void loadDynamic() {
        if (mDynaId != 0) {
            CacheParams params = new CacheParams(1, true);
            String date = TimeUtils.getTimeFromStamp(createTime);

            // The detail request is keyed by the dynamic id. When the user is logged in, their
            // user id is added as a query parameter.
            String url = HttpURLs.URL_GET_DYNA_DETAILS + "?dynaInfoId=" + mDynaId;

            if (AccountUtils.isLogin(getActivity())) {
                url += "&userId=" + AccountUtils.getUserId(getActivity());
            }
            Logs.i(TAG, "dynamic data url = " + url);
            GalteRoHttpUtils.getString(getActivity(), url, dynamicDetailCallback);
        }
    }

    private GalteRoHttpCallBack dynamicDetailCallback = new GalteRoHttpCallBack(this) {

        // doInBackground stores the parsed response body here. onResponse reads it later to update
        // the dynamic.
        private JSONObject response;

        @Override
        public void onFailure(int errorNo, Exception e) {
            super.onFailure(errorNo, e);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            try {
                // If the body is not valid JSON, this field keeps its old value and the failure
                // path is called instead.
                this.response = new JSONObject(response.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors are sent to the callback's failure handling rather than thrown.
                this.onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse response) {
            try {
                if (this.response != null) {
                    Logs.d(TAG, "车友动态 onSuccess JSONObject");
                    Logs.i(TAG, this.response.toString());
                    mProgressBar.setVisibility(View.GONE);

                    // The parser is created on first use and then reused.
                    if (mDynamicDetailParser == null) {
                        mDynamicDetailParser = new DynamicDetailParser();
                    }
                    ClubNews bean = mDynamicDetailParser.parseClubNews(this.response);
                    if (bean != null) {
                        // If no dynamic is known yet, the parsed one is taken as is. Otherwise
                        // only the author, content, nickname and like state are copied over.
                        if (mDyna == null) {
                            mDyna = bean;
                        } else {
                            mDyna.setAuthorId(bean.getAuthorId());
                            mDyna.setContent(bean.getContent());
                            mDyna.setNickName(bean.getNickName());
                            mDyna.setHasSupport(bean.isHasSupport());
                            // The club id from the response is used only when none is known yet.
                            // Example: a club id of 12 from the arguments stays 12 whatever the
                            // server sends.
                            if (mDyna.getClubId() == 0) {
                                mDyna.setClubId(bean.getClubId());
                            }
                        }
                    }
                    Logs.d(TAG, "");
                    // This runs even when parsing returned null, so a dynamic already taken from
                    // the arguments is still displayed.
                    displayDinamic();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    

    private void displayDinamic() {
        // Nothing can be drawn, and no replies loaded, until some dynamic is known.
        if (mDyna == null) {
            return;
        }
        try {
            Logs.d(TAG, "displayDynamic");
            // An author id of 0 means none is known yet, so the avatar image is not requested.
            if (mDyna.getAuthorId() != 0) {
                ImageLoader.load(AccountUtils.pieceAvatarUrl("" + mDyna.getAuthorId()), mAutherAvatarIV,
                        R.drawable.app_member_avatar_default_rectangle, -1, null);
            }

            SmileyParser mSmileyParser = new SmileyParser(getActivity());
            Logs.d(TAG, "content: " + mDyna.getContent());
            mSummaryTV.setText(mSmileyParser.replace(mDyna.getContent()));

            mAutherNameTV.setText(mDyna.getNickName());
            mFavorBtn.setCollectState(mDyna.isHasSupport());

            // The vote options are replaced only when the dynamic carries an item list. Otherwise
            // the adapter keeps showing its current options.
            if (mDyna.getItems() != null) {
                mVoteItems.clear();
                mVoteItems.addAll(mDyna.getItems());
                Logs.d(TAG, "mVoteItems : " + mVoteItems.size());
                mVoteItemAdapter.setClubId(mDyna.getClubId());
                mVoteItemAdapter.notifyDataSetChanged();
            }
            Logs.d(TAG, "xxx mDyna: "+mDyna);
            Logs.d(TAG, "xxx adminType: "+ (mDyna==null? -1111 : AutoService.getAdminType(mDyna.getClubId())));
            // The vote button is shown only when AutoService reports admin type 0, 1 or 2 for this
            // club. For any other value the button is hidden and the tip text is shown instead.
            if (mDyna != null && (AutoService.getAdminType(mDyna.getClubId()) == 0
            		|| AutoService.getAdminType(mDyna.getClubId()) == 1
            		|| AutoService.getAdminType(mDyna.getClubId()) == 2)) {
                mVoteBtn.setVisibility(View.VISIBLE);
               mVoteTipTV.setVisibility(View.GONE);
                // A positive voted id marks the user as having voted already. The button then
                // turns grey, shows the "has voted" text and is disabled so it cannot be pressed
                // again.
                if (mDyna.getVotedId() > 0) {
                    mVoteBtn.setBackgroundColor(getResources().getColor(R.color.gray));
                    mVoteBtn.setTextColor(getResources().getColor(R.color.white));
                    mVoteBtn.setText(R.string.has_voted_txt);
                    mVoteBtn.setEnabled(false);
                } else {
                	mVoteBtn.setBackgroundResource(R.drawable.shape_roun_cornor_white_bg);
                	mVoteBtn.setTextColor(getResources().getColor(R.color.txt_black1));
                	mVoteBtn.setText(R.string.vote_txt);
                	mVoteBtn.setEnabled(true);
                }
            } else {
            	mVoteBtn.setVisibility(View.GONE);
                mVoteTipTV.setVisibility(View.VISIBLE);
            }
            // The menu icon opens the delete popup, so it is shown only when hasDelPermission
            // allows a delete.
            if (hasDelPermission()) {
                Logs.d(TAG, "有删除权限");
                mTopMenuIV.setVisibility(View.VISIBLE);

            } else {
                Logs.d(TAG, "没有删除权限");
                mTopMenuIV.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any error while drawing is logged and ignored, so the reply reload below still runs.
            e.printStackTrace();
        }
        // Going back to page 1 makes the reply handler clear the old list before adding new
        // replies.
        mPageNo = 1;
        loadReplyData();
    }

    private PopupWindow mDelPop = null;

    private void initPop() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_vote_del_tip_layout, null);
        mDelPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击窗口外边窗口消失
        mDelPop.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        mDelPop.setFocusable(true);
        // A non-null background lets touches outside the popup close it on older platform
        // versions.
        mDelPop.setBackgroundDrawable(new BitmapDrawable());

        TextView delTV = (TextView) view.findViewById(R.id.pop_del_item);
        delTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The confirmation dialog is opened first, and then the popup that launched it is
                // closed.
                showDelTipDialog();
                mDelPop.dismiss();
            }
        });
    }

    private void showDelTipDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_del_vote_dyna_confirm_layout, null);
        // The dialog is final so the two button listeners below can close it.
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
        TextView confirmTV = (TextView) view.findViewById(R.id.confirm_btn);
        TextView cancelTV = (TextView) view.findViewById(R.id.cancel_btn);
        ((TextView) view.findViewById(R.id.title_tv)).setText(R.string.confirm_del_vote_txt);

        // Confirming sends the delete request and closes the dialog at once, without waiting for
        // the server's answer.
        confirmTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                delVoteDyna();
                dialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void delVoteDyna() {
        String url = HttpURLs.URL_VOTE_DYNA_DEL;

        HashMap<String, String> params = new HashMap<String, String>();
        // The delete is keyed by the vote id, not the dynamic id.
        params.put("voteId", "" + mVoteId);
        GalteRoHttpUtils.post(getActivity(), url, null, params, new GalteRoHttpCallBack(this) {

            private JSONObject response;

            @Override
            public void onFailure(int errorNo, Exception e) {
                super.onFailure(errorNo, e);
                ToastUtils.showInCenter(getActivity(), R.drawable.send_failed, R.string.del_fail_txt);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                try {
                    this.response = new JSONObject(response.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object data, HttpManager.PCResponse response) {
                if (this.response != null) {
                    ResultMessage bean = InfoClubParser.getInstance(getActivity()).parseCodeMessage(this.response);
                    // A result code of 0 means the delete succeeded. On success, the dynamic id is
                    // posted in a refresh event so list screens can update, and the activity is
                    // closed.
                    if (bean.getCode() == 0) {
                        Toast.makeText(getActivity(), R.string.del_success_txt, Toast.LENGTH_SHORT).show();
                        BusProvider.getEventBusInstance().post(new ClubDynaListRefreshEvent(1, mDynaId));
                        getActivity().finish();
                    } else {
                        // Any other result code shows the server's description text and keeps the
                        // page open.
                        ToastUtils.show(getActivity(), bean.getDesc());
                    }
                }
            }
        });
    }

    /**
     * Returns true when the current user wrote this dynamic or when the club admin type is 1 or 2.
     * Admin type 0 may vote but does not get delete rights here. The only shown caller is
     * displayDinamic, which runs this after confirming mDyna is set.
     */
    private boolean hasDelPermission() {
        String uid = AccountUtils.getUserId(getActivity());
        return (mDyna != null && uid.equals("" + mDyna.getAuthorId())) 
        		|| AutoService.getAdminType(mDyna.getClubId()) == 1 
        		|| AutoService.getAdminType(mDyna.getClubId()) == 2;
    }

    private void loadReplyData() {
        // Both requests below need the dynamic's id, so nothing is sent until a dynamic is known.
        if (mDyna != null) {
            CacheParams params = new CacheParams(1, true);
            String sessionId = "";
            if (AccountUtils.isLogin(GalteRoApp.getContext())) {
                Account account = AccountUtils.getLoginAccount(GalteRoApp.getContext());
                sessionId = account.getSessionId();
            }
            String userId = AccountUtils.getUserId(GalteRoApp.getContext());

            // Seven likers are requested although only six slots exist. The extra seventh person
            // is kept as lastPerson to refill a slot later.
            String favourPersonUrl = HttpURLs.URL_SUPPORT_USER_LIST + "&accountId=" + userId + "&dynaInfoId=" + mDyna.getDynaId() + "&pageSize=7&pageNo=1";
            GalteRoHttpUtils.getString(GalteRoApp.getContext(), favourPersonUrl, favourPersonHandler);
            // The reply query sends the dynamic's publish time, converted to a date string, along
            // with the page number and the page size of 50.
            String pubDate = TimeUtils.getTimeFromStamp(mDyna.getPubTime());

            String url = HttpURLs.URL_INFO_DYNA_REPLY_LIST + "&dynaInfoId=" + mDyna.getDynaId() + "&createDate=" + pubDate + "&pageSize=" + PAGE_COUNT + "&pageNo=" + mPageNo;

            Logs.i(TAG, "favourPersonUrl:" + favourPersonUrl);
            Logs.i(TAG, "replyListUrl=" + url);

            // The liker row is fetched again on every reply request, including load-more requests.
            GalteRoHttpUtils.getString(GalteRoApp.getContext(), url, replyListHandler);

        }
    }

    private GalteRoHttpCallBack replyListHandler = new GalteRoHttpCallBack(this) {

        private JSONObject response;

        @Override
        public void onFailure(int errorNo, Exception e) {
            super.onFailure(errorNo, e);
            mProgressBar.setVisibility(View.GONE);
            mListView.stopLoadMore();
            // A failed load-more rolls back its page step. Example: onLoadMore raised the page
            // from 2 to 3, so a failure sets it back to 2 and the next attempt asks for page 3
            // again.
            if (isLoadingMore) {
                mPageNo--;
            }
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            try {
                this.response = new JSONObject(response.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                this.onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse response) {
            if (this.response != null) {
                Logs.i(TAG, "回复列表加载onSuccess");
                mProgressBar.setVisibility(View.GONE);
                mListView.stopLoadMore();
                if (mReplyListParser == null) {
                    mReplyListParser = new NewsReplyListParser();
                }
                List<NewsReply> tempList = mReplyListParser.parseNewsReplyList(this.response);
                // The page number the server reports replaces the local one, so later load-more
                // requests continue from it.
                mPageNo = mReplyListParser.getCurPage();
                mTotalSize = mReplyListParser.getTotalSize();
                // An empty or unparsed page leaves the list as it is. A reload of page 1 that
                // returns nothing therefore keeps the old replies.
                if (tempList != null && tempList.size() > 0) {
                    // Page 1 replaces the list instead of adding to it, so reloads do not show the
                    // same replies twice.
                    if (mPageNo == 1) {
                        mReplyDatas.clear();
                    }
                    mReplyDatas.addAll(tempList);

                    mReplyAdapter.resetData(mReplyDatas);
                    mReplyAdapter.notifyDataSetChanged();
                    // After a fresh first page, the list scrolls back to the top.
                    if (mPageNo == 1) {
                        mListView.setSelection(0);
                    }
                }
            }
        }
    };

    private GalteRoHttpCallBack favourPersonHandler = new GalteRoHttpCallBack(this) {
        private JSONObject response;

        @Override
        public void onFailure(int errorNo, Exception e) {
            super.onFailure(errorNo, e);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            try {
                this.response = new JSONObject(response.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                this.onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse response) {
            if (this.response != null) {
                Logs.i(TAG, "favourPerson:" + this.response.toString());
                if (favourPersonListParser == null) {
                    favourPersonListParser = new FavourPersonListParser();
                }
                favourList = favourPersonListParser.parseFavourList(this.response);
                // When the server returns exactly seven people, the seventh is removed and kept
                // for later. Example: seven returned means six are shown and one is held back.
                // With fewer than seven, lastPerson keeps its earlier value.
                if (favourList != null && favourList.size() == 7) {
                    lastPerson = favourList.remove(6);
                }
                // The server's total is saved so local like toggles can adjust it by one.
                favTotalSize = favourPersonListParser.getTotalSize();

                // The count shown is the server's total, not the number of avatars on screen.
                displayFavourView(favourList, favTotalSize);
            }
        }
    };

    private void displayFavourView(List<FavourPerson> favourList, int totalSize) {
        if (favourList != null && !favourList.isEmpty()) {
            mFavourAvatarContainer.setVisibility(View.VISIBLE);
            Logs.d(TAG, "displayFavourView: " + (favourList == null ? 0 : favourList.size()) + " / " + totalSize);

            // The avatars share the screen width minus 175dp, split into six square slots.
            // Example: a 1080px screen at density 3 gives 1080 − 525 = 555px, and 555 / 6 = 92px
            // per slot after integer division.
            int picsWidth = Env.screenWidth - DisplayUtils.convertDIP2PX(GalteRoApp.getContext(), 175);
            int width = picsWidth / 6;
            int heigh = width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigh);
            params.leftMargin = DisplayUtils.convertDIP2PX(GalteRoApp.getContext(), 5);
            // All six slots are resized and hidden first, so slots left over from a longer earlier
            // list do not stay visible.
            for (int i = 0; i < 6; i++) {
                mFravAvaIVs[i].setLayoutParams(params);
                mFravAvaIVs[i].setVisibility(View.INVISIBLE);
            }

            mFavourNumTV.setText(totalSize + "人点过赞");

            // Slot i shows person i, so only as many slots as people become visible.
            for (int i = 0; i < favourList.size(); i++) {
                final FavourPerson bean = favourList.get(i);
                mFravAvaIVs[i].setVisibility(View.VISIBLE);
                ImageLoader.load(AccountUtils.pieceAvatarUrl("" + bean.getUserId()), mFravAvaIVs[i],
                        R.drawable.app_member_avatar_default_rectangle, -1, null);
                // Each listener keeps its own person, so tapping an avatar opens that user's home
                // page.
                mFravAvaIVs[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String userid = "" + bean.getUserId();
                        if (userid != null) {
                            JumpUtil.jump2OthersHome(getActivity(), userid);
                        }
                    }
                });
            }

        } else {
            // With no likers, the dynamic's like count is set to 0 and the whole liker row is
            // hidden.
            mDyna.setSupportNum(0);
            mFavourAvatarContainer.setVisibility(View.GONE);
        }
    }

    // ================现在开始投票动态

    private GalteRoHttpCallBack voteDynaDetailCallback = new GalteRoHttpCallBack(this) {

        // doInBackground stores the vote detail response here as parsed JSON. onResponse reads it
        // to update the vote options and vote state.
        private JSONObject response;

        @Override
        public void onFailure(int errorNo, Exception e) {
            super.onFailure(errorNo, e);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            try {
                this.response = new JSONObject(response.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                this.onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object data, HttpManager.PCResponse response) {
            try {
                // The progress bar is hidden as soon as a response comes back, even if its body
                // could not be parsed.
                mProgressBar.setVisibility(View.GONE);
                if (this.response != null) {

                    ResultMessage msg = InfoClubParser.getInstance(getActivity()).parseCodeMessage(this.response);
                    // A non-zero result code only shows the server's message. The dynamic is not
                    // updated and nothing is redrawn.
                    if (msg.getCode() != 0) {
                        ToastUtils.show(getActivity(), msg.getDesc());
                    } else {
                        Logs.d(TAG, "车友动态 onSuccess: " + this.response);
                        Logs.i(TAG, this.response.toString());
                        if (mVoteDynamicDetailParser == null) {
                            mVoteDynamicDetailParser = new VoteDynaDetailParser();
                        }
                        // This merge updates content, vote count, voted id and author. Nickname
                        // and like state are left alone, because those come from the detail
                        // response.
                        ClubNews bean = mVoteDynamicDetailParser.parserVoteItems(this.response);
                        if (bean != null) {
                            // 每次进来重新赋值
                            if (mDyna == null) {
                                mDyna = bean;
                            } else {
                                mDyna.setContent(bean.getContent());
                                mDyna.setVoteCount(bean.getVoteCount());
                                mDyna.setVotedId(bean.getVotedId());
                                mDyna.setAuthorId(bean.getAuthorId());
                                if (mDyna.getClubId() == 0) {
                                    mDyna.setClubId(bean.getClubId());
                                }
                                // The vote options are replaced only when the response carries an
                                // item list.
                                if (bean.getItems() != null) {
                                    mDyna.setItems(bean.getItems());
                                }
                            }

                        }
                        // Redrawing here shows the new voted state on the button and restarts the
                        // reply list at page 1.
                        displayDinamic();
                    }
                }
            } catch (Exception e) {
                // Any error while handling the response is logged and ignored, so the page keeps
                // what it already shows.
                Logs.e(TAG, "" + e.toString());
                e.printStackTrace();
            }
        }
    };

    public void submitVote() {
        // A selected id of 0 or less means no option is chosen, so a prompt is shown and nothing
        // is sent.
        long selId = mVoteItemAdapter.getSelectedItemId();
        if (selId <= 0) {
            ToastUtils.show(getActivity(), "请选择投票项");
        } else {
            String url = HttpURLs.URL_DYNAMIC_DO_VOTE;
            HashMap<String, String> params = new HashMap<String, String>();
            // The vote request carries the vote id and the chosen option's id.
            params.put("voteId", "" + mVoteId);
            params.put("voteItemId", "" + selId);
            Logs.d(TAG, "submitVote url : " + url);
            Logs.d(TAG, "submitVote params : " + params.toString());
            GalteRoHttpUtils.post(getActivity(), url, null, params, new GalteRoHttpCallBack(this) {

                private JSONObject response;

                @Override
                public void onFailure(int errorNo, Exception e) {
                    super.onFailure(errorNo, e);
                    // A transport failure shows a centred message asking the user to try again
                    // later.
                    ToastUtils.showInCenter(getActivity(), R.drawable.send_failed, "投票失败，请稍候再试");
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse response) {
                    try {
                        this.response = new JSONObject(response.getResponse());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.onReceiveFailure(e);
                    }
                    return null;
                }

                @Override
                public void onResponse(Object data, HttpManager.PCResponse response) {
                    if (this.response != null) {
                        ResultMessage bean = InfoClubParser.getInstance(getActivity()).parseCodeMessage(this.response);
                        // A non-zero result code shows the server's own reason for the failure.
                        if (bean.getCode() != 0) {
                            ToastUtils.showInCenter(getActivity(), R.drawable.send_failed, bean.getDesc());
                        } else {
                            ToastUtils.showInCenter(getActivity(), R.drawable.send_success, "投票成功");
                            // After a successful vote, the vote detail is fetched again. The new
                            // voted id then disables the vote button through displayDinamic.
                            requestVoteDynamic();
                        }
                    }
                }
            });
        }
    }

    private void requestVoteDynamic() {
        Logs.d(TAG, "requestDynamic voteId = " + mVoteId);
        // With no vote id there is nothing to fetch, and the vote header stays as it was first
        // drawn.
        if (mVoteId != 0) {
            CacheParams params = new CacheParams(1, true);
            String date = TimeUtils.getTimeFromStamp(createTime);

            // The vote detail request is keyed by the vote id. When the user is logged in, their
            // user id is added as a query parameter.
            String url = HttpURLs.URL_VOTE_DYNA_DETAIL + "?voteId=" + mVoteId;

            if (AccountUtils.isLogin(getActivity())) {
                url += "&userId=" + AccountUtils.getUserId(getActivity());
            }
            Logs.i(TAG, "dynamic data url = " + url);
            GalteRoHttpUtils.getString(getActivity(), url, voteDynaDetailCallback);
        }
    }

    /**
     * This is left empty because pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        // Once every reply is loaded, load-more is turned off. Example: with 120 replies in total
        // and 100 loaded, page 3 is requested. With 120 loaded, paging stops.
        if (mReplyDatas.size() >= mTotalSize) {
            mListView.setPullLoadEnable(false);
            isLoadingMore = false;
        } else {
            // The page is raised before the request is sent, and the failure handler lowers it
            // again if the request fails.
            mPageNo++;
            loadReplyData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The back arrow closes the whole activity, not just this fragment.
        case R.id.top_banner_left_iv:
            getActivity().finish();
            break;
        // An index of -1 tells startDynamicReply to reply to the author rather than to a single
        // reply.
        case R.id.textview_comment_tag:
            if (AccountUtils.isLogin(getActivity())) {
                startDynamicReply(-1);
            } else {
                IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
            }
            break;
        case R.id.imageview_favour:
            if (!AccountUtils.isLogin(getActivity())) {
                IntentUtils.startLogingActivity(getActivity(), null);
                return;
            } else {
                // The button is flipped at once, before the server confirms the change.
                mFavorBtn.toggle();
                // The last argument is 2 when the dynamic is already liked and 1 when it is not.
                // The type argument is 1 for a post and 2 otherwise.
                SupportHelper.getInstance(getActivity()).excuteOpreation(new SupportBean(mDyna.getDynaId(), TimeUtils.getTimeFromStamp(mDyna.getPubTime()), mDyna.isPost() ? 1 : 2, mDyna.isHasSupport() ? 2 : 1));
                // This branch reads the like state from before the tap, because the flag is only
                // flipped further down.
                if (mDyna.isHasSupport()) {
                    favTotalSize--;
                    // The saved count is never allowed to go below 0.
                    mDyna.setSupportNum(favTotalSize >= 0 ? favTotalSize : 0);
                    List<FavourPerson> list = handFavoutPersonList(false);
                    displayFavourView(list, favTotalSize);
                } else {
                    favTotalSize++;
                    mDyna.setSupportNum(favTotalSize);
                    List<FavourPerson> list = handFavoutPersonList(true);
                    displayFavourView(list, favTotalSize);
                }
                // The flag is flipped only after the count and avatars are updated, so the branch
                // above sees the old state. The local database copy is then updated to match.
                mDyna.setHasSupport(mDyna.isHasSupport() ? false : true);
                InfoDynaDBManager.getInstance(getActivity()).updateDynaInfo(mDyna);
            }
            break;

        case R.id.top_banner_right_iv:
            // Show DelDyna
            mDelPop.showAsDropDown(mTopMenuIV, 10000, -getResources().getDimensionPixelSize(R.dimen.margin10));
            break;

        // Tapping the author's avatar and tapping the author's name both open the author's home
        // page.
        case R.id.club_infonews_item_avatar_iv:
            if (mDyna != null) {
                JumpUtil.jump2OthersHome(getActivity(), "" + mDyna.getAuthorId());
            }
            break;
        case R.id.club_infonews_item_post_author:
            if (mDyna != null) {
                JumpUtil.jump2OthersHome(getActivity(), "" + mDyna.getAuthorId());
            }
            break;
        // Opens the full liker list for this dynamic.
        case R.id.llayout_favourheader_root:
            Bundle bundle = new Bundle();
            bundle.putLong("dynaId", mDyna.getDynaId());
            IntentUtils.startActivity(getActivity(), DynaPraiseListActivity.class, bundle);
            break;
        case R.id.vote_items_vote_btn:
            submitVote();
            break;
        default:
            break;
        }

    }

    /**
     * Edits favourList in place to show or hide the current user and returns it. When adding, the
     * user goes to the front and the list is cut to six. When removing, the user is taken out and
     * lastPerson fills the gap. If the user id is not numeric, Long.valueOf throws, and the list
     * is returned unchanged.
     */
    protected List<FavourPerson> handFavoutPersonList(boolean isAdd) {
        if (favourList == null) {
            favourList = new ArrayList<FavourPerson>();
        }
        Logs.d(TAG, "handFavoutPersonList");

        Logs.d(TAG, (isAdd ? "添加" : "删除") + "； 原始数据  ： " + favourList.size() + " / " + favourList);
        try {
            FavourPerson ap = new FavourPerson();
            ap.setUserId(Long.valueOf(AccountUtils.getUserId(getActivity())));
            ap.setVip(AccountUtils.getLoginAccount(getActivity()).isVip());
            ap.setNickName(AccountUtils.getLoginAccount(getActivity()).getDisplayName());

            if (isAdd) {
                // contains decides whether the current user is already in the list. If so, nothing
                // changes.
                if (favourList.contains(ap)) {
                    Logs.d(TAG, "列表中已经存在当前用户 不用处理");
                    return favourList;
                } else {
                    // The user is put at the front by copying the list, clearing it, adding the
                    // user and then adding the copy back.
                    List<FavourPerson> temp = new ArrayList<FavourPerson>();
                    temp.addAll(favourList);
                    favourList.clear();
                    favourList.add(ap);
                    Logs.d(TAG, "列表中不存在当前用户  add to first");
                    favourList.addAll(temp);
                    temp.clear();
                    // The list is cut back to the first six people. Example: six shown plus the
                    // user makes seven, so the person who was last drops out.
                    if (favourList.size() > 6) {
                        for (int i = 0; i < 6; i++) {
                            temp.add(favourList.get(i));
                        }
                        favourList.clear();
                        favourList.addAll(temp);
                        temp.clear();
                    }
                }

            } else {
                if (favourList.contains(ap)) {
                    // Every entry with the user's id is removed, matched by id. Stepping i back
                    // after each removal makes sure the element that moves into that index is
                    // checked too.
                    for (int i = 0; i < favourList.size(); i++) {
                        if (favourList.get(i).getUserId() == ap.getUserId()) {
                            Logs.d(TAG, "是自己 (i--)");
                            favourList.remove(i);
                            i--;
                        }
                    }
                    // The held-back seventh liker fills the freed slot only while fewer than six
                    // are shown.
                    if (lastPerson != null && favourList.size() < 6) {
                        favourList.add(lastPerson);
                    }
                } else {
                    return favourList;
                }
            }
            Logs.d(TAG, (isAdd ? "添加" : "删除") + "； 处理后数据: " + favourList.size() + " / " + favourList);
        } catch (Exception e) {
            e.printStackTrace();
            return favourList;
        }
        return favourList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // The list position counts the two header views, so they are subtracted to get the
            // reply index.
            int index = position - mListView.getHeaderViewsCount();
            if (mReplyDatas != null && index < mReplyDatas.size()) {
                if (AccountUtils.isLogin(getActivity())) {
                    NewsReply newsReply = mReplyDatas.get(index);
                    String relayerId = "" + newsReply.getUserId();
                    Account userAccount = AccountUtils.getLoginAccount(getActivity());
                    if (userAccount != null) {
                        String userId = userAccount.getUserId();
                        // Tapping your own reply does nothing, so the user cannot reply to
                        // themselves.
                        if (userId.equals(relayerId)) {
                            return;
                        }
                    }
                    startDynamicReply(index);
                } else {
                    IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDynamicReply(int index) {
        try {
            // Index -1 replies to the author, using reply id 0 and the dynamic's own time and
            // nickname. Any other index replies to that reply, using its id, creation date and
            // nickname.
            if (index == -1) {
                JumpUtil.jump2DynaReplyActivityFromFragment(this, DynamicReplyActivity.SEND_TYPE.REPLY_AUTHOR, mDyna.getClubId(), mDyna.getDynaId(), 0, mDyna.getPubTime(), mDyna.getNickName(),
                        2, DynamicReplyActivity.DraftType.DYNAMIC_DETAIL);
            } else {
                JumpUtil.jump2DynaReplyActivityFromFragment(this, DynamicReplyActivity.SEND_TYPE.REPLY_FLOOR, mDyna.getClubId(), mDyna.getDynaId(), mReplyDatas.get(index).getReplyId(),
                        mReplyDatas.get(index).getCreateDate(), mReplyDatas.get(index).getNickname(), 2, DynamicReplyActivity.DraftType.DYNAMIC_DETAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200: reply was sent, reload the reply list from the first page
        if (resultCode == 200) {
            // Load-more is turned back on in case it had been disabled after the last page was
            // reached.
            isLoadingMore = true;
            mPageNo = 1;
            mListView.setPullLoadEnable(true);
            loadReplyData();
        }
    }

    public void onEvent(UserPermissionEvent event) {
        Logs.d(TAG, "UserPermissionEvent");
        // The vote detail is fetched again, and displayDinamic then uses the new admin type to
        // decide whether to show the vote button and delete menu.
        requestVoteDynamic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so no events are sent here after the
        // fragment is destroyed.
        BusProvider.getEventBusInstance().unregister(this);
    }
}
