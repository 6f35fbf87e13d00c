/*
 * Maps album, photo and photo-reply JSON arrays to model lists through one shared, lazily created
 * instance. Album parsing hands each album's nested photoList array to the photo parser. All three
 * list methods return null for a null or empty array and skip entries that are not JSON objects.
 */
package cn.com.galtero.android.browser.parser;

import cn.com.galtero.android.browser.model.AlbumInfo;
import cn.com.galtero.android.browser.model.PhotoReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumInfoParser extends BaseParser {

	private static AlbumInfoParser instance = null;


	/**
	 * Creates the parser on the first call and returns the same object on later calls.
	 */
	public static AlbumInfoParser instance() {
		if(instance == null){
			instance = new AlbumInfoParser();
		}
		return instance;
	}


	public List<AlbumInfo> parseAlbumList(JSONArray ja) {

		if (ja != null && ja.length() != 0) {

			List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
			AlbumInfo album;
			JSONObject jo;

			for (int i = 0; i < ja.length(); i++) {
				jo = ja.optJSONObject(i);
				if(jo == null) continue;
				album = new AlbumInfo();

				album.setClubId(jo.optLong("clubId"));
				album.setAlbumId(jo.optLong("albumId"));
				album.setAlbumName(jo.optString("albumName"));
				album.setCoverUrlSmall(jo.optString("coverUrlSmall"));

				album.setCreateAt(jo.optLong("createAt"));
				album.setCreateBy(jo.optLong("createBy"));
				album.setNickName(jo.optString("nickName"));
				album.setAuthorPhoto(jo.optString("authorPhoto"));
				album.setVip(jo.optBoolean("isVip"));
				album.setPhotoSize(jo.optInt("photoSize"));

				// The album's existing photo list is replaced only when the nested array yields
				// photos; a missing or empty photoList leaves the list as the AlbumInfo object
				// already holds it.
				List<AlbumInfo.PhotoInfo> photoList = parsePhotosList(jo.optJSONArray("photoList"));
				if(photoList != null){
					album.photoList().clear();
					album.photoList().addAll(photoList);
				}

				albums.add(album);
			}

			return albums;
		}

		return null;
	}


	/**
	 * An albumId of 0 means each photo takes its own albumId from the JSON; any other value is
	 * forced onto every photo, so passing 7 gives all photos album 7 whatever the entries say.
	 */
	public List<AlbumInfo.PhotoInfo> parsePhotosList(JSONArray ja, long albumId) {

		if(ja != null && ja.length() != 0) {
			List<AlbumInfo.PhotoInfo> photoList = new ArrayList<AlbumInfo.PhotoInfo>();
			AlbumInfo.PhotoInfo photoInfo;
			JSONObject jo;

			for(int i = 0; i < ja.length(); i++){
				jo = ja.optJSONObject(i);
				if(jo == null) continue;
				photoInfo = new AlbumInfo.PhotoInfo();
				if(albumId == 0){
					photoInfo.setAlbumId(jo.optLong("albumId"));
				}else{
					photoInfo.setAlbumId(albumId);
				}
				photoInfo.setPhotoId(jo.optLong("photoId"));
				photoInfo.setUrlBig(jo.optString("urlBig"));
				photoInfo.setUrlSmall(jo.optString("urlSmall"));
				photoInfo.setCreateBy(jo.optLong("createBy"));
				photoInfo.setCreateAt(jo.optLong("createAt"));

				photoList.add(photoInfo);
			}

			return photoList;

		}else{
			return null;
		}
	}


	/**
	 * Passes 0 so that album ids come from each photo entry.
	 */
	public List<AlbumInfo.PhotoInfo> parsePhotosList(JSONArray ja) {
		return parsePhotosList(ja, 0);
	}


	/**
	 * Reply fields are copied one to one; absent numeric keys become 0 and absent strings become
	 * empty, following the optLong and optString defaults.
	 */
	public List<PhotoReply> parseReplyList(JSONArray ja) {

		if(ja != null && ja.length() != 0) {
			List<PhotoReply> replyList = new ArrayList<PhotoReply>();
			PhotoReply reply;
			JSONObject jo;

			for(int i = 0; i < ja.length(); i++){
				jo = ja.optJSONObject(i);
				if(jo == null) continue;
				reply = new PhotoReply();
				reply.setPhotoId(jo.optLong("photoId"));
				reply.setAlbumId(jo.optLong("albumId"));
				reply.setPhotoReplyId(jo.optLong("photoReplyId"));
				reply.setContent(jo.optString("content"));
				reply.setCreateDate(jo.optLong("createDate"));
				reply.setNickname(jo.optString("nickname"));
				reply.setUserId(jo.optLong("userId"));
				reply.setPostToDynaReplyId(jo.optLong("postToDynaReplyId"));
				reply.setPostToUserId(jo.optLong("postToUserId"));
				reply.setPostToNickName(jo.optString("postToNickName"));

				replyList.add(reply);
			}

			return replyList;

		}else{
			return null;
		}
	}
}
