/*
 * Holds one carousel page's settings (context, image url, scale type, click listener and load
 * listener) plus a Bundle of extra data. Subclasses build the page in getView and load the image
 * in loadByImageLoader. The setters return this, so calls can be chained after construction.
 */
package cn.com.galtero.android.common.widget.autoscrollviewpager.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 轮播图的一页. 子类在 getView 中生成页面, 在 loadByImageLoader 中加载图片;
 * getBundle 可存放点击时要用的数据.
 */
public abstract class BaseSliderView {

	protected Context mContext;
	protected String mUrl;
	protected ScaleType mScaleType = ScaleType.Fit;
	protected OnSliderClickListener mOnSliderClickListener;
	/**
	 * Null until setOnImageLoadListener is called, which RecyleAdapter.addSlider does.
	 */
	protected ImageLoadListener mBitmapLoadListener;
	/**
	 * Created with the slider and never replaced, so data put into it stays for the slider's
	 * lifetime.
	 */
	private final Bundle mBundle = new Bundle();

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * 图片地址
	 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
		return this;
	}

	/**
	 * 开始加载图片时通知的对象(由轮播的 adapter 设置)
	 */
	public void setOnImageLoadListener(ImageLoadListener listener) {
		mBitmapLoadListener = listener;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * 生成这一页的 View
	 */
	public abstract View getView();

	/**
	 * 把图片加载到 targetImageView
	 */
	public abstract void loadByImageLoader(View v, ImageView targetImageView);

	public enum ScaleType {
		Fit
	}

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	public interface ImageLoadListener {
		void onLoadStart(BaseSliderView target);
	}
}
