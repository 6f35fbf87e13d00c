/*
 * Loads a cached bottom corner advert for an article on a background thread and shows it through a
 * Handler, unless it was already viewed or was closed today. showBottomAd reads the close time
 * from preferences, fills the ad fields from AdUtils' cache and posts message 1. The handler then
 * passes those fields to AdUtils.showCornerAdvert. The activity field is only set once
 * showBottomAd passes its checks, so hideBottomAd and isInInterval depend on that call.
 */
package cn.com.galtero.android.browser.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.config.Config;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BottomAd {
	private String click;
	private String media;
	private long time;
	private long delay;
	private String viewCounter; 
	private String view3dCounter; 
	private String clickCounter; 
	private String click3dCounter;
	private Activity activity;
	/**
	 * Static, so it is shared by every instance; while it is true, showBottomAd does nothing.
	 */
	public static boolean isAdLooked = false;
	public final static String AD_FILE_NAME = "article_bottom";
	public final static String AD_CLOSE_TIME = "article_close_time";
	public final static String AD_LOOKED_TIME = "article_looked_time";
	
	public void showBottomAd(final String channelId,Activity activity){
    	if(!BottomAd.isAdLooked){
	    	Long lastShowTime = PreferencesUtils.getPreference(activity, AD_FILE_NAME,
					AD_CLOSE_TIME, 0L);
			// With no stored close time, the default 0 maps to 1970, which is never today, so the
			// ad loads.
			if(!isToday(lastShowTime)){
				this.activity = activity;
				new Thread(new Runnable () {
					@Override
					public void run(){
						String adid = Config.getAdId("ad-article-bottom");
			            AdUtils.AdInfo info = AdUtils.getCachedAdInfo(channelId, adid);            
			            if(info !=null){
			            	media = info.getContent();
			            	click = info.getUrl();
			            	time = info.getAge();
			            	delay = info.getDelay();
			            	viewCounter = info.getViewCounter();
			            	view3dCounter = info.getView3dCounter();
			            	clickCounter = info.getClickCounter();
			            	click3dCounter = info.getClick3dCounter();
			            	
			            	Message msg = handler.obtainMessage();
		                    msg.what = 1;
		                    handler.sendMessage(msg);
		                    
		                    //记录一下本次显示的广告的显示时间
		                    bottomAdLookedMap.put(adid + channelId + ".", System.currentTimeMillis());
			            }
					}
				}
				).start();
	            
			}
    	}
	}
	
	public void hideBottomAd(){
		if(activity != null){
			View view = activity.findViewById(R.id.information_article_advert);
			if(view != null)
				view.setVisibility(View.GONE);
		}
	}
	/**
	 * Created with no Looper argument, so messages run on the thread that constructed this object;
	 * the background thread only posts here.
	 */
	private Handler handler = new Handler(){       
        @Override
        public void handleMessage(Message msg) {        
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
            	// Age and delay are scaled by 1000 before the call, so a delay of 5 is passed as
            	// 5000.
            	AdUtils.showCornerAdvert(R.id.information_article_advert,activity ,
            			media, click, delay*1000, time*1000,
            			viewCounter,view3dCounter,clickCounter,click3dCounter);
	        	break;
            default:
            }        
        }
        
    };
    /**
     * Compares yyyy-MM-dd strings in the default time zone, so any two times on the same calendar
     * day count as today.
     */
    public boolean isToday(long time){
		Date lastShowDate = new Date(time);
		Date nowDate = new Date(System.currentTimeMillis());
		
		try {
			if(Date2String(lastShowDate).equals(Date2String(nowDate))){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
    }
    /**
     * interval is in seconds and the stored time is in milliseconds. With interval 60, it returns
     * true if the last look was at most 60000 ms ago; a missing stored time defaults to 0 and
     * gives false.
     */
    public boolean isInInterval(int interval){
    	Long lastLookTime = PreferencesUtils.getPreference(
				activity, AD_FILE_NAME, AD_LOOKED_TIME, 0L);
		long nowTime = System.currentTimeMillis();
		if(nowTime - lastLookTime <= interval * 1000){
			return true;
		}else{
			return false;
		}
    }
	
    private String Date2String(Date date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
    private static final Map<String,Long> bottomAdLookedMap = new HashMap<String,Long>();//存放底部文字广告显示的时间
}
