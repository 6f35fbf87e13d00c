/*
 * Clears and measures the app's on-disk caches held by CacheManager and ImageLoader, and can start
 * a background loop that prunes cache files every minute.
 */
package cn.com.galtero.android.browser.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.WebView;

import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.android.framework.cache.CacheManager;
import cn.com.pcgroup.common.android.utils.FileUtils;

public class CacheUtil {



	
	
	
	/**
	 * Clears the WebView cache on the calling thread, then empties each cache directory on a new
	 * thread before asking CacheManager and ImageLoader to clear theirs. Message 0 reaches
	 * ccHandler only after all of that, so the handler is the signal that clearing has finished.
	 */
	public static void clearAllCache(final Context content,final FragmentManager fm,final Handler ccHandler){
		WebView webView=null;
		if(webView==null){
			webView=new WebView(content);
		}
		webView.clearCache(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(CacheManager.logDir.exists() && CacheManager.logDir.isDirectory()){
					FileUtils.deleteDirectory(CacheManager.logDir, false);
				}
				if(CacheManager.downloadDir.exists() && CacheManager.downloadDir.isDirectory()){
					FileUtils.deleteDirectory(CacheManager.downloadDir, false);
				}
				
				if(CacheManager.offlineUnZip.exists() && CacheManager.offlineUnZip.isDirectory()){
					FileUtils.deleteDirectory(CacheManager.offlineUnZip, false);
				}
				if(CacheManager.offlineZip.exists() && CacheManager.offlineZip.isDirectory()){
					FileUtils.deleteDirectory(CacheManager.offlineZip, false);
				}
				if(CacheManager.userAvatar.exists() && CacheManager.userAvatar.isDirectory()){
					FileUtils.deleteDirectory(CacheManager.userAvatar, false);
				}
				CacheManager.clearAllCache();
				ImageLoader.clearCache(content);
				ccHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Total size of all caches in megabytes.
	 * @param context
	 * @return
	 */
	public static  String getAllCacheSize(Context context){
		
		 long internalLong  = CacheManager.getUsedCacheSize(1);
		 long logLong = FileUtils.getDirSize(CacheManager.logDir);
		 long offlineLong = FileUtils.getDirSize(CacheManager.offlineUnZip)+FileUtils.getDirSize(CacheManager.offlineZip);
		 long externalLong = CacheManager.getUsedCacheSize(2);
		 long downloadLong= FileUtils.getDirSize(CacheManager.downloadDir);
		 
		 Log.v("CacheUtil",""+internalLong/(1024.0f*1024.0f));
		 Log.v("CacheUtil",""+externalLong/(1024.0f*1024.0f));
		 
		 long imageCache=ImageLoader.getCacheSize();
		 Log.v("CacheUtil",""+imageCache/(1024.0f*1024.0f));
		 
		 // The sum is in bytes and is divided by an integer, so it is cut to whole megabytes
		 // before it becomes a float; for example 1.5 MB of data returns 1.0.
		 float cacheSize=(internalLong+externalLong+logLong+offlineLong+downloadLong+imageCache)/(1024*1024);
		 
		 return ""+cacheSize;
	 }

	
	public static void openCacheClearThread(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs for the life of the process, and each call starts another such thread. An
				// interrupt only prints its trace, and the loop carries on.
				while (true) {
					try {
						Thread.sleep(60000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					CacheManager.clearNeedClearCache(2);
					CacheManager.clearUnUserFile();
				}
			}
		}).start();
		
	}
}
