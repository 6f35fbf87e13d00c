/*
 * Builds Universal Image Loader display options that cache in memory and on disk.
 */
package cn.com.galtero.android.browser.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for Universal Image Loader: memory and disk cache, and a placeholder shown
 * while loading, for an empty url and on failure.
 */
public class ImageLoaderUtils {

	/**
	 * No placeholder: the view shows nothing while loading, for an empty url or on failure.
	 */
	public static DisplayImageOptions newOptionInstance() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * The same resource is used for all three placeholder cases.
	 */
	public static DisplayImageOptions newOptionInstance(int defaultResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
