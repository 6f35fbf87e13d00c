/*
 * Collects shipping details for a gold-coin exchange of one goods item and posts an exchange
 * request. The item arrives as a serialized "bean" extra and is shown at the top; the name,
 * address, postcode and phone fields are pre-filled from the logged-in account. Tapping a field or
 * the area row opens an editor screen with request code 100, and the edited value comes back
 * through onActivityResult. The result code, not the request code, selects which value changed.
 * The confirm button first copies the field text into the stored strings, then validates them and
 * posts them.
 */
package cn.com.galtero.android.browser.module.personal.goldexchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.CityDBManager;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.browser.model.GoodsItem;
import cn.com.galtero.android.browser.model.Province;
import cn.com.galtero.android.browser.model.ResultMessage;
import cn.com.galtero.android.browser.model.UserCoinInfo;
import cn.com.galtero.android.browser.model.event.ExchangeSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.SelectAreaActivity;
import cn.com.galtero.android.browser.module.personal.ModifyAddressActivity;
import cn.com.galtero.android.browser.module.personal.ModifyDetailsActivity;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.RegexpUtil;
import cn.com.galtero.android.browser.utils.StringUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.android.framework.http.client.JsonHttpResponseHandler;
import cn.com.pcgroup.android.framework.http.client.RequestParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 金币兑换信息录入界面
 */
public class ExchangeDetailTypInActivity extends BaseMultiImgActivity {
    /**
     * Log tag taken from the class name.
     */
    private static final String TAG = ExchangeDetailTypInActivity.class.getSimpleName();

    // 商品相关数据
    private GoodsItem goodsItem;
    /**
     * Goods values stay at these defaults when the intent carries no "bean" extra, so the request
     * would send a gift id of 0.
     */
    private String goodsImg = "";
    private String goodsTitle = "";
    private int goodsCost = 0;
    private long goodsId = 0;

    // 各项信息修改页返回的结果码
    private static final int CODE_NAME = 300;
    private static final int CODE_ADDR = 500;
    private static final int CODE_PHONE = 400;
    private static final int CODE_POST = 202;

    // 顶部
    private ImageView mTopBackIV = null;
    private TextView mTopTitleTV = null;

    // 商品内容
    private ImageView mGoodPicIV;
    private TextView mGoodTitleTV, mGoodCostTV;

    // 详细的信息
    private EditText mRealNameET, mAddrET;
    private EditText mPostcodeET, mPhoneNumberET;
    private TextView mProCityTV;

    /**
     * Last accepted values for each field; submit sends these, not the raw view text, so they must
     * be refreshed from the views before submitting.
     */
    private String mRealName = "";
    private String mProCity = "";
    private String mAddr = "";
    private String mPostCode = "";
    private String mPhoneNum = "";
    /**
     * Province and city ids and names are sent as separate request params; the joined display
     * string is kept in mProCity.
     */
    private String mProId = "", mProName = "";
    private String mCityId = "", mCityName = "";

    private RelativeLayout relativelayoutCity = null;
    private Button mConfirmBtn;

    // 加载动画
    private LinearLayout mExceptionView = null;
    private ProgressBar mProgressBar = null;

    /**
     * Never assigned or read in this class.
     */
    private UserCoinInfo exchangeBean = null;

    /**
     * One listener serves every clickable view, dispatching on the view id. The exchange button
     * case must refresh the stored strings before submit, because submit validates and sends the
     * stored fields.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.et_exchange_name:
                jump2ModifyActivity("name", mRealName);
                break;
            case R.id.relativelayout_city:
                // Area picking uses the same request code 100 as the field editors;
                // onActivityResult tells them apart by the result code 200.
                IntentUtils.startActivityForResult(ExchangeDetailTypInActivity.this, SelectAreaActivity.class, null, 100);
                break;
            case R.id.et_exchange_add:
                jump2ModifyAddrActivity(mAddr);
                break;
            case R.id.et_exchange_postcode:
                jump2ModifyActivity("post", mPostCode);
                break;
            case R.id.et_exchange_telnum:
                jump2ModifyActivity("phone", mPhoneNum);
                break;
            case R.id.exchange_btn:
                upDateexchangeInfo();// 读取输入框内容
                submit();
                break;
            case R.id.top_banner_left_iv:
                customFinish();
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galtero_activity_exchange_detail_typein_layout);

        initViews();
        setListener();
        initData();
    }

    /**
     * 初始化视图，接收intent传递过来的数据 同时在onActivityResult方法中会对其中的一些重要的值做更新
     */
    public void initViews() {
        // 接收兑换项数据
        if (getIntent() != null) {
            // A missing or null "bean" leaves the goods fields at their defaults, so the image URL
            // passed to the loader below may be empty.
            goodsItem = (GoodsItem) getIntent().getSerializableExtra("bean");
            if (goodsItem != null) {
                goodsId = goodsItem.getId();
                goodsImg = goodsItem.getImg();
                goodsTitle = goodsItem.getName();
                goodsCost = goodsItem.getCost();
            }
        }
        Logs.d(TAG, goodsId + " , " + goodsTitle + " , " + goodsCost + " , \n" + goodsImg);

        // 设置顶部
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);

        // 设置商品信息
        mGoodPicIV = (ImageView) findViewById(R.id.member_avatar);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Shows the default thumbnail drawable until the goods image loads, or if it fails.
        imageLoader.displayImage(goodsImg, mGoodPicIV, ImageLoaderUtils.newOptionInstance(R.drawable.app_grid_thumb_default));
        mGoodTitleTV = (TextView) findViewById(R.id.exchange_title_name);
        mGoodCostTV = (TextView) findViewById(R.id.goldnum);

        // 设置详细信息
        mRealNameET = (EditText) findViewById(R.id.et_exchange_name);
        mProCityTV = (TextView) findViewById(R.id.tv_city_val);
        mAddrET = (EditText) findViewById(R.id.et_exchange_add);
        mPostcodeET = (EditText) findViewById(R.id.et_exchange_postcode);
        mPhoneNumberET = (EditText) findViewById(R.id.et_exchange_telnum);
        relativelayoutCity = (RelativeLayout) findViewById(R.id.relativelayout_city);
        mConfirmBtn = (Button) findViewById(R.id.exchange_btn);

        // 设置控件内容
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopTitleTV.setText(R.string.exchange_txt);

        mGoodTitleTV.setText(goodsTitle);
        // Concatenating with "" turns the int cost into text; setText(int) would treat it as a
        // resource id instead.
        mGoodCostTV.setText("" + goodsCost);

        // 设置加载动画
        mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
        mProgressBar = (ProgressBar) findViewById(R.id.app_progressbar);
    }

    public void setListener() {
        mTopBackIV.setOnClickListener(onClickListener);
        relativelayoutCity.setOnClickListener(onClickListener);
        mConfirmBtn.setOnClickListener(onClickListener);

        mRealNameET.setOnClickListener(onClickListener);
        mAddrET.setOnClickListener(onClickListener);
        mPostcodeET.setOnClickListener(onClickListener);
        mPhoneNumberET.setOnClickListener(onClickListener);
    }

    /** init the UI data */
    public void initData() {
        // When no one is logged in, every field stays "" and the area label keeps its layout text,
        // because mProCity is empty.
        if (AccountUtils.isLogin(getApplicationContext())) {
            Account account = AccountUtils.getLoginAccount(getApplicationContext());
            mRealName = account.getRealName();
            mAddr = account.getAddress();
            mPostCode = account.getPost();
            mPhoneNum = account.getPhoneNumber();

            mProName = account.getProvinceName();
            // The account supplies only a province name, so the province id is looked up from the
            // city database by that name.
            mProId = getProId(mProName);
            mCityId = account.getCityId();
            mCityName = account.getCityName();

            Logs.d(TAG, mRealName + " , " + mAddr + " , " + mPostCode + " , " + mPhoneNum);
        }

        mRealNameET.setText(mRealName);
        mAddrET.setText(mAddr);
        mPostcodeET.setText(mPostCode);
        mPhoneNumberET.setText(mPhoneNum);
        // Joins province and city with a space and leaves the space out when there is no city
        // name; for example "X" and "Y" give "X Y", while "X" and "" give "X".
        mProCity = mProName + ("".equals(mCityName) ? "" : " " + mCityName);
        if (!TextUtils.isEmpty(mProCity)) {
            mProCityTV.setText(mProCity);
        }
    }

    /**
     * Delegates the name-to-id lookup to the shared CityDBManager instance.
     */
    private String getProId(String proName) {
        return CityDBManager.getInstance(getApplicationContext()).getProIdByProName(proName);
    }

    /**
     * Trims the text of the four editable fields into the stored strings; the area is not read
     * here because it only changes through setArea.
     */
    private void upDateexchangeInfo() {
        mRealName = mRealNameET.getText().toString().trim();
        mAddr = mAddrET.getText().toString().trim();
        mPostCode = mPostcodeET.getText().toString().trim();
        mPhoneNum = mPhoneNumberET.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logs.d(TAG, "onActivityResult req: " + requestCode + ", res: " + resultCode);
        // A null data intent means the editor returned nothing, so every stored value and field
        // stays unchanged.
        if (data != null) {
            // Each editor returns its value in the "data" extra; the area picker instead returns
            // serialized Province and City extras.
            String extraString = data.getStringExtra("data");
            if (resultCode == CODE_NAME) {
                mRealName = extraString;
                mRealNameET.setText(mRealName);
            }
            else if (resultCode == 200) {
                Province pro = (Province) data.getSerializableExtra("selectedProvince");
                City city = (City) data.getSerializableExtra("selectedCity");

                Logs.d(TAG, "pro  :" + pro);
                Logs.d(TAG, "city :" + city);

                setArea(pro, city);
            }
            else if (resultCode == CODE_ADDR) {
                mAddr = extraString;
                mAddrET.setText(mAddr);
            }
            else if (resultCode == CODE_POST) {
                mPostCode = extraString;
                mPostcodeET.setText(mPostCode);
            }
            else if (resultCode == CODE_PHONE) {
                mPhoneNum = extraString;
                mPhoneNumberET.setText(mPhoneNum);
            }
        }
    }

    /**
     * Stores the chosen province and city and rebuilds the area label. The method returns early
     * only when both are null.
     */
    private void setArea(Province pro, City city) {
        if (pro == null && city == null) {
            return;
        }

        mProId = pro.getProvId();
        mProName = pro.getProvName();

        mCityId = city.getCityId();
        mCityName = city.getCityName();

        // When the picked city id equals the province id, the city part is cleared, so only the
        // province is sent and shown.
        if (mProId.equals(mCityId)) {
            mCityId = "";
            mCityName = "";
        }
        else {
            // 直辖市及港澳台
            if (mProId.equals("110000") || mProId.equals("310000") || mProId.equals("120000")
                    || mProId.equals("500000") || mProId.equals("810000") || mProId.equals("820000")
                    || mProId.equals("710000")) {
                // For the province ids listed above, the city is cleared as well, so the label
                // shows the province name alone.
                mCityId = "";
                mCityName = "";
            }
        }
        mProCity = mProName + ("".equals(mCityName) ? "" : " " + mCityName);

        mProCityTV.setText(mProCity);
    }

    /**
     * Reports whether the text in any of the four fields differs from its stored value; the area
     * is not compared. Called after upDateexchangeInfo, it returns false, because that method
     * copies the trimmed text into the stored values.
     */
    private boolean isContentChanged() {
        if (!mRealNameET.getText().toString().equals(mRealName) || !mAddrET.getText().toString().equals(mAddr)
                || !mPostcodeET.getText().toString().equals(mPostCode)
                || !mPhoneNumberET.getText().toString().equals(mPhoneNum)) {
            return true;
        }
        return false;
    }

    /**
     * 对修改的信息做简单判断
     *
     * @param realName
     *            真实姓名
     * @param city
     *            所在城市
     * @param address
     *            详细地址
     * @param postcode
     *            邮编
     * @param phoneNumber
     *            联系电话
     * @return 是否格式是否正确
     */
    private boolean isCorrectFormat(String realName, String city, String address, String postcode, String phoneNumber) {
        // Checks run in a fixed order and only the first failure shows a toast; true is returned
        // only when every check passes.
        boolean result = false;

        StringUtils.getTextLength(realName);
        StringUtils.getTextLength(address);

        if (TextUtils.isEmpty(realName)) {
            ToastUtils.show(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(city)) {
            ToastUtils.show(getApplicationContext(), "请输入城市信息", Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(address)) {
            ToastUtils.show(getApplicationContext(), "请输入详细地址", Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(postcode)) {
            ToastUtils.show(getApplicationContext(), "请输入邮编", Toast.LENGTH_SHORT);
        }
        else if (!postcode.equals("") && !RegexpUtil.isValidate(postcode, "^[0-9]{6}$")) {
            ToastUtils.show(getApplicationContext(), "请输入正确的邮编", Toast.LENGTH_SHORT);
        }
        else if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show(getApplicationContext(), "请输入联系电话", Toast.LENGTH_SHORT);
        }
        else if (!phoneNumber.equals("") && !RegexpUtil.isValidate(phoneNumber,
                "^(?:0[0-9]{2,3}[-\\s]{1}|\\(0[0-9]{2,4}\\))[0-9]{6,8}$|^[1-9]{1}[0-9]{5,7}$|^[1-9]{1}[0-9]{10}$")) {
            ToastUtils.show(getApplicationContext(), "请输入正确的联系电话", Toast.LENGTH_SHORT);
        }
        else {
            result = true;
        }

        return result;
    }

    /**
     * Opens the shared detail editor, which is told which field it edits through "type". The value
     * "from" 2 is passed through to the editor; the reply arrives in onActivityResult with the
     * field's result code.
     */
    private void jump2ModifyActivity(String type, String content) {
        Logs.d(TAG, "jump2ModifyActivity : " + type);
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("content", content);
        bundle.putInt("from", 2);
        IntentUtils.startActivityForResult(this, ModifyDetailsActivity.class, bundle, 100);
    }

    /**
     * The address has its own editor screen; it replies with CODE_ADDR.
     */
    private void jump2ModifyAddrActivity(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putInt("from", 2);
        IntentUtils.startActivityForResult(this, ModifyAddressActivity.class, bundle, 100);
    }

    /**
     * 提交兑换请求
     */
    protected void submit() {
        Logs.d(TAG, "submit");

        // Nothing is sent and no progress dialog appears unless the values pass validation;
        // mProCity stands in for the city check, so an empty area label blocks submission.
        if (isCorrectFormat(mRealName, mProCity, mAddr, mPostCode, mPhoneNum)) {
            String url = HttpURLs.URL_EXCHANGE_APPLY;

            RequestParams params = new RequestParams();
            params.put("giftId", "" + goodsId);
            params.put("realName", mRealName);
            params.put("provinceId", mProId);
            params.put("provinceName", mProName);
            params.put("cityId", mCityId);
            params.put("cityName", mCityName);
            params.put("address", mAddr);
            params.put("postCode", mPostCode);
            params.put("phoneNum", mPhoneNum);

            Logs.d(TAG, "url   : " + url);
            Logs.d(TAG, "params: " + params);

            // Both callbacks close the progress dialog opened just after this call, whether the
            // request succeeds or fails.
            AsyncDownloadUtils.postJson(getApplicationContext(), url, params, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Logs.d(TAG, "onSuccess: " + response);
                    ResultMessage bean = InfoClubParser.getInstance(getApplicationContext()).parseCodeMessage(response);

                    // Code 0 from the parsed response means success: a toast is shown, an
                    // ExchangeSuccessEvent is posted on the event bus, and the tip dialog opens.
                    // Any other code shows the server's description instead.
                    if (bean.getCode() == 0) {
                        ToastUtils.show(getApplicationContext(), "兑换成功 ");
                        BusProvider.getEventBusInstance().post(new ExchangeSuccessEvent());
                        showExchangeTipDialog(0);
                    }
                    else {
                        ToastUtils.show(getApplicationContext(), bean.getDesc());
                    }
                    DialogUtils.hideProgressDialog();
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    Logs.e(TAG, "onFailure: " + error.toString());
                    ToastUtils.show(getApplicationContext(), "兑换失败");
                    DialogUtils.hideProgressDialog();
                }
            });

            // Shown after the request is started; the callbacks hide it when the response arrives.
            DialogUtils.showProgressDialog(ExchangeDetailTypInActivity.this);
        }
    }

    /**
     * Built the first time it is needed and reused on later shows, so its view and listener are
     * inflated only once.
     */
    private Dialog tipDialog = null;

    /**
     * If the user is no longer logged in, the login screen opens instead of the dialog.
     */
    public void showExchangeTipDialog(int shortof) {
        if (!AccountUtils.isLogin(getApplicationContext())) {
            IntentUtils.startLogingActivity(this, null);
        }
        else {
            if (tipDialog == null) {
                View view = getLayoutInflater().inflate(R.layout.dialog_exchange_success_tip_layout, null);

                tipDialog = DialogUtils.showCustomDialogNoTitle(this, view);
                TextView confirmTV = (TextView) view.findViewById(R.id.dialog_tip_confirm);
                confirmTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                        // Confirming the tip closes the dialog and ends this screen.
                        finish();
                    }
                });
            }
            tipDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the resume call below for this screen.
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume call also passes this page's label.
        Mofang.onResume(this, "兑换信息页");
    }
}
