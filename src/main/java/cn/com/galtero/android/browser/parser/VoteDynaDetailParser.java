/*
 * Reads a vote's detail response into a ClubNews that carries the vote id, title, total, voted
 * item id, author, club and a list of VoteDynaItem options.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.VoteDynaItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteDynaDetailParser extends BaseParser {

	public ClubNews parserVoteItems(JSONObject root) {
		ClubNews data = null;
		try {

			if (isError(root)) {
				return null;
			}
			data = new ClubNews();

			long dynaId = root.optLong("voteId");
			int totalCount = root.optInt("voteCount");
			String title = root.optString("voteTitle");
			long votedId = root.optLong("hasVoteItemId");
			long authorId = root.optLong("createBy");
			JSONArray ja = root.optJSONArray("voteItems");
			long clubId = root.optLong("clubId");
			// Without a voteItems array the method returns null, discarding the ClubNews already
			// created; an error response also returns null.
			if (ja == null) {
				return null;
			}
			List<VoteDynaItem> list = new ArrayList<VoteDynaItem>();
			VoteDynaItem bean;
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				// Null array entries are skipped. Each option copies the vote total and the voted
				// item id, so it carries them alongside its own count.
				if (jo != null) {
					bean = new VoteDynaItem();
					bean.setDesc(jo.optString("voteItem"));
					bean.setSelCount(jo.optInt("voteItemCount"));
					bean.setId(jo.optLong("voteItemId"));
					bean.setTotalCount(totalCount);
					bean.setVotedId(votedId);
					list.add(bean);
				}
			}
			data.setItems(list);
			data.setDynaId(dynaId);
			data.setVoteCount(totalCount);
			data.setContent(title);
			data.setVotedId(votedId);
			data.setAuthorId(authorId);
			data.setClubId(clubId);
		} catch (Exception e) {
			// After an exception, the partly filled ClubNews created above is returned rather than
			// null.
			e.printStackTrace();
		}
		return data;
	}
}
