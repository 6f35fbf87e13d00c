/*
 * Converts a paged praise-notification response into ReceivedPraise beans, recording total and
 * page number in inherited fields. Each entry carries the praiser, fields of the praised dynamic
 * item, album photo fields and an optional image list whose thumbnail URLs are built for a 150 by
 * 150 size.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.ReceivedPraise;
import cn.com.galtero.android.browser.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedPraiseListParser extends BaseParser{

	public List<ReceivedPraise> parseReceivedPraise(JSONObject root) {
		List<ReceivedPraise> receivedPraiseList = null;
		try {
			if (isError(root)) {
				return null;
			}
			totalSize = root.optInt("total");
			curPage = root.optInt("pageNo");
			// Returns null, not an empty list, when praiseList is absent.
			JSONArray ja = root.optJSONArray("praiseList");
			if (null != ja) {
				receivedPraiseList = new ArrayList<ReceivedPraise>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);

					ReceivedPraise bean = new ReceivedPraise();
					bean.setUserId(jo.optString("userId"));
					bean.setNickName(jo.optString("nickName"));
					// isVip becomes true only for the value 1; a missing key gives 0 and so false.
					bean.setVip(jo.optInt("isVip") == 1? true:false);
					bean.setHadRead(jo.optInt("hadRead"));
					bean.setPraiseTime(jo.optLong("praiseTime"));
					
					bean.setDynaType(jo.optInt("dynaType"));
					bean.setDynaInfoId(jo.optLong("dynaInfoId"));
					bean.setCreatDate(jo.optString("createDate"));
					bean.setCreateBy(jo.optLong("createBy"));
					bean.setDynaTargetId(jo.optLong("dynaTargetId"));
					bean.setContent(jo.optString("content"));
					bean.setTitle(jo.optString("title"));
					bean.setActivityCover(jo.optString("activityCover"));
					
					bean.setAlbumId(jo.optLong("albumId"));
					bean.setPhotoId(jo.optLong("photoId"));
					bean.setUrlSmall(jo.optString("urlSmall"));
					bean.setUrlBig(jo.optString("urlBig"));
					
					// Without an images array the bean's image list is left unset rather than
					// empty.
					JSONArray jsonArray = jo.optJSONArray("images");
					if(null != jsonArray) {
						List<ImageItem> imagesList = new ArrayList<ImageItem>();
						for(int j=0; j< jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.optJSONObject(j);
							
							ImageItem imageItem = new ImageItem();
							imageItem.setImageUrl(jsonObject.optString("url"));
							imageItem.setRealWidth(jsonObject.optInt("width"));
							imageItem.setRealHeight(jsonObject.optInt("height"));
							imageItem.setQua(jsonObject.optInt("qua"));
							// optInt yields 0 for a missing qua, so has() rather than the stored
							// value decides which pieceDynaSmallUrl overload builds the thumbnail.
							if(jsonObject.has("qua")) {
								imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(), imageItem.getQua(), 150, 150));
							} else {
								imageItem.setThumbnailUrl(StringUtils.pieceDynaSmallUrl(imageItem.getImageUrl(), 150, 150));
							}
							imagesList.add(imageItem);
						}
						bean.setImagesList(imagesList);
					}
					
					receivedPraiseList.add(bean);
				}
			}
		} catch (Exception e) {
			// A non-object element makes jo or jsonObject null; the exception lands here and the
			// partial list is returned.
			e.printStackTrace();
		}
		return receivedPraiseList;
	}
}
