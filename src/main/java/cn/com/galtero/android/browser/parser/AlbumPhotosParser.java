/*
 * Reads a paged album-photo response, either into PhotoGraph objects tagged with the top-level
 * album id and name, or into just the list of large image URLs. Both methods update the inherited
 * totalSize and curPage fields.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.PhotoGraph;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPhotosParser extends BaseParser {
	
	public List<PhotoGraph> parseAlbumPhotos(JSONObject result) {
		
		// Null on an error result or a missing data array; if an entry fails midway, the exception
		// is printed and the photos gathered so far are returned.
		List<PhotoGraph> photos = null;
		
		try {
			
			if(isError(result)) return null;
			
			totalSize = result.optInt("total");
			curPage = result.optInt("pageNo");
			
			long albumId = result.optLong("albumId");
			String albumName = result.optString("albumName");
			
			JSONArray ja = result.optJSONArray("data");
			
			if (ja != null) {
				
				photos = new ArrayList<PhotoGraph>();
				PhotoGraph bean;
				JSONObject jo;
				
				for (int i=0; i<ja.length(); i++) {
					
					jo = ja.optJSONObject(i);
					bean = new PhotoGraph();
					bean.setAlbumId(albumId);
					bean.setAlbumName(albumName);
					bean.setSmallUrl(jo.optString("urlsmall"));
					bean.setBigUrl  (jo.optString("urlbig"));
					
					photos.add(bean);
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return photos;
	}

	
	
	public List<String> parseAlbumPhotoBigUrls(JSONObject result) {
		
		List<String> urls = null;
		
		try {
			
			if(isError(result)) return null;
			
			totalSize = result.optInt("total");
			curPage = result.optInt("pageNo");
			
			JSONArray ja = result.optJSONArray("data");
			
			if (ja != null) {
				
				urls = new ArrayList<String>();
				JSONObject jo;
				
				for (int i=0; i<ja.length(); i++) {
					
					jo = ja.optJSONObject(i);
					
					// Only the urlbig value is kept, in the same order as the data array.
					urls.add(jo.optString("urlbig"));
					
				}
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return urls;
	}


	
	
}
