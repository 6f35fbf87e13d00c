/*
 * Shows a club home screen for visitors: a list of recommended clubs under a header that holds a
 * banner, four search entries, a "my application" card and a create-club button. All list data
 * comes from one paged request built in loadRecommendData. Its callback parses the JSON with
 * NewsHomeClubListParser and fills the card, the banner and the shared list behind
 * ClubTouristListAdapter, keeping at most 100 clubs. Loads start from onResume when the list is
 * empty, from the retry view, from load-more at the list end, and from location and
 * user-permission events on the event bus. Cancelling an application goes through a confirm
 * dialog, a quit request and two AutoService starts.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.BannerPic;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.galtero.search.ClubSearchActivity;
import cn.com.galtero.android.browser.module.galtero.search.ExactSeekActivity;
import cn.com.galtero.android.browser.module.galtero.search.ThemeListActivity;
import cn.com.galtero.android.browser.module.discovery.LocalCityClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.parser.NewsHomeClubListParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClubTouristFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = ClubTouristFragment.class.getSimpleName();
    private View mRootView = null;
    private ImageView mTopMenuIV = null;
    private ImageView mTopRightIV = null;
    private TextView mBtnCreateClub = null;
    private PullToRefreshListView mLvClub = null;
    private ClubTouristListAdapter mAdapter = null;
    /**
     * Backing list handed to the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged so the adapter sees every change. It never grows past 100 entries.
     */
    private List<GalteRo> mRecomClubList = new ArrayList<>();
    private NewsHomeClubListParser mParser = null;
    /**
     * Paging state copied from the last non-event response; load-more compares pageNo + 1 against
     * pageCount to decide whether another page exists.
     */
    private int pageNo;
    private int pageSize;
    private int pageCount;
    private int total;
    /**
     * Banner shown in the header; its link is opened when the banner image is clicked.
     */
    private BannerPic mBannerPic;
    private ImageView mTopBannerIV;
    private LinearLayout progressbar;
    private LinearLayout mExceptionView;
    private RelativeLayout mSearchClubBrand;
    private RelativeLayout mSearchClubArea;
    private RelativeLayout mSearchClubTheme;
    private RelativeLayout mSearchClubLocal;
    private LinearLayout mApplyClubLayout;
    /**
     * Club from the first entry of the parser's apply list; read by the card click, the cancel
     * dialog and cancelApplyClub.
     */
    private GalteRo mApplyClubBean;
    private LinearLayout mApplyClubItem;
    private ImageView mApplyClubLogo;
    private TextView mApplyClubName;
    private TextView mApplyClubDesc;
    private TextView mApplyClubMem;
    private TextView mApplyClubCarSerial;
    private TextView mApplyClubCancel;

    /**
     * Arguments are an empty Bundle, so the fragment takes no parameters.
     */
    public static ClubTouristFragment newInstance() {
        ClubTouristFragment newFragment = new ClubTouristFragment();

        Bundle bundle = new Bundle();

        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy; the onEvent methods can fire while
        // the fragment exists, even when no view is attached.
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused across view recreation. On reuse it is detached
        // from its previous parent first, because a view cannot be added to a second parent;
        // removeAllViewsInLayout clears every child of that parent, not only this view.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tourist_layout, null);
            initView();
            initData();
            setListener();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }

    private void initView() {

        mTopMenuIV = (ImageView) mRootView.findViewById(R.id.title_left_iv);
        mTopMenuIV.setImageResource(R.drawable.club_home_menu);
        mTopMenuIV.setVisibility(View.VISIBLE);
        mTopRightIV = (ImageView) mRootView.findViewById(R.id.title_right_iv);
        mTopRightIV.setImageResource(R.drawable.app_search_ic);
        mTopRightIV.setVisibility(View.VISIBLE);
        mLvClub = (PullToRefreshListView) mRootView.findViewById(R.id.lv_club);

        // The header scrolls with the list because it is added as a list header rather than placed
        // in the fixed layout.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_fragment_tourist_layout, null);
        mLvClub.addHeaderView(headerView);
        // Pull-to-refresh is off, which is why onRefresh below is empty; only load-more at the
        // bottom is active.
        mLvClub.setPullRefreshEnable(false);

        mTopBannerIV = (ImageView) headerView.findViewById(R.id.header_banner_image);
        // Banner height is three eighths of the screen width, e.g. a 1080 px wide screen gives
        // 1080 * 3 / 8 = 405 px.
        mTopBannerIV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Env.screenWidth * 3 / 8));
        mSearchClubBrand = (RelativeLayout) headerView.findViewById(R.id.search_club_brand);
        mSearchClubArea = (RelativeLayout) headerView.findViewById(R.id.search_club_area);
        mSearchClubTheme = (RelativeLayout) headerView.findViewById(R.id.search_club_theme);
        mSearchClubLocal = (RelativeLayout) headerView.findViewById(R.id.search_club_local);
        mApplyClubLayout = (LinearLayout) headerView.findViewById(R.id.club_apply_layout);
        mApplyClubItem = (LinearLayout) headerView.findViewById(R.id.club_apply_layout_item);
        mApplyClubLogo = (ImageView) headerView.findViewById(R.id.club_apply_layout_item_logo);
        mApplyClubName = (TextView) headerView.findViewById(R.id.club_apply_layout_item_name);
        mApplyClubDesc = (TextView) headerView.findViewById(R.id.club_apply_layout_item_desc);
        mApplyClubMem = (TextView) headerView.findViewById(R.id.club_apply_layout_item_members);
        mApplyClubCarSerial = (TextView) headerView.findViewById(R.id.club_apply_layout_item_carserial);
        mApplyClubCancel = (TextView) headerView.findViewById(R.id.tv_club_cancel);
        mBtnCreateClub = (TextView) headerView.findViewById(R.id.btn_create_club);
        progressbar = (LinearLayout) mRootView.findViewById(R.id.app_progressbar);
        mExceptionView = (LinearLayout) mRootView.findViewById(R.id.exceptionView);

    }

    /**
     * Every header control and the retry view share this fragment as click listener, so onClick
     * dispatches on view id.
     */
    private void setListener() {
        mBtnCreateClub.setOnClickListener(this);
        mLvClub.setOnItemClickListener(this);
        mTopMenuIV.setOnClickListener(this);
        mTopRightIV.setOnClickListener(this);
        mExceptionView.setOnClickListener(this);

        mTopBannerIV.setOnClickListener(this);

        mSearchClubBrand.setOnClickListener(this);
        mSearchClubArea.setOnClickListener(this);
        mSearchClubTheme.setOnClickListener(this);
        mSearchClubLocal.setOnClickListener(this);

        mApplyClubItem.setOnClickListener(this);
        mApplyClubCancel.setOnClickListener(this);
        mLvClub.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the next page; loadRecommendData itself checks the page count
                // and the 100-item cap before sending anything.
                loadRecommendData(true, false);
            }
        });
    }

    private void initData() {
        // pageCount starts at 0, so a load-more before the first response finds pageNo + 1 > 0 and
        // stops without a request.
        pageCount = 0;
        pageSize = 20;
        total = 0;
        mApplyClubBean = new GalteRo();
        mBannerPic = new BannerPic();
        mAdapter = new ClubTouristListAdapter(getActivity(), mRecomClubList);
        mLvClub.setAdapter(mAdapter);
        // The list stays hidden behind the progress bar until the first successful response makes
        // it visible.
        mLvClub.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
    }

    /**
     * 加载汽车俱乐部推荐列表数据
     *
     * @param isLoadMore 是否为加载更多操作
     * @param isEvent    是否为事件刷新列表
     */
    private void loadRecommendData(final boolean isLoadMore, final boolean isEvent) {

        try {
            // Region ids come from the "club" preferences, with a default when nothing is stored;
            // a location change triggers a reload through onEvent(LocationEvent).
            String cityId = PreferencesUtils.getPreference(getActivity(), "club", "city_id", "440100");
            String provId = PreferencesUtils.getPreference(getActivity(), "club", "province_id", "440100");

            String url = HttpURLs.URL_CLUBS_NEWSHOME + "?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
            url = AccountUtils.parasUserId(getActivity(), url);
            // Three modes. An event refresh asks for page 1 with size 0 and only updates the
            // application card. Load-more asks for pageNo + 1. A plain load resets to page 1 and
            // re-enables load-more.
            if (isEvent) {
                url += "&pageNo=1" + "&pageSize=" + 0;
            } else if (isLoadMore) {
                // Load-more stops once 100 clubs are held or the server's last page is reached,
                // e.g. pageNo 3 with pageCount 3 gives 4 > 3, so it shows the toast and disables
                // further load-more.
                if (mRecomClubList.size() >= 100 || pageNo + 1 > pageCount) {
                    mLvClub.setPullLoadEnable(false);
                    ToastUtils.show(getActivity(), "没有更多数据了");
                    return;
                }
                url += "&pageNo=" + (pageNo + 1) + "&pageSize=" + pageSize;
            } else {
                mLvClub.setPullLoadEnable(true);
                pageNo = 1;
                url += "&pageNo=" + pageNo + "&pageSize=" + pageSize;
            }
            // cityId is only appended when a province id exists; a city without a province is not
            // sent.
            if (!TextUtils.isEmpty(provId)) {
                url += "&provinceId=" + provId;
                if (!TextUtils.isEmpty(cityId)) {
                    url += "&cityId=" + cityId;
                }
            }
            url += "&hasAudits=1";
            GalteRoHttpUtils.getString(getActivity(), url, HttpManager.RequestType.NETWORK_FIRST, new GalteRoHttpCallBack(this) {

                // Shared between the two callback methods: doInBackground fills it from the
                // response text and onResponse reads it. When parsing fails it stays null and
                // onResponse only hides the loading indicators.
                JSONObject response;

                @Override
                public void onFailure(int i, Exception e) {
                    super.onFailure(i, e);
                    // View fields are null until onCreateView has run, so the callback touches
                    // views only after this check. The error view appears only when there is
                    // nothing to show; a failed load-more keeps the existing list.
                    if (mLvClub != null) {
                        mLvClub.stopLoadMore();
                        progressbar.setVisibility(View.GONE);
                        if (mRecomClubList == null || mRecomClubList.size() <= 0) {
                            mExceptionView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    try {
                        response = new JSONObject(pcResponse.getResponse());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The parse error is passed to onReceiveFailure from the callback base
                        // class; null is returned because results travel through the response
                        // field, not the return value.
                        onReceiveFailure(e);
                    }
                    return null;
                }

                @Override
                public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                    if (mLvClub != null) {
                        mLvClub.stopLoadMore();
                        progressbar.setVisibility(View.GONE);
                        if (response != null) {
                            // The parser is created lazily and reused for later responses.
                            if (mParser == null) {
                                mParser = new NewsHomeClubListParser();
                            }
                            mParser.parse(response);

                            //我的申请数据
                            if (mParser.getApplyList() != null && mParser.getApplyList().size() > 0) {
                                // Only the first application is shown in the card.
                                mApplyClubBean = mParser.getApplyList().get(0);
                                ImageLoader.load(mApplyClubBean.getLogoUrl(), mApplyClubLogo, R.drawable.app_grid_thumb_default, -1, null);
                                mApplyClubName.setText(mApplyClubBean.getClubName());
                                ClubTouristListAdapter.setVipImg(mApplyClubName, mApplyClubBean.getLevel());
                                mApplyClubDesc.setText(mApplyClubBean.getIntroduce());
                                mApplyClubMem.setText("会员：" + mApplyClubBean.getMemberNum() + "人");

                                // The second line of the card takes the first non-empty of series,
                                // area and theme, in that order, and is cleared when all three are
                                // empty.
                                if (!TextUtils.isEmpty(mApplyClubBean.getSeriesName())) {
                                    mApplyClubCarSerial.setText("车系：" + mApplyClubBean.getSeriesName());
                                } else if (!TextUtils.isEmpty(mApplyClubBean.getArea())) {
                                    mApplyClubCarSerial.setText("地区：" + mApplyClubBean.getArea());
                                } else if (!TextUtils.isEmpty(mApplyClubBean.getThemeName())) {
                                    mApplyClubCarSerial.setText("主题：" + mApplyClubBean.getThemeName());
                                } else {
                                    mApplyClubCarSerial.setText("");
                                }
                                mApplyClubLayout.setVisibility(View.VISIBLE);
                            } else {
                                mApplyClubLayout.setVisibility(View.GONE);
                            }

                            // An event refresh only updates the application card and scrolls back
                            // to the top; banner, list contents and paging state are left as they
                            // were.
                            if (isEvent) {// 列表滚到头部
                                mLvClub.setSelection(0);
                            } else {
                                if (mParser.getmBannerPicList() != null && mParser.getmBannerPicList().size() > 0) {
                                    mBannerPic = mParser.getmBannerPicList().get(0);
                                    ImageLoader.load(mBannerPic.getImg(), mTopBannerIV, R.drawable.app_focus_defult, -1, null);
                                }
                                // A first-page load replaces the list: it is cleared here before
                                // the new page is appended. Load-more appends instead.
                                if (!isLoadMore && !isEvent) {
                                    mRecomClubList.clear();
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                List<GalteRo> tempClubList = mParser.getRecomList();
                                if (tempClubList != null && tempClubList.size() > 0) {
                                    // New items are trimmed so the list never exceeds 100, e.g.
                                    // with 90 held and 20 received, len = 100 - 90 = 10 and only
                                    // the first 10 are added.
                                    if (mRecomClubList.size() + tempClubList.size() > 100) {
                                        int len = 100 - mRecomClubList.size();
                                        mRecomClubList.addAll(tempClubList.subList(0, len));
                                    } else {
                                        mRecomClubList.addAll(tempClubList);
                                    }
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Paging values come from the response body; optInt yields 0 for a
                                // missing key, which makes the next load-more stop at the
                                // page-count check.
                                pageNo = response.optInt("pageNo");
                                pageSize = response.optInt("pageSize");
                                pageCount = response.optInt("pageCount");
                                total = response.optInt("total");
                                mLvClub.setVisibility(View.VISIBLE);
                                mExceptionView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv://左边菜单
                //dispatch top menu
                BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
                break;
            case R.id.title_right_iv://右边菜单搜索
                IntentUtils.startActivity(getActivity(), ClubSearchActivity.class, null);
                break;
            case R.id.btn_create_club://创建俱乐部
                checkPermission();
                break;
            case R.id.exceptionView://网络异常重新加载
                // Retry from the error view does a full first-page load.
                progressbar.setVisibility(View.VISIBLE);
                loadRecommendData(false, false);
                break;

            case R.id.header_banner_image:
                // The banner only reacts when a link was received.
                if (mBannerPic != null && !TextUtils.isEmpty(mBannerPic.getLink())) {
                    URIUtils.dispatchByUrl(getActivity(), null, mBannerPic.getLink());
                }
                break;
            case R.id.search_club_brand://按车系搜索
                // Series and area searches open the same screen and differ only by the "tag"
                // extra.
                Bundle bundle = new Bundle();
                bundle.putString("tag", "series");
                IntentUtils.startActivity(getActivity(), ExactSeekActivity.class, bundle);

                break;
            case R.id.search_club_area:
                Bundle bundleArea = new Bundle();
                bundleArea.putString("tag", "area");
                IntentUtils.startActivity(getActivity(), ExactSeekActivity.class, bundleArea);
                break;
            case R.id.search_club_theme:
                IntentUtils.startActivity(getActivity(), ThemeListActivity.class, null);
                break;
            case R.id.search_club_local:
                IntentUtils.startActivity(getActivity(), LocalCityClubActivity.class, null);

                break;

            case R.id.tv_club_cancel://取消申请
                // mApplyClubBean is set in initData, so this check passes even before any
                // application has been loaded.
                if (mApplyClubBean != null) {
                    showCancelApplyDialog();
                }
                break;
            case R.id.club_apply_layout_item://我的申请
                if (mApplyClubBean != null) {
                    Bundle idBundle = new Bundle();
                    // The club is passed as a Serializable under the key "club", the same key
                    // onItemClick uses.
                    idBundle.putSerializable("club", mApplyClubBean);
                    IntentUtils.startActivity(getActivity(), ClubInfoAndNewsActivity.class, idBundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            // List positions include the header views, so their count is subtracted to index
            // mRecomClubList. The size check drops clicks past the data, such as a footer. Any
            // other failure is caught below so a click cannot crash the screen.
            position -= mLvClub.getHeaderViewsCount();
            if (mRecomClubList != null && position < mRecomClubList.size()) {
                GalteRo galteRo = mRecomClubList.get(position);
                if (galteRo != null) {
                    Bundle idBundle = new Bundle();
                    idBundle.putSerializable("club", galteRo);
                    IntentUtils.startActivity(getActivity(), ClubInfoAndNewsActivity.class, idBundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建俱乐部的权限验证
     */
    private void checkPermission() {

        // Users who are not logged in go to login first; logged-in users wait behind the progress
        // bar for the permission check.
        if (AccountUtils.isLogin(getActivity())) {
            progressbar.setVisibility(View.VISIBLE);
            AccountUtils.checkPermission(getActivity(), 0L, new PermissionCheckListener() {
                @Override
                public void onChecked(PermissionResult bean) {
                    progressbar.setVisibility(View.GONE);
                    // An admin type of -1 opens the create-club screen. Any other value shows the
                    // description returned with the result instead.
                    if (bean.getAdminType() == -1) {  //没有权限
                        IntentUtils.startActivity(getActivity(), CreateClubActivity.class, null);

                    } else {
                        ToastUtils.show(getActivity(), bean.getDesc());
                    }
                }

                @Override
                public void onError() {
                    ToastUtils.showNetworkException(getActivity());
                    progressbar.setVisibility(View.GONE);
                }
            });
        } else {
            IntentUtils.startLogingActivity(getActivity(), LoginActivity.class, null);
        }
    }

    /**
     * A location event reloads page 1 so the list follows the newly chosen province and city ids.
     */
    public void onEvent(LocationEvent event) {
        Logs.d(TAG, "设置地区成功，修改推荐数据");
        if (event != null) {
            loadRecommendData(false, false);
        }
    }

    public void onEvent(UserPermissionEvent event) {
        // Only applyStatus 1 triggers the card-only refresh; the permission request that
        // cancelApplyClub starts carries applyStatus 1 as an extra, matching this check.
        if (event != null && event.applyStatus == 1) {
            loadRecommendData(false, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view analytics: the resume call names the screen and is paired with the pause call
        // in onPause.
        Mofang.onResume(getActivity(), "车友会首页");
        // Data loads on resume only while the list is empty, so returning to the screen keeps
        // already loaded pages.
        if (mRecomClubList == null || mRecomClubList.size() <= 0) {
            loadRecommendData(false, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    /**
     * 显示取消申请dialog
     */
    private void showCancelApplyDialog() {
        // Builds and shows a confirm dialog whose text is the cancel_applyclub_txt resource with
        // "xxx" replaced by the club name; mApplyClubBean must have a club name for the replace to
        // work.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_cancel_apply_club_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), dialogView);
        TextView contentTV = (TextView) dialogView.findViewById(R.id.content);
        TextView confirmBtn = (TextView) dialogView.findViewById(R.id.confirm_btn);
        TextView cancelBtn = (TextView) dialogView.findViewById(R.id.cancel_btn);

        String name = mApplyClubBean.getClubName();
        String content = getResources().getString(R.string.cancel_applyclub_txt).replace("xxx", name);
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // Colouring assumes the name starts at index 8 of the resource text. Black covers [0, 8),
        // blue covers the name [8, 8 + name length), and black covers the rest, e.g. a 4-character
        // name makes [8, 12) blue.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_blue)), 8, name.length() + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.txt_black1)), name.length() + 8, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTV.setText(style);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is started before the dialog closes; its result only appears later
                // as a toast.
                cancelApplyClub();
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
     * 取消申请
     */
    private void cancelApplyClub() {

        // Sends a quit request for the applied club's id with the fixed argument -2; the response
        // is parsed in onResponse on the main thread, so doInBackground does nothing.
        GalteRoHttpUtils.quitClub(getActivity(), mApplyClubBean.getClubId(), -2, new GalteRoHttpCallBack(this) {

            @Override
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);
                ToastUtils.show(getActivity(), "取消申请失败，请稍候重试");
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                return null;
            }

            @Override
            public void onResponse(Object s, HttpManager.PCResponse pcResponse) {
                try {
                    ResultMessage msg = InfoClubParser.getInstance(getActivity()).parseCodeMessage(new JSONObject(pcResponse.getResponse()));
                    // Code 0 counts as success. The server's description is shown in both cases,
                    // and on success two AutoService commands refresh joined clubs and user
                    // permissions.
                    if (msg.getCode() == 0) {
                        ToastUtils.show(getActivity(), msg.getDesc());

                        //获取已加入俱乐部列表
                        Intent intent = new Intent(getActivity(), AutoService.class);
                        intent.setAction("cn.com.autobbs.android.browser.getjoinedclubs");
                        getActivity().startService(intent);

                        //获取用户权限
                        Intent intent2 = new Intent(getActivity(), AutoService.class);
                        // The applyStatus extra of 1 is what onEvent(UserPermissionEvent) checks
                        // before refreshing the application card.
                        intent2.putExtra("applyStatus", 1);
                        intent2.setAction("cn.com.autobbs.android.browser.getuserpermission");
                        getActivity().startService(intent2);
                    } else {
                        ToastUtils.show(getActivity(), msg.getDesc());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
