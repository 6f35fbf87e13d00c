/*
 * Layer that slides in by its own width from the right and slides back out, with mOpened as the
 * single open flag. Each open or close flips the flag first and calls the start callback. It then
 * calls the finished callback either at once or when the 250 ms slide ends.
 */
package cn.com.galtero.android.common.widget.sectionlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 从右侧滑入、向右滑出的层(如品牌列表上的车系列表). 初始为关闭(隐藏).
 * 打开时依次回调 onOpen、onOpened, 关闭时依次回调 onClose、onClosed.
 */
public class SlidingLayer extends FrameLayout {

	private static final int DURATION = 250;

	private OnInteractListener mListener;
	private boolean mOpened = false;

	public SlidingLayer(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public SlidingLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(GONE);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		mListener = listener;
	}

	public boolean isOpened() {
		return mOpened;
	}

	/**
	 * @param smoothAnim 是否滑动打开
	 */
	public void openLayer(boolean smoothAnim) {
		if (mOpened) {
			return;
		}
		// Set before any callback or animation, so a repeat call during the slide returns at once.
		mOpened = true;
		if (mListener != null) {
			mListener.onOpen();
		}
		// Stops any slide still running from an earlier call before this one sets its own start
		// position.
		animate().cancel();
		setVisibility(VISIBLE);
		// A layer that has not been laid out yet has width 0, so it opens at once without sliding.
		if (smoothAnim && getWidth() > 0) {
			setTranslationX(getWidth());
			animate().translationX(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (mListener != null) {
						mListener.onOpened();
					}
				}
			});
		} else {
			// A smooth close leaves translationX at the full width, so it must be reset here.
			setTranslationX(0);
			if (mListener != null) {
				mListener.onOpened();
			}
		}
	}

	/**
	 * @param smoothAnim 是否滑动关闭
	 */
	public void closeLayer(boolean smoothAnim) {
		if (!mOpened) {
			return;
		}
		mOpened = false;
		if (mListener != null) {
			mListener.onClose();
		}
		animate().cancel();
		if (smoothAnim && getWidth() > 0) {
			animate().translationX(getWidth()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Hidden only once the slide ends, so the layer stays visible while it moves
					// out.
					setVisibility(GONE);
					if (mListener != null) {
						mListener.onClosed();
					}
				}
			});
		} else {
			setVisibility(GONE);
			if (mListener != null) {
				mListener.onClosed();
			}
		}
	}

	/**
	 * 层打开、关闭的回调
	 */
	public interface OnInteractListener {
		/** 开始打开 */
		void onOpen();

		/** 打开完成 */
		void onOpened();

		/** 开始关闭 */
		void onClose();

		/** 关闭完成 */
		void onClosed();
	}
}
