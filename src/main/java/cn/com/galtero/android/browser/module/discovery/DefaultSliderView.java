/*
 * Builds a new full-size ImageView for one slide each time getView is called. Clicks are forwarded
 * to the slider listener, and mUrl is loaded into the view with a default image.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

/**
 * 只有一张图片的轮播页, 点击时回调 OnSliderClickListener.
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		final ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(DefaultSliderView.this);
				}
			}
		});
		// onLoadStart fires before the load request, even when mUrl is null and nothing will load.
		if (mBitmapLoadListener != null) {
			mBitmapLoadListener.onLoadStart(this);
		}
		loadByImageLoader(imageView, imageView);
		return imageView;
	}

	@Override
	public void loadByImageLoader(View v, ImageView targetImageView) {
		// Only targetImageView is used. A null mUrl leaves the view empty, with no default image.
		if (mUrl != null) {
			ImageLoader.load(mUrl, targetImageView, R.drawable.app_focus_defult, -1, null);
		}
	}
}
