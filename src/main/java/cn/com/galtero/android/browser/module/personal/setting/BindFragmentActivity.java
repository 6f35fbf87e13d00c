/*
 * Settings screen where the user binds or unbinds two social accounts through the MFSns SDK, which
 * is addressed by platform codes 1 (Sina button) and 2 (Tencent button). onCreate picks a layout,
 * wires the views and then paints each button from the SDK's current authorization state. A tap
 * either starts SSO login to bind, or opens a confirmation dialog to unbind. After each success
 * the matching result code is set for the caller and the button is repainted. The latest SSO login
 * object is kept in a field so onActivityResult can hand results back to it.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.develop.sns.MFSnsAuthListener;
import com.velrelin.android.develop.sns.MFSnsSSOLogin;
import com.velrelin.android.develop.sns.MFSnsUser;
import com.velrelin.android.develop.sns.MFSnsUtil;

/**
 * 
 * @ClassName: BindFragmentActivity
 * @Description: 绑定新浪和腾讯账号的 类
 * 
 */
public class BindFragmentActivity extends BaseFragmentActivity {
    /**
     * Back arrow in the top banner; initView makes it visible and routes its clicks to
     * onBackPressed.
     */
    private ImageView                    leftIv;

    /**
     * Each button's label, colour and background show whether its platform is authorized;
     * initSinaState and initTencentState repaint them.
     */
    private TextView                     textView_sina;
    private TextView                     textView_tencent;

    /**
     * Result codes passed to setResult. Each call replaces the previous result, so only the last
     * action counts: binding then unbinding Sina in one visit leaves the caller with 5.
     */
    public final static int              RESULT_BIND_SINA        = 4;                                   // 绑定新浪返回
    public final static int              RESULT_UNBIND_SINA      = 5;                                   // 解绑新浪返回

    /**
     * Tencent counterparts of the Sina codes; the same last-call-wins rule holds.
     */
    public final static int              RESULT_BIND_TENCENT     = 6;                                   // 绑定腾讯返回
    public final static int              RESULT_UNBIND_TENCENT   = 7;                                   // 解绑腾讯返回
    private final static String          TAG                     = BindFragmentActivity.class.getSimpleName();

    /**
     * Replaced on every bind attempt, so only the most recent login receives results forwarded
     * from onActivityResult.
     */
    private MFSnsSSOLogin                ssoLogin;

    /**
     * One listener serves all three views and dispatches on the clicked view's id.
     */
    private View.OnClickListener         clickListener           = new View.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(View v) {
                                                                         switch (v.getId()) {
                                                                             case R.id.top_banner_left_iv:
                                                                                 onBackPressed();
                                                                                 break;
                                                                             case R.id.textView_sina_bind:
                                                                                 // Authorization is read fresh on every tap, so the
                                                                                 // same button binds when unauthorized and offers
                                                                                 // unbinding when authorized.
                                                                                 Boolean isBind = MFSnsUtil.isAuthorized(BindFragmentActivity.this, 1);
                                                                                 if (isBind) {
                                                                                     // The view id is passed through so the dialog
                                                                                     // callback knows which platform to log out.
                                                                                     logout(R.id.textView_sina_bind);
                                                                                 } else {
                                                                                     bindSina();
                                                                                 }
                                                                                 break;
                                                                             case R.id.textView_tencent_bind:
                                                                                 // Same toggle as the Sina case, for platform code 2.
                                                                                 Boolean isBindTencent = MFSnsUtil.isAuthorized(BindFragmentActivity.this, 2);
                                                                                 if (isBindTencent) {
                                                                                     logout(R.id.textView_tencent_bind);
                                                                                 } else {
                                                                                     bindTencent();
                                                                                 }
                                                                                 break;
                                                                         }
                                                                     }
                                                                 };

    /*
     * (non-Javadoc)
     * @see
     * cn.com.galtero.android.browser.BaseFragmentActivity#onCreate(android.os. Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen only once, at creation; a later change to Env.isNightMode has no
        // effect until the activity is created again.
        if (Env.isNightMode) {
            setContentView(R.layout.infor_center_bind_night);
        } else {
            setContentView(R.layout.infor_center_bind);
        }
        // initView must run first, because both state painters dereference the TextView fields it
        // assigns.
        initView();
        initSinaState();
        initTencentState();
    }

    /**
     * An authorized platform shows the unbind label in grey on the unbind background; otherwise it
     * shows the bind label in blue. This runs at creation and after each successful Tencent bind
     * or unbind.
     */
    private void initTencentState() {
        Boolean isBind = MFSnsUtil.isAuthorized(BindFragmentActivity.this, 2);
        if (isBind) {
            textView_tencent.setText(R.string.app_setting_account_unbind);
            textView_tencent.setTextColor(Color.parseColor("#aaaaaa"));
            textView_tencent.setBackgroundResource(R.drawable.infor_center_unbind_bg_selector);
        } else {
            textView_tencent.setText(R.string.app_setting_bind);
            textView_tencent.setTextColor(Color.parseColor("#2a96e9"));
            textView_tencent.setBackgroundResource(R.drawable.infor_center_bind_bg_selector);
        }
    }

    /**
     * Same painting rule as initTencentState, applied to the Sina button for platform code 1.
     */
    private void initSinaState() {
        Boolean isBind = MFSnsUtil.isAuthorized(BindFragmentActivity.this, 1);
        if (isBind) {
            textView_sina.setText(R.string.app_setting_account_unbind);
            textView_sina.setTextColor(Color.parseColor("#aaaaaa"));
            textView_sina.setBackgroundResource(R.drawable.infor_center_unbind_bg_selector);
        } else {
            textView_sina.setText(R.string.app_setting_bind);
            textView_sina.setTextColor(Color.parseColor("#2a96e9"));
            textView_sina.setBackgroundResource(R.drawable.infor_center_bind_bg_selector);
        }
    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        // The banner title comes from a string resource, so it follows the device locale.
        String activityName = getResources().getString(R.string.app_setting_account_bind);
        ((TextView) findViewById(R.id.top_banner_center_title)).setText(activityName);

        textView_sina = (TextView) findViewById(R.id.textView_sina_bind);
        textView_tencent = (TextView) findViewById(R.id.textView_tencent_bind);
        leftIv.setOnClickListener(clickListener);
        textView_sina.setOnClickListener(clickListener);
        textView_tencent.setOnClickListener(clickListener);
    }

    /**
     * Only onSucceeded is overridden, so nothing here changes the button or the result when login
     * does not succeed. On success it marks platform 1 as selected ("on"), shows a toast, sets
     * RESULT_BIND_SINA and repaints.
     */
    private void bindSina() {
        MFSnsAuthListener authCallBack = new MFSnsAuthListener() {
            @Override
            public void onSucceeded(Context context, MFSnsUser snsUser) {
                MFSnsUtil.savePlatformSelected(BindFragmentActivity.this, 1, "on");
                ToastUtils.show(BindFragmentActivity.this, "登录成功，已绑定分享到新浪微博", Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                BindFragmentActivity.this.setResult(RESULT_BIND_SINA, intent);
                initSinaState();
            }
        };
        // A new login object per attempt; keeping it in the field lets onActivityResult reach it.
        ssoLogin = new MFSnsSSOLogin();
        ssoLogin.SSOLogin(this, 1, authCallBack);
    }
    /**
     * The login object is null until a bind is first attempted; without this forwarding, a login
     * flow that returns through an activity result would never report back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ssoLogin != null) {
            ssoLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Mirrors bindSina for platform 2. In addition, it records the choice in this activity's own
     * preferences file before updating the SDK's selection.
     */
    private void bindTencent() {
        MFSnsAuthListener authCallBack = new MFSnsAuthListener() {
            @Override
            public void onSucceeded(Context context, MFSnsUser snsUser) {
                // Two records are kept for Tencent: the local "to_tencent" preference and the
                // SDK's platform selection.
                savePlatformSelected("on");
                MFSnsUtil.savePlatformSelected(BindFragmentActivity.this, 2, "on");
                ToastUtils.show(BindFragmentActivity.this, "登录成功，已绑定分享到腾讯微博", Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                BindFragmentActivity.this.setResult(RESULT_BIND_TENCENT, intent);
                initTencentState();
            }
        };
        ssoLogin = new MFSnsSSOLogin();
        // 单点登录
        ssoLogin.SSOLogin(this, 2, authCallBack);

    }

    /**
     * Writes status under key "to_tencent_state" in the private preferences file "to_tencent".
     * commit writes synchronously and returns a boolean that is not checked here.
     */
    private void savePlatformSelected(String status) {
        SharedPreferences sharedPreferences = this.getSharedPreferences("to_tencent", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("to_tencent_state", status);
        editor.commit();
    }

    /**
     * The parameter holds the clicked view's id, not a platform code. No dialog is shown once the
     * activity is finishing.
     */
    private void logout(final int sinaId) {
        if (this != null && !this.isFinishing()) {
            new AlertDialog.Builder(this).setTitle("请选择操作").setPositiveButton("解绑", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (sinaId == R.id.textView_sina_bind) {
                        // loginOut returns whether logout succeeded. Only on success are the
                        // result code set and the button repainted; on failure the button keeps
                        // its unbind look.
                        if (MFSnsUtil.loginOut(BindFragmentActivity.this, 1)) {
                            ToastUtils.show(BindFragmentActivity.this, "解绑成功", Toast.LENGTH_SHORT);
                            Intent intent = new Intent();
                            BindFragmentActivity.this.setResult(RESULT_UNBIND_SINA, intent);
                            initSinaState();
                        } else {
                            ToastUtils.show(BindFragmentActivity.this, "抱歉,解绑失败!", Toast.LENGTH_SHORT);
                        }
                    } else if (sinaId == R.id.textView_tencent_bind) {
                        // Codes 3 and 2 must both log out. Because && short-circuits, code 2 is
                        // not attempted when code 3 fails, and the failure toast is shown.
                        if (MFSnsUtil.loginOut(BindFragmentActivity.this, 3) && MFSnsUtil.loginOut(BindFragmentActivity.this, 2)) {
                            ToastUtils.show(BindFragmentActivity.this, "解绑成功", Toast.LENGTH_SHORT);
                            Intent intent = new Intent();
                            BindFragmentActivity.this.setResult(RESULT_UNBIND_TENCENT, intent);
                            initTencentState();
                        } else {
                            ToastUtils.show(BindFragmentActivity.this, "抱歉,解绑失败!", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling only closes the dialog; the binding state and the result are left
                    // as they were.
                    dialog.cancel();
                }
            }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the Mofang analytics SDK under a fixed page name; it is paired with
        // Mofang.onPause below.
        Mofang.onResume(this, "绑定账号页");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
