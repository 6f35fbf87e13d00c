/*
 * Turns touches on an ImageView into a zoom and pan held in mSuppMatrix, applied on top of a
 * fit-centre base matrix that applyMatrix recomputes from the drawable and view size each time.
 * The gesture detector handles tap, double tap and drag, and the scale detector handles pinch.
 * Each gesture changes mSuppMatrix and then calls applyMatrix, which clamps the result to the view
 * edges and sets it as the view's image matrix. Scale is read back from the matrix rather than
 * stored separately, so it always matches what is drawn.
 */
package cn.com.galtero.android.common.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势: 双指缩放(1 到 3 倍)、放大后拖动、双击在 1 倍和 2 倍间切换,
 * 单击回调 OnViewTapListener. 图片按 FIT_CENTER 的位置作为 1 倍.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	/** 在 FIT_CENTER 基础上的缩放和平移 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Base matrix followed by mSuppMatrix; rebuilt from scratch on each applyMatrix and handed to
	 * the view.
	 */
	private final Matrix mDrawMatrix = new Matrix();
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// onTouch returns true for every event, so the image view's own touch handling never
		// receives them.
		imageView.setOnTouchListener(this);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x go to 2x, otherwise back to 1x; the factor is relative to the current
				// scale, e.g. at 1.5x it is 2 / 1.5, about 1.33, centred on the tap point.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoomBy(target / getScale(), e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Dragging only pans when zoomed in; at 1x the image fits the view and applyMatrix
				// would centre it again anyway.
				if (getScale() > MIN_SCALE) {
					mSuppMatrix.postTranslate(-distanceX, -distanceY);
					applyMatrix();
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale() * factor;
						// Clamp so the result lands exactly on the limit: at 2.8x a factor of 1.2
						// would give 3.36x, so it becomes 3 / 2.8, about 1.07.
						if (scale < MIN_SCALE) {
							factor = MIN_SCALE / getScale();
						} else if (scale > MAX_SCALE) {
							factor = MAX_SCALE / getScale();
						}
						zoomBy(factor, detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/**
	 * 图片或大小变化后回到 1 倍
	 */
	public void update() {
		mSuppMatrix.reset();
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大时不让 ViewPager 翻页
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		return true;
	}

	/**
	 * Reads the x scale only, which equals the y scale because every postScale here uses the same
	 * factor for both axes.
	 */
	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void applyMatrix() {
		Drawable d = mImageView.getDrawable();
		int viewWidth = mImageView.getWidth();
		int viewHeight = mImageView.getHeight();
		// Nothing to fit yet when there is no image, the view has no size, or the drawable has no
		// intrinsic size; mSuppMatrix is then left unchanged.
		if (d == null || viewWidth == 0 || viewHeight == 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix base = new Matrix();
		base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		mDrawMatrix.set(base);
		// postConcat applies the user zoom and pan after the fit-centre placement, so they act in
		// view pixels.
		mDrawMatrix.postConcat(mSuppMatrix);
		// 不让图片边缘离开视图(图片小于视图时居中)
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		// Example: view 400 wide, image mapped from 50 to 850 is wider than the view, so dx =
		// min(0, -50) + max(0, 400 - 850) = -50, closing the gap on the left; an image 300 wide
		// would be centred instead.
		float dx = rect.width() <= viewWidth ? (viewWidth - rect.width()) / 2 - rect.left
				: Math.min(0, -rect.left) + Math.max(0, viewWidth - rect.right);
		float dy = rect.height() <= viewHeight ? (viewHeight - rect.height()) / 2 - rect.top
				: Math.min(0, -rect.top) + Math.max(0, viewHeight - rect.bottom);
		// The correction also goes into mSuppMatrix, so the next gesture starts from the clamped
		// position rather than the raw one.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * 单击图片的回调
	 */
	public interface OnViewTapListener {
		/**
		 * @param x 点击位置(相对视图)
		 * @param y 点击位置(相对视图)
		 */
		void onViewTap(View view, float x, float y);
	}
}
