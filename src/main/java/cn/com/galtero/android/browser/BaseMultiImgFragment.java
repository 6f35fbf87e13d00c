/*
 * Stores image sizes set by the host and offers a shared scroll listener to attach to lists.
 * During a fling it pauses Universal Image Loader, and any other scroll state resumes it.
 */
package cn.com.galtero.android.browser;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of fragments that show many images: keeps the image sizes asked for, and a list scroll
 * listener that pauses image loading while a list is flung.
 */
public class BaseMultiImgFragment extends BaseFragment {

	/**
	 * These are 0 until the setters are called; the setters store what they are given without
	 * checks.
	 */
	protected int loadedImgWidth;
	protected int loadedImgHeight;
	protected int loadingImgWidth;
	protected int loadingImgHeight;
	protected int loadingImgResId;

	protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			ImageLoader loader = ImageLoader.getInstance();
			// Skips the calls until the loader has been initialised, which the application does in
			// its onCreate.
			if (!loader.isInited()) {
				return;
			}
			// Touch scrolling and idle both resume loading, so images load while the finger moves
			// and only fast flings hold them back.
			if (scrollState == SCROLL_STATE_FLING) {
				loader.pause();
			} else {
				loader.resume();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};

	public void setLoadedImgSize(int width, int height) {
		loadedImgWidth = width;
		loadedImgHeight = height;
	}

	public void setLoadingImgSize(int width, int height, int resId) {
		loadingImgWidth = width;
		loadingImgHeight = height;
		loadingImgResId = resId;
	}
}
