/*
 * Stores the sizes and placeholder chosen for a screen's images in protected fields for
 * subclasses; nothing here loads images.
 */
package cn.com.galtero.android.browser;

/**
 * Base of screens that show many images: keeps the sizes and the placeholder the screen asks
 * for its images.
 */
public class BaseMultiImgActivity extends BaseFragmentActivity {

	/**
	 * All five fields are 0 until the setters run. Each setter overwrites its values without
	 * checks.
	 */
	protected int loadedImgWidth;
	protected int loadedImgHeight;
	protected int loadingImgWidth;
	protected int loadingImgHeight;
	protected int loadingImgResId;

	/** Size of a loaded image. */
	public void setLoadedImgSize(int width, int height) {
		loadedImgWidth = width;
		loadedImgHeight = height;
	}

	/** Size and placeholder drawable shown while an image loads. */
	public void setLoadingImgSize(int width, int height, int resId) {
		loadingImgWidth = width;
		loadingImgHeight = height;
		loadingImgResId = resId;
	}
}
