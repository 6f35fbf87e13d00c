/*
 * Turns app-scheme links, club deep links, web URLs and phone numbers into screen launches, and
 * turns marked phrases in a TextView into clickable links that lead to the same dispatcher. init
 * builds a registry of scheme-based prefixes. dispatchByUrl checks that registry first, then a
 * fixed chain of prefix and suffix tests, so the order of its branches decides which screen a URL
 * opens. The registry helpers parseURIKey, parseURIID and getProtocolName each cut the same string
 * at its last slash. The query helpers split on '&' and '=' without decoding.
 */
package cn.com.galtero.android.browser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.galtero.android.browser.Custom.ClubContants;
import cn.com.galtero.android.browser.model.MJsonObject;
import cn.com.galtero.android.browser.model.PullScreenWebView;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleTopicListActivity;
import cn.com.galtero.android.browser.module.carimpression.QueryLowPriceActivity;
import cn.com.galtero.android.browser.module.message.privatemessage.ReceivedPrivateMsgListActivity;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.module.personal.postreply.PostReplyActivity;
import cn.com.galtero.android.browser.module.personal.systemmessage.SystemMessageActivity;
import cn.com.galtero.android.common.activity.ClubWebViewActivity;
import cn.com.galtero.android.common.activity.FullScreenVideoActivity;
import cn.com.galtero.android.common.activity.PullScreenWebViewActivity;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.AppUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.MFStatInfo;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URIUtils {
	/**
	 * Bundle keys written by getIntent: the parsed query object, the record id, the protocol name
	 * and the counter id.
	 */
	public static final String URI_JSON = "jsonobject";
	public static final String URI_URL = "uri_url";
	public static final String URI_NAME = "uriProtoName";
	
	public static final String URI_ID = "id";
	public static final String URI_COUNTID = "counterId";
	public static final String BBS_POSTS = "bbs-topic";//帖子
	public static final String COUNTER_KEY = "counterIdForAndroid";
	public static final String BBS_POSTS_LIST = "bbs-topics";
	public static final String ALBUM_PHOTO = "album-photo";
	public static final String PRODUCT_DETAIL = "product-detail";
	public static final String QUERY_PRICE = "auto-ask-price";//询底价
	public static final String ARTICLE = "information-article";//文章
	public static final String SERIAL = "serial";//车系
	public static final String BRAND = "brand";//品牌
	public static final String MODEL = "model";//车型
	public static final String NBRAND = "nbrand";
	
	public static final String POST_REPLAY = "user-message";//帖子回复页
	public static final String PRIVATE_MESSAGE = "my-message";//私信通知页
	public static final String SYSTEM_MESSAGE = "sys-message";//系统通知页
	
	public static final String SEARCH_INFO = "pcaction://webview_searchInf";
	
	private static final String VIDEO_SOURCE = "auto-video-source";
	
	private static Map<String,URIInfo> uriMap;
	
	private static final String mCurrentTag = "URIUtils";
	
	/**
	 * Pairs a display name with the Activity class that a registry key opens.
	 */
	public static class URIInfo {
		private String name;
		private Class targetActivity;
		
		public URIInfo(String name,Class targetActivity)
		{
			this.name = name;
			this.targetActivity = targetActivity;
		}

		public String getName() {
			return name;
		}

		public Class getTargetActivity() {
			return targetActivity;
		}
		
	}
	
	/**
	 * Must run before getURIName or getIntent, which read uriMap without a null check. Each call
	 * rebuilds the map, so keys from an earlier schema are dropped.
	 */
	public static void init(String schema)
	{
		Env.schema = schema;
		uriMap = new HashMap<String, URIInfo>();
		uriMap.put(schema + "://" + POST_REPLAY + "/", new URIInfo("帖子回复页", PostReplyActivity.class));//帖子回复页
		uriMap.put(schema + "://" + PRIVATE_MESSAGE + "/", new URIInfo("私信通知页", ReceivedPrivateMsgListActivity.class));//私信通知页
		uriMap.put(schema + "://" + SYSTEM_MESSAGE + "/", new URIInfo("系统通知页", SystemMessageActivity.class));//系统通知页
	}
	
	public static String replaceInvalidSchema(String url, String invalidSchema) {
		if (url != null && url.contains(invalidSchema)) {
			url = url.replace(invalidSchema, Env.schema);
		}
		return url;
	}
	
	/**
	 * Dispatches with counterId 0.
	 */
	public static boolean dispatchByUrl(Activity context,WebView webView,String url)
	{
		return dispatchByUrl(context, webView, url, 0);
	}
	
	/*
	 * 根据传过来的List,来解析来哦按段文字中的协议并解析
	 */
	public static void dispatchTextByUrl(Context context,TextView view,HashMap<String, String> protoList) {
		// Keys of protoList are phrases shown in the view and values are the URLs they open.
		// Linkify with an empty scheme wraps each occurrence in a URLSpan whose URL is the phrase
		// itself.
		if (protoList != null) {
			Iterator<String> it = protoList.keySet().iterator();
			while (it.hasNext()) {
				String url = it.next();
				Pattern pattern = Pattern.compile(Pattern.quote(url));
				Linkify.addLinks(view, pattern, "");
			}
			// Topic-pattern matches are added with an empty target, which MyURLSpan reads as a
			// topic jump rather than a URL.
			try {
				Matcher matcher = ClubContants.mPatternTopic.matcher(view
						.getText());
				while (matcher.find()) {
					String deytopic = view.getText()
							.subSequence(matcher.start(), matcher.end())
							.toString();
					Pattern pattern = Pattern.compile(Pattern.quote(deytopic));
					Linkify.addLinks(view, pattern, "");
					protoList.put(deytopic, "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		view.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = view.getText();
		
		if (text instanceof Spannable) {
			int end = text.length();
			
			Spannable s = (Spannable) view.getText();
			URLSpan[] urls = s.getSpans(0, end, URLSpan.class);
			SmileyParser mSmileyParser = new SmileyParser(context);
			// The copy starts without spans, and each URLSpan is re-added as a MyURLSpan over the
			// same range. The span looks up its real target in protoList by the matched phrase,
			// which is null for phrases with no entry.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			
			style.clearSpans();// should clear old spans
			for (URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(), protoList.get(url.getURL()), context);
				style.setSpan(myURLSpan, s.getSpanStart(url), s.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Smileys are applied after the link spans so that both kinds of span end up on the
			// final text.
			mSmileyParser.replaceSmiley(style, text);
			view.setText(style);
		}
		}
	}

	/**
	 * context must be an Activity, because both click paths cast it.
	 */
	private static class MyURLSpan extends ClickableSpan {

		private String mUrl; // 实际点击的可用URL
		private String fromUrl;
		private Context context;

		MyURLSpan(String fromUrl, String url, Context context) {
			this.fromUrl = fromUrl;
			this.mUrl = url;
			this.context = context;
		}

		@Override
		public void onClick(View widget) {
			// Only a phrase wrapped in '#' with an empty target, as added by the topic pass, opens
			// the topic screen by title.
			if ("".equals(mUrl) && fromUrl.startsWith("#") && fromUrl.endsWith("#")) {
				JumpUtil.jump2TopicActivity((Activity) context, 0L, fromUrl);
			} else {
				URIUtils.dispatchByUrl((Activity) context, null, mUrl);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // 去掉下划线
		}
	}
	
	/**
	 * Returns false for null or empty input and when the URL is loaded into the given WebView.
	 * Every other path returns true, including prefix branches whose parsing threw and so fell
	 * through, and URLs that matched no branch.
	 */
	public static boolean dispatchByUrl(Activity context,WebView webView,String url,int counterId)
	{
		Logs.d(mCurrentTag, "url = " + url);
		boolean status = true;
		if(url == null || "".equals(url))
		{
			status = false;
		}
		else
		{
			
			MJsonObject json = null;
			
			String uriName = getURIName(url);
			
			if(hasURI(url) && url.indexOf("?") > -1)
			{
			    json = parseUriParam(url);
			    gotoURI(url, context, json);
			    return true;
			}   

			if(hasURI(url))
			{
				gotoURI(url, context,counterId);
				return true;
			} 
			else if(url.startsWith("pcautoclub://bbs-topic/")){
				String str = (url.replace("pcautoclub://bbs-topic/", ""));
				String postId = "";
				if(str.contains("#post_"))
				{
					if(str.indexOf("-") > -1)
					{
						postId = str.substring(0, str.indexOf("-"));
					}
				}
				else
				{
					postId = str;
				}
				Logs.d(mCurrentTag, "PostId = " + postId);
				Bundle bundle = new Bundle();
				bundle.putString("id", postId);
				Intent intent = new Intent(context, PostsActivity.class);
				if(bundle != null){
					intent.putExtras(bundle);
				}
				IntentUtils.startActivity(context, intent);
				return true;
			} else if (url.startsWith("pcautoclub://club-talk/")) {
				try {
					String postId = (url.replace("pcautoclub://club-talk/", ""));
					// A non-numeric id makes Long.parseLong throw. The catch then falls through to
					// the final return with status still true.
					JumpUtil.jump2TopicActivity(context, Long.parseLong(postId), null);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("pcautoclub://club-dyna/")) {
				try {
					String postId = (url.replace("pcautoclub://club-dyna/", ""));
					JumpUtil.jump2DynaDetailActivity(context, Long.parseLong(postId));
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("pcautoclub://club-talkbytitle/")) {
				try {
					String topic = (url.replace("pcautoclub://club-talkbytitle/", ""));
					// The title arrives URL-encoded and is decoded as UTF-8 before the topic
					// lookup.
					topic = URLDecoder.decode(topic,"UTF-8");
					JumpUtil.jump2TopicActivity(context, 0L, topic);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(url.startsWith("pcautoclub://auto-ask-price/")){
				try{
					String seriesId = (url.replace("pcautoclub://auto-ask-price/", ""));
					Bundle bundle = new Bundle();
					bundle.putString("seriesId", seriesId);
					IntentUtils.startActivity(context, QueryLowPriceActivity.class, bundle);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else if(url.startsWith("pcautoclub://bbs-topics/")){
				try{
					String id = (url.replace("pcautoclub://bbs-topics/", ""));
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					IntentUtils.startActivity(context, ClubCircleTopicListActivity.class, bundle);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else if(url.startsWith("pcautoclub://bbs-topic/")){
				try{
					String id = (url.replace("pcautoclub://bbs-topic/", ""));
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					IntentUtils.startActivity(context, PostsActivity.class, bundle);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else if(url.startsWith("pcautoclub://information-article/")){
				try{
					String id = (url.replace("pcautoclub://information-article/", ""));
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putString("channelId", "1");
					// The same PostsActivity as for topics, told apart by channelId "1" and
					// post_from 51.
					bundle.putInt("post_from", 51);
					IntentUtils.startActivity(context, PostsActivity.class, bundle);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else if(url.startsWith("pcautoclub://bbs-topics-ask/")){
				try{
					Log.v("bbs-topics-as", "bbs-topics-as");
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}else if(url.startsWith("pcautoclub://user-center/")){
				String id = (url.replace("pcautoclub://user-center/", ""));
				Bundle bundle = new Bundle();
				bundle.putString("userId", id);
				IntentUtils.startActivity4OtherCenter(context, OthersHomeActivity.class, bundle);
				return true;
			}else if((url.startsWith("http://") || url.startsWith("https://")) && 
					url.contains("bbs.pcauto.com.cn/topic-") ){
				try {
					String topicStr = url.split("-")[1];
		            String topicId = topicStr.split("\\.")[0];
		            Bundle bundle = new Bundle();
		            if(!TextUtils.isEmpty(topicId)){
		            	bundle.putString("id", topicId);
		            }
		            IntentUtils.startActivity(context, PostsActivity.class, bundle);
		    		return true;
	        	} catch (Exception e) {
					e.printStackTrace();
				}
			}else if((url.startsWith("http://") || url.startsWith("https://"))
					&& (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp"))){
				Intent intent = new Intent(context,FullScreenVideoActivity.class); 
				intent.putExtra(URI_URL , url);
				context.startActivity(intent);
				return true;
			}else if((url.startsWith("http://") || url.startsWith("https://")) && url.endsWith(".apk")){
				Uri uri = Uri.parse(url);  
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			    context.startActivity(intent);  
			    return true;
			}else if(url.indexOf("pkg") != -1 && AppUtils.isExistApp(context, getApkPackage(url))){
				if(!AppUtils.isCurrentAppPackage(context, getApkPackage(url))){
					AppUtils.startApp(context, getApkPackage(url));
				}	
				return true;
			}else if(url.indexOf("pkg") != -1 && !AppUtils.isExistApp(context, getApkPackage(url))){
				Uri uri = Uri.parse(url);  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				context.startActivity(intent);  
				return true;
			}else if((url.startsWith("http://") || url.startsWith("https://")) &&
					url.toLowerCase().indexOf("mopentype=browserdirectlyopen") > -1){
                //交给系统浏览器直接打开
                Uri uri = Uri.parse(url);  
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                context.startActivity(intent);  
				return true;
			}else if((url.startsWith("http://") || url.startsWith("https://")) &&
					url.toLowerCase().indexOf("browser=fullscreen") > -1){
			    PullScreenWebView.startFullscreenWebView(context, PullScreenWebViewActivity.class, url, "", null);
			    return true;
			}
			else if(webView != null && (url.startsWith("http://") || url.startsWith("https://")))
			{	
				webView.loadUrl(url);
				return false;
			}
			else if (url.startsWith("http://") || url.startsWith("https://")) {
				ClubWebViewActivity.startClubWebView(context, url);
				return true;
			}
			//拨打电话
			else if (url.startsWith("tel:")) {
				try {
					final String number = (url.replace("tel:", ""));
					// The call starts only after the user confirms. ACTION_CALL needs the
					// CALL_PHONE permission, and a failure in building the dialog is caught while
					// true is still returned.
					new AlertDialog.Builder(context)
					.setTitle("确认")
					.setMessage("确认拨打电话:" + number + "?")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(number != null && !"".equals(number))
									{
										Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
										context.startActivity(intent);
									}
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
	
								}
							}).create().show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		return status;
	}
	
	public static boolean hasURI(String uri) {
		return uriMap != null ? uriMap.containsKey(parseURIKey(uri)):false;
	}
	
	public static String getURIName(String uri) {
		URIInfo info = uriMap.get(parseURIKey(uri));
		return info != null ? info.getName():null;
	}
	
	public static String getProtocolName(String uri)
	{
		String protocoName = null;
		
		if(uri != null && !"".equals(uri))
		{
			String uriKey = parseURIKey(uri);
			protocoName = uriKey.substring(uriKey.indexOf("//") + 2,uriKey.lastIndexOf("/"));
		}
		
		return protocoName;
	}
	
	/**
	 * Caller must ensure hasURI(uri), because the map lookup result is dereferenced directly. The
	 * extras carry the id, the protocol name, the counter id, the optional parameter object and
	 * the flag "pushMessage".
	 */
	public static Intent getIntent(String uri,Context context,MJsonObject json,int counterId) {
		Intent intent = new Intent();
		intent.setClass(context, uriMap.get(parseURIKey(uri)).getTargetActivity());
		Log.i(mCurrentTag, uriMap.get(parseURIKey(uri)).getTargetActivity() + "");
		Bundle bundle = new Bundle();
		bundle.putString(URI_ID, parseURIID(uri));
		bundle.putString(URI_NAME,getProtocolName(uri));
		bundle.putInt(URI_COUNTID, counterId);
		if(json != null)
		{
			bundle.putParcelable(URI_JSON, json);
		}
		intent.putExtras(bundle);
		intent.putExtra("pushMessage", true);
		
		return intent;
	}
	public static Intent getIntent(String uri,Context context) {
		return getIntent(uri,context,null,0);
	}
	
	private static void gotoURI(String uri,Activity context,int counterId) {
		Intent intent = getIntent(uri,context,null,counterId);
		IntentUtils.startActivity(context, intent);
	}
	private static void gotoURI(String uri,Activity context,MJsonObject json) {
		Intent intent = getIntent(uri,context,json,0);
		IntentUtils.startActivity(context, intent);
	}
	/**
	 * The query is parsed even when there is no '?'. In that case parseUriParam reads the whole
	 * URI.
	 */
	public static Intent getArticleIntent(String uri,Context context)
	{
		MJsonObject json = parseUriParam(uri);
		return getIntent(uri, context,json,0);
	}
	
	private static MJsonObject parseUriParam(String uri)
	{
		MJsonObject json = null;
		// indexOf returns -1 when '?' is absent, so the start becomes 0 and the whole string is
		// treated as the query.
		String id = uri.substring(uri.indexOf("?") + 1, uri.length());
		if(id != null && !"".equals(id))
		{
			// "a=2&b" gives {a:"2", b:""}. A single segment is kept only if it contains '=',
			// otherwise null is returned. Values are not URL-decoded, and only the text before a
			// second '=' is kept.
			if(id.indexOf("&") > -1)
			{
				String[] objs = id.split("&");
				if(objs != null && objs.length > 0)
				{
				    json = new MJsonObject();
					for(int i = 0;i < objs.length;i++)
					{
						String jsonValue = objs[i];
						String[] jsonKeyValue = jsonValue.split("=");
						json.put(jsonKeyValue[0], jsonKeyValue.length > 1 ? jsonKeyValue[1] : "");
					}
				}
			}
			else
			{
				if(id.indexOf("=") > -1)
				{
				    json = new MJsonObject();
					String[] jsonKeyValue = id.split("=");
					json.put(jsonKeyValue[0], jsonKeyValue.length > 1 ? jsonKeyValue[1] : "");
				}
			}
		}
		return json;
	}
	
	public static void gotoArticle(String uri,Activity context)
	{
		Intent intent = getArticleIntent(uri, context);
		IntentUtils.startActivity(context, intent);
	}

	public static String parseURIKey(String uri) {
		if(uri == null || "".equals(uri))
		{
			return "";
		}
		else
		{
			return uri.substring(0, uri.lastIndexOf("/") + 1);
		}
		
	}
	private static String parseURIID(String uri) {
		return uri.indexOf("?") > -1 ? (uri.substring(uri.lastIndexOf("/") + 1, uri.indexOf("?"))) :  uri.substring(uri.lastIndexOf("/") + 1);
	}
	
	public static String getApkPackage(String url){
		String apkPackage = "";
		try{
			if(url.indexOf("&") == -1){
				apkPackage = url.substring(url.indexOf("?"));
				apkPackage = apkPackage.substring(apkPackage.indexOf("=") + 1);
			}else{
				apkPackage = url.substring(url.indexOf("?"), url.indexOf("&"));
				apkPackage = apkPackage.substring(apkPackage.indexOf("=") + 1);
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
		return apkPackage;
	}
	
	public static Map<String,String> getParams(String url){
		Logs.d("test", MFStatInfo.getString("dev_id", ""));
		Map<String,String> maps = new HashMap<String, String>();
		// "a?x=1&y=2" gives {x:"1", y:"2"}. A segment without '=' makes substring(0, -1) throw,
		// and that exception is not caught here.
		String str = url.substring(url.indexOf("?") + 1);
		
		String[] paramsArray = str.split("&");
		if(paramsArray != null){
			String key = "";
			String value = "";
			for(int i = 0 ; i < paramsArray.length ; i++){
				String s = paramsArray[i];
				key = s.substring(0 , s.indexOf("="));
			    value = s.substring(s.indexOf("=") + 1);
			    maps.put(key, value);
			}
		}
		return maps;
	}
	
	public static Map<String,String> getUrlKeyAndValue(String protocalHead , String url){
		Map<String,String> headers = new HashMap<String, String>();
		String headerStr = url.substring(protocalHead.length());
		String[] headerStrs = headerStr.split("&");
		for(String s : headerStrs){
			if(s.length() > 0  && s.contains("=")){
				String name = s.substring(0 , s.indexOf("="));
				String value = s.substring(s.indexOf("=") + 1);
				headers.put(name, value);
			}
		}
		return headers;
	}

}
