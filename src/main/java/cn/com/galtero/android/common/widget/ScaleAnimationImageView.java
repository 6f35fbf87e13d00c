/*
 * An ImageView that switches between a default and a changed drawable, with a scale animation when
 * toggled. The constructors load both drawables and build one reusable AnimationSet. toggle()
 * starts that set, and a listener on its enlarging child swaps the image and flips the state as
 * that child starts. setCollectState sets the state without animating, and in list mode the
 * animation only redisplays the current state.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.Logs;

import com.baidu.navisdk.R;

/**
 * 通用的缩放动画按钮
 */
public class ScaleAnimationImageView extends ImageView {
	private static final String TAG = ScaleAnimationImageView.class.getSimpleName();
	private boolean isfavorate = false;// 是否已经被收藏
	private static final float DEFAULT_SCALE_SIZE = 1.3f;// 动画过程中放大的最大倍数，默认1.3
	public boolean isForList = false;

	private Drawable defaultChangeddrawale;
	private Drawable defaultDrawable;

	public ScaleAnimationImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewWithContext(context);
	}

	public ScaleAnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewWithContext(context);
	}

	public ScaleAnimationImageView(Context context) {
		super(context);
		initViewWithContext(context);
	}

	/**
	 * Only reloads the two drawable fields from Env.isNightMode. The image on screen changes only
	 * when setCollectState or the animation listener next applies the state.
	 */
	public void updateNightMode() {
		if (Env.isNightMode) {
			defaultDrawable = getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector);
			defaultChangeddrawale = getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed);
		} else {
			defaultDrawable = getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_pressed_night);
			defaultChangeddrawale = getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal_night);
		}
	}
	private void initViewWithContext(Context context) {
		updateNightMode();
		setImageDrawable(defaultDrawable);

		// Field initializers have already run by now, so durationMillis is 400 and listener is
		// set. Both children start together with equal durations, so their scales multiply, going
		// from 0.5×1.3 = 0.65 to 1.3×1.0 = 1.3 about the centre.
		this.animations = new AnimationSet(true);
		Animation animChanged = new ScaleAnimation(0.5f, DEFAULT_SCALE_SIZE, 0.5f, DEFAULT_SCALE_SIZE, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		Animation animDefaut = new ScaleAnimation(DEFAULT_SCALE_SIZE, 1f, DEFAULT_SCALE_SIZE, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		animChanged.setInterpolator(new AccelerateInterpolator());

		animChanged.setDuration(durationMillis);
		animDefaut.setDuration(durationMillis);
		animChanged.setAnimationListener(listener);
		this.animations.addAnimation(animChanged);
		this.animations.addAnimation(animDefaut);
	}

	private AnimationSet animations;

	private long durationMillis = 400;

	private Animation.AnimationListener listener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			// List mode reapplies the image for the current state without changing that state.
			if (isForList) {
				if (!isfavorate) {
					setImageDrawable(defaultDrawable);
				} else {
					setImageDrawable(defaultChangeddrawale);
				}
				return;
			}
			// Otherwise the image for the opposite state is shown and then the state is flipped:
			// false shows defaultChangeddrawale and becomes true.
			if (!isfavorate) {
				setImageDrawable(defaultChangeddrawale);
			} else {
				setImageDrawable(defaultDrawable);
			}
			isfavorate = !isfavorate;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

	/**
	 * Neither setter redraws; a new drawable shows the next time the state is applied.
	 */
	public void setDefaultChangeddrawale(Drawable d) {
		defaultChangeddrawale = d;
	}
	public void setDefaultDrawable(Drawable d){
		defaultDrawable=d;
	}

	private void startAnimation() {
		super.startAnimation(this.animations);
	}

	/**
	 * The state flips only when the enlarging child starts, not when this call returns.
	 */
	public void toggle(){
		startAnimation();
	}
	
	public void setCollectState(boolean isCollected) {
		this.isfavorate = isCollected;
		if (null == defaultDrawable)
			throw new RuntimeException("收藏按钮组件还初始化未完成！");
		Logs.i(TAG, "==="+isfavorate);
		setImageDrawable(isfavorate ? defaultChangeddrawale : defaultDrawable);
	}
	
	public boolean isForList() {
		return isForList;
	}

	public void setForList(boolean isForList) {
		this.isForList = isForList;
	}
}
