/*
 * Login screen offering account-and-password login plus two third-party sign-in paths, all of
 * which report to the shared loginResult callback. onCreate picks the day or night layout, reads
 * an optional target class and bundle from the intent, finds the views and then wires the
 * listeners. On success the callback restores the UI and opens the target class with the bundle
 * unless it is absent or this class. It then deletes a cached cropped avatar, starts a data sync,
 * posts LoginSuccessEvent, starts AutoService once for each of two actions and finishes.
 * Third-party authorization results come back through onActivityResult to the most recent
 * ssoLogin.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsynUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsAuthListener;
import com.velrelin.android.develop.sns.MFSnsSSOLogin;
import com.velrelin.android.develop.sns.MFSnsUser;
import com.velrelin.android.develop.sns.MFSnsUtil;

import java.io.File;

/**
 * 登录页面.
 */
public class LoginActivity0901 extends BaseFragmentActivity {

    private static final String TAG = LoginActivity0901.class.getSimpleName();
    private ImageView leftIv;

    private EditText editText_account;
    private EditText editText_password;
    private Button button_login;

    private TextView textView_login_sina;
    private TextView textView_login_tencent;

    //  登录成功后要跳转的页面
    private Class aClass;
    private ImageView imageView_bottom_account;
    private ImageView imageView_bottom_password;
    private ProgressBar progressBar;

    //  跳转目标页面所需的参数
    private Bundle bundle;

    /**
     * username and password hold the trimmed field text captured at the latest login attempt.
     */
    private String username;
    private String password;
    /**
     * Replaced on each third-party attempt that needs authorization, so only the newest instance
     * gets onActivityResult forwarded.
     */
    private MFSnsSSOLogin ssoLogin;
    /**
     * Set by the authorization listeners; the local variables named user in the already-authorized
     * branches shadow it and leave it untouched.
     */
    private MFSnsUser user = null;
    /**
     * Set true only by the password login and cleared by both callbacks; only the third-party taps
     * check it, while the login button is blocked through setClickable instead.
     */
    private boolean isLoging = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Env.isNightMode) {
            setContentView(R.layout.app_login_night);
        } else {
            setContentView(R.layout.app_login);
        }
        initIntent();

        initView();
        setListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without extras both aClass and bundle stay null.
        if (intent.getExtras() != null) {
            aClass = (Class) intent.getExtras().getSerializable("class");
            bundle = intent.getBundleExtra("bundle");//  跳转目标页面所需的参数
        }
    }

    //  初始化视图
    private void initView() {
        //  顶部
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);

        String activityName = getResources().getString(R.string.app_login_title);
        TextView centorTv = (TextView) findViewById(R.id.top_banner_center_title);
        centorTv.setText(activityName);

        //  账号密码
        imageView_bottom_account = (ImageView) findViewById(R.id.imageView_bottom_account);
        imageView_bottom_password = (ImageView) findViewById(R.id.imageView_bottom_password);
        editText_account = (EditText) findViewById(R.id.login_editText_account);
        editText_password = (EditText) findViewById(R.id.login_editText_password);
        button_login = (Button) findViewById(R.id.button_login);

        //  第三方账户
        textView_login_sina = (TextView) findViewById(R.id.textView_login_sina);
        textView_login_tencent = (TextView) findViewById(R.id.textView_login_tencent);

        progressBar = (ProgressBar) findViewById(R.id.app_progressbar);
        progressBar.setVisibility(View.GONE);

    }

    private void setListener() {
        leftIv.setOnClickListener(clickListener);
        button_login.setOnClickListener(clickListener);

        textView_login_tencent.setOnClickListener(clickListener);
        textView_login_sina.setOnClickListener(clickListener);

        editText_account.setOnFocusChangeListener(accountOnFocusChangeListener);
        editText_password.setOnFocusChangeListener(passwordOnFocusChangeListener);
    }


    //  返回上一页
    private void back() {
        // The keyboard is closed at once, and the back press follows 300 ms later.
        SoftInputUtils.closedSoftInput(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity0901.this.onBackPressed();
            }
        }, 300);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final int resId = v.getId();
            if (resId == R.id.top_banner_left_iv) {
                back();
            } else if (resId == R.id.button_login) { //  用户登录
                login();
            } else if (resId == R.id.textView_login_tencent) {//  使用腾讯微博登录
                // A third-party tap is ignored only while a password login is pending; the
                // third-party paths themselves never set the flag.
                if (!isLoging) {
                    qqLogin();
                }
            } else if (resId == R.id.textView_login_sina) {//  使用新浪微博登录
                if (!isLoging) {
                    sinaLogin();
                }
            }
        }
    };

    View.OnFocusChangeListener accountOnFocusChangeListener = new View.OnFocusChangeListener() {//  账户焦点改变事件

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each focus change picks one of four underline images from focus state and night
            // mode; the password listener below does the same for its own field.
            if (hasFocus) {
                if (Env.isNightMode) {
                    imageView_bottom_account.setImageResource(R.drawable.app_login_edit_focus_night);
                } else {
                    imageView_bottom_account.setImageResource(R.drawable.app_login_edit_focus);
                }
            } else {
                if (Env.isNightMode) {
                    imageView_bottom_account.setImageResource(R.drawable.app_login_edit_default_night);
                } else {
                    imageView_bottom_account.setImageResource(R.drawable.app_login_edit_default);
                }
            }
        }
    };

    View.OnFocusChangeListener passwordOnFocusChangeListener = new View.OnFocusChangeListener() {//  密码焦点改变事件

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (Env.isNightMode) {
                    imageView_bottom_password.setImageResource(R.drawable.app_login_edit_focus_night);
                } else {
                    imageView_bottom_password.setImageResource(R.drawable.app_login_edit_focus);
                }
            } else {
                if (Env.isNightMode) {
                    imageView_bottom_password.setImageResource(R.drawable.app_login_edit_default_night);
                } else {
                    imageView_bottom_password.setImageResource(R.drawable.app_login_edit_default);
                }
            }
        }
    };

    //  用户登录
    private void login() {
        // Trimming turns input made only of spaces into "", which the empty check below then
        // rejects.
        username = editText_account.getText().toString().trim();
        password = editText_password.getText().toString().trim();

        // Either field empty means a toast and no request. The keyboard is closed in both
        // branches.
        if ("".equals(username) || "".equals(password)) {
            SoftInputUtils.closedSoftInput(this);
            ToastUtils.show(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT);
        } else {
            SoftInputUtils.closedSoftInput(this);
            // The result arrives through loginResult, which re-enables the button, hides the
            // progress bar and clears isLoging.
            AccountUtils.login(this, username, password, loginResult);
            progressBar.setVisibility(View.VISIBLE);
            button_login.setClickable(false);

            isLoging = true;
        }
    }

    //  登录结果回调
    private AccountUtils.LoginResult loginResult = new AccountUtils.LoginResult() {
        @Override
        public void onSuccess(Account accunt) {
            // Cleared first, so the third-party buttons respond again whatever happens next.
            isLoging = false;

            ToastUtils.show(LoginActivity0901.this, "登录成功！", Toast.LENGTH_SHORT);
            if (accunt != null) {
                if (accunt.getType() == 1) {
                } else if (accunt.getType() == 2) {
                } else if (accunt.getType() == 3) {
                }
            }

            progressBar.setVisibility(View.GONE);
            //  隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            button_login.setClickable(true);

            //  登录后跳转到来源页面
            if (aClass != null && aClass != LoginActivity0901.class) {
                Intent intent = new Intent(LoginActivity0901.this, aClass);
                intent.putExtra("bundle", bundle);

                customStartActivity(intent);
            }

            // A leftover cropped avatar in the userAvatar cache is deleted only when it exists as
            // a regular file.
            File file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
            if (file != null && file.isFile()) {
                FileUtils.delete(file);
            }
            Logs.d(TAG, "account: " + AccountUtils.getLoginAccount(getApplicationContext()));
            //  异步上传数据
            AsynUtils.getInstance(getApplicationContext()).asyData2Net();
            // Subscribers on the shared bus learn of the login after the account is stored and the
            // sync has been started.
            BusProvider.getEventBusInstance().post(new LoginSuccessEvent());

            // Two separate service starts, each delivering one action string to AutoService.
            Intent intent = new Intent(LoginActivity0901.this, AutoService.class);
            intent.setAction("cn.com.autobbs.android.browser.login.success");
            startService(intent);

            //获取融云token
            Intent tokenIntent = new Intent(LoginActivity0901.this, AutoService.class);
            tokenIntent.setAction("cn.com.galtero.android.browser.getrontoken");
            startService(tokenIntent);

            Mofang.onEvent(LoginActivity0901.this, "passport_login_success", "日均登陆用户数");
            LoginActivity0901.this.finish();

            // Called right after finish so the exit plays right_fade_out with no enter animation.
            overridePendingTransition(0, R.anim.right_fade_out);
        }

        @Override
        public void onFailure(int code, String msg) {
            // On failure the screen stays open; the server message is shown and the UI is restored
            // for another try.
            isLoging = false;
            Logs.i("login", "login failure code ===" + code);
            ToastUtils.show(LoginActivity0901.this, msg, Toast.LENGTH_SHORT);
            progressBar.setVisibility(View.GONE);
            //  隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            button_login.setClickable(true);
        }
    };

    private void qqLogin() {
        // An already authorized user is reused and bound with code 3. A null user is only logged,
        // with no toast, and the screen just stays idle.
        if (MFSnsUtil.isAuthorized(this, 3)) {
            Log.d("snslogin", "isAuthorized");
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 3);
            if (user != null) {
                AccountUtils.checkBind(this, user, 3, loginResult);
            } else {
                Log.d("snslogin", "user null");
            }
        } else {
            // Only onSucceeded is overridden here; the listener stores the user in the field and
            // binds it with code 3.
            MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(final Context context, MFSnsUser openUser) {
                    Log.d("snslogin", "success isAuthorized");
                    user = openUser;
                    AccountUtils.checkBind(LoginActivity0901.this, user, 3, loginResult);

                }
            };
            Log.d("snslogin", "else isAuthorized");
            ssoLogin = new MFSnsSSOLogin();
            ssoLogin.SSOLogin(this, 3, listener);
        }
    }


    private void sinaLogin() {
        // Authorization is checked and started with code 1, but checkBind receives 2. The stored
        // user is passed on without the null check that qqLogin makes.
        if (MFSnsUtil.isAuthorized(this, 1)) {
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 1);
            AccountUtils.checkBind(LoginActivity0901.this, user, 2, loginResult);
        } else {//  授权登录
            MFSnsAuthListener listener = new MFSnsAuthListener() {
                @Override
                public void onSucceeded(final Context context, MFSnsUser openUser) {
                    user = openUser;
                    AccountUtils.checkBind(LoginActivity0901.this, user, 2, loginResult);
                }
            };
            ssoLogin = new MFSnsSSOLogin();
            ssoLogin.SSOLogin(this, 1, listener);
        }
    }


    // 授权返回结果交由第三方登录流程处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ssoLogin is null until a third-party authorization has been started; before that,
        // results are dropped here.
        if (ssoLogin != null) {
            ssoLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume with this page's label; onPause below reports the matching pause.
        Mofang.onResume(this, "登录页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
