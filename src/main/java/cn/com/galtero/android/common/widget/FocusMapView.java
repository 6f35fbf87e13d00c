/*
 * Shows a looping picture carousel: a ViewPager fills the layout, a row of radio-button dots sits
 * at its bottom right, and a placeholder image covers both until a page is built. setFocusMapData
 * picks the path by picture count: two or more go through FocusMapAdapter, whose page count is
 * Integer.MAX_VALUE and which maps each position to a picture by modulo, while exactly one is
 * shown in the placeholder itself. Once startPlayFocusMap is called, PlayFocusTask advances
 * currentItem on the shared handler every PlayFocusDelayTime milliseconds, and touches pause it.
 * onPageSelected writes currentItem back, so the timer and the dots follow manual swipes.
 */
package cn.com.galtero.android.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.model.FocusPic;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import com.baidu.navisdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FocusMapView extends RelativeLayout implements ViewPager.OnPageChangeListener{

	private static final String TAG = FocusMapView.class.getSimpleName();

	private ViewPager pagerView;
	private RadioGroup pointGroup;
	private ImageView loadView;

	/**
	 * Pager position, not picture index; the shown picture and the checked dot are this value
	 * modulo the picture count.
	 */
	private int currentItem;
	/**
	 * Autoplay interval in milliseconds, passed to handler.postDelayed.
	 */
	private int PlayFocusDelayTime = 3000;

	private List<RadioButton> pointButtons;
	private List<FocusPic> focusMaps;
	/**
	 * One cached page view per picture, indexed like focusMaps; entries start null and are filled
	 * by instantiateItem.
	 */
	private List<RecyclingImageView> focusViews;
	private FocusMapAdapter focusMapAdapter;
	private PlayFocusTask playFocusTask = new PlayFocusTask();
	private OnFocusMapItemClickListener onFocusMapItemClickListener;

	private Handler handler = new Handler();

	/**
	 * -1 means no custom dot drawable was set, so the adapter falls back to the default dot
	 * selector.
	 */
	private int dotImageResource = -1;

	private DisplayImageOptions options = null;

	public FocusMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewWithContext(context);
	}

	public FocusMapView(Context context) {
		super(context);
		initViewWithContext(context);
	}

	private void initViewWithContext(Context context) {
		pagerView = new ViewPager(context);
		pagerView.setOnPageChangeListener(this);
		pointGroup = new RadioGroup(context);

		RelativeLayout.LayoutParams pagerPar = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pagerPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pagerPar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pagerPar.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		pagerPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pagerView.setLayoutParams(pagerPar);

		addView(pagerView, pagerPar);

		pointGroup.setOrientation(RadioGroup.HORIZONTAL);
		RelativeLayout.LayoutParams pointPar = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pointPar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pointPar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		pointPar.bottomMargin = DisplayUtils.convertDIP2PX(context, 10f);
		pointPar.rightMargin = DisplayUtils.convertDIP2PX(context, 7f);
		addView(pointGroup, pointPar);

		// Added last so it is drawn above the pager and dots, covering them until instantiateItem
		// hides it.
		loadView = new ImageView(context);
		loadView.setScaleType(ImageView.ScaleType.FIT_XY);
		loadView.setImageResource(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
		RelativeLayout.LayoutParams loadPar = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadView.setLayoutParams(loadPar);
		setLoadViewVisibly(true);
		addView(loadView);
		// Starts well above zero so the user can swipe backwards at once; with 4 pictures, 300 % 4
		// = 0, so the first picture and dot show first.
		currentItem = 300;

		// Minimum height is a quarter of Env.screenHeight, so the view keeps its space while it
		// has no pictures.
		setMinimumHeight(Env.screenHeight / 4);
	}

	/*
	 * 触摸时暂停自动切换，抬起或取消后恢复
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Runs before children see the event, so the timer pauses even when the pager consumes the
		// drag; the event is always passed on unchanged.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopPlayFocusMap();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startPlayFocusMap();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 设置加载占位图是否可见
	 * @param b
	 */
	private void setLoadViewVisibly(boolean b){
		if(b){
			loadView.setVisibility(VISIBLE);
		}
		else{
			loadView.setVisibility(GONE);
		}
	}

	/**
	 * 设置小圆点图片资源
	 * @param imageResources
	 */
	public void setDotImageResource(int imageResources) {
		dotImageResource = imageResources;
	}

	/**
	 * 开启自动切换图片
	 */
	public void startPlayFocusMap(){
		// Only schedules the first tick; PlayFocusTask reposts itself from then on.
		handler.postDelayed(playFocusTask, PlayFocusDelayTime);
	}

	/**
	 * 停止自动切换图片
	 */
	public void stopPlayFocusMap(){
		// Removes the pending posts of the shared task, which ends the self-reposting loop.
		handler.removeCallbacks(playFocusTask);
	}

	public FocusMapAdapter getFocusMapAdapter(){
		return focusMapAdapter;
	}
	
	/**
	 * 设置大图数据
	 * @param focusMap
	 * @param imageLoader
	 */
	public void setFocusMapData(List<FocusPic> focusMap, ImageLoader imageLoader) {
		focusMaps = focusMap;
		// Clears any click handler left on the placeholder by an earlier single-picture call.
		loadView.setOnClickListener(null);

		// A null or empty list falls through both branches, so only the placeholder's click
		// listener changes.
		if (focusMaps != null && focusMaps.size()> 1) {
			// Filled with one null per picture so instantiateItem can get and set by index without
			// going out of bounds.
			focusViews = new ArrayList<RecyclingImageView>();
			for (int i = 0; i < focusMaps.size(); i++) {
				focusViews.add(null);
			}
			// Building the adapter also rebuilds the dots, which onPageSelected reads when the
			// pager changes page.
			focusMapAdapter = new FocusMapAdapter(focusMaps, imageLoader);
			pagerView.setAdapter(focusMapAdapter);
			pagerView.setCurrentItem(currentItem);
		} else if (focusMaps != null && focusMap.size() == 1) {
			// With one picture there is no paging: the placeholder itself shows the image and
			// reports clicks as index 0.
			setLoadViewVisibly(true);
			final FocusPic map = focusMaps.get(0);
			loadView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onFocusMapItemClickListener != null) {
						onFocusMapItemClickListener.onItemClick(0, map);
					}
				}
			});
			String url = "";
			if (map != null) {
				url = map.getImage();
			}
			// Loading is skipped only when getImage returns null, and then the placeholder
			// drawable stays shown.
			if (url != null) {
				imageLoader.displayImage(url, loadView, 
						ImageLoaderUtils.newOptionInstance(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal));
			}
		}
	}

	/**
	 * Reposts itself before advancing, so ticks repeat every PlayFocusDelayTime ms until
	 * stopPlayFocusMap; with fewer than two pictures it keeps ticking and raising currentItem but
	 * never moves the pager.
	 */
	class PlayFocusTask implements Runnable{
		@Override
		public void run() {
			startPlayFocusMap();
			currentItem++;
			if (focusMaps != null && focusMaps.size() > 1) {
				pagerView.setCurrentItem(currentItem);
			}
		}
	}

	public int getPlayFocusDelayTime() {
		return PlayFocusDelayTime;
	}

	public void setPlayFocusDelayTime(int playFocusDelayTime) {
		PlayFocusDelayTime = playFocusDelayTime;
	}

	public OnFocusMapItemClickListener getOnFocusMapItemClickListener() {
		return onFocusMapItemClickListener;
	}

	public void setOnFocusMapItemClickListener(OnFocusMapItemClickListener onFocusMapItemClickListener) {
		this.onFocusMapItemClickListener = onFocusMapItemClickListener;
	}

	/**
	 * 自定义listener接口，不用写过多的取数据代码
	 * @Class: FocusMapView.OnFocusMapItemClickListener
	 */
	public interface OnFocusMapItemClickListener{
		void onItemClick(int currentItem, FocusPic focusMap);
	}

	/**
	 * 小圆点选中
	 * @param checkItem
	 */
	private void changePointCheck(int checkItem) {
		// Checks the dot for currentItem, which onPageSelected sets to the new position just
		// before this call; position 301 with 4 dots checks dot 1.
		if (pointButtons != null || pointButtons.size() != 0) {
			@SuppressWarnings("unused")
			int realPositon = checkItem % pointButtons.size();
			pointGroup.check(pointButtons.get(currentItem % pointButtons.size())
					.getId());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
		changePointCheck(currentItem);
	}

	/**
	 * ViewPagerAdapter，只适用于本控件
	 * @Class: FocusMapView.FocusMapAdapter
	 */
	public class FocusMapAdapter extends PagerAdapter{

		private ImageLoader imageLoader;

		/**
		 * Runs once per setFocusMapData call with two or more pictures and replaces all dots with
		 * one per picture.
		 */
		public FocusMapAdapter(List<FocusPic> focusMaps, ImageLoader imageLoader) {
			this.imageLoader = imageLoader;
			if (focusMaps != null && focusMaps.size() > 0) {
				pointGroup.removeAllViews();
				pointButtons = new ArrayList<RadioButton>();
				for (int i = 0; i < focusMaps.size(); i++) {
					RadioButton radioButton = new RadioButton(getContext());
					RadioGroup.LayoutParams pointLayoutParams = new RadioGroup.LayoutParams(
							DisplayUtils.convertDIP2PX(getContext(), 6f),
							DisplayUtils.convertDIP2PX(getContext(), 6f));
					// A transparent button drawable hides the radio circle, so only the background
					// selector shows the checked state.
					radioButton.setButtonDrawable(new ColorDrawable(0));
					pointLayoutParams.leftMargin = DisplayUtils.convertDIP2PX(getContext(), 2f);
					pointLayoutParams.rightMargin = DisplayUtils.convertDIP2PX(getContext(), 2f);
					// Uses the app's default dot selector unless setDotImageResource was called
					// before this adapter was built.
					radioButton.setBackgroundResource(dotImageResource == -1 ? 
							cn.com.galtero.android.browser.R.drawable.discovery_focus_point_selector : dotImageResource);
					radioButton.setGravity(Gravity.CENTER);
					pointGroup.addView(radioButton);
					radioButton.setLayoutParams(pointLayoutParams);
					pointButtons.add(radioButton);
				}
				// Checks the dot for the starting position; currentItem 300 with 3 pictures
				// selects dot 0.
				pointGroup.check(pointButtons.get(currentItem % pointButtons.size()).getId());
			}
		}
		
		@Override
		public int getCount(){
			// Integer.MAX_VALUE makes paging effectively endless in both directions from the start
			// position, and instantiateItem wraps positions by modulo.
			return focusMaps == null ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object){
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			// Maps the endless position to a picture: position 305 with 4 pictures gives index 1.
			final int realPosition = position % focusMaps.size();
			final FocusPic focusPic = focusMaps.get(realPosition);
			// One view per picture is cached and reused for positions that map to it, unless it is
			// still shown for another position.
			RecyclingImageView imageView = focusViews.get(realPosition);
			if (imageView == null || imageView.getParent() != null) {
				imageView = new RecyclingImageView(getContext());
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(layoutParams);
				imageView.setClickable(true);
				// The listener captures this page's picture index and object, not its pager
				// position.
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(onFocusMapItemClickListener != null){
							onFocusMapItemClickListener.onItemClick(realPosition, focusPic);
						}
					}
				});
				focusViews.set(realPosition, imageView);
			}
			String url = focusMaps.get(realPosition).getImage();
			// An empty URL shows the placeholder drawable directly instead of going through the
			// loader.
			if(!"".equals(url)){
				imageLoader.displayImage(url,
						imageView,
						ImageLoaderUtils.newOptionInstance(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal));
			}else{
				imageView.setImageResource(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
			}
			// A view still attached for another position is not reused, so addView gets a
			// detached view here.
			try {
				container.addView(imageView, 0);
			} catch (Exception e) {
			}
			// Once any page exists the pager has content, so the covering placeholder is hidden.
			setLoadViewVisibly(false);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			// Only detaches the view; its focusViews entry stays, so a later position with the
			// same picture index can reuse it.
			container.removeView((View) object);
		}

	}
}
