/*
 * Adapts a ListView-style getView to PagerAdapter, using each page's View as its key object.
 * Destroyed pages are removed from the container and stacked in a cache, and instantiateItem pops
 * the most recently cached view as convertView for the next page.
 */
package cn.com.galtero.android.common.widget.autoscrollviewpager.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 复用页面 View 的 PagerAdapter: 移出的页面放回缓存, 下次 getView 时作为 convertView 传入,
 * 用法同 ListView 的 adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> mRecycled = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// An empty cache gives a null convertView, so subclasses must be able to build a view from
		// scratch.
		View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		mRecycled.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	/**
	 * @param convertView 可复用的旧页面, 没有时为 null
	 */
	public abstract View getView(int position, View convertView, ViewGroup container);
}
