/*
 * Shows the user's reward tasks as a list fetched from the server, and for tasks with display type
 * 1 opens one reused dialog whose button sends the user to the screen named by the task's action
 * string. onCreate builds the views, writes MessageHomeService.taskNum into the "club" preferences
 * and then posts a DiscoverTabDotEvent. Each onResume runs two requests: it reloads the task list
 * and fetches the user's club list, storing the first club's id, name, brand and province in the
 * account, or clearing stored club info when that list is empty. Both callbacks parse JSON in
 * doInBackground into a callback field that onResponse then reads. The exception view is inflated
 * from a ViewStub the first time a load ends with no data, and its clicks retry loadData through
 * the shared clickListener.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.TaskRewardsInfo;
import cn.com.galtero.android.browser.model.event.DiscoverTabDotEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionActivity;
import cn.com.galtero.android.browser.module.discovery.adapter.TaskRewardsListAdapter;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.module.personal.ModifyActivity;
import cn.com.galtero.android.browser.module.personal.approve.CarOwnerApproveActivity;
import cn.com.galtero.android.browser.module.personal.approve.CarPriceUploadActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.NewsHomeClubListParser;
import cn.com.galtero.android.browser.parser.TaskRewardsParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.activity.ClubWebViewActivity;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务奖励页面
 */
public class TaskRewardsActivity extends BaseMultiImgActivity {

    /**
     * Title-bar text button labelled with the exchange-coin string; its click opens the gold mall
     * web page.
     */
    private TextView rightBtn = null;

    private ListView listView;
    private LinearLayout progressBar;

    private TaskRewardsListAdapter adapter;
    /**
     * Backing list shared with the adapter. Each load replaces its contents in place, so the
     * adapter keeps the same reference. Item clicks index into it directly by list position.
     */
    private List<TaskRewardsInfo> data = new ArrayList<TaskRewardsInfo>();
    private TaskRewardsParser parser;

    private CustomExceptionView exceptionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        parser = new TaskRewardsParser();
        // Stores the current MessageHomeService.taskNum under the key returned by
        // AutoConstants.getLastTaskNum(). The DiscoverTabDotEvent is posted only after this write.
        PreferencesUtils.setPreferences(getApplicationContext(),
                "club", AutoConstants.getLastTaskNum(),
                MessageHomeService.taskNum);
        BusProvider.getEventBusInstance().post(new DiscoverTabDotEvent());
    }

    private void initView() {
        // setContentView must run before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.discovery_task_rewards_layout);
        ImageView back = (ImageView) findViewById(R.id.top_banner_left_iv);
        back.setVisibility(View.VISIBLE);
        rightBtn = (TextView) findViewById(R.id.top_banner_right_tv);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(getResources().getString(R.string.exchange_coin));
        rightBtn.setOnClickListener(clickListener);
        TextView title = (TextView) findViewById(R.id.top_banner_center_title);
        title.setText(getResources().getString(R.string.task_rewards_txt));
        listView = (ListView) findViewById(R.id.task_rewards_list);
        progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        // The dialog and its four child views are built once here. Every item click rewrites their
        // contents instead of creating a new dialog.
        dialogView = getLayoutInflater()
                .inflate(R.layout.dialog_task_rewards_layout, null);
        dialog = new Dialog(this, R.style.task_rewards_dialog);
        dialog.setContentView(dialogView);
        icon = (ImageView) dialogView
                .findViewById(R.id.task_rewards_icon);
        content = (TextView) dialogView
                .findViewById(R.id.task_rewards_content);
        status = (TextView) dialogView
                .findViewById(R.id.task_rewards_status);
        button = (TextView) dialogView
                .findViewById(R.id.task_rewards_button);
        // The adapter is given the same data instance that loadData later clears and refills.
        adapter = new TaskRewardsListAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        back.setOnClickListener(clickListener);

    }


    /**
     * One listener for three sources: the back arrow, the right title-bar text and the lazily
     * inflated exception view. They are told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_banner_left_iv:
                    onBackPressed();
                    break;

                // Retry from the exception view, which is registered in showOrHideExceptionView.
                case R.id.exception_view:
                    loadData();
                    break;
                case R.id.top_banner_right_tv:
                    Bundle bundle = new Bundle();
                    final String userId = AccountUtils
                            .getUserId(TaskRewardsActivity.this);
                    // With no user id the bare mall URL is used. For example, user id 123 gives
                    // WAP_GOLD_MALL + "?userId=123".
                    bundle.putString("url", HttpURLs.WAP_GOLD_MALL
                            + (userId == null ? "" : "?userId=" + userId));
                    bundle.putString("title", "金币商城");
                    bundle.putBoolean("isShowMenu", true);
                    IntentUtils.startActivity(TaskRewardsActivity.this,
                            ClubWebViewActivity.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The task list and the club info are fetched again each time the activity returns to the
        // foreground, not only on first creation.
        loadData();
        requestIsJoinedClub();
        Mofang.onResume(this, "任务奖励页");
    }

    /**
     * Dialog child views, assigned in initView and overwritten on every item click.
     */
    private ImageView icon;
    private TextView content, status, button;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The ListView has no header view, so position maps one-to-one onto data.
            final TaskRewardsInfo info = data.get(position);
            if (info != null) {
                // A task with missionType 1 and tasksStatus 1 ignores the tap completely: the
                // dialog contents are not touched and no dialog appears.
                if (info.getMissoinType() == 1 && info.getTasksStatus() == 1) {
                    return;
                }
                final int taskId = info.getTaskId();
                final String action = info.getAction();
                ImageLoader.load(info.getTaskIcon(), icon,
                        R.drawable.feedback_avatar2, -1, null);
                content.setText(info.getTaskDetail());
                // Progress text, for example currentCount 2 and limitDaily 5 give "2/5".
                status.setText(info.getCurrentCount() + "/"
                        + data.get(position).getLimitDaily());
                // A null or empty button text falls back to the default label "好的".
                if (!TextUtils.isEmpty(info.getText())) {
                    button.setText(info.getText());
                } else {
                    button.setText("好的");
                }
                // displayType为1时弹出对话框
                if (info.getDisplayType() == 1) {
                    // A new listener is set on the shared button at each click. It captures this
                    // item's taskId and action and replaces the previous item's listener.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (action != null && action.length() > 0) {
                                if (action.equals("pcautoclub://user-edit-user/?clickFace=1")) {
                                    if (AccountUtils.isLogin(TaskRewardsActivity.this)) {
                                        IntentUtils.startActivity(
                                                TaskRewardsActivity.this, ModifyActivity.class,
                                                null);
                                    } else {
                                        IntentUtils.startActivity(TaskRewardsActivity.this,
                                                LoginActivity.class, null);
                                    }
                                } else if (action.equals("pcautoclub://club-detail/")) {
                                    // Opening the club-detail action needs a default joined club;
                                    // without one the user only sees a toast.
                                    if (AutoService.getDefaultJoindClub() == null) {
                                        ToastUtils.show(getApplicationContext(),
                                                "请先加入一个车友会哦");
                                    } else {
                                        jump2ClubInfoAndNewsActivity();
                                    }
                                } else if (taskId == GC_VIP_USER_TASK_ID) {
                                    IntentUtils.startActivity(TaskRewardsActivity.this,
                                            CarOwnerApproveActivity.class, null);
                                } else if (taskId == GC_SEND_BUY_CAR_PRICE) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("action", action);
                                    IntentUtils.startActivity(
                                            TaskRewardsActivity.this,
                                            CarPriceUploadActivity.class, bundle);
                                } else {
                                    if (action.equals("pcautoclub://ask")) {
                                        IntentUtils.startActivity(
                                                TaskRewardsActivity.this,
                                                CarQuestionActivity.class, null);
                                    } else {
                                        ClubWebViewActivity.startClubWebView(
                                                TaskRewardsActivity.this, action);
                                    }
                                }
                            }
                            // Runs on every button press, whatever the routing branch.
                            dialog.dismiss();
                        }
                    });
                    // Items with any other display type still update the dialog views but show
                    // nothing.
                    dialog.show();
                }
            }
        }
    };

    private Dialog dialog;
    private View dialogView;

    /**
     * Opens the default joined club for a logged-in user and sends everyone else to login. Only
     * clubId is set on the GalteRo passed along.
     */
    private void jump2ClubInfoAndNewsActivity() {
        if (AccountUtils.isLogin(this)) {
            // The club id is turned into a string here, then parsed back to a long for setClubId.
            String id = "" + AutoService.getDefaultJoindClubId();
            if (id != null && id.length() > 0) {
                Bundle extras = new Bundle();
                GalteRo club = new GalteRo();
                club.setClubId(Long.parseLong(id));
                // Only clubId is filled, and it is passed under the key "club", the same key
                // VipFragment uses for a full club object.
                extras.putSerializable("club", club);
                IntentUtils.startActivity(this,
                        ClubInfoAndNewsActivity.class, extras);
            } else {
                ToastUtils.showSingleTextToast(this,
                        "请先加入车友会!");
            }
        } else {
            IntentUtils.startActivity(this, LoginActivity.class, null);
        }
    }

    private void loadData() {
        // The progress bar is hidden again only inside showOrHideExceptionView.
        progressBar.setVisibility(View.VISIBLE);
        GalteRoHttpUtils.getTaskRewards(this,
                new GalteRoHttpCallBack(this) {
                    // Filled on the background thread and read in onResponse. It stays null when
                    // the JSON cannot be parsed.
                    List<TaskRewardsInfo> infos;

                    @Override
                    public void onFailure(int statusCode, Exception e) {
                        // On failure data keeps its previous contents. A list that already had
                        // items stays visible, and only the progress bar is hidden.
                        super.onFailure(statusCode, e);
                        showOrHideExceptionView();
                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse response) {
                        try {
                            infos = parser.parseTaskRewardsList(new JSONObject(response
                                    .getResponse()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The parse error goes to onReceiveFailure and doInBackground still
                            // returns null. onResponse then sees infos as null and leaves data
                            // unchanged.
                            onReceiveFailure(e);
                        }
                        return null;
                    }

                    @Override
                    public void onResponse(Object result, HttpManager.PCResponse response) {
                        // An empty but non-null parsed list still clears data, so the exception
                        // view replaces the list.
                        if (infos != null) {
                            data.clear();
                            data.addAll(infos);
                            adapter.notifyDataSetChanged();
                            showOrHideExceptionView();
                        }
                    }
                });
    }

    /**
     * Chooses between the list and the exception view only by whether data is empty. It is called
     * after a failed request and after a successful parse.
     */
    private void showOrHideExceptionView() {
        progressBar.setVisibility(View.GONE);
        if (data == null || data.isEmpty()) {
            listView.setVisibility(View.GONE);
            if (exceptionView != null) {
                // While offline the view shows NET_UNCONN; while online it shows REQ_EXCEP. For
                // example, a server that returns an empty task list while the network is up shows
                // the request-error state.
                if (!NetworkUtils
                        .isNetworkAvailable(getApplicationContext())) {
                    exceptionView.setEnableVisibile(true,
                            CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true,
                            CustomExceptionView.EXP.REQ_EXCEP);
                }
            } else {
                // A ViewStub leaves the hierarchy once inflated, so it can be inflated only once.
                // Later calls must use the cached exceptionView, which is why this branch runs
                // only while that field is null.
                exceptionView = (CustomExceptionView) ((ViewStub) findViewById(R.id.task_rewards_exception_layout)).inflate();
                if (!NetworkUtils
                        .isNetworkAvailable(getApplicationContext())) {
                    exceptionView.setEnableVisibile(true,
                            CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true,
                            CustomExceptionView.EXP.REQ_EXCEP);
                }
                // The retry listener is attached only once, when the view is inflated.
                exceptionView.setOnClickListener(clickListener);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            if (exceptionView != null) {
                exceptionView.setEnableVisibile(false);
            }
        }
    }

    /**
     * Task ids compared against TaskRewardsInfo.getTaskId(). Only GC_VIP_USER_TASK_ID and
     * GC_SEND_BUY_CAR_PRICE take part in the dialog routing.
     */
    private final int GC_APP_DOWNLOAD_TASK_ID = 1;
    private final int GC_MEMBER_CHECKIN_TASK_ID = 2;
    private final int GC_MEMBER_CONTINUED_CHECKIN_TASK_ID = 3;
    private final int GC_APP_LOGIN_TASK_ID = 4;
    private final int GC_APP_CONTINUED_LOGIN_TASK_ID = 5;
    private final int GC_MOBILE_BINDING_TASK_ID = 6;
    private final int GC_POST_DAILY_DIFF_TOPIC_TASK_ID = 7;
    private final int GC_TOPIC_DAILY_TASK_ID = 8;

    private final int GC_TOPIC_PICK_DAILY_TASK_ID = 9;

    private final int GC_UPLOAD_FACE_TASK_ID = 10;

    private final int GC_VIP_USER_TASK_ID = 11;

    private final int GC_SEND_BUY_CAR_PRICE = 20;

    private final int GC_INVITE_FRIEND = 21;

    /**
     * A single callback instance is reused by every requestIsJoinedClub call. Its response field
     * is overwritten by each background parse.
     */
    GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
        JSONObject response;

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
        public void onFailure(int statusCode, Exception e) {
            super.onFailure(statusCode, e);

        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse response) {
            // Only the first club of the parsed sub list is stored in the account.
            NewsHomeClubListParser mParser = new NewsHomeClubListParser();
            mParser.parse(this.response);
            List<GalteRo> subList = mParser.getSubList();
            if (subList != null && !subList.isEmpty()) {
                GalteRo galteRo = subList.get(0);
                if (galteRo != null) {
                    // Four account fields come from that first club: clubId, clubName, clubBrand
                    // (brand name) and clubArea (province name).
                    AccountUtils
                            .updateAccount(
                                    TaskRewardsActivity.this,
                                    "clubId",
                                    String.valueOf(subList.get(0).getClubId()));

                    AccountUtils
                            .updateAccount(TaskRewardsActivity.this,
                                    "clubName", subList
                                            .get(0).getClubName());

                    AccountUtils.updateAccount(TaskRewardsActivity.this,
                            "clubBrand", subList.get(0)
                                    .getBrandName());

                    AccountUtils
                            .updateAccount(
                                    TaskRewardsActivity.this,
                                    "clubArea",
                                    subList.get(0).getProvinceName());
                    Logs.i("TaskRewards", "clubId="
                            + String.valueOf(subList.get(0).getClubId()));
                }
            } else {
                // A null or empty sub list clears the stored club info.
                AccountUtils.removeClubInfo(TaskRewardsActivity.this);
                Logs.i("TaskRewards", "信息为空，清空本地车友会数据");
            }
        }
    };

    private void requestIsJoinedClub() {
        try {
            // userId stays empty for a logged-out user, which decides whether a userId parameter
            // is added below.
            String userId = "";
            if (AccountUtils.isLogin(this)) {
                AccountUtils.getLoginAccount(this).getSessionId();
                userId = AccountUtils.getLoginAccount(this).getUserId();
            }
            // City and province ids come from the "club" preferences, and both default to the same
            // fallback string when unset.
            final String cityId = PreferencesUtils.getPreference(this,
                    "club", "city_id",
                    "440100");
            final String provId = PreferencesUtils.getPreference(this,
                    "club", "province_id",
                    "440100");
            String url = HttpURLs.URL_CLUB_LIST_NEWSHOME
                    + "?resp_enc=utf-8&req_enc=utf-8&source_agent=1";
            // Location parameters are added only when a province id is set. A city id is
            // considered only when a province id is present.
            if (!TextUtils.isEmpty(provId)) {
                url = url + "&provinceId=" + provId;
                if (!TextUtils.isEmpty(cityId)) {
                    url = url + "&provinceId=" + provId + "&cityId=" + cityId;
                }
            }
            new CacheParams(1, true);
            // Both branches send the request with the same callback. They differ only in whether
            // the userId parameter is appended.
            if (AccountUtils.isLogin(this) && !"".equals(userId)) {
                url += "&userId=" + userId;
                Logs.i("TaskRewards", "url = " + url);
                GalteRoHttpUtils.getString(this, url, callback);
            } else {
                Logs.i("TaskRewards", "url = " + url);
                GalteRoHttpUtils.getString(this, url, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
