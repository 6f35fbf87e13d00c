package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ReceivedPraise;

import java.util.List;

import org.json.JSONObject;

public class SignRankListParser extends BaseParser {
	private static final String TAG = SignRankListParser.class.getSimpleName();

	/**
	 * Always returns null. The root is not read.
	 */
	public List<ReceivedPraise> parseReceivedPraise(JSONObject root) {
		
		return null;
	}
}
