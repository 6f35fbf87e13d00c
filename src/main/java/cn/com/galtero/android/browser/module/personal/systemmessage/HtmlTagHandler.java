/*
 * Turns custom "a_a" tags met while Html parses a message into blue, clickable text spans, and
 * routes taps on them to in-app screens or a web view. The constructor first scans the raw content
 * for <a ...>...</a> anchors and fills a map from each anchor's plain-text title to its href.
 * During parsing, handleTag records the output length at an opening tag. At the closing tag it
 * wraps the text since that point in a TagSpan keyed by that text. On a click, the span looks its
 * text up in the map, and handleUrl matches the url against known site prefixes to choose a
 * destination.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.personal.approve.CarOwnerApproveActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.common.activity.ClubWebViewActivity;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * 
 * @description 处理超链接
 *
 */
public class HtmlTagHandler implements Html.TagHandler {
	static final String TAG = HtmlTagHandler.class.getSimpleName();
	private final Activity mContext;
	/**
	 * Holds a single output offset, so each closing tag spans back to the most recent opening tag.
	 */
	private int startIndex = 0;
	private int stopIndex = 0;
	private String content = "";
	private long createTime = 0;

	/**
	 * Group 1 takes a double-quoted, single-quoted or bare value after href=, quotes included; for
	 * example href='x.html' yields 'x.html', and findHref strips the quotes.
	 */
	private static final String HREF_PATTERN = "(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";
	/**
	 * Group 2 is the inner text, matched lazily, so each anchor stops at its own first </a>.
	 */
	private static final String ANCHOR_PATTERN = "(?i)<a([^>]+)>([\\s\\S]*?)</a>";

	private static Pattern mPatternHref = Pattern.compile(
			HREF_PATTERN, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	private static Pattern mPatternAnchor = Pattern
			.compile(ANCHOR_PATTERN, Pattern.MULTILINE
					| Pattern.CASE_INSENSITIVE);

	/**
	 * Keys are anchor titles with markup removed; if two anchors share a title, the later href
	 * wins.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	public HtmlTagHandler(Activity context, String content) {
		mContext = context;
		this.content = content;
		// The map is filled here, before Html parsing calls handleTag, so spans can resolve their
		// urls.
		getHrefMap(content);

	}

	public HtmlTagHandler(Activity context, String content, long createTime) {
		mContext = context;
		this.content = content;
		this.createTime = createTime;
		getHrefMap(content);

	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		try {
			// Any tag name containing "a_a" is handled; other unknown tags get no effect here.
			if (tag.contains("a_a")) {
				Logs.d(TAG, "opening: " + opening);
				Logs.d(TAG, "tag: " + tag.toString());
				Logs.d(TAG, "handleTag: " + output.toString());
				if (opening) {
					startTxt(tag, output, xmlReader);
				} else {
					endTxt(tag, output, xmlReader);
				}
			}
		} catch (Exception e) {
			// Exceptions are caught and printed so a bad tag does not abort the whole parse.
			e.printStackTrace();
		}
	}
	
	/**
	 * 收到起始标签的处理结果
	 */
	public void startTxt(String tag, Editable output, XMLReader xmlReader) {
			Logs.d(TAG, "");
			// The current length is where the link text will begin in the output.
			startIndex = output.length();
	}

	/**
	 * Its text is the map key, so a link resolves only if the parsed text equals the title taken
	 * from the anchor.
	 */
	private class TagSpan extends ClickableSpan implements View.OnClickListener {

		private String keyword = "";

		public TagSpan(String s) {
			keyword = s;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Removes the default underline; the colour comes from a separate ForegroundColorSpan.
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View v) {
			Logs.d(TAG, "onclic_key=" + map.get(keyword));
			Logs.d(TAG, "map：" + map.toString());

			String url = map.get(keyword);
			String displayStr = keyword;
			
			handleUrl(url, displayStr);
		}
		
	}
	
	/**
	 * 收到结束标签的处理结果
	 */
	public void endTxt(String tag, Editable output, XMLReader xmlReader) {
				stopIndex = output.length();
				// EXCLUSIVE_EXCLUSIVE keeps later appended text out of the span. For example, with
				// output "See forum" and startIndex 4, the key is "forum".
				output.setSpan(new TagSpan(output.toString().substring(startIndex, stopIndex)), startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_blue3)), startIndex,
						stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				Logs.d(TAG, "keyDisplay:"
						+ output.toString().substring(startIndex, stopIndex));
				Logs.d(TAG, "output:" + output.toString());
		
		
	}
	
	/**
	 * 点击跳转链接
	 * @param url
	 */
	public void handleUrl(String url, String displayStr) {
		// A title with no matching anchor gives a null url, so the click does nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}		
		
		if (url.equalsIgnoreCase(HttpURLs.WAB_CAROWNER_AUTHENTICATION)) {
			if (AccountUtils.isLogin(mContext)) {
				IntentUtils.startActivity(mContext, CarOwnerApproveActivity.class, null);
			} else {
				IntentUtils.startLogingActivity(mContext, CarOwnerApproveActivity.class, null);
			}
		} else if (url.startsWith("http://bbs.carsite.example/topic-")) {
			// For example, .../topic-123.html gives topicId "123".
			String topicId = url.replace("http://bbs.carsite.example/topic-", "").replace(".html", "");
			BbsUITools.startPostActivity(mContext, topicId, "");
			
		} else if (url.startsWith("http://bbs.carsite.example/forum-")) {
			String froumId = url.replace("http://bbs.carsite.example/forum-", "").replace(".html", "");
			BbsUITools.startForumActivity(mContext, froumId, displayStr);  
		
		} else if (url.startsWith("http://my.carsite.example/")) { //用户主页或动态
			if (url.contains("/dt/")) {
				String temp = url.replace("http://my.carsite.example/", "").replace("/dt/", "*");
				int index = temp.indexOf("*");
				if (index != -1) {
					String dynaId = temp.substring(index+1).replace("/", "");
					try {
						// A non-numeric id fails to parse and the exception is printed, so no
						// screen opens.
						JumpUtil.jump2DynaDetailActivity(mContext, Long.parseLong(dynaId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				String uid = url.replace("http://my.carsite.example/", "").replace("/", "");
				JumpUtil.jump2OtherHomeActivity(mContext, uid);
			}
			
		} else if (url.startsWith("http://bbs.carsite.example/post-")) {
			String temp = url.replace("http://bbs.carsite.example/post-", "");
			// For example, post-123_2.html gives topicId "123"; a url without "_" opens nothing.
			int index = temp.indexOf("_");
			if (index != -1) {
				String topicId = temp.substring(0, index);
				BbsUITools.startPostActivity(mContext, topicId, "");
			}
		} else if (url.startsWith("http://club.carsite.example/topic/")) {
			String topicId = url.replace("http://club.carsite.example/topic/", "").replace(".html", "");
			try {
				JumpUtil.jump2TopicActivity(mContext, Long.parseLong(topicId), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 成员列表、活动列表、动态详情、活动详情、俱乐部详情
		} else if (url.startsWith("http://club.carsite.example/")) {
			if (url.endsWith("/member") || url.endsWith("/member/")) {
				String clubUrl = url.replace("http://club.carsite.example/", "").replace("/member", "").replace("/", "");
				JumpUtil.jump2MemberListActivity(mContext, clubUrl);
			
			} else if (url.endsWith("/activity") || url.endsWith("/activity/") || url.endsWith("/activitys") 
					|| url.endsWith("/activitys/")) {
				// "/activitys" is removed before "/activity" so that no stray "s" is left; for
				// example, "c1/activitys" gives "c1".
				String clubUrl = url.replace("http://club.carsite.example/", "").replace("/activitys", "").replace("/activity", "").replace("/", "");
				JumpUtil.jump2ActiveListActivity(mContext, clubUrl);
			
			} else if (url.contains("/dt/")) {
				String temp = url.replace("http://club.carsite.example/", "").replace("/dt/", "*");
				int index = temp.indexOf("*");
				if (index != -1) {
					String dynaId = temp.substring(index+1).replace("/", "");
					try {
						JumpUtil.jump2DynaDetailActivity(mContext, Long.parseLong(dynaId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (url.contains("/activity/a") && !url.contains("http://club.carsite.example/brand/")) {
				// For example, c1/activity/a99/ becomes "c1*99/", which gives activeId "99".
				String temp = url.replace("http://club.carsite.example/", "").replace("/activity/a", "*");
				int index = temp.indexOf("*");
				if (index != -1) {
					String activeId = temp.substring(index+1).replace("/", "");
					try {
						JumpUtil.jump2ActiveDetailActivity(mContext, Long.parseLong(activeId));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// After the prefix, text past the first slash opens a web view. For example,
				// "c1/news" opens the web page, while "123/" opens the club page with id 123.
				String temp = url.replace("http://club.carsite.example/", "");
				int index = temp.indexOf("/");
				if (index != -1) {
					String tem = temp.substring(index+1);
					if (!TextUtils.isEmpty(tem)) {
						ClubWebViewActivity.startClubWebView(mContext, url);
					} else { //俱乐部详情
						temp = temp.replace("/", "");
						try {
							// A non-numeric name such as "abc" throws NumberFormatException, and
							// the catch passes it as the club url with id 0.
							long clubId = Long.valueOf(temp);
							JumpUtil.jump2ClubInfoNewsActivity(mContext, clubId, "");
						} catch (Exception e) {
							String clubUrl = temp;
							JumpUtil.jump2ClubInfoNewsActivity(mContext, 0, clubUrl);
						}
					}
				} else {
					try {  //俱乐部详情
						long clubId = Long.valueOf(temp);
						JumpUtil.jump2ClubInfoNewsActivity(mContext, clubId, "");
					} catch (Exception e) {
						String clubUrl = temp;
						JumpUtil.jump2ClubInfoNewsActivity(mContext, 0, clubUrl);
					}
				}
			}
		} else {
			// Any url outside the recognised prefixes opens in the club web view.
			ClubWebViewActivity.startClubWebView(mContext, url);
		}
	}
	
	private Map<String, String> getHrefMap(String content) {
		// Group 0, the whole anchor, goes to findHref, and group 2 becomes the map key.
		Matcher matchAnchor = mPatternAnchor.matcher(content);
		String anchor, title, preloadUrl;
		while (matchAnchor.find()) {
			anchor = matchAnchor.group(0);
			title = matchAnchor.group(2);
			// 过滤掉标题中的html代码
			title = Html.fromHtml(title).toString();
			// 获取到真实连接
			preloadUrl = findHref(anchor);

			Logs.d(TAG, "anchor: " + anchor);
			Logs.d(TAG, "real href url: ---------------------------------------- "
					+ title);
			Logs.d(TAG, "preloadUrl " + preloadUrl);
			map.put(title, preloadUrl);

		}
		return map;
	}

	private String findHref(String buffer) {
		Logs.d(TAG, "findHref() start");
		String href, url = "";
		Matcher matchHref;
		Logs.d(TAG, "findHref: buffer:" + buffer);
		if (buffer != null) {
			matchHref = mPatternHref.matcher(buffer);
			// Each match overwrites url, so the last href in the anchor wins; with no match the
			// method returns "".
			while (matchHref.find()) {
				href = matchHref.group(0);
				Logs.d(TAG, "href = " + href);
				url = matchHref.group(1);
				// For example, "a.html?x=1&amp;y=2 " with its quotes becomes a.html?x=1&y=2. Inner
				// spaces become %20.
				url = url.replaceAll("\"", "").replaceAll("'", "")
						.replaceAll("&amp;", "&").trim().replaceAll(" ", "%20");
				Logs.d(TAG, "real href url: ---------------------------------------- "
						+ url);

			}
		}
		return url;
	}

}
