/*
 * Inserts a cached text advert link into article HTML in place of an ad placeholder div, and
 * reports view and click counts through AdUtils. embed and embedAd both store the ad's URL, so
 * that adClick can tell a later click on that advert from clicks on other links. Only embed stores
 * the channel that adClick uses for its cache lookup.
 */
package cn.com.galtero.android.browser.ad;

import cn.com.galtero.android.common.config.Config;

public class EmbedAd {
	private String adUrl;
	private String channelId;
	public String getAdUrl() {
		return adUrl;
	}

	public String embed(String adTittle, String embedKey, String article,String channelId){
		this.channelId = channelId;
		String html = article;
		try{
			String adid = Config.getAdId("ad-article-title");
			AdUtils.AdInfo info = AdUtils.getCachedAdInfo(channelId, adid);
			if(info !=null){
				adUrl = info.getUrl();
				// The hidden placeholder is tried first, then the visible one; if neither is
				// found, the article is returned unchanged.
				int index = html.indexOf("<div class='ad_btxwz' style='display:none;'>");
				if(index<0){
					index = html.indexOf("<div class='ad_btxwz' style='display:block;'>");
				}
				if(index >= 0){
					html = html.substring(0, index);
					html += "<center><a href='"+info.getUrl()+"'>"+info.getContent()+"</a></center>";
					// The index was taken from html while it still equalled article, so it is
					// valid in article. The 6 skips the six characters of "</div>", which drops
					// everything up to and including the first closing div after the placeholder.
					String temp = article.substring(index);
					html += temp.substring(temp.indexOf("</div>")+6);
					if(info.getViewCounter()!=null && info.getViewCounter().trim().length()>0){
		        		AdUtils.incCounterAsyn( info.getViewCounter());
		        	}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return html;
	}
	public void adClick(String url){
		if(url.trim().equals(adUrl)){
			String adid = Config.getAdId("ad-article-title");
			AdUtils.AdInfo info = AdUtils.getCachedAdInfo(channelId, adid);
			if(info !=null && info.getClickCounter()!=null && info.getClickCounter().trim().length()>0){
            	AdUtils.incCounterAsyn( info.getClickCounter());
			}
		}
	}
	
	public String  embedAd(String article ,String orignUrl){
		  String html = article;
      // Here the given URL serves as the ad id, no channel is passed, and exceptions are not
      // caught.
      AdUtils.AdInfo info = AdUtils.getCachedAdInfo(null,orignUrl);                    
      if(info !=null){
      	adUrl = info.getUrl();
      	int index = html.indexOf("<div class='ad_btxwz' style='display:none;'>");
      	if(index<0){
      		index = html.indexOf("<div class='ad_btxwz' style='display:block;'>");
      	}
        if( index >= 0){
        	html = html.substring(0, index);
        	html += "<center><a href='"+info.getUrl()+"'>"+info.getContent()+"</a></center>";
           	String temp = article.substring(index);
        	html += temp.substring(temp.indexOf("</div>")+6);
        	if(info.getViewCounter()!=null && info.getViewCounter().trim().length()>0){
        		AdUtils.incCounterAsyn( info.getViewCounter());
        	}
        }
      }
      return html;
	}
}
