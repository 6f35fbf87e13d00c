/*
 * Turns a check-in list response into CheckInMember objects. It first runs isError on the root,
 * returning null on a nonzero code, then stores the total and page number for getTotalSize and
 * getCurPage. A missing array yields null, and an empty one an empty list.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.CheckInMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckinListParser extends BaseParser{

    public List<CheckInMember> parseCheckInList(JSONObject root)
    {
        List<CheckInMember> checkInList = null;
        try {
        	if(isError(root))
        	{
        		return null;
        	}
        		
        	totalSize = root.optInt(TOTAL_LABEL);
			curPage = root.optInt(PAGENO_LABEL);
			JSONArray ja = root.optJSONArray(CHECKIN_LIST_LABEL);
			if(ja != null)
			{
				checkInList = new ArrayList<CheckInMember>();
				for(int i=0; i<ja.length(); i++)
				{
				    // A non-object element makes jo null, so the next call throws; the catch then
				    // returns the members built so far.
				    JSONObject jo = ja.optJSONObject(i);
				    CheckInMember member = new CheckInMember();
				    member.setUserId(jo.optString(USERID_LABEL));
				    member.setNickName(jo.optString(NICK_NAME_LABEL));
				    member.setCheckInTime(jo.optLong(CHECKIN_TIME_LABEL));
				    
				    checkInList.add(member);
				}
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkInList;
        
    }
}
