/*
 * Keeps an ordered list of sliders and serves them to a ViewPager as pages. With more than one
 * slider it reports Integer.MAX_VALUE pages and maps page p to slider p % size, so paging never
 * reaches an end. Each added slider gets this adapter as its image-load listener, and every change
 * refreshes the pager.
 */
package cn.com.galtero.android.common.widget.autoscrollviewpager.indicator;

import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.common.widget.autoscrollviewpager.salvage.RecyclingPagerAdapter;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图的 adapter: 多于一页时页数取很大的值, 第 position 页显示第 position % 实际页数 张,
 * 以便无限循环翻页.
 */
public class RecyleAdapter extends RecyclingPagerAdapter implements BaseSliderView.ImageLoadListener {

	private static final String TAG = RecyleAdapter.class.getSimpleName();
	/** 多于一页时的页数 */
	public static final int INFINITE_COUNT = Integer.MAX_VALUE;

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();

	public <T extends BaseSliderView> void addSlider(T slider) {
		// The slider reports its load starts to this adapter from then on.
		slider.setOnImageLoadListener(this);
		mSliders.add(slider);
		notifyDataSetChanged();
	}

	public void removeAllSliders() {
		mSliders.clear();
		notifyDataSetChanged();
	}

	/**
	 * 实际页数
	 */
	public int getRealCount() {
		return mSliders.size();
	}

	@Override
	public int getCount() {
		// Zero or one slider gives the plain size, so a single page does not loop.
		return mSliders.size() > 1 ? INFINITE_COUNT : mSliders.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// 轮播内容可整体替换, 刷新时重建所有页面
		return POSITION_NONE;
	}

	/**
	 * Example: with 3 sliders, page 7 shows slider 1.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// 每个 slider 每次都生成新的页面, 不复用 convertView
		return mSliders.get(position % mSliders.size()).getView();
	}

	@Override
	public void onLoadStart(BaseSliderView target) {
		Logs.d(TAG, "onLoadStart " + target.getClass().getSimpleName());
	}
}
