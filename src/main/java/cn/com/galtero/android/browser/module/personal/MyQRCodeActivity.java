/*
 * Shows a QR code for either a club or the logged-in user and lets the user save it as an image.
 * onCreate reads the type, id and logo URL from the intent's "bundle" extra. It then runs
 * initView, initData and setListener in that order, because initData and setListener use the views
 * that initView looks up. The image loader's success callback sets isloaded, and the save button
 * checks that flag before handing the QR layout to ScreenShot. onResume reports a page name chosen
 * by type, and onPause pairs with it.
 */
package cn.com.galtero.android.browser.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoadingListener;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

public class MyQRCodeActivity extends BaseMultiImgActivity {
	private static final String TAG = MyQRCodeActivity.class.getSimpleName();
	public static final String TYPE_CLUB = "club";
	public static final String TYPE_USER = "user";
	private ImageView leftIV;
	private TextView titleTV;
	private TextView rightTV;
	private LinearLayout qrCodeLinearLayout;
	private ImageView qrCodeImage;
	private ImageView qrCodeLogo;
	private TextView qrCodeHintTV;
	private Account account;
	/**
	 * Only the QR image loader's onSuccess sets this to true. Until then, a save click shows a
	 * toast instead of capturing the layout.
	 */
	boolean isloaded = false;
	
	/**
	 * These start empty but can become null when the bundle lacks a key, so later code checks them
	 * for null.
	 */
	private String logoUrl = "";
	private String type = "";
	private String Id = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both loaded and loading sizes use the same dimension for width and height, so the base
		// class gets a square size. The loaded size is set before super.onCreate and the loading
		// size after it.
		this.setLoadedImgSize((int) getResources().getDimension(R.dimen.big_img_list_w), (int) getResources().getDimension(R.dimen.big_img_list_w));
		super.onCreate(savedInstanceState);
		this.setLoadingImgSize((int) getResources().getDimension(R.dimen.big_img_list_w), (int) getResources().getDimension(R.dimen.big_img_list_w),
				R.drawable.app_grid_thumb_default);
		setContentView(R.layout.activity_my_qr_code);

		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("bundle");
			type = bundle.getString("type");
			if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_CLUB)) {
				// For a club the id comes from the intent. For a user, the next branch reads it
				// from the stored login, and only the logo URL comes from the bundle.
				Id = bundle.getString("id");
				logoUrl = bundle.getString("logourl");
			} else if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(TYPE_USER)) {
				Id = AccountUtils.getUserId(getApplicationContext());
				logoUrl = bundle.getString("logourl");
			}
			if (type != null) {
				Logs.d(TAG, "type = " + type);
			}
			if (Id != null) {
				Logs.d(TAG, "id = " + Id);
			}
			if (logoUrl != null) {
				Logs.d(TAG, "logoUrl = " + logoUrl);
			}
		}

		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		leftIV = (ImageView) this.findViewById(R.id.top_banner_left_iv);
		titleTV = (TextView) this.findViewById(R.id.top_banner_center_title);
		rightTV = (TextView) this.findViewById(R.id.top_banner_right_tv);

		qrCodeLinearLayout = (LinearLayout) this.findViewById(R.id.qr_code_linearlayout);
		qrCodeImage = (ImageView) this.findViewById(R.id.qr_code_image);
		qrCodeLogo = (ImageView) this.findViewById(R.id.qr_code_logo);
		qrCodeHintTV = (TextView) this.findViewById(R.id.qr_code_hint);
		// Runs after qrCodeImage is found, since it edits that view's layout params.
		setQRImgeHeight();

		qrCodeLogo.setVisibility(View.GONE);
		leftIV.setVisibility(View.VISIBLE);
		rightTV.setText(R.string.save);
		rightTV.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// If type matches neither branch, url stays empty and is still passed to the loader.
		String url = "";
		if (type != null) {
			if (type.equals(TYPE_CLUB) && Id != null) {
				url = HttpURLs.URL_CLUB_QR_CODE + "?clubId=" + Id;
				Log.i(TAG, "initData_CLUB_url==" + url);
				qrCodeHintTV.setText(R.string.scan_qr_code_add_club);

				String titleStr = getResources().getString(R.string.club_qr_code);
				titleTV.setText(titleStr);
				if (logoUrl == null) {
					logoUrl = "";
				} else {
					Log.i(TAG, "Logo == " + logoUrl);
				}
			} else if (type.equals(TYPE_USER) && Id != null) {
				url = HttpURLs.URL_PERSONAL_QR_CODE + "?userId=" + Id;
				qrCodeHintTV.setText(R.string.scan_qr_code_add_me);

				String titleStr = getResources().getString(R.string.my_qr_code);
				titleTV.setText(titleStr);
				Log.i(TAG, "initData_USER_url==" + url);
				if (logoUrl == null) {
					logoUrl = "";
				}
				Logs.d(TAG, "my QR_code url = " + url);
			}
		}
		Logs.d(TAG, "QR_code url = " + url);
		// onError leaves isloaded false, so a failed load keeps blocking the save button.
		ImageLoader.load(url, qrCodeImage, R.drawable.app_grid_thumb_default, -1, new ImageLoadingListener() {
			@Override
			public void onSuccess() {
				isloaded = true;
			}
			
			@Override
			public void onError() {

			}
		});
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		leftIV.setOnClickListener(clickListener);
		rightTV.setOnClickListener(clickListener);
	}

	/**
	 * 监听执行相应方法
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;

			case R.id.top_banner_right_tv:
				if (!isloaded) {
					ToastUtils.show(getApplicationContext(), "二维码努力加载中，请您稍后再保存", Toast.LENGTH_LONG);
				} else {
				Logs.i(TAG, "#qrCodeLinearLayout===" + qrCodeLinearLayout +
						"");
				// Passes the whole QR layout, not just the image, together with the type and id,
				// so the saved picture includes the hint text.
				if (type.equals(TYPE_USER)) {
					ScreenShot.shootView(getApplicationContext(), qrCodeLinearLayout, TYPE_USER, Id);
				} else if (type.equals(TYPE_CLUB)) {
					ScreenShot.shootView(getApplicationContext(), qrCodeLinearLayout, TYPE_CLUB, Id);

				}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 设置二维码图片高度
	 */
	private void setQRImgeHeight() {
		ViewGroup.LayoutParams lp = qrCodeImage.getLayoutParams();
		// The height follows the screen width rather than the layout. For example, a 1080 px wide
		// screen at density 3 gives 1080 - 120 = 960 px.
		int height = Env.screenWidth - DisplayUtils.convertDIP2PX(getApplicationContext(), 40.0F);
		lp.height = height;
		Logs.d(TAG, "height == " + lp.height);
		qrCodeImage.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calling equalsIgnoreCase on the constant means a null type falls to the else branch,
		// which reports the user page name.
		if (TYPE_CLUB.equalsIgnoreCase(type)) {
			Mofang.onResume(this,"车友会二维码页");
		} else {
			Mofang.onResume(this,"我的二维码页");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
