/*
 * Shows a local-city screen: a header with a horizontal row of clubs above a paged,
 * pull-to-refresh list of dynamic posts, both requested for the province and city stored in the
 * "club" preferences. onCreateView builds the view once and reuses it afterwards, and initData
 * reads the location and then starts the first dynamic page and the club request. The pull
 * listener, loadDynamicData and refreshUI share the paging state: refresh resets to page 1,
 * load-more advances the page, a failed load-more steps it back, and a successful response
 * overwrites it with the server's page. Event-bus handlers, registered in onCreate and
 * unregistered in onDestroy, either patch counts on items already in the list or reload from page
 * 1.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoDynaDBManager;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.event.ClubDynaListRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.LocalCityDotEvent;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.model.event.ModifyUserInfoSuccessedEvent;
import cn.com.galtero.android.browser.model.event.PostSuccessEvent;
import cn.com.galtero.android.browser.model.event.ShareSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.ClubDynaListAdapter;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicSendActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.discovery.LocalCityClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.InfoClubNewsListParser;
import cn.com.galtero.android.browser.parser.LocalCityParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.ListViewUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.HorizontalListView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.update.MFUpdateListener;
import com.velrelin.android.basic.update.MFUpdateService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城 车友会
 *
 */
public class LocalCityFragment extends BaseMultiImgFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnLongClickListener {

    /**
     * Also passed to the list as its time tag in initView, and used as the log tag.
     */
    private static final String TAG = LocalCityFragment.class.getSimpleName();

    private View rootView = null;

    private TextView textviewTitle = null;
    private TextView textviewArea = null;
    private ImageView imageviewBack = null;
    private ImageView imageviewPic = null;


    private View headerView = null;
    private View nodataHeaderView = null;
    private LinearLayout llayoutRoot = null;
    private TextView textviewNodynamic = null;

    private TextView mTvClubTag = null;
    private HorizontalListView mLvClub = null;

    private PullToRefreshListView listView = null;
    private RecomClubGridviewAdapter mClubAdapter = null;
    private List<GalteRo> clubList = new ArrayList<GalteRo>();

    // 动态
    private List<ClubNews> dynamicList = new ArrayList<ClubNews>();
    private ClubDynaListAdapter dynamicAdapter = null;
    private LocalCityParser localParser = null;
    private InfoClubNewsListParser dynamicParser = null;
	private LinearLayout progressbar;
    private LinearLayout exceptionView;
    /**
     * Read nowhere in this class.
     */
    private String sessionId = "0";
    private String provId = "";
    private String cityId = "";
    private String provName = "";
    private String cityName = "";
    /**
     * Starts true so a failed request shows the exception view; refreshUI sets it to false once a
     * response leaves the list empty, and after that failures only hide the progress bar.
     */
    private boolean IsShowProgressAndException = true; // 初始化：默认是显示的
    /**
     * Tells onFailure whether the failed request was a load-more, so it can undo the page
     * increment made in onLoadMore.
     */
    private boolean IsLoadingMore = false;
    /**
     * Total item count reported by the parser; onLoadMore compares the loaded list size against it
     * to decide whether another page exists.
     */
    private int totalSize = 0;
	/**
	 * Page to request next; refreshUI overwrites it with the page number the parser reports.
	 */
	private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Set by the reload events and consumed in onResume, which scrolls the list back to the top
     * once when the user returns.
     */
    private boolean IsSelectable = false;

    /**
     * Drives paging from the list's pull gestures; both callbacks end in loadDynamicData, which
     * reads pageNo at call time.
     */
    private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {
            // Cleared so a failed refresh does not decrement pageNo.
            IsLoadingMore = false;
			pageNo = 1;
            // Re-enables load-more in case an earlier load-more turned it off after reaching the
            // end.
            listView.setPullLoadEnable(true);
            loadDynamicData();
            // Also marks the newest dynamic time as seen and posts an event that clears the dot
            // indicator.
            changeDotstate();
        }

        @Override
        public void onLoadMore() {
            IsLoadingMore = true;
            // Example: totalSize 45 with 40 items loaded moves pageNo from 2 to 3 and requests it;
            // once 45 items are loaded the toast is shown and load-more is switched off until the
            // next refresh.
            if (dynamicList.size() >= totalSize) {
                ToastUtils.show(getActivity(), R.string.app_loadover_txt);
                listView.setPullLoadEnable(false);
            } else {
                pageNo++;
                loadDynamicData();
            }
        }
    };

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments.
     */
    public static LocalCityFragment newInstance() {
        LocalCityFragment newFragment = new LocalCityFragment();
        Bundle bundle = new Bundle();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so the onEvent handlers receive posts for the whole fragment lifetime,
        // paired with unregister in onDestroy.
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view hierarchy and its loaded data are kept across view recreation, so initView,
        // setListener and initData run only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_city_layout,
                    null);
            initView(rootView);
            setListener();
            initData();
        } else {
            // A reused root may still be attached to its previous container, and a view can have
            // only one parent, so the old parent's children are removed before the root is
            // returned again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }

        return rootView;
    }

    /**
     * Looks up the banner views, inflates the two list headers and binds the adapters; every later
     * method assumes these fields are set.
     */
    private void initView(View rootView) {
        textviewTitle = (TextView) rootView
                .findViewById(R.id.top_banner_center_title);
        imageviewBack = (ImageView) rootView
                .findViewById(R.id.top_banner_left_iv);

        textviewArea = (TextView) rootView
                .findViewById(R.id.top_banner_center_assistant);
        textviewTitle.setText(R.string.local_city_txt);
        // The title is hidden and the area label takes its place; tapping the area opens the city
        // switch in onClick.
        textviewTitle.setVisibility(View.GONE);
        textviewArea.setVisibility(View.VISIBLE);
        imageviewBack.setVisibility(View.VISIBLE);

        imageviewPic = (ImageView) rootView
                .findViewById(R.id.top_banner_right_iv);
        // The camera icon is hidden, although its click and long-click handlers are still wired in
        // setListener.
        imageviewPic.setVisibility(View.GONE);
        imageviewPic.setImageResource(R.drawable.app_camera_w);

        progressbar = (LinearLayout) rootView.findViewById(R.id.app_progressbar);
        exceptionView = (LinearLayout) rootView
                .findViewById(R.id.exceptionView);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);

        headerView = getActivity().getLayoutInflater().inflate(
                R.layout.activity_local_city_header, null);
        nodataHeaderView = getActivity().getLayoutInflater().inflate(
                R.layout.app_local_dynamic_nodata_header, null);

        textviewNodynamic = (TextView) nodataHeaderView
                .findViewById(R.id.textview_nodata);
        llayoutRoot = (LinearLayout) headerView
                .findViewById(R.id.llayout_data_root);
        mTvClubTag = (TextView) headerView.findViewById(R.id.tv_club_tag);
        mLvClub = (HorizontalListView) headerView.findViewById(R.id.h_listview);

        // The club header comes first and the no-data header second, so list positions include two
        // header rows that onItemClick and the reply scroll have to account for.
        listView.addHeaderView(headerView);
        listView.addHeaderView(nodataHeaderView);

        // Pull-to-refresh stays off until refreshUI handles a first successful response.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setTimeTag(TAG);

        mClubAdapter = new RecomClubGridviewAdapter(getActivity(),
                clubList);

        // Both adapters are given the same list instances that the load callbacks later fill, so
        // notifyDataSetChanged is enough to show new data.
        dynamicAdapter = new ClubDynaListAdapter(getActivity(),
                dynamicList, DynamicReplyActivity.DraftType.LOCAL_CITY, 3);
        listView.setAdapter(dynamicAdapter);

        mLvClub.setAdapter(mClubAdapter);

        // When a reply is opened on an item, scrolls the list so the item sits just above the
        // input method plus input bar.
        dynamicAdapter
                .setOnReplyPostClickListener(new PostReplyActivity.OnReplyPostClickListener() {

                    @Override
                    public void onclick(int position) {
                        // Turns the adapter position into a visible child index by adding the
                        // header count and subtracting the first visible position, then takes that
                        // row's bottom edge.
                        int selectedItemBottom = listView
                                .getChildAt(
                                        position
                                                + listView
                                                .getHeaderViewsCount()
                                                - listView.getFirstVisiblePosition())
                                .getBottom();
                        int extHeight = DisplayUtils.convertDIP2PX(
                                getActivity(), 45.0F);

                        // Space left below the item is screen height minus list top, status bar
                        // and item bottom, plus 45dp. Example: 1920 - 150 - 60 - 1200 + 90 = 600;
                        // with input heights totalling 800 the list scrolls by 200, and with a
                        // total of 500 it scrolls by -100. If the space matches exactly, nothing
                        // moves.
                        if (Env.screenHeight - listView.getTop()
                                - Env.statusBarHeight - selectedItemBottom
                                + extHeight < Env.INPUT_METHOD_HEIGHT
                                + Env.INPUT_LAYOUT_HEIGHT) {
                            int y = Env.INPUT_METHOD_HEIGHT
                                    + Env.INPUT_LAYOUT_HEIGHT
                                    - (Env.screenHeight - listView.getTop()
                                    - Env.statusBarHeight
                                    - selectedItemBottom + extHeight);
                            ListViewUtils.scrollVertical(listView,
                                    getActivity(), y);
                        } else if (Env.screenHeight - listView.getTop()
                                - Env.statusBarHeight - selectedItemBottom
                                + extHeight > Env.INPUT_METHOD_HEIGHT
                                + Env.INPUT_LAYOUT_HEIGHT) {
                            int y = Env.screenHeight - listView.getTop()
                                    - Env.statusBarHeight - selectedItemBottom
                                    + extHeight - Env.INPUT_METHOD_HEIGHT
                                    - Env.INPUT_LAYOUT_HEIGHT;
                            ListViewUtils.scrollVertical(listView,
                                    getActivity(), -y);
                        }
                    }
                });
    }

    private void setListener() {
        imageviewBack.setOnClickListener(this);
        textviewArea.setOnClickListener(this);
        imageviewPic.setOnClickListener(this);
        imageviewPic.setOnLongClickListener(this);
        textviewTitle.setOnClickListener(this);
        exceptionView.setOnClickListener(this);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
        listView.setOnItemClickListener(this);
        mLvClub.setOnItemClickListener(this);
    }

    /**
     * setArea must run before the two requests because it fills provId and cityId, and the parsers
     * must exist before any response arrives.
     */
    private void initData() {
        setArea();
        localParser = new LocalCityParser();
        dynamicParser = new InfoClubNewsListParser();

        progressbar.setVisibility(View.VISIBLE);

        loadDynamicData();
        loadClubData();
		// Copies the newest dynamic timestamp into the "seen" key on first load, the same step
		// changeDotstate performs on refresh.
		setLastDynaSendTime();
    }

    /**
     * Scrolls to the top and lets the list run its own refresh, which reaches onRefresh in the
     * pull listener.
     */
    public void reloadData() {
        listView.setSelection(0);
        listView.showHeaderAndRefresh();
    }
	
	public void changeDotstate(){
        setLastDynaSendTime();
        BusProvider.getEventBusInstance().post(new LocalCityDotEvent(false));
	}

	private void setLastDynaSendTime(){
        // Reads the "new" timestamp from the "club" preferences, defaulting to 0, and stores it
        // under the "old" key.
        long localDynaTimeNew = PreferencesUtils.getPreference(getActivity(), "club",AutoConstants.getLastDynaSendNew(),0L);
        PreferencesUtils.setPreferences(getActivity(), "club", AutoConstants.getLastDynaSendOld(), localDynaTimeNew);
	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv: // 返回
                getActivity().onBackPressed();
                break;

            case R.id.top_banner_right_iv:
                // Both the picture dialog and the long-press text post require a logged-in
                // account; otherwise the login screen opens instead.
                if(AccountUtils.isLogin(getActivity())){
                    showChoosePicsDialog();
                }else{
                    IntentUtils.startActivity(getActivity(), LoginActivity.class,
                            null);
                }
                break;
            case R.id.exceptionView:// 异常
                // Retries the dynamic request for the current pageNo; the club list is not
                // requested again here.
                progressbar.setVisibility(View.VISIBLE);
                loadDynamicData();
                break;
            case R.id.top_banner_center_assistant:// 城市切换
                // Opens the city picker with request code 100 and tags the caller through the
                // "fromType" extra.
                Intent intent = new Intent(getActivity(), CitySwitchWithAutoActivity.class);
                intent.putExtra("fromType", "LocalCityFragment");
                startActivityForResult(intent, 100);
                getActivity().overridePendingTransition(R.anim.bottom_fade_in, R.anim.sham_translate);

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_right_iv: //长按文字发动态
                if(AccountUtils.isLogin(getActivity())){
                    JumpUtil.jump2DynaSendActivity(getActivity(),DynamicSendActivity.SEND_DYNA_TYPE.TXT_TYPE, -10000L, 2);
                }else{
                    IntentUtils.startActivity(getActivity(), LoginActivity.class,
                            null);
                }
                break;
        }
        // Returning false leaves the long press unconsumed, so the view's click handler can also
        // run when the finger lifts.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            ClubNews clubNews = null;
            GalteRo galteRo = null;
            Bundle bundle = null;
            Intent intent = null;

            switch (parent.getId()) {
                // Taps on the dynamic list arrive with positions that include the two header rows.
                case R.id.listview:
                    // 减去列表头部的数量
                    int index = position - listView.getHeaderViewsCount();

                    Logs.i(TAG, "index : " + index);

                    if (dynamicList != null && index < dynamicList.size()) {
                        clubNews = dynamicList.get(index);

                        intent = new Intent();

                        // The item type picks the target: types 1 and 4 open the post screen by
                        // topic id, types 2 to 9 open the dynamic detail, and any other type runs
                        // the update check.
                        switch (clubNews.getDynaType()) {
                            case 1: // 文字
                            case 4:// 车型
                                bundle = new Bundle();
                                intent.setClass(getActivity(), PostsActivity.class);
                                // The topic id is passed as a string, and the list index travels
                                // with it.
                                bundle.putString("id", "" + clubNews.getTopicId()); // 帖子id
                                bundle.putString("bbsName", clubNews.getForumName());
                                bundle.putInt("index", index);
                                bundle.putInt("type", clubNews.getDynaType());
                                intent.putExtras(bundle);
                                IntentUtils.startActivity(getActivity(), intent);
                                break;
                            case 2: // 图片
                            case 3: // 优酷
                            case 5: // 直播
                            case 6: // pk
                            case 7: // 位置
                            case 8: // 评驾
                            case 9: // 选车
                                JumpUtil.jump2DynaDetailActivity(getActivity(),
                                        clubNews);
                                break;
                            default:
                                checkForNewVersion();
                                break;
                        }
                    }
                    break;

                // Positions 0 to 6 of the club row open that club's page; any later position opens
                // the full local club list.
                case R.id.h_listview:
                    if (position <= 6) {
                        galteRo = clubList.get(position);

                        bundle = new Bundle();
                        bundle.putSerializable("club", galteRo);

                        IntentUtils.startActivity(getActivity(), ClubInfoAndNewsActivity.class, bundle);
                    }else{
                        IntentUtils.startActivity(getActivity(), LocalCityClubActivity.class, null);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the update check without asking the user first; only the failed, nothing-found and
     * new-version callbacks act, and the other callbacks are left empty.
     */
    private void checkForNewVersion() {
        // 快速集成检测更新
        MFUpdateService.check(getActivity(), new MFUpdateListener() {

            @Override
            public void onWifiOff(Activity activity) {

            }


            @Override
            public void onPerformUpdate(Activity activity, int versionCode, String versionName, String versionDesc, String downloadUrl) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailed(Activity activity) {
                // These callbacks come on a worker thread without a Looper, so the toasts and the
                // update are handed to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(), "检查失败");
                    }
                });
            }

            @Override
            public void onDetectedNothing(Activity activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getActivity(), "当前已为最新版本");
                    }
                });
            }

            @Override
            public void onDetectedNewVersion(Activity activity,
                                             int versionCode, String versionName, String versionDesc,
                                             String downloadUrl) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hands the new version to the library's automatic update, passing the app
                        // name and icon resources.
                        MFUpdateService.autoUpdate(getActivity(), R.string.app_name, R.drawable.app_icon,false);
                    }
                });
            }
        }, false, false);
    }

    /**
     * Offers camera or album as the source for a new picture dynamic; each button dismisses the
     * dialog before jumping, so the dialog is gone when the user comes back.
     */
    public void showChoosePicsDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_pics_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
        dialog.getWindow().setWindowAnimations(R.style.custom_center_scale_anim);

        Button buttonTakePics = (Button) view.findViewById(R.id.button_take_pics);
        Button buttonAlbum = (Button) view.findViewById(R.id.button_album);

        buttonTakePics.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.CAMERA_TYPE, -10000L, 2);
            }
        });

        buttonAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.ALBUM_TYPE, -10000L, 2);
            }
        });

        dialog.show();
    }

    /**
     * 请求同城车友会 动态
     */
    private void loadDynamicData() {
        // Sends the current pageNo, pageSize, provId and cityId; the fields are read when the call
        // is made, so callers must set pageNo first.
        GalteRoHttpUtils.getLocalCitydDynamic(getActivity(), pageNo,
                pageSize,provId,cityId, new GalteRoHttpCallBack(LocalCityFragment.this) {
                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        super.onFailure(statusCode, e);
						// The progress bar is hidden on every failure, whether or not the
						// exception view is allowed to appear.
						progressbar.setVisibility(View.GONE);
                        if (IsShowProgressAndException) {
                            progressbar.setVisibility(View.GONE);
                            exceptionView.setVisibility(View.VISIBLE);
                        }
                        // Undoes the pageNo++ from onLoadMore so the next load-more asks for the
                        // same page again.
                        if (IsLoadingMore) {
                            pageNo--;
                        }
                        // Both indicators are stopped because the failed request may have come
                        // from either gesture.
                        listView.stopRefresh(true);
                        listView.stopLoadMore();
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse pcResponse) {
                        // Nothing is parsed in the background, so parsedObj is null and onResponse
                        // parses the raw response text itself.
                        return null;
                    }

                    @Override
                    public void onResponse(Object parsedObj, HttpManager.PCResponse pcResponse) {
                        progressbar.setVisibility(View.GONE);
                        exceptionView.setVisibility(View.GONE);
                        try {
                            refreshUI(new JSONObject(pcResponse.getResponse()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is passed on through the callback's
                            // failure path.
                            this.onReceiveFailure(e);
                        }
                    }
                });

    }

    /**
     * 请求同城车友会
     */
    private void loadClubData() {
        // Builds the request URL by appending the province and city ids to the base local-city
        // URL; an empty cityId is still appended as an empty value.
        GalteRoHttpUtils.getString(getActivity(), HttpURLs.URL_LOCAL_CITY_HOME + "&provinceId=" + provId
                + "&cityId=" + cityId, new GalteRoHttpCallBack(LocalCityFragment.this) {
                    @Override
                    public void onResponse(Object parsedObj, HttpManager.PCResponse pcResponse) {
                        try {
                            localParser.parseLocalCityInfoList(new JSONObject(pcResponse.getResponse()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The club row is replaced only when the parser yields a list; otherwise
                        // the previous clubs stay on screen, even after a JSON error.
                        if (localParser.getClubList() != null) {
                            clubList.clear();
                            clubList.addAll(localParser.getClubList());
                            mClubAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Applies one page of dynamics: it stops both indicators, enables pull-to-refresh and updates
     * the paging state from the parser's own page and total values.
     */
    private void refreshUI(JSONObject response) {
        if (response != null && dynamicList != null) {
            Logs.i(TAG, "dynamic:" + response.toString());
            listView.stopRefresh(true);
            listView.stopLoadMore();
            listView.setPullRefreshEnable(true);
			progressbar.setVisibility(View.GONE);
            List<ClubNews> tempList = dynamicParser
                    .parseClubNewsList(response, 0L, true);
            // The page comes from the response rather than from what was requested, so page 1 can
            // still be detected after a reload.
            pageNo = dynamicParser.getCurPage();
            totalSize = dynamicParser.getTotalSize();
            if (tempList != null) {
                // Page 1 replaces the list and turns load-more back on; later pages are appended
                // to it.
                if (pageNo <= 1) {
                    listView.setPullLoadEnable(true);
                    dynamicList.clear();
                }
                dynamicList.addAll(tempList);
                dynamicAdapter.resetData(dynamicList);
                dynamicAdapter.notifyDataSetChanged();
            }

            // An empty list after this response shows the no-data header and turns off the
            // exception view for later failures.
            if (dynamicList.size() <= 0) {
                IsShowProgressAndException = false;
                textviewNodynamic.setVisibility(View.VISIBLE);
            } else {
                textviewNodynamic.setVisibility(View.GONE);
            }
            // Only the first page is cached, keyed by the stored province and city and stored
            // together with the value 1.
            if (pageNo == 1) {
                // 第一页动态缓存到本地
                InfoDynaDBManager.getInstance(getActivity()).addLocalCityDynaList(Utility.getLocationProCity(getActivity()), dynamicList, 1);
            }

        }
    }

    /**
     * 获取当前的地区省份和城市
     */
    private void getLocation() {
        // All four values come from the "club" preferences and default to empty strings, so a
        // missing location sends empty ids.
        provId = PreferencesUtils.getPreference(getActivity(), "club", "province_id", "");
        cityId = PreferencesUtils.getPreference(getActivity(), "club", "city_id", "");
        provName = PreferencesUtils.getPreference(getActivity(), "club", "province_name", "");
        cityName = PreferencesUtils.getPreference(getActivity(), "club", "city_name", "");

        // When the stored city id equals the province id, the city id is cleared and the requests
        // are scoped to the province alone.
        if (provId.equals(cityId)) {
            cityId = "";
        }
    }

    /**
     * 设置地区名
     */
    private void setArea() {
        getLocation();
        // For the listed province ids, or when no city name is stored, the province name is shown;
        // otherwise the city name is shown.
        if (provId.equals("110000") || provId.equals("120000")
                || provId.equals("310000") || provId.equals("500000")
                || provId.equals("810000") || provId.equals("820000")||provId.equals("710000")
                || TextUtils.isEmpty(cityName)) {
            textviewArea.setText(provName);
        } else {
            textviewArea.setText(cityName);
        }
    }

    /**
     * The event carries the id as a string, so each item's numeric id is converted to a string
     * before comparing; only the first match gains one share.
     */
    public void onEvent(ShareSuccessEvent event) {
        String dynaId = event.getDynaId();

        for (int i = 0; i < dynamicList.size(); i++) {
            if (dynaId.equals(dynamicList.get(i).getDynaId() + "")) {
                ClubNews clubNews = dynamicList.get(i);
                clubNews.setShareCount(clubNews.getShareCount() + 1);
                dynamicAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the support flag and count onto the first item with the same dyna id; the adapter is
     * refreshed even if nothing matched.
     */
    public void onEvent(DynaRefreshEvent event) {
        for (int i = 0; i < dynamicList.size(); i++) {
            ClubNews bean = dynamicList.get(i);
            if (bean.getDynaId() == event.getDynaId()) {
                bean.setHasSupport(event.isHasSupport());
                bean.setSupportNum(event.getSupportNum());
                break;
            }
        }
        if (dynamicAdapter != null) {
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A new post reloads page 1 and sets IsSelectable, so onResume scrolls to the top again when
     * the user returns.
     */
    public void onEvent(PostSuccessEvent event) {
        if (event != null) {
            IsSelectable = true;
            pageNo = 1;
            listView.setSelection(0);
            loadDynamicData();

        }
    }

    /**
     * A location change recomputes the area label first, because both reloads below read the ids
     * that setArea fills.
     */
    public void onEvent(LocationEvent event) {
        Logs.d(TAG, "LocationEvent");
        if (event != null) {
            setArea();

            IsSelectable = true;
			pageNo = 1;
            listView.setSelection(0);
            progressbar.setVisibility(View.VISIBLE);
            loadDynamicData();
            loadClubData();
        }
    }

    /**
     * 修改省份和城市信息成功
     *
     * @param event
     */
    public void onEvent(ModifyUserInfoSuccessedEvent event) {
        if (event != null) {
            Logs.d(TAG, "ModifyUserInfoSuccessedEvent");
            IsSelectable = true;
            pageNo = 1;
            listView.setSelection(0);
            loadDynamicData();
        }
    }

    /**
     * 回复动态成功或者回复跟帖成功
     */
    public void onEvent(DynamicOrPostReplySuccessEvent event) {
        // Type 1 matches the event id against each dyna id and type 2 matches it against each
        // topic id; the first match gains one reply, and ids of 0 or less are ignored.
        if (event.getType() == 1) {
            // 动态的eventBus
            long dynaId = event.getDynaId();
            if (dynaId > 0 && dynamicList != null) {
                for (int i = 0; i < dynamicList.size(); i++) {
                    if (dynaId == dynamicList.get(i).getDynaId()) {
                        ClubNews clubNews = dynamicList.get(i);
                        clubNews.setReplyCount(clubNews.getReplyCount() + 1);
                        dynamicAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (event.getType() == 2) {
            // 帖子的eventBus
            long dynaId = event.getDynaId();
            if (dynaId > 0 && dynamicList != null) {
                for (int i = 0; i < dynamicList.size(); i++) {
                    if (dynaId == dynamicList.get(i).getTopicId()) {
                        ClubNews clubNews = dynamicList.get(i);
                        clubNews.setReplyCount(clubNews.getReplyCount() + 1);
                        dynamicAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 车友会列表刷新通知事件 (1:删除)
     *
     * @param event
     */
    public void onEvent(ClubDynaListRefreshEvent event) {
        Logs.d(TAG, "车友会刷新事件（带删除条目）");
        if (event != null) {
            // Action 1 removes the first item with the event's dyna id; any other action triggers
            // a full list refresh.
            if (event.getAction() == 1) {
                for (int i = 0; i < dynamicList.size(); i++) {
                    ClubNews bean = dynamicList.get(i);
                    if (bean.getDynaId() == event.getDynaId()) {
                        dynamicList.remove(i);
                        int startIndex = i - 1;

                        break;
                    }
                }

                dynamicAdapter.notifyDataSetChanged();
            } else {
                listView.refresh();
            }
        }
    }

    @Override
    public void onResume() {
        Logs.d(TAG, "onResume");
        super.onResume();
        // Scroll to top is deferred to here because the events that request it can arrive while
        // another screen is in front.
        if (IsSelectable) {
            listView.setSelection(0);
            IsSelectable = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the pause on to the Mofang library after the fragment's own pause.
        Mofang.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed, matching the registration in
        // onCreate.
        BusProvider.getEventBusInstance().unregister(this);
    }
}
