/*
 * Shows a full-screen image advert over a translucent dark background, animates it in and out, and
 * reports view and click counts to AdUtils. onCreate reads the image URL and counter URLs from the
 * Intent extras. It then builds the animations, the layout and the image view in that order, since
 * initAdView adds the image to the top container made by initLayout. The image is sized and
 * animated in only after it downloads, and the end of that animation reports the views. Tapping
 * the area below the image or pressing back plays the out animation, whose end finishes the
 * activity.
 */
package cn.com.galtero.android.browser.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.pcgroup.android.framework.http.client.AsynLoadImageUtils;

import java.io.InputStream;

public class PCGADActivity extends BaseFragmentActivity {
	private LinearLayout top;
	private LinearLayout bottom;
	private LinearLayout main;
	private ImageView adView;

	private String contentUrl;
	private String url;

	private String contentCCUrl;
	private String contentVCurl; // 广告曝光统计链接
	private String contentCC3dUrl; // 第三方广告点击统计链接
	private String contentVC3durl; // 第三方广告曝光统计链接
	private Animation animationIn = null;
	private Animation animationOut = null;
	/**
	 * True while either animation plays. Back presses and taps on the empty area are ignored then,
	 * so the out animation cannot restart midway.
	 */
	private boolean isRunning = false;
	private AsynLoadImageUtils imageUtil = null;
	private AsynLoadImageUtils.BuildParams buildParams = null;
	/**
	 * Screen width in pixels, set in initLayout and used in loadPhoto to fit the image to the full
	 * width.
	 */
	private int screenWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		main = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams mainParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.parseColor("#b0000000"));
		main.setLayoutParams(mainParams);
		setContentView(main);
		contentUrl = getIntent().getStringExtra("contentUrl");
		url = getIntent().getStringExtra("contentToUrl");

		contentCCUrl = getIntent().getStringExtra("contentCCUrl");
		contentVCurl = getIntent().getStringExtra("contentVCurl");
		contentCC3dUrl = getIntent().getStringExtra("contentCC3dUrl");
		contentVC3durl = getIntent().getStringExtra("contentVC3durl");

		imageUtil = AsynLoadImageUtils.getInstance();
		buildParams = new AsynLoadImageUtils.BuildParams();
		buildParams.setCache(true);
		initAnimation();
		initLayout();
		initAdView();
	}

	/**
	 * 初始化动画
	 */
	private void initAnimation() {
		animationIn = AnimationUtils.loadAnimation(PCGADActivity.this, R.anim.ad_anim_in);
		animationOut = AnimationUtils.loadAnimation(PCGADActivity.this, R.anim.ad_anim_out);
		animationIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isRunning = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// View counters are reported only after the image has loaded and fully animated
				// in; null or empty URLs are skipped.
				if (contentVCurl != null && !contentVCurl.equals("")) {
					AdUtils.incCounterAsyn(contentVCurl);
				}
				if (contentVC3durl != null && !contentVC3durl.equals("")) {
					AdUtils.incCounterAsyn(contentVC3durl);
				}
				isRunning = false;
			}
		});

		animationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isRunning = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isRunning = false;
				// Back presses and taps on the empty area close the activity only here, after the
				// out animation ends; the image's own click handler calls finish directly.
				finish();
			}
		});
	}

	/**
	 * 初始化广告布局
	 */
	private void initLayout() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		top = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams topParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		top.setOrientation(LinearLayout.VERTICAL);
		top.setLayoutParams(topParams);
		main.addView(top);
		bottom = new LinearLayout(this);
		android.widget.LinearLayout.LayoutParams bottomParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setLayoutParams(bottomParams);
		main.addView(bottom);
		bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isRunning) {
					adView.startAnimation(animationOut);
				}
			}
		});

	}

	/**
	 * 广告内容的显示
	 */
	private void initAdView() {
		adView = new ImageView(this);
		android.widget.LinearLayout.LayoutParams imgaeParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgaeParams.gravity = Gravity.CENTER;
		adView.setLayoutParams(imgaeParams);
		adView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		top.addView(adView);
		loadPhoto(contentUrl, adView);
		// 点击
		adView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (url != null && !"".equals(url)) {
				}
				// A click on the image closes the activity without the out animation, and the
				// click counters are sent afterwards, skipping null or empty URLs.
				finish();
				if (contentCCUrl != null && !contentCCUrl.equals("")) {
					AdUtils.incCounterAsyn(contentCCUrl);
				}
				if (contentCC3dUrl != null && !contentCC3dUrl.equals("")) {
					AdUtils.incCounterAsyn(contentCC3dUrl);
				}
			}
		});
	}

	private void loadPhoto(final String url, final ImageView image) {
		// Both loader calls run; only the callback of loadAndFillBigImg sizes the view and starts
		// the in animation.
		imageUtil.loadImage(this, url, image, buildParams);
		imageUtil.loadAndFillBigImg(this, image, url, new AsynLoadImageUtils.DownloadImgListener() {
			@Override
			public void success(String url, InputStream in) {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				// If decoding fails, nothing is animated and no views are counted. isRunning stays
				// false, so back still closes the activity through the out animation.
				if (bitmap != null) {
					int height = bitmap.getHeight();
					int width = bitmap.getWidth();
					// The height keeps the image's aspect ratio at full screen width. For example,
					// a 640x320 bitmap on a 1080-pixel-wide screen becomes 1080x540.
					image.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth * height / width));
					image.setImageBitmap(bitmap);
					image.startAnimation(animationIn);
				}
			}

			@Override
			public void failure(Throwable t, String strMsg) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// While an animation runs, the press is ignored. The default back behaviour is never
		// called, so the activity closes only when animationOut ends.
		if (!isRunning) {
			adView.startAnimation(animationOut);
		}
	}
}
