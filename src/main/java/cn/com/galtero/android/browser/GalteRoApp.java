/*
 * Runs once per process before any screen. It keeps the application context for static access,
 * fills the shared Env values from the package manager and the display, then starts both image
 * loaders. initEnv runs first, so Env is filled before either loader is initialised.
 */
package cn.com.galtero.android.browser;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：保存全局 Context，初始化 Env 中的包名、版本、屏幕尺寸等运行参数
 */
public class GalteRoApp extends Application {
	private static final String TAG = GalteRoApp.class.getSimpleName();
	/**
	 * Null until onCreate runs; getContext returns whatever is stored here.
	 */
	private static Context mContext;
	/** 应用是否退到后台 */
	public static boolean appIsBack = false;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		initEnv();
		// 图片加载：框架的ImageLoader（Glide）与各列表用的Universal Image Loader
		ImageLoader.init(this);
		// Universal Image Loader has to be initialised before its instance is used; the fragments'
		// scroll listener checks isInited for that reason.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	private void initEnv() {
		Env.packageName = getPackageName();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(Env.packageName, 0);
			Env.versionCode = info.versionCode;
			Env.versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package manager cannot find this package, the build-time values are used,
			// so this method always sets versionCode and versionName.
			Env.versionCode = BuildConfig.VERSION_CODE;
			Env.versionName = BuildConfig.VERSION_NAME;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Env.screenWidth = dm.widthPixels;
		Env.screenHeight = dm.heightPixels;
		Env.density = dm.density;
		// 站内链接 pcautoclub://... 的页面表 (URIUtils.dispatchByUrl 读它)
		URIUtils.init("pcautoclub");
		// getIdentifier returns 0 when the platform has no such dimension; in that case
		// statusBarHeight keeps its earlier value.
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			Env.statusBarHeight = getResources().getDimensionPixelSize(id);
		}
		Logs.d(TAG, "version " + Env.versionCode + ", screen " + Env.screenWidth + "*" + Env.screenHeight);
	}

	public static Context getContext() {
		return mContext;
	}
}
