/*
 * Binds posts to rows showing a title, an author, reply and view counts, a time and an optional
 * flag icon. The layout is chosen from the night-mode setting when a row is first inflated. The
 * time shown depends on checkType, which is set through setCheckType. Child views are cached in a
 * ViewHolder stored as the row's tag.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;

import java.util.ArrayList;

public class PostListViewAdapter extends BaseAdapter {
	private ArrayList<Posts> mPostDatas;
	private LayoutInflater  inflater;
	private boolean isNightMode = false;
	private int checkType = 0;
	private Context context;
	
	public PostListViewAdapter(Context context,ArrayList<Posts> postDatas){
		inflater = LayoutInflater.from(context);
		this.mPostDatas = postDatas;
		this.context = context;
		// The initial mode is copied from Env once; later changes come only through setNightMode.
		isNightMode = Env.isNightMode;
	}
	
	private static final int[] mResIds = {0,R.drawable.ic_jing,R.drawable.ic_tu,R.drawable.bbs_recommend0};			//对应于flag参数的资源图片Id
	private static final int[] mFlags = {0,1,2,4};												//flag参数值
	

	
	/**
	 * Only rows inflated after this call use the new layout; recycled rows keep the one they were
	 * created with.
	 */
	public void setNightMode(boolean isNightMode) {
		this.isNightMode =isNightMode;
	}
	
	/**
	 * Read on every bind, so the new value shows once the list redraws its rows.
	 */
	public void setCheckType(int status) {
		this.checkType =status;
	}

	@Override
	public int getCount() {
		return mPostDatas != null ? mPostDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPostDatas != null ? mPostDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			if (isNightMode) {
				convertView = inflater.inflate(R.layout.post_list_item_night, null);
			}else {
				convertView = inflater.inflate(R.layout.post_list_item, null);
			}

			holder.timeLayout = (LinearLayout)convertView.findViewById(R.id.information_itm_time_layout);
			holder.bbsNameTextView = (TextView)convertView.findViewById(R.id.information_subscription_type);
			holder.commentNumTextView = (TextView)convertView.findViewById(R.id.information_item_commentnum);
			holder.titleTextView = (TextView)convertView.findViewById(R.id.information_item_title);
			holder.tagImageView = (ImageView)convertView.findViewById(R.id.information_tag);
			holder.readNumTextView = (TextView)convertView.findViewById(R.id.information_item_readnum);
			holder.recentReadTime = (TextView)convertView.findViewById(R.id.information_subscription_recenttime);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Posts posts = mPostDatas.get(position);
		int comment = posts.getReplyNum();
		int read = posts.getViewNum();
		
		// Negative counts are shown as 0, so a reply count of -1 prints "0".
		holder.commentNumTextView.setText(String.valueOf(comment<0?0:comment));
		holder.readNumTextView.setText(String.valueOf(read<0?0:read));
		
		// 768 和 512 类型按最后回复时间显示
		if (checkType != 768 && checkType != 512) {
			// Other types show the creation time through TimeUtils.getTimeWithHour, while the two
			// listed types format the last-reply time with getTimeStr. A timestamp of 0 or less
			// hides the time block with INVISIBLE, so the row keeps its height.
			if (posts.getCreateAt() > 0) {
				holder.timeLayout.setVisibility(View.VISIBLE);
				holder.recentReadTime.setText(TimeUtils.getTimeWithHour(posts.getCreateAt()));
			}else {
				holder.timeLayout.setVisibility(View.INVISIBLE);
			}
		}else {
			if (posts.getLastReplyTimeStamp() > 0) {
				holder.timeLayout.setVisibility(View.VISIBLE);
				holder.recentReadTime.setText(TimeUtils.getTimeStr(posts.getLastReplyTimeStamp()));
			}else {
				holder.timeLayout.setVisibility(View.INVISIBLE);
			}
		}

		
		String tag = posts.getFlag();
		// The flag is compared with three single-character strings. Because equals is called on
		// the literal, a null or unknown flag falls to the last branch, which hides the icon but
		// keeps its space.
		if("精".equals(tag)){
			holder.tagImageView.setImageResource(R.drawable.ic_jing);
			holder.tagImageView.setVisibility(View.VISIBLE);
		}else if("荐".equals(tag)){
			holder.tagImageView.setImageResource(R.drawable.bbs_recommend0);
			holder.tagImageView.setVisibility(View.VISIBLE);
		}else if("图".equals(tag)){
			holder.tagImageView.setImageResource(R.drawable.ic_tu);
			holder.tagImageView.setVisibility(View.VISIBLE);
		}else{
			holder.tagImageView.setVisibility(View.INVISIBLE);
		}
		holder.titleTextView.setText(posts.getTitle());
		// The author goes into the view held as bbsNameTextView.
		holder.bbsNameTextView.setText(posts.getAuthor());
		
		return convertView;
	}

	private final class ViewHolder{
		TextView bbsNameTextView;
		TextView commentNumTextView;
		TextView titleTextView;
		ImageView tagImageView;
		LinearLayout timeLayout = null;
		TextView recentReadTime;
		TextView readNumTextView;
	}
	
	
}
