/*
 * Binds a list of Posts to list rows, each showing the forum name, view and reply counts, the
 * title and a thumbnail fetched through the shared ImageLoader. The constructor copies the
 * night-mode flag and the network state once, and setNightMode can replace the flag later. getView
 * inflates a row only when no recycled view is passed in. Otherwise it reuses the ViewHolder kept
 * in the row's tag.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 有图帖子列表适配器
 */
public class PostListImageAdapter extends BaseAdapter {

	/**
	 * The caller's list is held by reference. getCount and getItem treat null as empty, so getView
	 * is reached only for positions below a non-null list's size.
	 */
	private ArrayList<Posts> mPostDatas;
	private LayoutInflater inflater;	//视图容器
	private ImageLoader imageLoader;	//加载图片对象
	private Context context;
	private boolean isWifi;
	private boolean isNightMode=false;

	/**
	 * Built once from the default list thumbnail drawable and shared by every row's image load.
	 */
	private DisplayImageOptions options = null;
	
	public void setNightMode(boolean isNightMode) {
		this.isNightMode = isNightMode;
	}

	public PostListImageAdapter(Context context, ArrayList<Posts> mPostDatas) {
		inflater = LayoutInflater.from(context);
		this.mPostDatas = mPostDatas;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Copied from the global flag at construction; it changes afterwards only through
		// setNightMode.
		this.isNightMode = Env.isNightMode;
		// Read once here, so a later network change is not reflected in this adapter.
		isWifi = NetworkUtils.getNetworkState(context)==1;
		options = ImageLoaderUtils.newOptionInstance(R.drawable.app_list_thumb_default);
	}

	@Override
	public int getCount() {
		return mPostDatas !=null? mPostDatas.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mPostDatas !=null?mPostDatas.get(position) :null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id does not stay with a post when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// The holder stored as the tag lets recycled rows skip the findViewById lookups.
		if(view==null){
			holder = new ViewHolder();
			// With a null parent, the layout_* attributes of the row's root are not applied.
			view = inflater.inflate(R.layout.information_channel_item, null);
			holder.bbsNameTextView = (TextView)view.findViewById(R.id.information_subscription_type);
			holder.replyNumTextView = (TextView)view.findViewById(R.id.information_item_commentnum);
			holder.titleTextView = (TextView)view.findViewById(R.id.information_item_title);
			holder.headImageView = (ImageView)view.findViewById(R.id.info_channel_item_image);
			holder.replyTag = (TextView)view.findViewById(R.id.information_item_comment_text);
			view.setTag(holder);

		}else{
			holder = (ViewHolder)view.getTag();
		}

		Posts post = mPostDatas.get(position);
		// For example, 120 views and 8 replies produce "120阅/8回".
		holder.replyNumTextView.setText(post.getViewNum() + "阅/" + post.getReplyNum() + "回");
		holder.replyTag.setText("");
		// A null or empty URL starts no load, so the ImageView keeps whatever drawable it already
		// shows.
		if(post.getLittlePicUrl()!=null&&!"".equals(post.getLittlePicUrl())) {
			imageLoader.displayImage(post.getLittlePicUrl(), holder.headImageView, options);
		}

		holder.titleTextView.setText(post.getTitle());
		holder.bbsNameTextView.setText(post.getForumName());
		return view;
	}


	private final class ViewHolder {
		TextView bbsNameTextView;
		TextView replyNumTextView;
		TextView titleTextView;
		TextView replyTag;
		ImageView headImageView;
	}
}
