/*
 * Turns a distance in metres or a duration in seconds into a short display string; both distance
 * methods round the same way, and one of them first measures between two coordinates with the
 * Baidu map library.
 */
package cn.com.galtero.android.browser.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class BaiduMapUtils {

	
	public static String getDistance( LatLng startlatLng, LatLng endLatLng){
		String distacne = "";
		// Truncated to whole metres first. For example 2965 gives kilo 2 and bais 9; the tens
		// digit 6 is above 5, so bais becomes 10, carries, and the result is 3.0 plus the suffix.
		int dis = (int)DistanceUtil.getDistance(startlatLng, endLatLng);
		if( dis < 1000){
			distacne = dis + "m";
		}
		else{
			int kilo = dis/1000;
			int bais = dis%1000/100;
			// round the tenths digit up, carrying into the kilometres
			if( (dis%100/10) > 5) bais++;
			if( bais == 10){
				bais = 0;
				kilo++;
			}
			distacne = kilo + "." + bais + "\u516c\u91cc";
			
		}
		
		return distacne;
	}
	
	public static String changeDistace( int dis){
		
		String distacne = "";
		
		if( dis < 1000){
			distacne = dis + "m";
		}
		else{
			int kilo = dis/1000;
			int bais = dis%1000/100;
		
			// round the tenths digit up, carrying into the kilometres
			if( (dis%100/10) > 5) bais++;
			if( bais == 10){
				bais = 0;
				kilo++;
			}
			distacne = kilo + "." + bais + "\u516c\u91cc";
			
		}
		
		return distacne;
	}


	
	
	/**
	 * Below 60 the seconds are shown; below one day hours and minutes are shown and seconds
	 * dropped, so 3725 gives 1 hour 2 minutes; one day or more gives a fixed string.
	 */
	public static String getTimer( int timer){
		String ret = "";
		if( timer < 60){
			ret = timer + " \u79d2";
		}
		else if( timer >= 60 && timer < 86400){
			int s = timer%60;
			
			int min = timer/60;
			int hour = 0;
			if(min >= 60){
				hour = min/60;
				min = min%60;
			}
			if( hour != 0){
				ret = hour + " \u5c0f\u65f6 " + min + " \u5206\u949f";
			}
			else{
				ret = min + " \u5206\u949f";
				
			}
			
		}
		else if( timer >= 86400){
			ret = "\u5927\u4e8e1\u5929";
		}
		
		
		return ret;
	}

}
