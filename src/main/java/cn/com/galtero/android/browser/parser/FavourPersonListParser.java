/*
 * Parses a paged list of users from "userList" into FavourPerson beans and records total and
 * pageNo in the inherited totalSize and curPage fields. The result is also kept in the list field,
 * which getList returns and which outlives each call.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.FavourPerson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavourPersonListParser extends BaseParser {
	
	/**
	 * Replaced by a new list when userList is present. When userList is absent, the old list is
	 * cleared in place and returned, and an isError response leaves it untouched.
	 */
	List<FavourPerson> list = null;

	public List<FavourPerson> getList() {
		return list;
	}

	public List<FavourPerson> parseFavourList(JSONObject root) {
		
		try {
			if(isError(root)){
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
	
			
			JSONArray ja = root.optJSONArray("userList");
			if(ja != null){
				list = new ArrayList<FavourPerson>();
				for(int i = 0; i < ja.length(); i++){
					
					JSONObject jo = ja.optJSONObject(i);
					FavourPerson bean = new FavourPerson();
					bean.setUserId(jo.optLong("userId"));
					bean.setNickName(jo.optString("nickName"));
					bean.setVip(jo.optInt("isVip") == 1);
					bean.setHasFocus(jo.optInt("hasFocus") == 1);
					bean.setClubName(jo.optString("clubName"));
					list.add(bean);
				}
			}else{
                if (list != null) {
                    list.clear();
                }
            }

        } catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
