/*
 * Runs the sign-in screen shown at launch: a looping background animation, buttons for account
 * login and registration, and three third-party authorizations (WeChat, QQ and Weibo) through the
 * MFSns single sign-on API. Each third-party path ends in AccountUtils.checkBind with the shared
 * loginResult callback. On success that callback refreshes the account, stores its region in
 * preferences and opens either the home screen or the profile-completion screen. The MFSnsSSOLogin
 * kept in ssoLogin must be set before onActivityResult can pass authorization results to it. The
 * activity registers on the event bus in onCreate, unregisters in onDestroy and closes itself on a
 * LoginSuccessEvent, and a second back press within two seconds ends the whole process.
 */
package cn.com.galtero.android.browser.module.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginNewActivity;
import cn.com.galtero.android.browser.module.personal.setting.PerfectInfoActivity;
import cn.com.galtero.android.browser.module.personal.setting.RegisterActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.service.JPushService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsynUtils;
import cn.com.galtero.android.browser.utils.InitUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.wxapi.LoginServer;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsAuthListener;
import com.velrelin.android.develop.sns.MFSnsSSOLogin;
import com.velrelin.android.develop.sns.MFSnsUser;
import com.velrelin.android.develop.sns.MFSnsUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;

import io.rong.imkit.RongIM;

import java.io.File;

/**
 * 新的客户端启动Activity
 */
public class NewLauncherActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = NewLauncherActivity.class.getSimpleName();
    
    /**
     * 引导页动画控件
     */
    private ImageView imageView;

    /**
     * 微信控件
     */
    private TextView loginWinXinIv;

    /**
     * 微博控件
     */
    private TextView loginWeiBoIv;
    /**
     * QQ控件
     */
    private TextView loginTencentIv;
    /**
     * 微信api
     */
    private IWXAPI api = null;
    /**
     * 上次按返回键的时间
     */
    private long exitTime = 0;

    /**
     * 第三方用户信息实体类
     */
    private MFSnsUser user = null;

    /**
     * 账号登录
     */
    private TextView loginAccountTv;

    /**
     * 注册
     */
    private TextView loginRegisterTv;

    /**
     * 微信，微博，QQ按钮是否可点击
     */
    private boolean isclickable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_new_login);

        // The WeChat API handle is fetched once here, and weChatLogin depends on it to check
        // whether the WeChat app is installed.
        api = LoginServer.getIWXAPI(this);
        
        // The layout must be set before findView looks up and wires the buttons, and findView must
        // run before showAnimaSet, which animates imageView.
        findView();
        /**
         * 注册EventBus
         */
        BusProvider.getEventBusInstance().register(this);
        /**
         * 引导页动画
         */
        showAnimaSet();
        
        /**
         * 初始化服务
         */
        InitUtils.initService(this);
    }


    /**
     * 动画控制，两段动画交替循环播放
     */
    private void showAnimaSet() {
        // animation3 is loaded once and reused on every cycle, while animation4 is reloaded with a
        // new listener each time animation3 ends; the two listeners restart each other, so the
        // image alternates between the two scale animations until onDestroy clears it.
        final Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.scaleanim3);
        animation3.setFillAfter(true);// 设置播完后不恢复原位
        imageView.startAnimation(animation3);
        animation3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation animation4 = AnimationUtils.loadAnimation(
                        NewLauncherActivity.this, R.anim.scaleanim4);
                animation4.setFillAfter(true);// 设置播完后不恢复原位
                imageView.startAnimation(animation4);
                animation4.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting the same animation3 fires its listener again, which loads the
                        // next animation4 and keeps the loop going.
                        imageView.startAnimation(animation3);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    /**
     * 查找所有控件
     */
    private void findView() {
        imageView = (ImageView) findViewById(R.id.imageview);

        loginWinXinIv = (TextView) findViewById(R.id.login_weixin_tv);
        loginWeiBoIv = (TextView) findViewById(R.id.login_weibo_tv);
        loginTencentIv = (TextView) findViewById(R.id.login_tencent_tv);

        loginAccountTv = (TextView) findViewById(R.id.login_account_btn);
        loginRegisterTv = (TextView) findViewById(R.id.login_register_btn);

        // All five buttons send their clicks to onClick on this activity, which dispatches by view
        // id.
        loginWinXinIv.setOnClickListener(this);
        loginWeiBoIv.setOnClickListener(this);
        loginTencentIv.setOnClickListener(this);
        loginAccountTv.setOnClickListener(this);
        loginRegisterTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // After starting its flow, each branch sets the pressed button's enabled state to
        // isclickable; onResume sets the flag and all five buttons back to enabled, and a failed
        // login in loginResult sets the flag to false.
        switch (v.getId()) {
            case R.id.login_account_btn:
                customStartActivity(new Intent(getApplicationContext(), LoginNewActivity.class));
                loginAccountTv.setEnabled(isclickable);
                break;
            case R.id.login_register_btn:
                register();
                loginRegisterTv.setEnabled(isclickable);
                break;
            case R.id.login_weixin_tv:
                weChatLogin();
                break;
            case R.id.login_tencent_tv:
                qqLogin();
                break;
            case R.id.login_weibo_tv:
                sinaLogin();
                break;

            default:
                break;
        }
    }

    /**
     * 注册跳转
     */
    private void register() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);

        customStartActivity(intent);
    }

    /**
     * 微信授权
     */
    private void weChatLogin() {
        // The install check comes first, so without the WeChat app no listener is built and
        // neither the network check nor authorization happens.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(this, "您尚未安装微信或微信版本太低", Toast.LENGTH_SHORT);
        } else {

            // On success the open user is kept in the user field and passed to checkBind with type
            // 4 and the shared loginResult; an error whose message contains "cancel" is not shown,
            // so backing out of authorization produces no toast, and a null message is not shown
            // either.
            final MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    user = openUser;
                    AccountUtils.checkBind(NewLauncherActivity.this, user, 4, loginResult);
                }

                @Override
                public void onFail(Context context, String errMessage) {
                    super.onFail(context, errMessage);
                    if (null != errMessage && !errMessage.contains("cancel")) {
                        /**
                         * 微信错误处理
                         */
                        ToastUtils.showInCenter(NewLauncherActivity.this, errMessage);
                    }
                }
            };
            // When offline, only a network toast appears and the button's state is left unchanged.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.showNetworkException(this);
            } else {
                // ssoLogin is kept in the field so onActivityResult can return the authorization
                // result to this same object; the request here uses code 5 while checkBind above
                // gets 4.
                ssoLogin = LoginServer.getSnsSSOLogin();
                ssoLogin.SSOLogin(this, 5, listener);

                loginWinXinIv.setEnabled(isclickable);
            }



        }
    }

    /**
     * QQ授权
     */
    private void qqLogin() {

        // If a QQ authorization is already stored, the saved open user goes straight to checkBind
        // without a network check or a new authorization, and a null saved user makes the press do
        // nothing.
        if (MFSnsUtil.isAuthorized(this, 2)) {
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 2);
            if (user != null) {
                AccountUtils.checkBind(this, user, 3, loginResult);
            }
        } else {

            // Same listener pattern as the WeChat flow, with checkBind type 3 and the same silent
            // handling of "cancel" messages.
            final MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    user = openUser;
                    AccountUtils.checkBind(NewLauncherActivity.this, user, 3,
                            loginResult);
                }

                @Override
                public void onFail(Context context, String errMessage) {
                    super.onFail(context, errMessage);
                    if (null != errMessage && !errMessage.contains("cancel")) {
                        /**
                         * QQ返回错误处理
                         */
                        ToastUtils.showInCenter(NewLauncherActivity.this, errMessage);
                    }
                }
            };
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.showNetworkException(this);
            } else {
                /**
                 * 授权
                 */
                ssoLogin = LoginServer.getSnsSSOLogin();
                // Authorization code 2 matches the code used for isAuthorized and getOpenUser
                // above.
                ssoLogin.SSOLogin(this, 2, listener);

                loginTencentIv.setEnabled(isclickable);
            }

        }



    }

    /**
     * 微博授权
     */
    private void sinaLogin() {

        // Follows the same shape as qqLogin, using authorization code 1 and checkBind type 2.
        if (MFSnsUtil.isAuthorized(this, 1)) {
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 1);
            AccountUtils.checkBind(this, user, 2, loginResult);
        } else {

            final MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    user = openUser;
                    AccountUtils.checkBind(NewLauncherActivity.this, user, 2,
                            loginResult);
                }

                @Override
                public void onFail(Context context, String errMessage) {
                    super.onFail(context, errMessage);
                    if (null != errMessage && !errMessage.contains("cancel")) {
                        ToastUtils.showInCenter(NewLauncherActivity.this, errMessage);
                    }
                }
            };

            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.showNetworkException(this);
            } else {
                /**
                 * 授权
                 */
                ssoLogin = LoginServer.getSnsSSOLogin();
                // As in the other two flows, the button is set to isclickable right after the
                // request is sent.
                ssoLogin.SSOLogin(this, 1, listener);
                loginWeiBoIv.setEnabled(isclickable);
            }
        }

    }

    /**
     * 键盘返回按钮
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {

        // Only the up event of the back key is consumed here; every other key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 判断是否在两秒之内继续点击返回按钮，是则退出整个应用程序
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // Because exitTime starts at 0, the first press always shows the exit hint and
                // records its time. A second press 1500 ms later gives 1500, not above 2000, so
                // the app exits. A press 2500 ms later only shows the hint again and resets the
                // timer. A gap of exactly 2000 ms also exits.
                Toast.makeText(getApplicationContext(), getString(R.string.app_exit),
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                /**
                 * 停止后台服务，和数据收集服务
                 */
                stopService(new Intent(getApplicationContext(), AutoService.class));
                // The analytics pause and the chat disconnect run before finish, and pending
                // analytics data is sent in the background just before System.exit(0) ends the
                // process; disconnect runs only when RongIM returns an instance.
                Mofang.onPause(this);
                RongIM rongIM = RongIM.getInstance();
                if (rongIM != null) {
                    rongIM.disconnect();
                }
                finish();
                Mofang.sendDataInBackground(getApplicationContext(), true);
                System.exit(0);
            }
            // Returning true marks the back key as handled, so the default back behaviour never
            // runs from this branch.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * EventBus 调用
     * 
     * @param event
     */
    public void onEvent(LoginSuccessEvent event) {
        // Delivered by the event bus registered in onCreate; a null event is ignored.
        if (event != null) {
            // 登录成功后finish这个页面
            this.onBackPressed();
        }
    }

    /**
     * 第三方授权回调
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // ssoLogin stays null until one of the three third-party flows starts, so a result that
        // arrives before then is ignored.
        if (ssoLogin != null) {
            ssoLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with Mofang.onResume in onResume so analytics sees this page's visible time.
        Mofang.onPause(this);
    }

    /**
     * Each third-party login method sets this before its SSOLogin call, and onActivityResult reads
     * it; a later flow replaces the earlier object.
     */
    private MFSnsSSOLogin ssoLogin;

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "注册/登录页");
        // Returning to this page, for example after a login screen or an authorization app closes,
        // re-enables every button and sets isclickable, so later presses leave their buttons
        // enabled.
        isclickable = true;
        loginWinXinIv.setEnabled(true);
        loginWeiBoIv.setEnabled(true);
        loginTencentIv.setEnabled(true);
        loginAccountTv.setEnabled(true);
        loginRegisterTv.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the register call in onCreate so the bus no longer holds this
        // activity, and clearing the animation stops the loop started by showAnimaSet.
        BusProvider.getEventBusInstance().unregister(this);
        imageView.clearAnimation();
    }

    /**
     * 登录回调
     */
    private AccountUtils.LoginResult loginResult = new AccountUtils.LoginResult() {
        // checkBind reports here for all three third-party flows, and a successful call with a
        // null account does nothing.
        @Override
        public void onSuccess(final Account accunt) {
            if (accunt != null) {

                // On every successful login these steps run in this order: push status upload,
                // account refresh request, crop-photo deletion, data sync, the two service intents
                // and the analytics event. The steps after updateLoginAccountInfo do not wait for
                // its callback.
                JPushService.uploadPushStatus(getApplicationContext());

                /**
                 * 登录成功后，更新登录的账号信息
                 */
                AccountUtils.updateLoginAccountInfo(getApplicationContext(),
                        new AccountUtils.CheckLoginAccountCallBack() {

                            @Override
                            public void onSuccess(final Account accunt) {
                                // A complete account leads to the home screen, and an incomplete
                                // one leads to the profile-completion page.
                                if (accunt.isComplete()) {
                                    // 账号数据完整，判断省份和城市是否相等
                                    String provId = accunt.getProvinceId();
                                    String provName = accunt.getProvinceName();
                                    String cityId = accunt.getCityId();
                                    String cityName = accunt.getCityName();

                                    CityInfo cityInfo = new CityInfo();
                                    cityInfo.setProvId(accunt.getProvinceId());
                                    cityInfo.setProvName(accunt.getProvinceName());
                                    cityInfo.setCityId(accunt.getCityId());
                                    cityInfo.setCityName(accunt.getCityName());
                                    // When the province id equals the city id, the city is stored
                                    // as empty strings. For province id "12" and city id "12",
                                    // city_id and city_name become "" while province_id stays
                                    // "12". A null province id skips this check and stores the
                                    // city as it is.
                                    if (accunt.getProvinceId() != null
                                            && accunt.getProvinceId().equals(accunt.getCityId())) {
                                        cityId = "";
                                        cityName = "";
                                    }
                                    // The four region values go into the "club" preferences, taken
                                    // from the local variables after the equal-id adjustment
                                    // above.
                                    PreferencesUtils.setPreferences(getApplicationContext(), "club",
                                            "province_id", provId);
                                    PreferencesUtils.setPreferences(getApplicationContext(), "club",
                                            "province_name", provName);
                                    PreferencesUtils.setPreferences(getApplicationContext(), "club",
                                            "city_id", cityId);
                                    PreferencesUtils.setPreferences(getApplicationContext(), "club",
                                            "city_name", cityName);



                                    /**
                                     * 登录成功后跳转首页
                                     */
                                    final Intent intent = new Intent(NewLauncherActivity.this,
                                            GalteRoHomeActivity.class);
                                    startActivity(intent);
                                    // finish follows startActivity so the home screen replaces
                                    // this page, and overridePendingTransition must come right
                                    // after finish for the fade-out to apply.
                                    finish();
                                    /**
                                     * 切换动画
                                     */
                                    overridePendingTransition(0, R.anim.right_fade_out);
                                } else {

                                    // This branch closes the page before starting the
                                    // profile-completion screen, the reverse of the order in the
                                    // home branch.
                                    finish();
                                    /**
                                     * 切换动画
                                     */
                                    overridePendingTransition(0, R.anim.right_fade_out);

                                    /**
                                     * 账号数据不完整，跳到完善资料页面
                                     */
                                    final Bundle bundle = new Bundle();
                                    // PerfectInfoActivity receives "from" set to "1" and the
                                    // refreshed account under "UserInfo".
                                    bundle.putString("from", "1");
                                    bundle.putSerializable("UserInfo", accunt);
                                    IntentUtils.startActivity(NewLauncherActivity.this,
                                            PerfectInfoActivity.class, bundle);

                                    ToastUtils.showInCenter(NewLauncherActivity.this,
                                            R.drawable.send_success, "登录成功,请完善资料");


                                }

                            }

                            @Override
                            public void onFailure(final int errorCode, final String errorMessage) {
                                // 获取账号信息失败，跳到完善资料页面

                                final Account account = AccountUtils
                                        .getLoginAccount(getApplicationContext());
                                // When the refresh fails, the locally stored login account from
                                // AccountUtils is passed instead of a fresh one, so the user still
                                // reaches profile completion with a success toast.
                                final Bundle bundle = new Bundle();
                                bundle.putString("from", "1");
                                bundle.putSerializable("UserInfo", account);
                                IntentUtils.startActivity(NewLauncherActivity.this,
                                        PerfectInfoActivity.class, bundle);

                                ToastUtils.showInCenter(NewLauncherActivity.this,
                                        R.drawable.send_success, "登录成功,请完善资料");
                                /**
                                 * 关闭此页面
                                 */
                                finish();
                                /**
                                 * 切换动画
                                 */
                                overridePendingTransition(0, R.anim.right_fade_out);

                                /**
                                 * 隐藏软键盘
                                 */
                                SoftInputUtils.closedSoftInput(NewLauncherActivity.this);
                            }
                        });


                // 删除cropphoto头像对应文件
                File cropPhoto = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar,
                        "crop_avatar");
                // The cached crop avatar is deleted only when it exists as a regular file, so an
                // absent file or a directory at that path is left alone.
                if (cropPhoto != null && cropPhoto.isFile()) {
                    FileUtils.delete(cropPhoto);
                }

                /**
                 * 异步同步之前的数据到网络
                 */
                AsynUtils.getInstance(getApplicationContext()).asyData2Net();
                /**
                 * 通知service登录成功
                 */
                Intent intent = new Intent(NewLauncherActivity.this,
                        AutoService.class);
                // The action string tells AutoService which task to run: this intent reports the
                // login, and the second intent below requests the chat token.
                intent.setAction("cn.com.autobbs.android.browser.login.success");
                startService(intent);

                // 获取融云token
                Logs.i(TAG, "-------------启动autoservice-------initRong---------");
                Intent getRongTokenIntent = new Intent(NewLauncherActivity.this,
                        AutoService.class);
                getRongTokenIntent.setAction("cn.com.galtero.android.browser.getrontoken");
                startService(getRongTokenIntent);

                // Counted once for each successful login with a non-null account.
                Mofang.onEvent(NewLauncherActivity.this, "passport_login_success", "日均登陆用户数");
            }
        }

        @Override
        public void onFailure(final int errorCode, final String errorMessage) {

            // With isclickable false, the next button press disables that button until onResume
            // runs again; the error message from checkBind is shown as a centered failure toast.
            isclickable = false;
            ToastUtils
                    .showInCenter(NewLauncherActivity.this, R.drawable.send_failed, errorMessage);
        }
    };

}
