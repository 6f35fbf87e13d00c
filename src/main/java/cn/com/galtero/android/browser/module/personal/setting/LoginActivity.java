/*
 * Shows a sign-in screen that takes an account and password or a third-party social sign-in, and
 * routes every path through AccountUtils with the one shared loginResult callback. onCreate reads
 * an optional target activity class and bundle from the launching intent, binds the views and
 * attaches a single click listener that dispatches by view id. Password sign-in sets isLoging,
 * shows the progress overlay and disables the login button until loginResult reports back; the
 * social buttons do nothing while isLoging is true. On success the callback opens the target
 * activity if one was given, notifies other components and finishes this screen; on failure it
 * restores the form.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CropPhotoUtils;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.service.JPushService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsynUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsAuthListener;
import com.velrelin.android.develop.sns.MFSnsSSOLogin;
import com.velrelin.android.develop.sns.MFSnsUser;
import com.velrelin.android.develop.sns.MFSnsUtil;

import java.io.File;

public class LoginActivity extends BaseFragmentActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Activity to open after a successful login; stays null when the launching intent had no
     * extras, and then success only finishes this screen.
     */
    private Class aClass;
    /**
     * Extras forwarded to aClass on success; null when absent, and then nothing is forwarded.
     */
    private Bundle bundle;

    private ImageView leftIv;

    private ImageView imageView_bottom_account, imageView_bottom_password;

    private EditText editText_account, editText_password;

    private Button button_login;

    private TextView textView_login_sina, textView_login_tencent;

    private LinearLayout progressBar;

    private String username, password;

    /**
     * Kept as a field so onActivityResult can hand the platform result back to the SDK; each
     * social sign-in that needs authorization replaces it.
     */
    private MFSnsSSOLogin ssoLogin;

    private MFSnsUser user = null;

    /**
     * Set true only by login() and cleared by both loginResult callbacks; it guards the social
     * buttons, while the password button is guarded by setClickable.
     */
    private boolean isLoging = false;

    /**
     * Every clickable view shares this listener, so a new button needs both a branch here and a
     * registration in setListener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_banner_left_iv) {
                back();
            } else if (id == R.id.button_login) {
                login();
            } else if (id == R.id.textView_login_tencent) {
                if (isLoging) {
                    return;
                }
                qqLogin();
            } else if (id == R.id.textView_login_sina) {
                if (isLoging) {
                    return;
                }
                sinaLogin();
            }
        }
    };

    View.OnFocusChangeListener accountOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    View.OnFocusChangeListener passwordOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before any content is set, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login);
        // initView must run before setListener, because the listeners are attached to fields that
        // initView fills; the other order throws a NullPointerException.
        initIntent();
        initView();
        setListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without extras both fields stay null; a "class" extra that is not a Class makes the cast
        // throw ClassCastException.
        if (intent.getExtras() != null) {
            aClass = (Class) intent.getExtras().getSerializable("class");
            bundle = intent.getBundleExtra("bundle");
        }
    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        String activityName = getResources().getString(R.string.app_login_title);
        TextView titleTv = (TextView) findViewById(R.id.top_banner_center_title);
        titleTv.setText(activityName);

        imageView_bottom_account = (ImageView) findViewById(R.id.imageView_bottom_account);
        imageView_bottom_password = (ImageView) findViewById(R.id.imageView_bottom_password);
        editText_account = (EditText) findViewById(R.id.login_editText_account);
        editText_password = (EditText) findViewById(R.id.login_editText_password);

        button_login = (Button) findViewById(R.id.button_login);

        textView_login_sina = (TextView) findViewById(R.id.textView_login_sina);
        textView_login_tencent = (TextView) findViewById(R.id.textView_login_tencent);

        progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        // Hidden at start; only login() shows it, and both loginResult callbacks hide it again.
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

    private void back() {
        SoftInputUtils.closedSoftInput(this);
        // The Handler is bound to the main looper, so onBackPressed runs on the UI thread 300 ms
        // after the keyboard close request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.onBackPressed();
            }
        }, 300);
    }

    private void login() {
        username = editText_account.getText().toString().trim();
        password = editText_password.getText().toString().trim();

        // Both values are trimmed first, so a field holding only spaces, such as "  ", becomes ""
        // and gets the empty-field toast with no request sent.
        if (!"".equals(username) && !"".equals(password)) {

            SoftInputUtils.closedSoftInput(this);
            // The outcome arrives in loginResult, which resets isLoging, the overlay and the
            // button's clickable state.
            AccountUtils.login(this, username, password, loginResult);
            progressBar.setVisibility(View.VISIBLE);
            button_login.setClickable(false);
            isLoging = true;
        } else {
            SoftInputUtils.closedSoftInput(this);
            ToastUtils.show(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT);
        }
    }

    private void qqLogin() {
        // With an existing authorization the cached open user goes straight to checkBind;
        // otherwise the SSO flow starts and its result comes back through onActivityResult to the
        // listener.
        if (MFSnsUtil.isAuthorized(this, 3)) {
            Log.d("haoran", "isAuthorized");
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 3);
            // A null user is only logged, so the tap gives no visible feedback.
            if (user != null) {
                AccountUtils.checkBind(this, user, 3, loginResult);
            } else {
                Log.d("haoran", "user null");
            }
        } else {
            MFSnsAuthListener listener = new MFSnsAuthListener() {

                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    Log.d("haoran", "success isAuthorized");
                    // Stored in the field user, whereas the already-authorized branch uses a local
                    // variable.
                    user = openUser;
                    AccountUtils
                            .checkBind(LoginActivity.this, user, 3, loginResult);
                }
            };
            Log.d("haoran", "else isAuthorized");
            ssoLogin = new MFSnsSSOLogin();
            ssoLogin.SSOLogin(this, 3, listener);
        }
    }

    private void sinaLogin() {
        // The SDK calls here use 1 while checkBind gets 2; qqLogin uses 3 for both.
        if (MFSnsUtil.isAuthorized(this, 1)) {
            MFSnsUser user = MFSnsUtil.getOpenUser(this, 1);
            AccountUtils
                    .checkBind(this, user, 2, loginResult);
        } else {
            MFSnsAuthListener listener = new MFSnsAuthListener() {

                @Override
                public void onSucceeded(Context context, MFSnsUser openUser) {
                    user = openUser;
                    AccountUtils
                            .checkBind(LoginActivity.this, user, 2, loginResult);
                }
            };
            ssoLogin = new MFSnsSSOLogin();
            ssoLogin.SSOLogin(this, 1, listener);
        }
    }


    /**
     * Shared by the password path and both social paths, so its cleanup runs whichever one started
     * the login.
     */
    private AccountUtils.LoginResult loginResult = new AccountUtils.LoginResult() {
        @Override
        public void onSuccess(Account accunt) {
            isLoging = false;
            ToastUtils.showInCenter(LoginActivity.this, R.drawable.send_success, "登录成功");
            /** 极光推送 */
            JPushService.uploadPushStatus(getApplicationContext());
            if (accunt != null && accunt.getType() != 1 && accunt.getType() != 2 && accunt.getType() == 3) {
            }

            progressBar.setVisibility(View.GONE);
            SoftInputUtils.closedSoftInput(LoginActivity.this);
            button_login.setClickable(true);
            // Skipping LoginActivity as a target keeps a success from reopening this same screen.
            if (aClass != null && aClass != LoginActivity.class) {
                Intent intent = new Intent(LoginActivity.this, aClass);
                if (bundle != null) {
                    // The bundle is attached both as a nested "bundle" extra and as flat extras,
                    // so the target can read either form.
                    intent.putExtra("bundle", bundle);
                    intent.putExtras(bundle);
                }
                customStartActivity(intent);
            }

            // Removes the cropped avatar file from the user avatar cache when it exists as a
            // regular file.
            File file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
            if (file != null && file.isFile()) {
                FileUtils.delete(file);
            }
            Logs.d(TAG, "account: " + AccountUtils.getLoginAccount(getApplicationContext()));
            // Starts syncing local data to the network for the newly signed-in account.
            AsynUtils.getInstance(getApplicationContext()).asyData2Net();
            // Subscribers on the event bus learn of the login through this event.
            BusProvider.getEventBusInstance().post(new LoginSuccessEvent());

            // 登录成功后通知 AutoService
            Intent intent = new Intent(LoginActivity.this, AutoService.class);
            // Two separate intents are sent because each startService call delivers one command
            // with one action to AutoService.
            intent.setAction("cn.com.autobbs.android.browser.login.success");
            startService(intent);
            Logs.i(TAG, "-------------启动autoservice-------initRong---------");

            // 获取到rongyun的token值
            Intent intent2 = new Intent(LoginActivity.this, AutoService.class);
            intent2.setAction("cn.com.galtero.android.browser.getrontoken");
            startService(intent2);

            Mofang.onEvent(LoginActivity.this, "passport_login_success", "日均登陆用户数");

            // overridePendingTransition must directly follow finish; it uses no enter animation
            // and a fade-out exit.
            finish();
            overridePendingTransition(0, R.anim.right_fade_out);
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // The typed fields are kept, so the user can correct them and retry once the button is
            // clickable again.
            isLoging = false;
            Logs.i("login", "login failure code ===" + errorCode);
            ToastUtils.showInCenter(LoginActivity.this, R.drawable.send_failed, errorMessage);
            progressBar.setVisibility(View.GONE);
            SoftInputUtils.closedSoftInput(LoginActivity.this);
            button_login.setClickable(true);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ssoLogin is null until a social sign-in needs authorization; before that, results are
        // ignored here.
        if (ssoLogin != null) {
            ssoLogin.onActivityResult(requestCode, resultCode, data); // 调用sdk登陆结果操作
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page tracking started here is paired with the onPause call below.
        Mofang.onResume(this, "登录页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
