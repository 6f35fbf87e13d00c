/*
 * Image view whose drawing matrix is owned by a PhotoViewAttacher created in the constructor.
 * Every new image source and every size change calls update, which returns the zoom to the
 * fit-centred state.
 */
package cn.com.galtero.android.common.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放的图片: 双指缩放、双击放大、放大后拖动, 单击回调 OnViewTapListener(见 PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用, 那时 mAttacher 还没有创建
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null) {
			mAttacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Resizing also resets any zoom, because the fit-centre base depends on the view size;
		// mAttacher always exists by the time a size change arrives.
		mAttacher.update();
	}
}
