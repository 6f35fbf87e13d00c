/*
 * Reads the activelist array into FocusPic banners and the discover array into HotTopics entries,
 * keeping both lists on the instance for the getters. Call parse before the getters; a list stays
 * null when its array is missing or the response is an error.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.FocusPic;
import cn.com.galtero.android.browser.model.HotTopics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusPicListParser extends BaseParser{
	
	private static final String TAG = FocusPicListParser.class.getSimpleName();
	
	/**
	 * Not cleared when parse starts, so a reused parser keeps lists from an earlier response if
	 * the new one lacks that array.
	 */
	private List<FocusPic> focusPicsList = null;
	private List<HotTopics> topicList = null;
	
	public void parse(JSONObject json){
		try {
		    if (isError(json)) {
		        return;
		    } else {
		        JSONArray ja = json.optJSONArray("activelist");
		        if (ja != null) {
		            focusPicsList = new ArrayList<FocusPic>();
		            for (int i = 0; i < ja.length(); i++) {
		                FocusPic bean = new FocusPic();
		                JSONObject jo = ja.optJSONObject(i);
		                bean.setImage(jo.optString("img"));
		                bean.setTitle(jo.optString("title"));
		                bean.setUrl(jo.optString("url"));
		                bean.setAppUrl(jo.optString("appUrl"));
		                focusPicsList.add(bean);
		            }
		        }
		        
		        JSONArray jaTopic = json.optJSONArray("discover");
		        if (jaTopic != null) {
		            topicList = new ArrayList<HotTopics>();
		            for (int i = 0; i < jaTopic.length(); i++) {
		                HotTopics bean = new HotTopics();
		                // Added before its fields are read, so if reading an entry throws, the
		                // list keeps that empty entry and the exception is only printed.
		                topicList.add(bean);
		                JSONObject jo = jaTopic.optJSONObject(i);
		                bean.setTitle(jo.optString("title"));
		                bean.setAppUrl(jo.optString("appUrl"));
		            }
		        } 
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<FocusPic> getFocusPicsList() {
		return focusPicsList;
	}

    public List<HotTopics> getTopicList() {
        return topicList;
    }
}
