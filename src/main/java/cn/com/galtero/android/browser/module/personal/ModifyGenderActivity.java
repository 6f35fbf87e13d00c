/*
 * Lets the user switch their profile gender between two options and uploads the choice. getData
 * reads the current gender from the launching intent into both a working copy and a baseline.
 * initView marks the matching icon. Taps on the two rows update the working copy, and save posts
 * it with the logged-in account's other profile fields. The HTTP callback parses the reply off the
 * main thread, then updates the stored account and closes the screen on success. isChanged
 * compares the working copy with the baseline, which decides both whether save posts anything and
 * whether back navigation asks before leaving.
 */
package cn.com.galtero.android.browser.module.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGenderActivity extends BaseFragmentActivity {

    /**
     * Working selection: set to one of the two gender labels by the row taps and read by save to
     * choose the posted code.
     */
    private String gender = "";
    /**
     * Baseline that is never reassigned after getData, so isChanged reports any difference from
     * the value the screen was opened with.
     */
    private String defaultGender = "";
    private TextView rightText;
    private ImageView maleIcon, femaleIcon;

    /**
     * getData must run before initView, because initView reads gender to choose which icon starts
     * visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_gender_activity);

        getData();
        initView();
    }

    private void getData() {
        Intent intent = getIntent();
        // Both fields read the same "content" extra, so the screen opens unchanged until a row is
        // tapped.
        gender = intent.getStringExtra("content");
        defaultGender = intent.getStringExtra("content");
    }

    private void initView() {
        String activityName = this.getResources().getString(R.string.infor_center_modify_sex);

        TextView leftText,
                title;
        RelativeLayout maleLayout,
                femaleLayout;

        title = (TextView) findViewById(R.id.top_banner_center_title);
        title.setText(activityName);

        leftText = (TextView) findViewById(R.id.top_banner_left_txt);
        rightText = (TextView) findViewById(R.id.top_banner_right_tv);
        maleLayout = (RelativeLayout) findViewById(R.id.modify_male_layout);
        femaleLayout = (RelativeLayout) findViewById(R.id.modify_female_layout);
        maleIcon = (ImageView) findViewById(R.id.modify_male_icon);
        femaleIcon = (ImageView) findViewById(R.id.modify_female_icon);

        leftText.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);

        leftText.setText(this.getResources().getString(R.string.cancel));
        rightText.setText(this.getResources().getString(R.string.save));

        leftText.setOnClickListener(clickListener);
        rightText.setOnClickListener(clickListener);
        maleLayout.setOnClickListener(clickListener);
        femaleLayout.setOnClickListener(clickListener);

        // An initial value matching neither label leaves both icons in their layout-default state.
        if (gender.equals("男")) {
            maleIcon.setVisibility(View.VISIBLE);
        } else if (gender.equals("女")) {
            femaleIcon.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.top_banner_left_txt:
                    onBackPressed();
                    break;

                case R.id.top_banner_right_tv:
                    save();
                    // Disabled only after save() has started, and re-enabled by both request
                    // callbacks to block repeat submissions while a request is pending; when
                    // nothing changed, save() navigates back instead.
                    rightText.setClickable(false);
                    break;

                case R.id.modify_male_layout:
                    // Only the working copy and the icons change here; nothing is stored until
                    // save succeeds.
                    gender = "男";
                    maleIcon.setVisibility(View.VISIBLE);
                    femaleIcon.setVisibility(View.INVISIBLE);
                    break;

                case R.id.modify_female_layout:
                    gender = "女";
                    maleIcon.setVisibility(View.INVISIBLE);
                    femaleIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Sends the whole profile, not just gender, because the upload call takes every field; for
     * example, opening with the female label and tapping the male row makes isChanged true and
     * posts gender "1".
     */
    private void save() {
        if (isChanged()) {
            //如果发生修改
            Account account = AccountUtils.getLoginAccount(this);
            String genderStr ;
            if (gender.equals("男")) {
                genderStr = "1";
            } else if (gender.equals("女")) {
                genderStr = "2";
            } else {
                genderStr = "0";
            }
            HashMap<String, String> param = new HashMap<String, String>();

            // Without a logged-in account, only the gender parameter is posted.
            if (account != null) {
                param.put("domicileId", account.getCityId());
                param.put("nickName", account.getDisplayName4Modify());
                param.put("telephone", account.getPhoneNumber());
                param.put("realName", account.getRealName());
                param.put("address", account.getAddress());
                param.put("msn", "");
                param.put("qq", "");
                param.put("zip", account.getPost());
                String birthday = account.getBirthday();
                // The birthday is stored as a millisecond count string and converted to
                // yyyy-MM-dd; an empty or null value omits the field.
                if (birthday != null && birthday.length() > 0) {
                    param.put("birthday", TimeUtils.longToString(Long.parseLong(account.getBirthday()), "yyyy-MM-dd"));
                }
            }
            param.put("gender", genderStr);
            // A final copy so the anonymous callback can write the numeric code, rather than the
            // label, into the stored account.
            final String genderValue = genderStr;
            GalteRoHttpUtils.post(this.getApplicationContext(), HttpURLs.URL_UPLOAD_USE_INFO, null, param, new GalteRoHttpCallBack(this) {

                // Filled in doInBackground and read in onResponse; stays null when the body is not
                // valid JSON.
                JSONObject response;

                @Override
                public void onFailure(int resultCode, Exception e) {
                    super.onFailure(resultCode, e);
                    rightText.setClickable(true);
                    ToastUtils.showInCenter(ModifyGenderActivity.this.getApplicationContext(), R.drawable.send_failed, "修改失败");
                }

                @Override
                public Object doInBackground(HttpManager.PCResponse pcResponse) {
                    try {
                        response = new JSONObject(pcResponse.getResponse());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Routes a parse error to the callback's failure handling, and onResponse
                        // then skips its success and error branches.
                        onReceiveFailure(e);
                    }
                    return null;
                }

                @Override
                public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                    if (response != null) {
                        String msg = response.optString("message");
                        int code = response.optInt("code");
                        // A code of 0 means success; any other code shows the server's message
                        // instead.
                        if (code == 0) {
                           AccountUtils.updateAccount(ModifyGenderActivity.this.getApplicationContext(), "gender", genderValue);

                            ToastUtils.showInCenter(ModifyGenderActivity.this, R.drawable.send_success, "修改成功");
                            ModifyGenderActivity.this.finish();
                            // Replaces the default exit animation with the right_fade_out
                            // animation, matching the path taken when the dialog discards changes.
                            ModifyGenderActivity.this.overridePendingTransition(0, R.anim.right_fade_out);
                        } else {
                            ToastUtils.showInCenter(ModifyGenderActivity.this.getApplicationContext(), R.drawable.send_success, msg);
                        }
                    }
                    // Runs whether or not the body parsed, so the save button is never left
                    // disabled after a reply.
                    rightText.setClickable(true);
                }
            });
        } else {
            //没有发生修改不保存，直接跳回
            ToastUtils.showInCenter(this, R.drawable.send_success, "修改成功");
            onBackPressed();
        }
    }

    private boolean isChanged() {
        if (defaultGender.equals(gender)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is not cancelable, so the user must pick one of its two buttons; its positive
        // button leaves without saving, and its negative button calls save, which finishes the
        // screen only on a successful reply.
        if (isChanged()) {
            new AlertDialog.Builder(this)
                    .setMessage("您已修改了资料，是否保存？")
                    .setCancelable(false)
                    .setPositiveButton("不保存",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ModifyGenderActivity.this.finish();
                                    ModifyGenderActivity.this.overridePendingTransition(0, R.anim.right_fade_out);
                                }
                            }
                    )

                    .setNegativeButton("保存",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    save();
                                }
                            }
                    ).show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * onResume and onPause make paired Mofang calls, and only the resume call passes a page label.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "编辑性别页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
