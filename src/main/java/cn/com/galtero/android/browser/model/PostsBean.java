/*
 * Holds the data of a post to be sent, whose body is a list of PostItem entries that each pair a
 * text with an image URL. autoFinishContent turns mPostItems into a JSON array string in content.
 * autoDecodeContent parses content back into mPostItems and picks a preview text for
 * dustbinShowContent, so the two fields stay in step only if one of these runs after the other
 * changes. PostItem can travel in a Parcel, and its equality rests on the image name.
 * PostDustbinColumn gathers the table name, content URI and column names for storing these fields.
 */
package cn.com.galtero.android.browser.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.galtero.android.browser.databases.InfoClubDB;
import cn.com.galtero.android.browser.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖数据结构
 */
public class PostsBean implements Serializable {
	public static final int POST_TYPE_NORMAL = 0;
	public static final int POST_TYPE_QUESTION = 1;
	private static final long serialVersionUID = 8813526723794065807L;
	private static final String TAG = "PostsBean";

	public int dustbinId = -1; // -1为默认值，唯一值；
	/**
	 * Stays null until assigned, or until autoDecodeContent reads a non-empty array;
	 * autoFinishContent throws while it is null.
	 */
	public List<PostItem> mPostItems = null;
	public String floor = "";
	public String floor_id;
	public String userId;
    public String userName;
    public String postId;	//回复的postId
    public String postTitle;
    public int sendType;
    public String forumId;
    public String forumTitle;
    public long modifyTime;
    /**
     * Preview text filled by autoDecodeContent: the first non-empty item text, replaced by
     * postTitle when sendType is 0 or no text was found, and by DEFAULT_TITLE as a last resort.
     */
    public String dustbinShowContent = null;
    public int dustbinShowContentRow;
    /**
     * JSON array string such as [{"content":"hi","image":""}], written by autoFinishContent and
     * read by autoDecodeContent.
     */
    public String content;
    private static final String DEFAULT_TITLE = "无主题";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_IMAGE = "image";

    public int postType = POST_TYPE_NORMAL;
    
    
	public static final class PostItem implements Parcelable, Serializable {
		private static final long serialVersionUID = 2573561869082045763L;
		public static final String INVALID_URL = "";
		public static final Creator<PostItem> CREATOR = new Creator<PostsBean.PostItem>() {

			@Override
			public PostItem[] newArray(int size) {
				return new PostItem[size];
			}

			@Override
			public PostItem createFromParcel(Parcel source) {
				return new PostItem(source);
			}
		};
		public PostItem(){}
		/**
		 * Reads in the exact order writeToParcel writes, and mCroped comes back from its string
		 * form through Boolean.parseBoolean.
		 */
		public PostItem(Parcel source) {
			mComments = source.readString();
			mImageUrl = source.readString();
			mCroped = Boolean.parseBoolean(source.readString());
			mImageName = source.readString();
			mDuplicateNameTag = source.readInt();
			DuplicateCount = source.readInt();
		}
		/**
		 * <ul>
		 * <li><b>{@link #isDuplicateName()}</b> ,重名图片标识，<b>duplicate_name_index</b></li>
		 * </ul>
		 */
		public String mComments = null, mImageUrl = null, mImageName = null;
		public int DuplicateCount = 0;
		/**
		 * Starts at 1 and is doubled by each isDuplicateName call (1, 2, 4, ...); after 31 calls
		 * it is Integer.MIN_VALUE and after 32 it is 0.
		 */
		private int mDuplicateNameTag = 1;
		public boolean mCroped = false;
		
		public void isDuplicateName() {
			mDuplicateNameTag <<= 1;
		}

		

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order must match the Parcel constructor, so a new field has to go in at the same
			// place in both.
			dest.writeString(mComments);
			dest.writeString(mImageUrl);
			dest.writeString(Boolean.toString(mCroped));
			dest.writeString(mImageName);
			dest.writeInt(mDuplicateNameTag);
			dest.writeInt(DuplicateCount);
		}

		@Override
		public int hashCode() {
			// A null name hashes like the empty string; otherwise the tag is shifted into the high
			// bits, so a name with tag 2 adds 2 << 20 = 2097152 to the name's hash.
			if (mImageName == null) {
				return INVALID_URL.hashCode();
			}
			return (mImageName.hashCode() + (mDuplicateNameTag << 20));
		}

		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;

			if (o == null || !(o instanceof PostItem))
				return false;

			PostItem item = (PostItem) o;

			// Compares only mImageName: two null names are equal, a single null name makes the
			// items unequal, and text, URL and tag are ignored.
			if (mImageName == null && item.mImageName == null) {
				return true;
			} else if (mImageName == null || item.mImageName == null) {
				return false;
			}

			return mImageName.equals(item.mImageName);
		}

		@Override
		public String toString() {
			return "PostItem [mComments=" + mComments + ", mImageUrl=" + mImageUrl + "]";
		}

	}

	/**
	 * 自动创建Json格式，结果写入{@link PostsBean#content}
	 * <p>
	 * <b>必须在{@link #mPostItems}赋值后调用此方法</b>
	 * </p>
	 */
	public void autoFinishContent() {
		if (mPostItems == null)
			throw new IllegalStateException("The action must do after PostItems inited");
		JSONObject jo = null;
		JSONArray jsonArray = new JSONArray();
		// Each item becomes one object with content and image keys, with both fields first passed
		// through StringUtils.replaceNullPoint.
		for (int i = 0, size = mPostItems.size(); i < size; ++i) {
			PostItem item = mPostItems.get(i);
			jo = new JSONObject();
			try {
				jo.put(KEY_CONTENT, StringUtils.replaceNullPoint(item.mComments));
				jo.put(KEY_IMAGE, StringUtils.replaceNullPoint(item.mImageUrl));
				jsonArray.put(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(TAG, "jsonStrbuilder = " + jsonArray.toString());
		this.content = jsonArray.toString();
	}

	/**
	 * 将{@link PostsBean#content}的Json类型数据解析成{@link #mPostItems}
	 */
	public void autoDecodeContent() {
		// Null content logs an error and leaves mPostItems and dustbinShowContent as they were.
		if (content == null) {
			Log.e(TAG, "content can't be null");
			return;
		}

		try {
			JSONArray array;
			JSONObject jsonObject;
			// Only this constructor can throw in this block, so malformed JSON reaches the catch
			// before any field is touched.
			array = new JSONArray(content);
			int length = array.length();
			// An empty array keeps the old mPostItems and preview text.
			if (length != 0) {
				mPostItems = new ArrayList<PostItem>();
				for (int i = 0; i < length; i++) {
					jsonObject = array.optJSONObject(i);
					PostItem item = new PostItem();
					item.mComments = jsonObject.optString(KEY_CONTENT);
					item.mImageUrl = jsonObject.optString(KEY_IMAGE);
					// Keeps the first non-empty text: with items "" and "hi" the preview ends as
					// "hi", and a preview that was already non-empty before the call is kept.
					if (TextUtils.isEmpty(dustbinShowContent)) {
						dustbinShowContent = item.mComments;
					}
					mPostItems.add(item);
				}
				// A sendType of 0 always shows postTitle, even when an item had text; the title
				// itself may be null or empty.
				if (sendType == 0 || TextUtils.isEmpty(dustbinShowContent)) {
					dustbinShowContent = postTitle;
				}
				if (TextUtils.isEmpty(dustbinShowContent)) {
					dustbinShowContent = DEFAULT_TITLE;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Column names for dustbin_table; they line up with PostsBean fields, such as FLOOR_ID for
	 * floor_id and POSTS_TYPE for postType.
	 */
	public static final class PostDustbinColumn implements InfoClubDB.IBaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/dustbin_table");
		public static final String TABLE_NAME = "dustbin_table";
		public static final String FIRST_PART_CONTENT = "first_part_content";
		public static final String CONTENT = "content";
		public static final String FLOOR = "floor";
		public static final String FLOOR_ID = "floor_id";
		//用户Id
		public static final String URSER_ID = "urser_id";	//贴主Id
		//用户名
		public static final String USER_NAME = "user_name";	//贴主名字
		//帖子Id
		public static final String POST_ID = "post_id";	//所回复的帖子的Id
		//帖子标题
		public static final String POST_TITLE = "post_title";	//所回复的帖子标题
		/**
		 * 发帖类型
		 */
		public static final String SEND_TYPE = "send_type";  
		public static final String FORUM_ID = "forum_id";
		
		public static final String FORUM_TITLE = "forum_title";
		
		public static final String EXPIRE1 = "expire1";
		
		public static final String EXPIRE2 = "expire2";
		
		public static final String EXPIRE3 = "expire3";
		
		public static final String EXPIRE4 = "expire4";
		
		public static final String EXPIRE5 = "expire5";
		
		public static final String EXPIRE6 = "expire6";
		
		//修改时间
		public static final String MODIFY_TIME = "modify_time";	
		public static final String POSTS_TYPE = "post_type";
	}

	@Override
	public String toString() {
		return "PostsBean [dustbinId=" + dustbinId + ", mPostItems=" + mPostItems + ", floor=" + floor + ", floor_id="
				+ floor_id + ", userId=" + userId + ", userName=" + userName + ", postId=" + postId + ", postTitle="
				+ postTitle + ", sendType=" + sendType + ", forumId=" + forumId + ", forumTitle=" + forumTitle
				+ ", modifyTime=" + modifyTime + ", dustbinShowContent=" + dustbinShowContent + ", dustbinShowContentRow="
				+ dustbinShowContentRow + ", content=" + content + "]";
	}

	
	
}
