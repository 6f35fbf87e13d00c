/*
 * Collects sign-up details for a club activity and submits them to the server. onCreate reads the
 * ClubActive passed in the intent and wires the form. If the user is logged in, it pre-fills name
 * and phone from the account. The commit button runs checkApplyInfo and then requestData, which
 * posts the form fields. A success code posts ActiveJoinSuccessEvent, shows a toast and finishes
 * the screen after closing the keyboard. The driving choice is kept in the isDrive field, which
 * the dialog from showIsDriveDialog updates together with the licence row's visibility.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.event.ActiveJoinSuccessEvent;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.RegExp;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名参加活动界面
 *
 */
public class JoinActiveActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = JoinActiveActivity.class.getSimpleName();

    private ImageView mTopBackIV = null;

    private TextView mTopTitleTV = null;

    private Button mTopCommitBtn = null;

    private EditText mNameET = null;

    private EditText mPhoneET = null;

    private EditText mJoinNumET = null;

    private RelativeLayout mIsDriverItem = null;

    private TextView mIsDriveTV = null;
    
    private RelativeLayout mLicenceItem = null;

    private EditText mLicenceET = null;

    private EditText mDescET = null;
    
    /**
     * Serializable bean from the "ClubActive_bean" extra; it stays null if the extra is absent.
     */
    private ClubActive mActive = null;

    /**
     * -1 means no activity bean arrived, and requestData then does nothing at all.
     */
    private long mActiveId = -1;

    /**
     * The form values below are filled by checkApplyInfo and read by requestData, so requestData
     * must follow a passing check.
     */
    private String name;
    private String phone;
    private String toastJoinnum;
    private String toastName;
    private String toastPhone;
    private String joinNum;
    private String isDrive = "0"; //0 不开车,1 开车
    /**
     * Sent whatever isDrive says; hiding the licence row does not clear the typed text.
     */
    private String lincensePlate = "";
	private String descript = "";

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joinactive_layout);

        // findView must run before setListener because it assigns the views that setListener
        // attaches to.
        findView();
        // The toast texts loaded here are read by checkApplyInfo, so they must exist before any
        // commit click.
        initData();
        setListener();
    }

    private void findView() {
    	Intent intent = getIntent();
    	if(intent != null){
    		// The activity id is copied out of the bean here; the rest of the screen uses only
    		// mActiveId.
    		mActive = (ClubActive) intent.getSerializableExtra("ClubActive_bean");
    		if(mActive != null){
    			mActiveId = mActive.getActiveId();
    		}
    	}
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopTitleTV.setText(R.string.active_sign_txt);
        mTopCommitBtn = (Button) findViewById(R.id.top_banner_right_bt);

        mTopBackIV.setVisibility(View.VISIBLE);
        mTopCommitBtn.setVisibility(View.VISIBLE);
        mTopCommitBtn.setText(R.string.commit_txt);

        mNameET = (EditText) findViewById(R.id.joinactive_name_et);
        mPhoneET = (EditText) findViewById(R.id.joinactive_phone_et);
        mJoinNumET = (EditText) findViewById(R.id.joinactive_joinnum_et);
        mIsDriverItem = (RelativeLayout) findViewById(R.id.joinactive_isdrive_item);
        mIsDriverItem.setOnClickListener(this);
        mIsDriveTV = (TextView) findViewById(R.id.joinactive_isdrive_et);
        mLicenceItem = (RelativeLayout) findViewById(R.id.joinactive_licence_item);
        // The licence row starts hidden to match the default isDrive value of "0"; the driving
        // dialog shows it again.
        mLicenceItem.setVisibility(View.GONE);
        mLicenceET = (EditText) findViewById(R.id.joinactive_licence_et);
        mDescET = (EditText) findViewById(R.id.joinactive_special_desc);
        
        // Pre-fill only when logged in, and move the cursor to the end of each filled field.
        if(AccountUtils.isLogin(getApplicationContext())) {
            mNameET.setText(AccountUtils.getLoginAccount(getApplicationContext())
                    .getRealName());
            mNameET.setSelection(mNameET.getText().toString().length());
            mPhoneET.setText(AccountUtils.getLoginAccount(getApplicationContext())
                    .getPhoneNumber());
            mPhoneET.setSelection(mPhoneET.getText().toString().length());
        }
    }

    public void setListener() {
        mTopBackIV.setOnClickListener(this);
        mTopCommitBtn.setOnClickListener(this);
    }

    private void initData() {
        Resources res = getResources();
        toastName = res.getString(R.string.input_real_name_txt);
        toastPhone = res.getString(R.string.input_right_phone_num_txt);
        toastJoinnum = res.getString(R.string.input_joinnum_txt);
    }

    /**
     * 判断输入信息合法性
     * <p>1.姓名不能为空<br/>
     * <p>2.手机号合法<br/>
     * <p>3.参加人数不能为空<br/>
     * @return true : 输入合法  false 非法
     */
    public boolean checkApplyInfo() {
        // The checks stop at the first failure, so only one toast shows per attempt.
        boolean isLawFul = false;
        name = mNameET.getText().toString().trim();
        phone = mPhoneET.getText().toString().trim();
        joinNum = mJoinNumET.getText().toString().trim();
        lincensePlate = mLicenceET.getText().toString().trim();
        descript = mDescET.getText().toString().trim();
        if(TextUtils.isEmpty(name)) {
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, toastName);
        } else if(3 != RegExp.doMatchMore(phone)) {
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, toastPhone);
        } else if(TextUtils.isEmpty(joinNum)) {
            ToastUtils.showInCenter(getApplicationContext(), R.drawable.send_failed, toastJoinnum);
        } else {
            isLawFul = true;
        }
        return isLawFul;
    }
    
	/**
	 * 请求服务器，发送报名请求
	 */
	private void requestData() {
		// Without an activity id the commit silently does nothing.
		if (mActiveId != -1) {
		    // A null login account sends the user to LoginActivity instead of submitting.
		    if (AccountUtils.getLoginAccount(getApplicationContext()) != null) {
		        String userId = AccountUtils.getLoginAccount(getApplicationContext()).getUserId();
		        /**
		         * 1. activityId :活动id<br/>
		         * 2. userId : 用户id<br/>
		         * 3. name : 报名人名<br/>
		         * 4. phone ： 电话<br/>
		         * 5. joinNum ： 参加人数<br/>
		         * 6. lincensePlate : 车牌号码<br/>
		         * 7. descript : 参加活动的特殊描述<br/>
		         * 8. isDriving : 0 否 ； 1 是<br/>
		         */
		        HashMap<String, String> params = new HashMap<String, String>();
		        // Numeric values are turned into strings by concatenation because the parameter
		        // map holds only strings.
		        params.put("activityId", "" + mActiveId);
		        params.put("userId", userId);
		        params.put("name", name);
		        params.put("phone", phone);
		        params.put("joinNum", "" + joinNum);
		        params.put("lincensePlate", lincensePlate);
		        params.put("descript", descript);
		        params.put("isDriving", isDrive);
		        params.put("resp_enc", "utf-8");
		        params.put("source_agent", "1");

		        GalteRoHttpUtils.applyActivity(this, params, new GalteRoHttpCallBack(this){

		            @Override
		            public void onFailure(int statusCode, Exception e) {
		                super.onFailure(statusCode, e);
		                ToastUtils.show(JoinActiveActivity.this.getApplicationContext(), "加载失败");
		            }

		            // No background parsing happens; onResponse parses the raw response text
		            // itself.
		            @Override
		            public Object doInBackground(HttpManager.PCResponse response) {
		                return null;
		            }

		            @Override
		            public void onResponse(Object obj, HttpManager.PCResponse response) {
		                try {
		                    // The reply is read as a code/desc pair. Code 0 means success, and any
		                    // other code shows desc as a failure toast.
		                    ResultMessage message = InfoClubParser.getInstance(JoinActiveActivity.this.getApplicationContext())
		                            .parseCodeMessage(new JSONObject(response.getResponse()));
		                    int code = message.getCode();
		                    String desc = message.getDesc();
		                    if(code == 0) {
		                        // Other screens listening on the bus learn of the sign-up before
		                        // this one closes.
		                        BusProvider.getEventBusInstance().post(new ActiveJoinSuccessEvent());
		                        ToastUtils.showInCenter(JoinActiveActivity.this.getApplicationContext(), R.drawable.send_success, desc);
		                        JoinActiveActivity.this.back();
		                    } else {
		                        ToastUtils.showInCenter(JoinActiveActivity.this.getApplicationContext(), R.drawable.send_failed, desc);
		                    }
		                } catch(JSONException e) {
		                    e.printStackTrace();
		                    // Malformed JSON goes through the callback's failure path instead of
		                    // crashing.
		                    onReceiveFailure(e);
		                }
		            }
		        });
		    } else {
		        Intent intent = new Intent(this, LoginActivity.class);
		        customStartActivity(intent);
		    }
		}
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.top_banner_left_iv:
            customFinish();
            break;
        case R.id.joinactive_isdrive_item:
            showIsDriveDialog();
            break;
        case R.id.top_banner_right_bt:
            if(checkApplyInfo()) {
                requestData();
            }
            break;
        default:
            break;
        }
    }

    private void showIsDriveDialog() {
        // The radio buttons are checked before any listeners are attached, so the preselection
        // does not dismiss the dialog at once.
        View mView = getLayoutInflater().inflate(R.layout.dialog_confirm_selector, null);
        final RadioButton YesRB = (RadioButton) mView.findViewById(R.id.radiobutton_yes);
        final RadioButton NoRB = (RadioButton) mView.findViewById(R.id.radiobutton_no);
        if (isDrive.equals("1")) {
            YesRB.setChecked(true);
        } else {
            NoRB.setChecked(true);
        }
        final Dialog dialog = DialogUtils.showCustomDialog(this, mView);
        dialog.setTitle("是否驾车");
        // The choice is committed on dismiss whatever closed the dialog, read from the Yes
        // button's state. For example, ticking Yes sets isDrive to "1" and shows the licence row.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(YesRB.isChecked()) {
                    isDrive = "1";
                    mIsDriveTV.setText("是");
                    mLicenceItem.setVisibility(View.VISIBLE);
                } else {
                    isDrive = "0";
                    mIsDriveTV.setText("否");
                    mLicenceItem.setVisibility(View.GONE);
                }
            }
        });
        // Any change on either button closes the dialog, so picking an option also confirms it.
        YesRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialog.dismiss();
            }
        });
        NoRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dialog.dismiss();
            }
        });
        // A tap on the dialog's own content view also closes it, keeping the current selection.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the soft keyboard to close, then finishes 300 ms later through a Handler on the current
     * thread.
     */
    public void back() {
		SoftInputUtils.closedSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				customFinish();
			}
		}, 300);
	}

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call below, which passes this page's label.
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "活动报名页");
    }
}
