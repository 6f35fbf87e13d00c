/*
 * Passes parsing straight to ReceivedPraiseListParser.parseReceivedPraise, so results are
 * ReceivedPraise beans built exactly as the parent builds them.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ReceivedPraise;

import java.util.List;

import org.json.JSONObject;

public class SignRankListParser extends ReceivedPraiseListParser {
	private static final String TAG = SignRankListParser.class.getSimpleName();

	public List<ReceivedPraise> parseReceivedPraise(JSONObject root) {
		return super.parseReceivedPraise(root);
	}
}
