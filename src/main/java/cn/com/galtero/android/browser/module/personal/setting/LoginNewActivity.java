/*
 * Runs a username-and-password login screen. login() reads and trims the two fields, disables the
 * button and passes them to AccountUtils.login with the shared loginResult callback. Error code 4
 * opens a dialog: setCaptcha fetches a captcha image and cookie value, and the dialog retries the
 * login with them. Code 7 reloads that captcha. On success the callback may store the user name,
 * then refreshes the account and opens either the home screen or the profile-completion screen. It
 * also starts background services and posts a login event. The login button's clickability and the
 * progress bar are the shared state that each result path restores.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import cn.com.galtero.android.browser.model.CityInfo;
import cn.com.galtero.android.browser.model.event.LoginSuccessEvent;
import cn.com.galtero.android.browser.module.discovery.localcity.CitySwitchWithAutoActivity;
import cn.com.galtero.android.browser.module.launcher.NewLauncherActivity;
import cn.com.galtero.android.browser.module.main.home.GalteRoHomeActivity;
import cn.com.galtero.android.browser.module.personal.ModifyPasswordActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.service.JPushService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsynUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.utils.app.PreferencesUtils;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsSSOLogin;
import com.velrelin.android.develop.sns.MFSnsUser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Login activity; the fields below hold input, views and captcha state that the main login flow
 * and the captcha dialog share.
 */
public class LoginNewActivity extends BaseFragmentActivity {
    private static final String TAG = LoginNewActivity.class.getSimpleName();
    private Bundle bundle;// 用来接收intent里面的数据
    private MFSnsSSOLogin ssoLogin;
    private MFSnsUser user = null;
    private int pwc = -1;
    /**
     * Trimmed input saved by login(). The captcha dialog's confirm button reuses username and
     * password from here, so login() must run before the dialog is shown.
     */
    private String username, password,securitycode;

    private EditText editText_account, editText_password,editText_security_code;
    private Button button_login;
    private ImageView leftIv;
    private ImageView imageView_bottom_account,imageView_bottom_password,imageView_security_code;
    private LinearLayout progressBar;
    /**
     * Null until the first error code 4 arrives. Each later code 4 replaces it with a new dialog,
     * and success and most failure branches dismiss whichever one it holds.
     */
    private Dialog dialog;


    /**
     * Read from the "class" extra in initIntent; stays null when the launching intent has no
     * extras.
     */
    private Class targetClass;
    private EditText verificationCodeEdit;

    private List<Cookie> cookie = new ArrayList<>();

    /**
     * Cookie value taken from the captcha response's Set-Cookie header. It is sent with the typed
     * code in the retry login call and stays empty until a captcha has loaded.
     */
    private String CaptchaValue = "";
    /**
     * Code typed into the dialog, trimmed before it is checked or sent.
     */
    private String Captcha = "";
    private ImageView CaptchaImage;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_login_new);
        // Order matters: initView must look up the views before setListener attaches the click
        // handler to them.
        initIntent();
        initView();
        setListener();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // getExtras() is null when the intent carries no extras; targetClass and bundle then stay
        // null.
        if (intent.getExtras() != null) {
            targetClass = (Class) intent.getExtras().getSerializable("class");
            bundle = intent.getBundleExtra("bundle");
        }
    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);

        String activityName = getResources().getString(R.string.app_login_title);
        ((TextView) findViewById(R.id.top_banner_center_title)).setText(activityName);

        imageView_bottom_account = (ImageView) findViewById(R.id.imageView_bottom_account);
        imageView_bottom_password = (ImageView) findViewById(R.id.imageView_bottom_password);

        editText_account = (EditText) findViewById(R.id.login_editText_account);
        editText_password = (EditText) findViewById(R.id.login_editText_password);
        editText_security_code = (EditText) findViewById(R.id.login_editText_security_code);
        imageView_security_code = (ImageView)findViewById(R.id.imageView_security_code);

        button_login = (Button) findViewById(R.id.button_login);

        progressBar = (LinearLayout) findViewById(R.id.app_progressbar);
        progressBar.setVisibility(View.GONE);

        // The stored name is written only in onSuccess, and only for type-1 accounts. The empty
        // default means no earlier login, so the account field stays blank.
        String loginUserName = PreferencesUtils.getPreference(this, "loginUserName", "loginUserName", "");
        if (!loginUserName.equals("")) {
            editText_account.setText(loginUserName);
            editText_password.requestFocus();
            // Only the account is prefilled; focus moves to the password, which is always cleared.
            editText_password.setText("");
        }
    }

    private void setListener() {
        leftIv.setOnClickListener(clickListener);
        button_login.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both the back arrow and the login button, chosen by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_banner_left_iv:
                    back();
                    break;
                case R.id.button_login:
                    login();
                    break;
            }
        }
    };


    /**
     * Hides the keyboard, then calls onBackPressed 300 ms later on the main thread, which opens
     * the launcher and closes this screen.
     */
    private void back() {
        SoftInputUtils.closedSoftInput(LoginNewActivity.this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginNewActivity.this.onBackPressed();
            }
        }, 300);
    }

    /**
     * The button is made unclickable before the request. Every branch of loginResult makes it
     * clickable again, so a second tap cannot start another request while one is pending.
     */
    private void login() {
        username = editText_account.getText().toString().trim();
        password = editText_password.getText().toString().trim();

        // Because both values were trimmed, input made only of spaces counts as empty: "   "
        // becomes "" and only a toast is shown.
        if ("".equals(username) || "".equals(password)) {
            SoftInputUtils.closedSoftInput(LoginNewActivity.this);
            ToastUtils.show(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT);
        } else {
            SoftInputUtils.closedSoftInput(LoginNewActivity.this);
            button_login.setClickable(false);
            AccountUtils.login(this, username, password, loginResult);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new dialog on each code 4. Confirm retries the login with the stored username and
     * password plus the typed code and CaptchaValue. The change-code link reloads the image
     * through setCaptcha, and cancel only dismisses the dialog.
     */
    private void showVerificationCodeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_verification_code_login_layout, null);
        dialog = new Dialog(this, R.style.login_captcha_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        CaptchaImage = (ImageView) view.findViewById(R.id.verification_code_image);
        TextView changeCodeHintTV = (TextView) view.findViewById(R.id.changecode_hint_tv);
        verificationCodeEdit = (EditText) view.findViewById(R.id.verification_code_edit);
        TextView confirmBtn = (TextView) view.findViewById(R.id.confirm_btn_login);
        final TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn_login);
        // Loads the first captcha image as soon as the dialog is built, which also sets
        // CaptchaValue.
        setCaptcha(this, CaptchaImage);


        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Captcha = verificationCodeEdit.getText().toString().trim();
                if (Captcha.equals("")) {
                    ToastUtils.show(LoginNewActivity.this, "验证码不能为空！".toString(), Toast.LENGTH_SHORT);
                } else {
                    SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                    // The retry reports to the same loginResult as the first attempt. A wrong code
                    // (7) therefore refreshes this dialog's image and field, and success dismisses
                    // the dialog.
                    AccountUtils.login(LoginNewActivity.this, username, password, Captcha, CaptchaValue, loginResult, 1);
                }
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBtn.setTextColor(getApplicationContext().getResources().getColor(R.color.txt_blue));
                dialog.dismiss();
            }
        });

        changeCodeHintTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCaptcha(LoginNewActivity.this, CaptchaImage);
            }
        });

        dialog.show();
    }

    /**
     * Fetches a captcha in two steps. doInBackground takes the cookie value from the headers and
     * decodes the body into the callback's bitmap field, then onResponse puts that bitmap into the
     * view. Example: the header "captcha=ab12; Path=/" splits into "captcha=ab12" and " Path=/",
     * so CaptchaValue becomes "ab12".
     */
    private void setCaptcha(final Context context, final ImageView captcha) {
        GalteRoHttpUtils.getCaptcha(context, new GalteRoHttpCallBack(context) {
            // Carries the decoded image from doInBackground to onResponse. It is null if the
            // response had no stream or BitmapFactory could not decode the data.
            Bitmap bitmap;

            @Override
            public void onFailure(int errorCode, Exception e) {
                super.onFailure(errorCode, e);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                if (pcResponse.getHeaders() != null && pcResponse.getHeaders().get("Set-Cookie") != null) {
                    for (String s : pcResponse.getHeaders().get("Set-Cookie")) {
                        // Each header is split into its attributes, and every piece is checked
                        // because the captcha attribute need not come first.
                        String[] subHeader = s.split(";");
                        for (String subStr : subHeader) {
                            if (subStr.trim().startsWith("captcha=")) {
                                CaptchaValue = subStr.replace("captcha=", "");
                            }
                        }
                    }
                }
                if (pcResponse.getInputStream() != null) {
                    bitmap = BitmapFactory.decodeStream(pcResponse.getInputStream());
                }
                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                // A null bitmap clears whatever image was shown before.
                if (captcha != null) {
                    captcha.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Shared result handler for both the plain login and the captcha retry from the dialog.
     */
    private AccountUtils.LoginResult loginResult = new AccountUtils.LoginResult() {

        public void onSuccess(Account account) {

            ToastUtils.showInCenter(LoginNewActivity.this, R.drawable.send_success, "登录成功");
            button_login.setClickable(true);
            // The dialog exists only after a captcha has been requested.
            if (dialog != null) {
                dialog.dismiss();
            }
            // 上传推送状态
            JPushService.uploadPushStatus(getApplicationContext());

            if (null != account) {
                // Only type-1 accounts save the user name for prefill and check for a forced
                // password change; types 2 and 3 carry on unchanged.
                if (account.getType() == 1) {
                    if (editText_account.getText() != null) {
                        PreferencesUtils.setPreferences(LoginNewActivity.this, "loginUserName", "loginUserName",
                                editText_account.getText().toString());
                    }
                    // targetUser 99 opens the password-change screen and returns early. The
                    // account refresh, avatar cleanup, services and login event below are then
                    // skipped, and this screen is not closed.
                    if (account.getTargetUser() == 99) {
                        progressBar.setVisibility(View.GONE);
                        IntentUtils.startActivity(LoginNewActivity.this,
                                ModifyPasswordActivity.class, null);
                        return;
                    }

                } else if (account.getType() == 2) {
                } else if (account.getType() == 3) {
                }
            }

            progressBar.setVisibility(View.GONE);
            SoftInputUtils.closedSoftInput(LoginNewActivity.this);

            button_login.setClickable(true);
            // 刷新用户信息
            AccountUtils.updateLoginAccountInfo(getApplicationContext(), new AccountUtils.CheckLoginAccountCallBack() {
                @Override
                public void onSuccess(Account account) {
                    Logs.i(TAG, "isComplete = " + account.isComplete());
                    if (account.isComplete()) {
                        String provId = account.getProvinceId();
                        String provName = account.getProvinceName();
                        String cityId = account.getCityId();
                        String cityName = account.getCityName();
                        CityInfo cityInfo = new CityInfo();
                        cityInfo.setProvId(account.getProvinceId());
                        cityInfo.setProvName(account.getProvinceName());
                        cityInfo.setCityId(account.getCityId());
                        cityInfo.setCityName(account.getCityName());
                        // When the province id equals the city id, the city is saved as empty. For
                        // example, province "1" with city "1" stores city_id "" and city_name "".
                        if (null != account.getProvinceId() && account.getProvinceId().equals(account.getCityId())) {
                            cityId = "";
                            cityName = "";
                        }

                        // Written to the "club" preferences before the home screen opens.
                        cn.com.pcgroup.common.android.utils.PreferencesUtils.setPreferences(
                                getApplicationContext(), "club", "province_id", provId);
                        cn.com.pcgroup.common.android.utils.PreferencesUtils.setPreferences(
                                getApplicationContext(), "club", "province_name", provName);
                        cn.com.pcgroup.common.android.utils.PreferencesUtils.setPreferences(
                                getApplicationContext(), "club", "city_id", cityId);
                        cn.com.pcgroup.common.android.utils.PreferencesUtils.setPreferences(
                                getApplicationContext(), "club", "city_name", cityName);
                        Intent intent = new Intent(LoginNewActivity.this, GalteRoHomeActivity.class);
                        startActivity(intent);
                        finish();
                        // Called right after finish so that this closing screen uses the fade-out
                        // animation.
                        overridePendingTransition(0, R.anim.right_fade_out);
                    } else {
                        // Incomplete profile: closes this screen and opens profile completion with
                        // the refreshed account and from = "1".
                        Logs.i(TAG, "imperfect");
                        finish();
                        overridePendingTransition(0, R.anim.right_fade_out);
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "1");
                        bundle.putSerializable("UserInfo", account);
                        IntentUtils.startActivity(LoginNewActivity.this, PerfectInfoActivity.class, bundle);
                        ToastUtils.showInCenter(LoginNewActivity.this, R.drawable.send_success, "登录成功,请完善资料");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // If the refresh fails, the locally stored login account is sent instead, and
                    // the user still goes to profile completion.
                    final Account account = AccountUtils.getLoginAccount(getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "1");
                    bundle.putSerializable("UserInfo", account);
                    IntentUtils.startActivity(LoginNewActivity.this, PerfectInfoActivity.class, bundle);
                    ToastUtils.showInCenter(LoginNewActivity.this, R.drawable.send_success, "登录成功,请完善资料");
                    finish();
                    overridePendingTransition(0, R.anim.right_fade_out);
                    SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                }
            });
            // App缓存清理 --- 用户头像
            File file = CropPhotoUtils.getCropPhoto(CacheManager.userAvatar, "crop_avatar");
            // Only an existing regular file is deleted; a null or missing file is skipped.
            if (null != file && file.isFile())
                FileUtils.delete(file);

            Logs.d(TAG, "account: " + AccountUtils.getLoginAccount(getApplicationContext()));
            AsynUtils.getInstance(getApplicationContext()).asyData2Net();

            BusProvider.getEventBusInstance().post(new LoginSuccessEvent()); // 登陆成功时发出通知
            // Two separate service starts, each with its own action, so AutoService receives the
            // two requests independently.
            Intent intent = new Intent(LoginNewActivity.this, AutoService.class);
            intent.setAction("cn.com.autobbs.android.browser.login.success");
            startService(intent);

            Logs.i(TAG, "-------------启动autoservice-------initRong---------");
            Intent intentToken = new Intent(LoginNewActivity.this, AutoService.class);
            intentToken.setAction("cn.com.galtero.android.browser.getrontoken");
            startService(intentToken);
            Mofang.onEvent(LoginNewActivity.this, "passport_login_success", "日均登陆用户数");

        }

        // Every branch hides the progress bar and re-enables the login button. Code 4 opens the
        // captcha dialog, codes 2 and 3 and code 5 show a failure toast and close any dialog, and
        // code 7 keeps the dialog open.
        public void onFailure(int errorCode, String errorMessage) {
            Logs.i(TAG, "errorCode = =" + errorCode);
            Logs.i(TAG, "errorMessage = " + errorMessage);
            progressBar.setVisibility(View.GONE);
            if (errorCode == 4) {// 需要输入验证码
                SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                button_login.setClickable(true);
                // The button is re-enabled here because the next step happens in the dialog, not
                // through another tap.
                showVerificationCodeDialog();
            } else if (errorCode == 2 || errorCode == 3) {
                ToastUtils.showInCenter(LoginNewActivity.this, R.drawable.send_failed,
                        "抱歉，输入的账号或密码有误。");

                SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                button_login.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (errorCode == 5) {
                ToastUtils.showInCenter(LoginNewActivity.this, R.drawable.send_failed,
                        "网络错误,登录失败。");
                SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                button_login.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (errorCode == 7) {
                ToastUtils.show(LoginNewActivity.this, "验证码错误！", Toast.LENGTH_SHORT);
                SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                button_login.setClickable(true);
                // A wrong code keeps the dialog open, reloads the image and CaptchaValue, and
                // clears the typed code, so the next confirm sends a new code with the new cookie
                // value.
                setCaptcha(LoginNewActivity.this, CaptchaImage);
                if (verificationCodeEdit != null) {
                    verificationCodeEdit.setText("");// 清空输入的验证码
                }
            } else {
                SoftInputUtils.closedSoftInput(LoginNewActivity.this);
                // Empty messages and messages containing "cancel" show nothing; for example, "user
                // cancel" produces no toast.
                if (!TextUtils.isEmpty(errorMessage)
                        && !errorMessage.contains("cancel")) {
                    ToastUtils.showInCenter(LoginNewActivity.this, errorMessage);
                }
                button_login.setClickable(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when an SSO login object has been set; otherwise nothing is
        // done with them.
        if (ssoLogin != null) {
            ssoLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "通行证登录页");
    }

    @Override
    public void onBackPressed() {

        IntentUtils.startActivity(LoginNewActivity.this, NewLauncherActivity.class, null);
        customFinish();
    }

    /**
     * Does nothing for a null context or class. A class whose simple name matches the home
     * activity goes to city selection (from = 1) when no location province or city is stored, and
     * to the home screen otherwise. Any other class is opened directly. Both home branches cast
     * the context to Activity.
     */
    private void forwordActivity(Context context, Class<?> root) {
        if (context == null || root == null)
            return;
        if (root.getSimpleName().equals(GalteRoHomeActivity.class.getSimpleName())) {
            if (TextUtils.isEmpty(Utility.getLocationProCity(context))) {
                Intent intentCity = new Intent();
                intentCity.setClass(context, CitySwitchWithAutoActivity.class);
                intentCity.putExtra("from", 1);
                IntentUtils.startActivity(context, intentCity);
                ((Activity) context).finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(context, GalteRoHomeActivity.class);
                IntentUtils.startActivity(context, intent);
                ((Activity) context).finish();
            }
        } else {
            Intent intent = new Intent(context, root);
            IntentUtils.startActivity(context, intent);
            finish();
        }
    }
}
