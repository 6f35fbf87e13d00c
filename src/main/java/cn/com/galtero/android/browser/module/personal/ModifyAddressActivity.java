/*
 * An activity for editing one address string, opened with its initial text in the "content" extra
 * and a mode in "from". In mode 2 the edited text goes back to the caller as a result with code
 * 500. In mode 1 it is posted to the server together with the rest of the logged-in account's
 * profile, and on success it is written into the local account. A text watcher keeps a length hint
 * under the field and sets isOverLength, which save() checks before either path. Cancel and back
 * both go through isChanged(), which asks whether to save when the text differs from the initial
 * value.
 */
package cn.com.galtero.android.browser.module.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 *         修改收货地址
 */
public class ModifyAddressActivity extends BaseFragmentActivity {
    
	/**
	 * Result code passed to setResult when the edited address is returned to the caller in mode 2.
	 */
	private static final int CODE_ADDR = 500;
    private int from = 0; //from == 1 修改用户地址   from == 2 跳转至商品兑换页面
    private EditText editText;
    private TextView hintText;
    private TextView rightText;
    private String content;
    /**
     * Set by the text watcher on every edit; it stays false until the first edit, so an untouched
     * prefilled text is never rejected as too long.
     */
    private boolean isOverLength; 
    /**
     * Limit in counted units: 80 plain characters in mode 2, otherwise 50 weighted units as
     * computed in afterTextChanged.
     */
    private int numLimit; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_address_activity);
        // Must run before initView, which prefills the field from content.
        getData();
        initView();
    }
    
    private void getData() {
    	Intent intent = getIntent();
    	content = intent.getStringExtra("content");
    	from = intent.getIntExtra("from", 0);
    	if (from == 2) {
			numLimit = 80;
		} else {
			numLimit = 50;
		}
    }
    
    /**
	 * 初始化控件
	 */
    private void initView() {
		TextView centerTitle = (TextView) findViewById(R.id.top_banner_center_title);
		centerTitle.setText(this.getResources().getString(R.string.infor_center_modify_address));
		TextView leftText = (TextView) findViewById(R.id.top_banner_left_txt);
		rightText = (TextView) findViewById(R.id.top_banner_right_tv);
		editText = (EditText) findViewById(R.id.modify_address_text);
		hintText = (TextView) findViewById(R.id.modify_address_hint);
		if (content != null && content.length() > 0) {
			editText.setText(content);
			// Puts the cursor after the prefilled text.
			editText.setSelection(content.length());
		}

		leftText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		leftText.setText(getResources().getString(R.string.cancel));
		rightText.setText(getResources().getString(R.string.save));
		
		//设置监听
		leftText.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);
		// The watcher is added after the prefill, so setText above does not fire it; the hint and
		// isOverLength change only on the first user edit.
		editText.addTextChangedListener(textWatcher);
	}
    
    /**
     * The endpoint takes the whole profile, so each field is copied from the stored account and
     * only address is replaced with the edited text. With no logged-in account, only address is
     * sent.
     */
    private void updateAddress() {
    	Account account = AccountUtils.getLoginAccount(this);
    	HashMap<String, String> params = new HashMap<String, String>();
    	if(account != null){
    		params.put("gender",account .getGender());  
			params.put("domicileId", account .getCityId());
			params.put("nickName",account .getDisplayName4Modify());
			params.put("telephone", account
					.getPhoneNumber());
			params.put("realName", account .getRealName());
			params.put("msn", "");
			params.put("qq", "");
			params.put("zip", account.getPost());
			String birthday = account.getBirthday();
			if (birthday != null && birthday.length() > 0) {
				// The stored birthday is a numeric string that is reformatted as yyyy-MM-dd;
				// Long.parseLong throws NumberFormatException if it is not a number.
				params.put("birthday", TimeUtils.longToString(Long.parseLong(account.getBirthday()), "yyyy-MM-dd"));
			}
    	}
    	params.put("address", editText.getText().toString());
    	// doInBackground parses the body into the response field and onResponse reads it. If
    	// parsing fails the field stays null, so onResponse only makes the save text clickable
    	// again.
    	GalteRoHttpUtils.post(this.getApplicationContext(), HttpURLs.URL_UPLOAD_USE_INFO, null, params,new GalteRoHttpCallBack(this){
    		
    		JSONObject response;

			@Override
			public void onFailure(int statusCode,final Exception e) {
				super.onFailure(statusCode,e);
				rightText.setClickable(true);
				ToastUtils.showInCenter(ModifyAddressActivity.this,R.drawable.send_success,"修改失败");
			}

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
			public void onResponse(Object obj, HttpManager.PCResponse response) {
				if(this.response != null){
					String msg = this.response.optString("message");
        			int code = this.response.optInt("code");
        			// Code 0 means success: the new address is copied into the local account and
        			// the screen closes with the fade-out animation. Any other code shows the
        			// server's message.
        			if(code == 0){
        				AccountUtils.updateAccount(ModifyAddressActivity.this.getApplicationContext(), "address", editText.getText().toString());
	    				ToastUtils.showInCenter(ModifyAddressActivity.this,R.drawable.send_success,"修改成功");
	    				ModifyAddressActivity.this.finish();
	    				//back anim
						ModifyAddressActivity.this.overridePendingTransition(0, R.anim.right_fade_out);
        			}else{
        				ToastUtils.show(ModifyAddressActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        			}
				}
				rightText.setClickable(true);
			}
    		 
    	});
    }
    
    private void save() {
    	if (isChanged()) {
    		// isOverLength reflects the most recent edit, so an over-long text is refused in both
    		// modes.
    		if (isOverLength) {
        		ToastUtils.show(this, "字数超出了哦");
        	} else {
        		if (from == 2) {//返回修改的数据 
    				Intent intent = new Intent();
    				intent.putExtra("data", editText.getText().toString());
    				setResult(CODE_ADDR, intent);
    				// Calls the base back handling directly, because this class's onBackPressed
    				// would still see the text as changed and show the save dialog again.
    				super.onBackPressed();
        		}
        		if (from == 1) {
    				updateAddress();
        		}
        	}
		} else {
			// Unchanged text: the success toast is shown, and onBackPressed closes without a
			// dialog because isChanged() is false.
			ToastUtils.showInCenter(this, R.drawable.send_success, "修改成功");
			onBackPressed();
		}
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			if (id == R.id.top_banner_left_txt) {
				onBackPressed();
			} else if (id == R.id.top_banner_right_tv) {
				save();
			}
		}
	};
	
    /**
     * Measures the sequence captured in beforeTextChanged (temp) and writes either "count/limit"
     * or an over-limit message into hintText.
     */
    private TextWatcher textWatcher = new TextWatcher() {
		
    	private CharSequence temp;
    	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			double len = 0;
        	
        	if (from == 2) {
				len = temp.length();
			} else {
				// In modes other than 2, characters with codes 1 to 126 count half and all others
				// count one. For example, "ab中" gives 0.5 + 0.5 + 1 = 2.
				for (int i = 0; i < temp.length(); i++) {
					int num = temp.charAt(i);
					
					if (num > 0 && num < 127) { 
						len += 0.5;
					} else {
						len += 1;
					}
				}
			}
			
        	
        	// Math.round rounds halves up, so 2.5 counts as 3 and the hint reads "3/50". A length
        	// of 50.5 rounds to 51 and is over a limit of 50.
        	if (Math.round(len) <= numLimit) {
        		double num = Math.round(len);
				// num holds a whole value as a double, so String.valueOf gives a string like
				// "3.0"; the substring before "." keeps "3".
				String num2 = String.valueOf(num);
				num2 = num2.substring(0, num2.indexOf("."));
        		hintText.setText(num2 + "/" + numLimit);
        		hintText.setTextColor(getResources().getColor(R.color.gray));
        		isOverLength = false;
			} else {
				// Over the limit the excess is rounded. For example, 51.5 with a limit of 50 gives
				// round(1.5) = 2, shown as "已超出2个字".
				double num = Math.round(len - numLimit);
				String num2 = String.valueOf(num);
				num2 = num2.substring(0, num2.indexOf("."));
				hintText.setText("已超出" + num2 + "个字");
				hintText.setTextColor(getResources().getColor(R.color.red));
				isOverLength = true;
			}
			 
		}
	};

	
	/**
     * 判断文字内容是否修改过
     * true  已经修改，反之
     */
    private boolean isChanged() {
    	//是否为空判断
    	boolean isChanged = true;
    	// When the initial text is null or empty, only a non-empty field counts as changed.
    	// Otherwise the strings are compared exactly with no trimming, so added spaces count as a
    	// change.
    	if(TextUtils.isEmpty(content)){
    		if("".equals(editText.getText().toString())){
    			isChanged = false;
    		}else{
    			isChanged = true;
    		}
    	}else{
        	if (content.equals(editText.getText().toString())) {
				isChanged = false;
			}
    	}
    	
		return isChanged;
	}

	@Override
    public void onBackPressed() {
    	// Changed text opens a dialog that cannot be cancelled: "不保存" closes without saving, and
    	// "保存" runs save().
    	if(isChanged()){
    		new AlertDialog.Builder(this)
            .setMessage("您已修改了资料，是否保存？")
            .setCancelable(false)
            .setPositiveButton("不保存",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	finish();
            				//back anim
            				overridePendingTransition(0, R.anim.right_fade_out);
                        }
                    })
            .setNegativeButton("保存", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    save();
                }
            }).show();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Page-view events are sent only in mode 1; onPause uses the same condition.
    	if (from == 1) {
    	    Mofang.onResume(this, "编辑地址页");
        }
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	if (from == 1) {
    	    Mofang.onPause(this);
        }
    }
}
