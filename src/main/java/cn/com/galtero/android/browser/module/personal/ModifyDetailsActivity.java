/*
 * An activity for editing one profile field chosen by the "type" extra (nickName, post, name or
 * phone), prefilled from "content". setEditProperties sets the title, keyboard type and maximum
 * length for that type. On save, mode 2 returns the text to the caller under a result code for
 * that type. Mode 1 posts the full profile rebuilt from the stored account with the one field
 * swapped in by changeParam; on code 0 it writes the value locally through updateDetail2Local and
 * posts ModifyUserInfoSuccessedEvent on the event bus. The type string drives branches in
 * setEditProperties, changeParam, updateDetails, updateDetail2Local, save and onResume, so these
 * must be kept in step.
 */
package cn.com.galtero.android.browser.module.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.event.ModifyUserInfoSuccessedEvent;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         个人信息资料的详情设置，
 */
public class ModifyDetailsActivity extends BaseFragmentActivity {
	
	private static final String TAG = ModifyDetailsActivity.class.getSimpleName();
	
	/**
	 * Must be present: setEditProperties, onResume and the save path call type.equals, which
	 * throws NullPointerException when the extra is missing.
	 */
	private String type;   //传递的类别
	private String content; //传递的内容
	private EditText editText;
	private ImageView cancleIcon;
	private TextView title;
	private TextView rightText;
	private int from = 0;     //from == 1 修改用户信息   from == 2 跳转至商品兑换页面
	private static final int CODE_NICKNAME = 100;  
	/**
	 * Result codes used by save() in mode 2 for post, name and phone.
	 */
	private static final int CODE_POST = 202;
	private static final int CODE_NAME = 300;
	private static final int CODE_PHONE = 400;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_details_activity);
        getData();
        initView();
        // Runs after initView because it uses title and editText.
        setEditProperties();
        Logs.d(TAG, "onCreate");
    }
	
	/**
	 * get the initial data
	 */
	private void getData () {
		Intent intent = getIntent();
    	type = intent.getStringExtra("type");
    	content = intent.getStringExtra("content");
    	from = intent.getIntExtra("from", 0);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.top_banner_center_title);
		TextView leftText = (TextView) findViewById(R.id.top_banner_left_txt);
		rightText = (TextView) findViewById(R.id.top_banner_right_tv);
		editText = (EditText) findViewById(R.id.modify_detail_text);
		cancleIcon = (ImageView) findViewById(R.id.modify_detail_icon);
		if (!TextUtils.isEmpty(content)) {
			editText.setText(content);
			editText.setSelection(content.length());
		}
		
		leftText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		leftText.setText(getResources().getString(R.string.cancel));
		rightText.setText(getResources().getString(R.string.save));
		
		//设置监听
		cancleIcon.setOnClickListener(clickListener);
		leftText.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);
		// The listener is added after the prefill, so the clear icon's visibility is not set from
		// the prefilled text until the first edit.
		editText.addTextChangedListener(textWatcher);
	}
	
	/**
	 *  根据修改的类别设置EditText的一些属性
	 */
	private void setEditProperties() {
		if (type.equals("nickName")) {
			title.setText(this.getResources().getString(R.string.infor_center_modify_nickname));
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			// Caps typed length at 16 characters for nickName and name, 6 for post and 14 for
			// phone; post and phone also get the phone keyboard.
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		} else if (type.equals("post")) {
			title.setText(this.getResources().getString(R.string.infor_center_modify_post));
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		} else if (type.equals("name")) {
			title.setText(this.getResources().getString(R.string.infor_center_modify_name));
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		} else if (type.equals("phone")) {
			title.setText(this.getResources().getString(R.string.infor_center_modify_phone));
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
		}
	}
	
	/**
	 * 
	 * 更改参数
	 * @param params  之前的参数
	 * 
	 */
	private void changeParam(HashMap<String, String> params) {
		// Maps the edit type to the server key: nickName to nickName, post to zip, name to
		// realName and phone to telephone. The put overwrites the value copied from the account.
		if (type.equals("nickName")) {
			params.remove("nickName");
			params.put("nickName", editText.getText().toString());
		} else if (type.equals("post")) {
			params.remove("zip");
			params.put("zip", editText.getText().toString());
		} else if (type.equals("name")) {
			params.remove("realName");
			params.put("realName", editText.getText().toString());
		} else if (type.equals("phone")) {
			params.remove("telephone");
			params.put("telephone", editText.getText().toString());
		}
	}
	
	/**
	 * 修改用戶资料
	 */
	private void updateDetails() {
		// Text that is empty after trimming is rejected with a toast naming the field, and nothing
		// is sent.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			String hint = "";
			if (type.equals("nickName")) {
				hint = "昵称不能为空哦！";
			} else if (type.equals("post")) {
				hint = "邮编不能为空哦！";
			} else if (type.equals("name")) {
				hint = "真实姓名不能为空哦！";
			} else if (type.equals("phone")) {
				hint = "联系电话不能为空哦！";
			}
			ToastUtils.showInCenter(this, R.drawable.cry_face, hint);
		} else {
			// The endpoint takes the whole profile, so every field is copied from the stored
			// account and the edited value is substituted afterwards. With no logged-in account,
			// only the edited field is sent.
			Account account = AccountUtils.getLoginAccount(this);
	    	HashMap<String, String> params = new HashMap<String, String>();
	    	if(account != null){
	    		params.put("gender",account .getGender());  
				params.put("domicileId", account.getCityId());
				params.put("nickName",account.getDisplayName4Modify());
				params.put("address", account.getAddress());
				params.put("telephone", account .getPhoneNumber());
				params.put("realName", account.getRealName());
				params.put("msn", "");
				params.put("qq", "");
				params.put("zip", account.getPost());
				String birthday = account.getBirthday();
				if (birthday != null && birthday.length() > 0) {
					// The stored birthday is a numeric string reformatted as yyyy-MM-dd; a
					// non-numeric value makes Long.parseLong throw.
					params.put("birthday", TimeUtils.longToString(Long.parseLong(account.getBirthday()), "yyyy-MM-dd"));
				}
	    	}
	    	// Must come after the account fields are copied, so the edited value replaces the
	    	// stored one.
	    	changeParam(params);
	    	
	    	GalteRoHttpUtils.post(this.getApplicationContext(), HttpURLs.URL_UPLOAD_USE_INFO, null, params,new GalteRoHttpCallBack(this){
	    		
	    		JSONObject response;

				@Override
				public void onFailure(int statusCode,final Exception e) {
					super.onFailure(statusCode,e);
					rightText.setClickable(true);
					ToastUtils.showInCenter(ModifyDetailsActivity.this.getApplicationContext(),R.drawable.send_failed,"修改失败");
				}

				@Override
				public Object doInBackground(HttpManager.PCResponse response) {
					try {
						// Parsed here and kept in the field for onResponse. A JSON error leaves it
						// null, so onResponse only makes the save text clickable again.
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
	        			// Code 0: the value is stored locally, a toast is shown, subscribers are
	        			// notified through the bus and the screen closes. Otherwise the server
	        			// message is shown.
	        			if(code == 0){
		    				updateDetail2Local();
			    			ToastUtils.showInCenter(ModifyDetailsActivity.this,R.drawable.send_success,"修改成功");
			    			//send a modify success event
			    			BusProvider.getEventBusInstance().post(new ModifyUserInfoSuccessedEvent());
			    			ModifyDetailsActivity.this.finish();
			    			//back anim
							ModifyDetailsActivity.this.overridePendingTransition(0, R.anim.right_fade_out);
	        			}else{
	        				ToastUtils.show(ModifyDetailsActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
	        			}
					}
					rightText.setClickable(true);
				}
	    	});
		}
	}
	
	/**
	 * 保存资料到本地
	 */
	private void updateDetail2Local() {
		String val = "";
		// Maps the type to the local account key. A nickname is written to both displayName and
		// displayName4Modify; the other types write one key each: post, realName or phoneNumber.
		if (type.equals("nickName")) {
			AccountUtils.updateAccount(getApplicationContext(), "displayName", editText.getText().toString());
			val = "displayName4Modify";
		} else if (type.equals("post")) {
			val = "post";
		} else if (type.equals("name")) {
			val = "realName";
		} else if (type.equals("phone")) {
			val = "phoneNumber";
		}
		AccountUtils.updateAccount(getApplicationContext(), val, editText.getText().toString());
	}
	
	/**
	 * save the data
	 */
	private void save() {
		Logs.d(TAG, "save");
    	if (isChanged()) {
    		// For post, name and phone, mode 2 returns the edited text under that type's result
    		// code and finishes without contacting the server.
    		if (from == 2) {//返回修改的数据 
	    		Intent intent = new Intent();
				intent.putExtra("data", editText.getText().toString());
				if (type.equals("post")) {
					setResult(CODE_POST, intent);
					finish();
				} else if (type.equals("name")) {
					Logs.d(TAG, "save name");
					setResult(CODE_NAME, intent);
					finish();
				} else if (type.equals("phone")) {
					setResult(CODE_PHONE, intent);
					finish();
				}
			}
    		if (from == 1) {
				updateDetails();
			}
    	
		} else {
			// Unchanged text: the success toast is shown, and onBackPressed finishes directly
			// because isChanged() is false.
			ToastUtils.showInCenter(this, R.drawable.send_success, "修改成功");
			onBackPressed();
		}
	}
	
	/**
	 * 监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.top_banner_left_txt) {
				onBackPressed();
			} else if (id == R.id.top_banner_right_tv) {
				save();
			} else if (id == R.id.modify_detail_icon) {
				// The clear icon empties the field; the watcher then hides the icon because the
				// text is empty.
				editText.setText("");
			}
		}
	};
	
	/**
	 * editText的文字编辑监听回调
	 */
	private TextWatcher textWatcher = new TextWatcher() {
    	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// This local variable shadows the content field; it is the trimmed current text, not
			// the initial value.
			String content = editText.getText().toString().trim();
			if ("".equals(content)) {
				// Whitespace-only text also hides the clear icon, since the check uses trimmed
				// text.
				cancleIcon.setVisibility(View.GONE);
			} else {
				cancleIcon.setVisibility(View.VISIBLE);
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
    	// Same rule as the other screen: a null or empty initial value is unchanged only while the
    	// field is empty, and any other difference, including whitespace, counts as changed.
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
    		// Unchanged text finishes directly, without the base back handling or the fade-out
    		// animation.
    		finish();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	//资料中心
    	if (from == 1) {
    		// In mode 1 each type reports its own page name; in mode 2 only phone is tracked.
    		if (type.equals("nickName")) {
        		Mofang.onResume(this, "编辑昵称页");
    		} else if (type.equals("post")) {
        		Mofang.onResume(this, "编辑邮编页");
    		} else if (type.equals("name")) {
        		Mofang.onResume(this, "编辑真实姓名页");
    		} else if (type.equals("phone")) {
        		Mofang.onResume(this, "编辑联系电话页");
        	}
    		//商品兑换页
    	} else if (from == 2) {
			if (type.equals("phone")) {
				Mofang.onResume(this, "手机号码编辑页");
			}
		}
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	// Called in every mode and type, even when onResume sent no page event.
    	Mofang.onPause(this);
    }
}
