/*
 * Settings screen that shows the user's stored preferences as rows, switches and labels, and saves
 * each change as soon as the user makes it. onCreate finds the views, computes the red update
 * mark, wires every row to one shared click listener, starts a background cache-size count and
 * registers on the event bus. onResume re-reads login, social bindings, text and image size, night
 * mode, push, gesture, the red-dot flags and the area every time, so changes made in child screens
 * show on return. Cache clearing and logout end on the main thread through ccHandler messages 0
 * and 1. The area label comes from "club" preferences and is refreshed by a city-switch result or
 * a LocationEvent from the bus.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.ForceUpdateInfo;
import cn.com.galtero.android.browser.model.LauncherDismissEvent;
import cn.com.galtero.android.browser.model.PullScreenWebView;
import cn.com.galtero.android.browser.model.event.LocationEvent;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.personal.ModifyPasswordActivity;
import cn.com.galtero.android.browser.module.personal.PersonalHomeFragmet;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.CacheUtil;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.activity.PullScreenWebViewActivity;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.update.MFUpdateListener;
import com.velrelin.android.basic.update.MFUpdateService;
import com.velrelin.android.develop.sns.MFSnsUtil;

import java.text.SimpleDateFormat;

/**
 * Activity holding the settings page; its fields cache both view references and the setting values
 * read back from SettingSaveUtil.
 */
public class SettingFragmentActivity extends BaseFragmentActivity {

    private static final String TAG = SettingFragmentActivity.class.getSimpleName();

    private RelativeLayout
            relativeLayout_shareBind,
            relativeLayout_textSize,
            relativeLayout_wifi, relativeLayout_cache, relativeLayout_about, relativeLayout_update, relativeLayout_area,
            relativeLayout_push, relativeLayout_plan, relativeLayout_password, relativeLayout_check, relativeLayout_feedback;
    private FrameLayout frameLayout_night, frameLayout_gesture;
    private ImageView imageView_about, imageView_gesture, imageView_night, imageView_my_account, imageView_push, imageView_wifi, imageView_cache ,imageView_size,imageView_plan,imageView_bind,imageView_feedback;
    private ImageView imageView_feedback_mark, imageView_plan_mark;
    private TextView textView_size, textView_wifi, textView_cache, textView_gesture_open, textView_gesture_close, textView_night_open, textView_night_close;
    private ImageView leftIv, sina_authed,sina_default, tencent_authed,tencent_default;
    private TextView textview_area, textView_push_status;
    private Button button_logout;
    /**
     * Index of the checked choice in the text-size dialog: 0, 1 and 2 stand for stored sizes 16,
     * 18 and 20.
     */
    private int defaultSize = 0;
    /**
     * Index of the checked choice in the image dialog: 0, 1 and 2 stand for stored codes 1, 3 and
     * 2, so index and stored code differ for two choices.
     */
    private int defaultImageSize = 0;

    /**
     * Raw stored text size; only 16, 18 and 20 are mapped to a label in onResume.
     */
    private int textSize = 0;
    /**
     * Raw stored picture rule; only 1, 3 and 2 are mapped to a label in onResume.
     */
    private int imageSize = 0;
    private boolean isLogin;
    private boolean isNightMode;
    private boolean isPushStatus;
    private boolean isBindSina = false;
    private boolean isBindTencent = false;
    /**
     * Time in ms of the last accepted logout click. It starts at 0, so the first click always
     * passes the 2-second check.
     */
    private long lastTime;

    /**
     * Province and city ids read by setArea. Equal ids make the area label show the province name
     * alone.
     */
    private String proId = "", cityId = "";
    /**
     * Makes setArea start the location service at most once for this activity instance, even
     * though onResume calls setArea on every return.
     */
    private boolean IsLocateArea = false;

    private boolean isGestureOpen;

    private ProgressDialog mProgressDialog;

    private ImageView imageView_check_tag;

    private long cacheSize;

    /**
     * The order matters: initView must fill the view fields before initData and setListener use
     * them. onResume, which also uses them, runs after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infor_center_setting);
        initView();
        initData();
        setListener();
        // The String argument is ignored by CaculeCache. The cache label is filled in later, once
        // the count finishes off the main thread.
        new CaculeCache().execute("");

        // 注册总线
        BusProvider.getEventBusInstance().register(this);
    }

    // set click listener
    public void setListener() {
        // Every row shares clickListener, which dispatches on the view id. A view added here also
        // needs a matching case, or its clicks do nothing.
        leftIv.setOnClickListener(clickListener);
        relativeLayout_shareBind.setOnClickListener(clickListener);
        relativeLayout_textSize.setOnClickListener(clickListener);
        relativeLayout_wifi.setOnClickListener(clickListener);
        frameLayout_night.setOnClickListener(clickListener);
        frameLayout_gesture.setOnClickListener(clickListener);
        relativeLayout_cache.setOnClickListener(clickListener);
        relativeLayout_push.setOnClickListener(clickListener);
        relativeLayout_area.setOnClickListener(clickListener);
        relativeLayout_password.setOnClickListener(clickListener);
        relativeLayout_plan.setOnClickListener(clickListener);
        relativeLayout_about.setOnClickListener(clickListener);
        button_logout.setOnClickListener(clickListener);
        relativeLayout_feedback.setOnClickListener(clickListener);
        relativeLayout_update.setOnClickListener(clickListener);
        relativeLayout_check.setOnClickListener(clickListener);
    }

    /**
     * Decides whether the red "new version" mark beside the check row is shown.
     */
    public void initData() {
        initUpdateProgressDialog();

        // 初始化小红点
        int targetCode = -1;
        ForceUpdateInfo bean = Utility.getForceUpdateBean(this);
        if (bean != null) {
            targetCode = bean.getVerCode();
        }
        // The mark shows only for a stored bean with a positive target code at or above the
        // running version. Target 120 with versionCode 118 or 120 shows it. versionCode 121, or no
        // bean (target stays -1), hides it.
        if (targetCode > 0 && Env.versionCode <= targetCode) {
            imageView_check_tag.setVisibility(View.VISIBLE);
        } else {
            imageView_check_tag.setVisibility(View.GONE);
        }
    }

    private void initUpdateProgressDialog() {
        mProgressDialog = new ProgressDialog(SettingFragmentActivity.this);
        mProgressDialog.setTitle("正在检查");
        mProgressDialog.setMessage("请稍后...");
    }

    /**
     * Pairs with the Mofang.onResume call below, so each resume of this screen is matched by a
     * pause.
     */
    protected void onPause() {
        super.onPause();
        Mofang.onPause(SettingFragmentActivity.this);
    }

    /**
     * Everything is re-read here, not just in onCreate, so settings changed in the push, bind or
     * login screens show up when the user comes back.
     */
    protected void onResume() {
        super.onResume();
        Mofang.onResume(SettingFragmentActivity.this, "APP设置页");
        isLogin = AccountUtils.isLogin(this);
        isBindSina = MFSnsUtil.isAuthorized(this, 1);
        isBindTencent = MFSnsUtil.isAuthorized(this, 2);
        textSize = SettingSaveUtil.getTextSizeState(this);
        imageSize = SettingSaveUtil.getPicruleState(this);
        isNightMode = SettingSaveUtil.isNightModeState(this);
        isPushStatus = SettingSaveUtil.getPushStatus(this);
        isGestureOpen = SettingSaveUtil.getGestureStatus(this);
        // The logout button exists only while logged in. Otherwise exit() hides it and makes it
        // unclickable.
        if (isLogin) {
            button_logout.setVisibility(View.VISIBLE);
            button_logout.setText(getResources().getString(R.string.app_setting_logout));
            button_logout.setClickable(true);
        } else {
            exit();
        }
        // Applies colors and switch drawables before the visibility of each switch label is set
        // below.
        initMode();
        // sina
        if (isBindSina) {
            sina_authed.setVisibility(View.VISIBLE);
            sina_default.setVisibility(View.GONE);
        } else {
            sina_authed.setVisibility(View.GONE);
            sina_default.setVisibility(View.VISIBLE);
        }
        // tencent
        if (isBindTencent) {
            tencent_authed.setVisibility(View.VISIBLE);
            tencent_default.setVisibility(View.GONE);
        } else {
            tencent_authed.setVisibility(View.GONE);
            tencent_default.setVisibility(View.VISIBLE);
        }
        // text size
        if (16 == textSize) {
            defaultSize = 0;
            textView_size.setText(R.string.app_setting_size_small);
        } else if (18 == textSize) {
            defaultSize = 1;
            textView_size.setText(R.string.app_setting_size_middle);
        } else if (20 == textSize) {
            defaultSize = 2;
            textView_size.setText(R.string.app_setting_size_big);
        }
        // image pic size
        if (1 == imageSize) {
            defaultImageSize = 0;
            textView_wifi.setText(R.string.app_setting_image_non);
        } else if (3 == imageSize) {
            defaultImageSize = 1;
            textView_wifi.setText(R.string.app_setting_image_small);
        } else if (2 == imageSize) {
            defaultImageSize = 2;
            textView_wifi.setText(R.string.app_setting_image_big);
        }
        // night mode
        if (isNightMode) {
            isNightMode = true;
            textView_night_close.setVisibility(View.GONE);
            textView_night_open.setVisibility(View.VISIBLE);
        } else {
            isNightMode = false;
            textView_night_close.setVisibility(View.VISIBLE);
            textView_night_open.setVisibility(View.GONE);
        }

        // push
        textView_push_status.setText(isPushStatus ? "已开启" : "已关闭");

        // gesture
        if (isGestureOpen) {
            isGestureOpen = true;
            textView_gesture_close.setVisibility(View.GONE);
            textView_gesture_open.setVisibility(View.VISIBLE);
        } else {
            isGestureOpen = false;
            textView_gesture_close.setVisibility(View.VISIBLE);
            textView_gesture_open.setVisibility(View.GONE);
        }
        // feedback
        if (PersonalHomeFragmet.haveFeedBack) {
            imageView_feedback_mark.setVisibility(View.VISIBLE);
        } else {
            imageView_feedback_mark.setVisibility(View.GONE);
        }

        // USER experience plan
        if (PersonalHomeFragmet.haveUserPlan) {
            imageView_plan_mark.setVisibility(View.VISIBLE);
        } else {
            imageView_plan_mark.setVisibility(View.GONE);
        }

        // Also run on each resume, so an area chosen elsewhere or found by location appears on
        // return.
        setArea();
    }

    // initialize title and control
    private void initView() {
        // Looks up every view field used by the other methods. Any id missing from
        // infor_center_setting would leave a field null and fail at its first use.
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.top_banner_center_title);
        tv.setText(R.string.setting);
        // init sina, tencent icon
        tencent_authed = (ImageView) findViewById(R.id.app_setting_tencent_authed);
        tencent_default = (ImageView) findViewById(R.id.app_setting_tencent_default);
        sina_authed = (ImageView) findViewById(R.id.app_setting_sina_authed);
        sina_default = (ImageView) findViewById(R.id.app_setting_sina_default);

        // USER experience plan
        imageView_plan_mark = (ImageView) findViewById(R.id.imageView_plan_mark);
        // feedback
        imageView_feedback_mark = (ImageView) findViewById(R.id.imageView_feedback_mark);
        // share and bind
        relativeLayout_shareBind = (RelativeLayout) findViewById(R.id.relativeLayout_bind);

        // text size
        relativeLayout_textSize = (RelativeLayout) findViewById(R.id.relativeLayout_size);
        // image
        relativeLayout_wifi = (RelativeLayout) findViewById(R.id.relativeLayout_wifi);
        // night
        frameLayout_night = (FrameLayout) findViewById(R.id.frameLayout_night);
        // gesture
        frameLayout_gesture = (FrameLayout) findViewById(R.id.frameLayout_gesture);

        // cache
        relativeLayout_cache = (RelativeLayout) findViewById(R.id.relativeLayout_cache);

        relativeLayout_area = (RelativeLayout) findViewById(R.id.relativeLayout_area);

        // push
        relativeLayout_push = (RelativeLayout) findViewById(R.id.relativeLayout_push);
        // password
        relativeLayout_password = (RelativeLayout) findViewById(R.id.relativeLayout_password);

        // plan
        relativeLayout_plan = (RelativeLayout) findViewById(R.id.relativeLayout_plan);
        // about
        relativeLayout_about = (RelativeLayout) findViewById(R.id.relativeLayout_about);

        relativeLayout_feedback = (RelativeLayout) findViewById(R.id.relativeLayout_feedback);

        // update
        relativeLayout_update = (RelativeLayout) findViewById(R.id.relativeLayout_update);

        //check
        relativeLayout_check = (RelativeLayout) findViewById(R.id.relativeLayout_check);

        //logout
        button_logout = (Button) findViewById(R.id.button_logout);

        textView_size = (TextView) findViewById(R.id.textView_size);
        textView_wifi = (TextView) findViewById(R.id.textView_wifi);

        textView_cache = (TextView) findViewById(R.id.textView_cache);

        textView_night_close = (TextView) findViewById(R.id.app_setting_night_close);
        textView_night_open = (TextView) findViewById(R.id.app_setting_night_open);
        textView_gesture_close = (TextView) findViewById(R.id.app_setting_gesture_close);
        textView_gesture_open = (TextView) findViewById(R.id.app_setting_gesture_open);

        textview_area = (TextView) findViewById(R.id.textview_area);

        textView_push_status = (TextView) findViewById(R.id.textView_push_status);

        imageView_check_tag = (ImageView) findViewById(R.id.iv_new_tag);

        // The new params are LinearLayout params with full width and margins in pixels. They
        // replace whatever the layout file gave the logout button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (Env.screenHeight <= 800) {
            lp.setMargins(10, 20, 10, 20);
        } else {
            lp.setMargins(10, 20, 10, 20);
        }
        button_logout.setLayoutParams(lp);
    }

    // Listener for every control
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // The field initializer runs when the activity object is built, before onCreate, so the
        // listener is already set when setListener passes it out.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_banner_left_iv:
                    back();
                    break;
                case R.id.relativeLayout_password:
                    IntentUtils.startActivity(SettingFragmentActivity.this,
                            ModifyPasswordActivity.class, null);
                    break;
                case R.id.relativeLayout_bind:
                    bindPlatform();
                    break;
                case R.id.relativeLayout_push:
                    push();
                    break;
                // Request code 100 is sent, but onActivityResult ignores the request code and only
                // checks for result 202 with non-null data.
                case R.id.relativeLayout_area:
                    // 切换城市
                    IntentUtils.startActivityForResult(SettingFragmentActivity.this,
                            CitySwitchWithAutoActivity.class, null, 100);

                    break;
                case R.id.frameLayout_night:
                    night();
                    break;
                case R.id.frameLayout_gesture:
                    gesture();
                    break;
                case R.id.relativeLayout_size:
                    textSize();
                    break;
                case R.id.relativeLayout_wifi:
                    imageSize();
                    break;
                case R.id.relativeLayout_plan:
                    plan();
                    break;
                case R.id.relativeLayout_cache:
                    cacheClean();
                    break;
                case R.id.relativeLayout_check:
                    checkForNewVersion();
                    break;
                case R.id.relativeLayout_feedback:
                    feedBack();
                    break;
                case R.id.relativeLayout_update:
                    update();
                    break;
                case R.id.relativeLayout_about:
                    about();
                    break;
                case R.id.button_logout:
                    // Clicks less than 2000 ms after the last accepted one are dropped. For
                    // example, after an accepted click at 5000, a click at 6500 is ignored and one
                    // at 7100 opens the dialog again.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTime >= 2000) {
                        lastTime = currentTime;
                        logout();
                    }
                    break;
            }
        }

    };

    // count the visit and go back
    private void back() {
        // The counter is bumped asynchronously, so going back does not wait for it.
        CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
        onBackPressed();
    }

    /**
     * Sends a logged-out user to login, passing this class along to IntentUtils, and closes this
     * screen. A logged-in user stays here.
     */
    @SuppressWarnings("unused")
    private void myAccount() {
        if (!AccountUtils.isLogin(SettingFragmentActivity.this)) {
            IntentUtils.startLogingActivity(SettingFragmentActivity.this,
                    SettingFragmentActivity.class, null);
            finish();
        }
    }

    //feedback
    private void feedBack() {
        IntentUtils.startActivity(SettingFragmentActivity.this, FeedBackActivity.class, null);
    }

    // go to Plan webview page
    private void plan() {

        // Opens the plan page in a full-screen web view, then records the visit right away,
        // without waiting for the page.
        PullScreenWebView.startFullscreenWebView(this,
                PullScreenWebViewActivity.class, "http://www.tech-portal.example/sjzh/ued/app/cyh/android/", "用户体验计划页",
                "");

        // Today's date as text in year-month-day order, using the default locale and time zone,
        // saved as the last time the plan was viewed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String currentTime = format.format(System.currentTimeMillis());
        SettingSaveUtil.setLocalUserOlanTime(this, currentTime);

        // dismiss the plan mark
        PersonalHomeFragmet.haveUserPlan = false;

        // INVISIBLE, unlike GONE, keeps the mark's space in the layout.
        imageView_plan_mark.setVisibility(View.INVISIBLE);
    }

    // set exit status
    private void exit() {
        // Puts the logout button into its logged-out state: hidden, label switched to the
        // account-name string, and not clickable.
        button_logout.setVisibility(View.GONE);
        button_logout.setText(getResources().getString(R.string.app_setting_account_name));
        button_logout.setClickable(false);
    }

    // clear status when log out
    private void logout() {
        // Avoids building a dialog for an activity that is already going away.
        if (isFinishing()) {
            return;
        }
        // A custom confirm dialog. Cancel only closes it. Confirm runs the logout in the order
        // cookies, then social sign-out and account sign-out, then UI update.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.public_dialog_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);

        TextView view1 = (TextView) view.findViewById(R.id.public_dialog_title);
        TextView mContent = (TextView) view.findViewById(R.id.public_dialog_message);
        TextView mCancle = (TextView) view.findViewById(R.id.public_dialog_cancle);
        TextView mSave = (TextView) view.findViewById(R.id.public_dialog_comfirm);

        mCancle.setText("取消");
        mSave.setText("确定");
        mContent.setText("确定要退出登录吗？");

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除web cookie
                CookieSyncManager.createInstance(SettingFragmentActivity.this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();

                // Sign-out runs on a new thread. When it is done it posts message 1 to ccHandler,
                // which is bound to the main thread, so the button and navigation change there.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        Account account = AccountUtils.getLoginAccount(SettingFragmentActivity.this);
                        // 注销新浪微博
                        if (MFSnsUtil.isAuthorized(SettingFragmentActivity.this, 1)
                                && account.getType() == 2) {
                            MFSnsUtil.loginOut(SettingFragmentActivity.this, 1);
                        }
                        // 注销腾讯微博
                        if (MFSnsUtil.isAuthorized(SettingFragmentActivity.this, 2)
                                && account.getType() == 3) {
                            MFSnsUtil.loginOut(SettingFragmentActivity.this, 2);
                        }
                        // 注销帐号信息
                        AccountUtils.loginOut(getApplicationContext());
                        // 发送更新消息
                        SettingFragmentActivity.this.ccHandler.sendEmptyMessage(1);
                    }
                }).start();
                // The dialog closes at once, without waiting for the sign-out thread.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // binding
    private void bindPlatform() {
        IntentUtils.startActivity(SettingFragmentActivity.this, BindFragmentActivity.class, null);
    }

    // text size setting
    private void textSize() {

        // Single-choice dialog starting on defaultSize. A pick stores 16, 18 or 20, updates the
        // label and closes the dialog. The negative button changes nothing.
        new AlertDialog.Builder(this)
                .setTitle("字号设置")
                .setSingleChoiceItems(
                        new String[]{"小字体", "中字体", "大字体"},
                        defaultSize, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Each branch first updates the index, so reopening the dialog
                                // checks the latest choice, then saves the new size.
                                if (which == 0) {
                                    if (which != defaultSize) {
                                    }
                                    defaultSize = 0;
                                    textView_size.setText(R.string.app_setting_size_small);
                                    SettingSaveUtil.setTextSizeState(SettingFragmentActivity.this, 16);

                                } else if (1 == which) {
                                    if (which != defaultSize) {
                                    }
                                    defaultSize = 1;
                                    textView_size.setText(R.string.app_setting_size_middle);
                                    SettingSaveUtil.setTextSizeState(SettingFragmentActivity.this, 18);
                                } else if (2 == which) {
                                    if (which != defaultSize) {
                                    }
                                    defaultSize = 2;
                                    textView_size.setText(R.string.app_setting_size_big);
                                    SettingSaveUtil.setTextSizeState(SettingFragmentActivity.this, 20);
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();

    }

    // image size setting
    private void imageSize() {

        // Same flow as textSize, but it also sets the global Env.isSaveFlow, which is true only
        // for the no-image choice.
        new AlertDialog.Builder(this)
                .setTitle("图片设置")
                .setSingleChoiceItems(
                        new String[]{"无图", "小图", "大图"},
                        defaultImageSize, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 saves code 1, index 1 saves code 3, and index 2 saves
                                // code 2, matching the mapping onResume reads back.
                                if (which == 0) {
                                    if (which != defaultImageSize) {
                                    }
                                    defaultImageSize = 0;
                                    textView_wifi.setText(R.string.app_setting_image_non);

                                    // 如果是无图模式，则修改节省流量的全局变量
                                    Env.isSaveFlow = true;

                                    SettingSaveUtil.setPicruleState(SettingFragmentActivity.this, 1);

                                } else if (1 == which) {
                                    if (which != defaultImageSize) {
                                    }
                                    defaultImageSize = 1;
                                    textView_wifi.setText(R.string.app_setting_image_small);

                                    // 如果是小图模式，则修改节省流量的全局变量
                                    Env.isSaveFlow = false;

                                    SettingSaveUtil.setPicruleState(SettingFragmentActivity.this, 3);

                                } else if (2 == which) {
                                    if (which != defaultImageSize) {
                                    }
                                    defaultImageSize = 2;

                                    textView_wifi.setText(R.string.app_setting_image_big);

                                    // 如果是大图模式，则修改节省流量的全局变量
                                    Env.isSaveFlow = false;

                                    SettingSaveUtil.setPicruleState(SettingFragmentActivity.this, 2);

                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();

    }

    // clear cache and show toast for finishing it
    private void cacheClean() {
        // "0.0M" is what CaculeCache shows for a zero count and what ccHandler shows after
        // clearing, so an empty cache gets a toast instead of a confirm dialog.
        if ("0.0M".equals(textView_cache.getText())) {
            ToastUtils.show(this, R.string.app_setting_cache_good);

        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("清除缓存")
                    .setMessage("你确定清除所有缓存吗？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    cleanCache();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            });
            alertBuilder.create().show();
        }
    }

    /**
     * Spinner shown while the cache is cleared. ccHandler's case 0 cancels it, so that case relies
     * on cleanCache having set it first.
     */
    private ProgressDialog pd;

    /**
     * 清除缓存
     */
    private void cleanCache() {
        // Shows the spinner, then hands ccHandler to CacheUtil. The spinner is taken down only
        // when message 0 reaches ccHandler.
        pd = new ProgressDialog(SettingFragmentActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("请稍候");
        pd.setMessage("正在清除缓存...");
        pd.show();

        CacheUtil.clearAllCache(SettingFragmentActivity.this, getSupportFragmentManager(),
                this.ccHandler);
    }

    /**
     * The push label is not updated here. onResume re-reads the push status when the user returns.
     */
    private void push() {
        IntentUtils.startActivity(SettingFragmentActivity.this, PushSetActivity.class, null);
    }

    // night mode can close and open
    private void night() {
        // Flips the night-mode switch, saves the new state, then runs initMode, which decides from
        // the global Env.isNightMode and not from this field.
        if (isNightMode) {
            nightClose();
            isNightMode = false;
        } else {
            nightOpen();
            isNightMode = true;
        }
        initMode();
    }

    /**
     * Chooses the styling of the switch labels, bind icons and red marks from the global
     * night-mode flag.
     */
    private void initMode() {
        if (Env.isNightMode) {
            setTheme(R.style.AppBaseThemeHolo);
            initNightMode();
        } else {
            initDefaultMode();
        }
    }

    private void initNightMode() {
        getResources().getColor(R.color.top_banner_text_night);

    }

    /**
     * Default styling: white switch text, open and close switch drawables, bind icons for the
     * sina_ and tencent_ views, and the red-mark drawable for both marks.
     */
    private void initDefaultMode() {
        getResources().getColor(R.color.white);
        int swColor = getResources().getColor(R.color.white);

        // 开关图标
        int iconCloseId = R.drawable.app_setting_close;
        int iconOpenId = R.drawable.app_setting_open;
        // 绑定社交平台图标
        int qqZoneIconId = R.drawable.app_setting_tencent_authed;
        int qqZoneDefaultIconId = R.drawable.app_setting_tencent_default;
        int sinaZoneIconId = R.drawable.app_setting_sina_authed;
        int sinaZoneDefaultIconId = R.drawable.app_setting_sina_default;
        initSwitch(iconCloseId, iconOpenId, swColor);
        initBindIcon(qqZoneIconId, qqZoneDefaultIconId, sinaZoneIconId, sinaZoneDefaultIconId);
        // 小红点
        imageView_plan_mark.setImageResource(R.drawable.app_message_mark);
        imageView_feedback_mark.setImageResource(R.drawable.app_message_mark);;
    }

    /**
     * Sets the authed and default icon for each platform. onResume decides which of each pair is
     * visible.
     */
    private void initBindIcon(int qqZoneIconId, int qqZoneDefaultIconId, int sinaZoneIconId, int sinaZoneDefaultIconId) {
        tencent_authed.setImageResource(qqZoneIconId);
        tencent_default.setImageResource(qqZoneDefaultIconId);
        sina_authed.setImageResource(sinaZoneIconId);
        sina_default.setImageResource(sinaZoneDefaultIconId);
    }

    /**
     * The night and gesture switches share the same open and close drawables and text color.
     */
    private void initSwitch(int iconCloseId, int iconOpenId, int swColor) {
        textView_night_close.setBackgroundResource(iconCloseId);
        textView_night_open.setBackgroundResource(iconOpenId);
        textView_gesture_close.setBackgroundResource(iconCloseId);
        textView_gesture_open.setBackgroundResource(iconOpenId);
        textView_night_close.setTextColor(swColor);
        textView_night_open.setTextColor(swColor);
        textView_gesture_close.setTextColor(swColor);
        textView_gesture_open.setTextColor(swColor);
    }

    /**
     * Fills the area label from the "club" preferences. When no province is stored, it shows a
     * prompt and starts locating once.
     */
    private void setArea() {

        proId = PreferencesUtils.getPreference(this,
                "club", "province_id",
                "");
        cityId = PreferencesUtils.getPreference(this,
                "club", "city_id", "");
        String provName = PreferencesUtils.getPreference(getApplicationContext(), "club", "province_name", "");
        String cityName = PreferencesUtils.getPreference(getApplicationContext(), "club", "city_name", "");
        if (!TextUtils.isEmpty(proId)) {

            // TextUtils.isEmpty is also true for null, so a missing name becomes "" and "null"
            // never appears in the joined label.
            if (TextUtils.isEmpty(provName)) {
                provName = "";
            }
            if (TextUtils.isEmpty(cityName)) {
                cityName = "";
            }

            // Equal ids mean the province and city are the same place. For example, ids "5" and
            // "5" show only the province name, while "5" and "7" show "province city".
            if (proId.equals(cityId)) {
                textview_area.setText(provName);
            } else {
                textview_area.setText(provName + " " + cityName);
            }

        } else {
            textview_area.setText("请选择");
            if (!IsLocateArea) {
                // 只定位一次城市
                IsLocateArea = true;
                // The location result is not read here. It comes back as a LocationEvent, and
                // onEvent then calls setArea again.
                Intent intent = new Intent(
                        getApplicationContext(), AutoService.class);
                intent.setAction("cn.com.autobbs.android.browser.initlocation");
                startService(intent);
            }
        }
    }

    /**
     * Created on the main thread when the activity is built, so its messages run there even when
     * sent from the sign-out thread or from CacheUtil.
     */
    private Handler ccHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cache cleared: takes down the spinner, sets the "0.0M" text that cacheClean
                // checks, and shows a success toast.
                case 0:
                    pd.cancel();
                    textView_cache.setText("0.0M");
                    CustomToastUtils
                            .getInstance(getApplicationContext())
                            .showIconTopToast(
                                    "清除成功",
                                    R.drawable.ic_ok);

                    break;
                // Logout done: resets the button, posts LauncherDismissEvent on the bus, opens
                // NewLauncherActivity and closes this screen.
                case 1:
                    exit();
                    LauncherDismissEvent event = new LauncherDismissEvent();
                    BusProvider.getEventBusInstance().post(event);
                    Intent intent = new Intent(SettingFragmentActivity.this,
                            NewLauncherActivity.class);
                    SettingFragmentActivity.this.customStartActivity(intent);
                    SettingFragmentActivity.this.finish();
                    break;
            }
        }

        ;
    };

    // open night mode
    private void nightOpen() {
        textView_night_close.setVisibility(View.GONE);
        textView_night_open.setVisibility(View.VISIBLE);
        SettingSaveUtil.setNightModeState(this, true);
    }

    // close night mode
    private void nightClose() {

        // Shows the close label and saves night mode as off.
        textView_night_close.setVisibility(View.VISIBLE);
        textView_night_open.setVisibility(View.GONE);
        SettingSaveUtil.setNightModeState(this, false);
    }

    // open gesture mode
    private void gestureOpen() {
        // Shows the gesture open label and saves the on state. gesture() keeps isGestureOpen in
        // step.
        textView_gesture_close.setVisibility(View.GONE);
        textView_gesture_open.setVisibility(View.VISIBLE);
        SettingSaveUtil.setGestureStatus(this, true);
    }

    // close gesture mode
    private void gestureClose() {
        // Shows the gesture close label and saves the off state.
        textView_gesture_close.setVisibility(View.VISIBLE);
        textView_gesture_open.setVisibility(View.GONE);
        SettingSaveUtil.setGestureStatus(this, false);
    }

    // gesture will open or close
    private void gesture() {

        // Flips the gesture setting based on the field that onResume loaded. Nothing else on the
        // page is restyled.
        if (isGestureOpen) {
            gestureClose();
            isGestureOpen = false;
        } else {
            gestureOpen();
            isGestureOpen = true;
        }
    }

    // about
    private void about() {
        IntentUtils.startActivity(SettingFragmentActivity.this, AboutActivity.class, null);
    }

    // update log
    private void update() {
        // UpdateLogActivity gets its page title and address through the "title" and "url" bundle
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("title", getResources().getString(R.string.app_setting_update));
        bundle.putString("url", "http://www1.car-site.example/app/readme.html");
        IntentUtils.startActivity(this, UpdateLogActivity.class, bundle);
    }

    // check for update
    private void checkForNewVersion() {
        // Asks MFUpdateService for a newer version. The listener reports a new version, no new
        // version, or failure. The pay-off is autoUpdate or a toast.
        Logs.d(TAG, "检测新版本开始！");
        MFUpdateService.check(SettingFragmentActivity.this, new MFUpdateListener() {
            @Override
            public void onDetectedNewVersion(Activity activity, int index, String versionName, String description, String log) {
                Logs.d(TAG, "检测到新版本");
                // Looper.prepare gives the calling thread a message queue, so autoUpdate and Toast
                // can be used there. Looper.loop then keeps that thread running its queue.
                Looper.prepare();
                MFUpdateService.autoUpdate(SettingFragmentActivity.this, R.string.app_name, R.drawable.app_icon, false);
                Looper.loop();
            }

            @Override
            public void onPerformUpdate(Activity activity, int index, String versionName, String description, String log) {

            }

            @Override
            public void onDetectedNothing(Activity activity) {
                Logs.d(TAG, "没有新版本");
                Looper.prepare();
                // The "already latest" toast is made on the callback thread after prepare, and
                // loop keeps it serviced.
                Toast.makeText(SettingFragmentActivity.this, "当前已为最新版本", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }

            @Override
            public void onWifiOff(Activity activity) {

            }

            @Override
            public void onFailed(Activity activity) {
                Logs.d(TAG, "检测失败");
                Looper.prepare();
                // Same Looper pairing as above, for the failure toast.
                Toast.makeText(SettingFragmentActivity.this, "检查失败", Toast.LENGTH_SHORT).show();

                Looper.loop();
            }

            @Override
            public void onFinish() {
                Logs.d(TAG, "下载新版本完成");
            }
        }, true, false);
    }


    /**
     * Counts the cache off the main thread. The String parameters are not used; only the result
     * string is.
     */
    class CaculeCache extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // CacheUtil returns the size already formatted as text. The "M" suffix is added in
            // onPostExecute.
            return CacheUtil.getAllCacheSize(SettingFragmentActivity.this);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread. For example, "12.5" becomes "12.5M", and "0.0" becomes
            // "0.0M", which cacheClean treats as an empty cache.
            textView_cache.setText(result + "M");
        }
    }

    /**
     * 切换城市返回后刷新地区
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any request code is accepted. Only a result of 202 with a non-null Intent refreshes the
        // area label.
        if (data != null && resultCode == 202) {

            setArea();
        }
    }

    /**
     * Receives LocationEvent posts from the bus registered in onCreate and redraws the area label
     * from the preferences.
     */
    public void onEvent(LocationEvent event) {
        if (event != null) {
            setArea();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus holds no reference to this activity
        // after it is destroyed.
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

}
