/*
 * Provides an Html.TagHandler that gives the text inside each tag whose name contains "a_a" a blue
 * clickable span without an underline. The opening and closing callbacks share startIndex, so such
 * tags must not nest. The constructor also scans the raw content with regular expressions for
 * anchor elements and stores each anchor's text in a map against the dynamic type. A click on any
 * span routes by the stored dynaType and targetId, not by the clicked text.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

/**
 * xml标签解析自定义类
 * 
 */
public class DynaTagHandler
    implements
        Html.TagHandler {

    private final Activity mContext;
    
    static final String TAG = DynaTagHandler.class.getSimpleName();
    /**
     * Group 1 holds the whole attribute value, which may be double-quoted, single-quoted or
     * unquoted. findHref strips the quotes afterwards.
     */
    private static final String HREF_PATTERN =
        "(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";

    private static final String ANCHOR_PATTERN =
        "(?i)<a([^>]+)>([\\s\\S]*?)</a>";

    /**
     * Flag value 10 is Pattern.CASE_INSENSITIVE (2) plus Pattern.MULTILINE (8).
     */
    private static Pattern mPatternHref = Pattern.compile(HREF_PATTERN, 10);

    private static Pattern mPatternAnchor =
        Pattern.compile(ANCHOR_PATTERN, 10);
    
    /**
     * This is the output length recorded when an "a_a" tag opens. endTxt reads it, so every
     * closing tag must follow its own opening tag.
     */
    private int startIndex = 0;

    private int stopIndex = 0;
    
    private String content = "";
    
    private long clubId = 0;
    
    private int dynaType = 0;
    
    private long targetId = 0;

    
    public DynaTagHandler(Activity context,long clubId,int dynaType, long targetId,String content) {
        this.mContext = context;
        this.clubId = clubId;
        this.content = content;
        this.dynaType = dynaType;
        this.targetId = targetId;
        // The map field initializer runs before this constructor body, so the map already exists
        // when getHrefMap fills it.
        getHrefMap(content);
    }


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        try {
            // Html.fromHtml passes only tags it does not handle itself. Any exception here is
            // printed and swallowed, so a bad tag does not abort parsing of the rest of the text.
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
            e.printStackTrace();
        }
    }

    public void startTxt(String tag, Editable output, XMLReader xmlReader) {
        Logs.d(TAG, "");
        this.startIndex = output.length();
    }

    public void endTxt(String tag, Editable output, XMLReader xmlReader) {
        this.stopIndex = output.length();
        // The span covers the characters appended between the opening and closing callbacks.
        // Example: with startIndex 4 and "Tom" emitted, the spans cover [4,7) and the TagSpan
        // keyword is "Tom".
        output.setSpan(new TagSpan(output.toString().substring(startIndex, stopIndex)), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_blue)),startIndex,stopIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private class TagSpan extends ClickableSpan implements View.OnClickListener{
        
        private String keyword = "";

        public TagSpan(String s) {
            this.keyword = s;
        }
        
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View v) {
            Logs.d(TAG,"dynaType: "+map.get(keyword));
            // The keyword only feeds the log line. Navigation uses the handler's dynaType and
            // targetId, so every span from one handler opens the same target.
            handleUrl(dynaType,targetId);
        }
        
    }
    
    /**
     * Type 3 opens the album detail screen with clubId and targetId. Type 6 opens the activity
     * detail screen with targetId only. Any other type does nothing.
     */
    public void handleUrl(int dynaTpye,long targetId){
        switch(dynaTpye){
            case 3 :
                Logs.d(TAG, "onclick jump2Album");
                JumpUtil.jump2AlbumDetailActivity(mContext, clubId, targetId);
                break;
            case 6 :
                Logs.d(TAG, "onclick jump2ActiveDetail");
                JumpUtil.jump2ActiveDetailActivity(mContext, targetId);
                break;
            default:
                break;
        }
    }
    
    private Map<String,Integer> map = new HashMap<String,Integer>(); 

    private Map<String,Integer> getHrefMap(String content) {
        Matcher matchAnchor = mPatternAnchor.matcher(content);
        while (matchAnchor.find()) {

            String anchor = matchAnchor.group(0);
            String title = matchAnchor.group(2);// 获取超链接文字内容
            String preloadUrl = findHref(anchor);
            Logs.d(TAG, "anchor: " + anchor);
            Logs.d(TAG, "real href url: ---------------------------------------- " + title);
            Logs.d(TAG, "preloadUrl "+ preloadUrl);
            // An anchor text that appears more than once overwrites its earlier entry. Every value
            // is the same dynaType.
            map.put(title, dynaType);
        }
        return map;
    }

    /**
     * Returns the last href in buffer, or "" when buffer is null or has none. Example: href='a
     * b&amp;c' becomes a%20b&c.
     */
    private String findHref(String buffer) {
        Logs.d(TAG, "findHref() start");
        String url = "";
        Logs.d(TAG, "findHref: buffer:" + buffer);
        if (buffer != null) {
            Matcher inMatcher = mPatternHref.matcher(buffer);
            while (inMatcher.find()) {
                String href = inMatcher.group(0);
                Logs.d(TAG, "href = " + href);
                // 解析标签的href 属性值
                url = inMatcher.group(1).replaceAll("\"", "")
                        .replaceAll("'", "").replaceAll("&amp;", "&")
                        .trim().replaceAll(" ", "%20");
                Logs.d(TAG, "real href url: ---------------------------------------- " + url);
            }
        }
        return url;
    }
}
