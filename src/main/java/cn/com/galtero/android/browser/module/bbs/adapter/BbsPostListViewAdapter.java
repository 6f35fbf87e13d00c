/*
 * Binds a list of forum posts to rows in one of four layouts: a square item, a question item, a
 * forum item with up to three images, or a forum item without images. The layout is picked once
 * per adapter from the constructor's type, questionPosts and haveImage values. getView inflates or
 * reuses a row and caches its child views in a ViewHolder, then hands the post to squareInitData
 * or forumInitDate depending on type. Those settings are written only in the constructors, so
 * every recycled row was inflated for the same layout the adapter binds now. Images are fetched
 * through ImageLoader with a placeholder drawable.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BbsPostListViewAdapter extends BaseAdapter {

	private List<Posts> mPostDatas;
	private LayoutInflater inflater;
	private Context context;
	private int mImageheight = 0;
	/**
	 * Values for type; getView and both bind methods branch only on these two, so type must be one
	 * of them.
	 */
	public static final int TYPEFROMSQUARE=1;
	public static final int TYPEFROMFORUM=2;
	private int type  = TYPEFROMSQUARE;
	/**
	 * Read only for TYPEFROMFORUM when questionPosts is false; it picks the image-row layout over
	 * the plain one.
	 */
	private boolean haveImage = true;
	/**
	 * Set only by the three-argument constructor; with TYPEFROMFORUM it selects the question
	 * layout and the answer and solved-tag wording.
	 */
	private boolean questionPosts = false;
	private boolean firstLoaded = false;
	private static final int FIRST_LOADED_DELAY = 500;
	private boolean isWifi = true;


	/**
	 * Square mode: type is set to 1, which is TYPEFROMSQUARE, and haveImage and questionPosts keep
	 * their defaults.
	 */
	public BbsPostListViewAdapter(Context context, ArrayList<Posts> postDatas) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mPostDatas = postDatas;
		this.type = 1;
		isWifi = NetworkUtils.getNetworkState(context)==1;
	}

	/**
	 * Always marks the list as question posts, so pass TYPEFROMFORUM; with TYPEFROMSQUARE the flag
	 * is never read.
	 */
	public BbsPostListViewAdapter(Context context, ArrayList<Posts> postDatas, int type) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mPostDatas = postDatas;
		this.type = type;
		questionPosts = true;
		isWifi = NetworkUtils.getNetworkState(context)==1;
	}
	
	/**
	 * Ordinary forum posts: haveImage picks between the image layout, with an avatar and an image
	 * strip, and the plain layout, whose titles get an inline image marker instead.
	 */
	public BbsPostListViewAdapter(Context context, ArrayList<Posts> postDatas,boolean haveImage,int type) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.mPostDatas = postDatas;
		this.haveImage = haveImage;
		this.type = type;
		isWifi = NetworkUtils.getNetworkState(context)==1;
	}

	@Override
	public int getCount() {
		return mPostDatas != null ? mPostDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when the list is null; with a list, an out-of-range position throws
		// from List.get.
		return mPostDatas != null ? mPostDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches findViewById results per row. Fields that the chosen layout lacks stay null. ivTag is
	 * looked up only for forum rows, ivAvatar only for question and image rows, and llImages,
	 * ivTwo and ivThree only for image rows. Bind code must therefore touch only the fields its
	 * own branch filled.
	 */
	private class ViewHolder {
		private RelativeLayout relItem;
		private TextView tvTitle;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvReplyNum;
		private TextView tvReadNum;
		private ImageView ivAvatar;
		private ImageView ivTag;
		private LinearLayout llImages;
		private ImageView ivOne;
		private ImageView ivTwo;
		private ImageView ivThree;
		private ImageView ivPhoto;
	}

	/**
	 * Inflates with a null parent, so the layout root's own layout parameters are not applied. The
	 * holder is stored as the row's tag so that a recycled convertView skips the lookups.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (type == TYPEFROMSQUARE) {
				view = inflater.inflate(R.layout.bbs_square_listview_item, null);
				holder.ivOne = (ImageView) view.findViewById(R.id.ivone);
				// Square rows start on the default thumbnail; the same reset is repeated for
				// recycled rows below.
				holder.ivOne.setImageResource(R.drawable.app_list_thumb_default);
			}else if(type==TYPEFROMFORUM){
				if (questionPosts) {
					view = inflater.inflate(R.layout.bbs_forum_questionpost_listview_item, null);
					holder.ivAvatar = (ImageView)view.findViewById(R.id.iv_user_avatar);
				}else {
					if (haveImage) {
						view = inflater.inflate(R.layout.bbs_forum_have_image_listview_item, null);
						holder.llImages = (LinearLayout) view.findViewById(R.id.llimage);
						holder.ivAvatar = (ImageView)view.findViewById(R.id.iv_user_avatar);
						holder.ivOne = (ImageView) view.findViewById(R.id.ivone);
						holder.ivTwo = (ImageView) view.findViewById(R.id.ivtwo);
						holder.ivThree = (ImageView) view.findViewById(R.id.ivthree);
					}else {
						view = inflater.inflate(R.layout.bbs_forum_no_image_listview_item, null);
					}
				}
				// Every forum layout has a tag icon, so this lookup is shared by the three forum
				// branches.
				holder.ivTag = (ImageView) view.findViewById(R.id.iv_tag);
			}
			
			// These views are looked up in every layout; findViewById returns null for any id a
			// layout does not contain.
			holder.relItem = (RelativeLayout) view.findViewById(R.id.bbs_post_item_rel);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.tvReplyNum = (TextView) view.findViewById(R.id.tv_reply_num);
			holder.tvReadNum = (TextView) view.findViewById(R.id.tv_read_num);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// A recycled square row still shows the previous post's thumbnail. Resetting it first
			// matters most when the new post has no pictures, because squareInitData then loads
			// nothing and this reset is the only thing that clears the old image.
			if (type == TYPEFROMSQUARE&&holder.ivOne!=null) {
				holder.ivOne.setImageResource(R.drawable.app_list_thumb_default);
			}
		}
		// Binding is skipped for a null item, leaving the row's previous contents in place.
		if (getItem(position) != null) {
			Posts posts = (Posts) getItem(position);
			if (type == TYPEFROMSQUARE) {
				squareInitData(holder, posts);
			}else if(type==TYPEFROMFORUM){
				forumInitDate(holder, posts);
			}
		}
		return view;
	}

	/**
	 * The name falls back to getAuthor when the nickname is null or empty. The title passes
	 * through HTMLSpirit.ReplaceSpecialchar here, unlike in forum rows. Only the first picture
	 * path is loaded, and getPicFilePaths must be non-null because isEmpty is called without a
	 * check. Both counts are joined into one label in tvReplyNum: 120 views and 5 replies give
	 * "120阅/5回". tvReadNum is blanked.
	 */
	private void squareInitData(ViewHolder holder, final Posts posts) {
		String nickName = posts.getAuthorNickName();
		if (TextUtils.isEmpty(nickName)) {
			holder.tvName.setText(posts.getAuthor());
		}else {
			holder.tvName.setText(nickName);
		}
		holder.tvTitle.setText(HTMLSpirit.ReplaceSpecialchar(posts.getTitle()));
		
		List<String> imageUrList = posts.getPicFilePaths();
		holder.ivOne.setVisibility(View.VISIBLE);
		if (!imageUrList.isEmpty()) {
			ImageLoader.load(imageUrList.get(0), holder.ivOne,
		            R.drawable.app_list_thumb_default, -1, null);
		}
		holder.tvReplyNum.setText(posts.getViewNum()+"阅/"+posts.getReplyNum()+"回");
		holder.tvReadNum.setText("");
	}

	/**
	 * Question rows show the creation time with a suffix, the answer and view counts, and the
	 * solved icon when isBestAnswer is true. Other forum rows show reply and view counts and a tag
	 * icon, then split on haveImage for the avatar, the time and the images. Hidden tags use
	 * INVISIBLE rather than GONE, so the row keeps the same space either way.
	 */
	private void forumInitDate(ViewHolder holder, final Posts posts) {
		String nickName = posts.getAuthorNickName();
		if (TextUtils.isEmpty(nickName)) {
			holder.tvName.setText(posts.getAuthor());
		}else {
			holder.tvName.setText(nickName);
		}
		if (questionPosts) {
			ImageLoader.load(posts.getAuthorPhoto(), holder.ivAvatar, R.drawable.car_brand_img_bg, -1, null);
			holder.tvTitle.setText(posts.getTitle());
			holder.tvTime.setText(TimeUtils.getTime(posts.getCreateAt())+"提问");
			holder.tvReplyNum.setText(posts.getReplyNum()+"答");
			holder.tvReadNum.setText(posts.getViewNum()+"阅");
			if (posts.isBestAnswer()) {
				holder.ivTag.setImageResource(R.drawable.bbs_question_solve);
				holder.ivTag.setVisibility(View.VISIBLE);
			}else {
				holder.ivTag.setVisibility(View.INVISIBLE);
			}
		}else {
			holder.tvReplyNum.setText(posts.getReplyNum()+"回");
			holder.tvReadNum.setText(posts.getViewNum()+"阅");
			// Recommend is checked before pick, so a post with both flags shows only the recommend
			// icon.
			if (posts.isRecommend()) {
				holder.ivTag.setImageResource(R.drawable.bbs_recommend0);
				holder.ivTag.setVisibility(View.VISIBLE);
			}else if(posts.isPick()){
				holder.ivTag.setImageResource(R.drawable.bbs_jinghua);
				holder.ivTag.setVisibility(View.VISIBLE);
			}else {
				holder.ivTag.setVisibility(View.INVISIBLE);
			}
			
			if (haveImage) {
				ImageLoader.load(posts.getAuthorPhoto(), holder.ivAvatar, R.drawable.car_brand_img_bg, -1, null);
				holder.tvTitle.setText(posts.getTitle());
				// Env.getPostState is read on every bind. "replyat" shows the last-reply time and
				// any other value shows the creation time. It must be non-null for equals to run.
				if(Env.getPostState.equals("replyat")){
					holder.tvTime.setText(TimeUtils.getTime(posts.getLastReplyTimeStamp()));
				}else{
					holder.tvTime.setText(TimeUtils.getTime(posts.getCreateAt()));
				}
				
				List<String> imageUrList = posts.getPicFilePaths();
				// The strip shows at most three pictures. All three slots start INVISIBLE so that
				// empty ones keep their width, and the loop bound min(size, 3) turns on one slot
				// per picture. For example, two paths show ivOne and ivTwo and leave ivThree
				// invisible; five paths show all three slots and ignore the rest.
				if (imageUrList != null && imageUrList.size()>0) {
					holder.llImages.setVisibility(View.VISIBLE);
					//默认情况下隐藏但占位
					holder.ivOne.setVisibility(View.INVISIBLE);
					holder.ivTwo.setVisibility(View.INVISIBLE);
					holder.ivThree.setVisibility(View.INVISIBLE);
					if (mImageheight!=0) {
						holder.ivOne.getLayoutParams().height = mImageheight;
						holder.ivTwo.getLayoutParams().height = mImageheight;
						holder.ivThree.getLayoutParams().height = mImageheight;
					}
					for (int i = 0; i < (imageUrList.size()<3?imageUrList.size():3); i++) {
						if (i==0) {
							holder.ivOne.setVisibility(View.VISIBLE);
							ImageLoader.load(imageUrList.get(i), holder.ivOne, R.drawable.app_grid_thumb_default, -1, null);
						}else if(i==1){
							holder.ivTwo.setVisibility(View.VISIBLE);
							ImageLoader.load(imageUrList.get(i), holder.ivTwo, R.drawable.app_grid_thumb_default, -1, null);
						}else if(i==2){
							holder.ivThree.setVisibility(View.VISIBLE);
							ImageLoader.load(imageUrList.get(i), holder.ivThree, R.drawable.app_grid_thumb_default, -1, null);
						}
					}
					
				}else {
					// With no pictures the whole strip is removed with GONE, so the row collapses.
					holder.llImages.setVisibility(View.GONE);
				}
			}else {
				if(Env.getPostState.equals("replyat")){
					holder.tvTime.setText(TimeUtils.getTime(posts.getLastReplyTimeStamp()));
				}else{
					holder.tvTime.setText(TimeUtils.getTime(posts.getCreateAt()));
				}
				// Without the image strip, a post that contains images is marked by an icon after
				// its title instead.
				if (posts.isContainImage()) {
					holder.tvTitle.setText(addTopDrawable(posts.getTitle()));
				}else {
					holder.tvTitle.setText(posts.getTitle());
				}
			}
			
		}
		
	}
	
	private SpannableStringBuilder strSub(String author, String forumName) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(author).append("在").append(forumName).append("发表了帖子");
		int authorLet = author.length();
		int forumNameLet = forumName.length();
		ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, authorLet, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(Color.BLUE), authorLet+1, authorLet+forumNameLet+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**在标题后面加一个有图标识*/
	private SpannableStringBuilder addTopDrawable(String string){
		// Two spaces are appended and the span covers only the last one, so the icon replaces that
		// space and the first keeps a gap after the title. For example, "Title" becomes "Title  "
		// of length 7 and the span is [6,7). The extra space appended after setSpan falls outside
		// the span because the span's end is exclusive.
		SpannableStringBuilder spanText = new SpannableStringBuilder(string+"  ");
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
			@Override
			public Drawable getDrawable() {
				// The drawable is sized to 14 by 14 dp converted to pixels; setBounds gives the
				// span its drawn size.
				int dph = DisplayUtils.convertDIP2PX(context, 14);
				int dpw = DisplayUtils.convertDIP2PX(context, 14);
				Drawable drawableTop = context.getResources().getDrawable(R.drawable.bbs_have_image);
				drawableTop.setBounds(0, 0, dpw, dph);
				return drawableTop;
			}
		};
		spanText.setSpan(drawableSpan, spanText.length()-1, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.append(" ");
		return  spanText;
	}

}
