/*
 * Binds a list of Friend entries to rows showing avatar, name, attention count and fans count. It
 * picks the night or day row layout from Env.isNightMode. Tapping a row opens OthersHomeActivity
 * with that friend's userId and nickName. Inflated rows keep their views in a ViewHolder tag, so
 * recycled rows skip findViewById.
 */
package cn.com.galtero.android.browser.module.personal.othersfriends;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Friend;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.ImageLoaderUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.android.bitmap.util.RecyclingImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OtherFriendAdapter extends BaseAdapter {
	
    private Context context;
    private List<Friend> data;
    private ImageLoader imageLoader;
    
    public OtherFriendAdapter(Context context, List<Friend> data) {
        this.context = context;
        // The list is held by reference, so callers change it and call notifyDataSetChanged rather
        // than passing a new one.
        this.data = data;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index into it directly.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; entries have no stable id here.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (Env.isNightMode) {
            	convertView = LayoutInflater.from(context).inflate(R.layout.app_other_friend_listview_item_night, null);
            } else {
            	convertView = LayoutInflater.from(context).inflate(R.layout.app_other_friend_listview_item, null);
            }
            viewHolder.layoutRoot = (RelativeLayout) convertView.findViewById(R.id.layout_root);
            viewHolder.imageViewAvatar = (RecyclingImageView) convertView.findViewById(R.id.attention_avatar_image);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.attention_name);
            viewHolder.attentionNum = (TextView) convertView.findViewById(R.id.attention_num);
            viewHolder.fansNum = (TextView) convertView.findViewById(R.id.fans_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind so it captures this call's position; a recycled
        // row would otherwise open the friend it showed before.
        viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				String others_user_id =data.get(position).getId();
				String others_user_nickName =data.get(position).getName();
				bundle.putString("userId", others_user_id);
				bundle.putString("nickName",others_user_nickName);
				// The context must be an Activity, or this cast throws ClassCastException on
				// click.
				IntentUtils.startActivity((Activity) context, OthersHomeActivity.class, bundle);
				
			}
		});
        Friend bean = data.get(position);
        // Runs before the null check below, so a null entry here would fail on getAvatarUrl.
        setHeadImage(viewHolder.imageViewAvatar,imageLoader,bean.getAvatarUrl());
        if (bean != null) {
        	viewHolder.textViewName.setText(bean.getName());
        	viewHolder.attentionNum.setText(bean.getAttentionNum());
        	viewHolder.fansNum.setText(bean.getFansNum());
        }
        return convertView;
    }
 
    /**
     * A null or empty url shows the default avatar.
     */
    private void setHeadImage(RecyclingImageView headImage, ImageLoader mImageLoader, String url) {
        // The url is stored as the view's tag before loading.
        if(url != null && !"".equals(url)){
            headImage.setTag(url);
            headImage.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(url, headImage, ImageLoaderUtils.newOptionInstance(R.drawable.app_member_avatar_default_rectangle));
        } else {
            // Cancelling the pending load on a recycled view stops an earlier friend's avatar from
            // arriving after the default is set.
            mImageLoader.cancelDisplayTask(headImage);
            headImage.setImageResource(R.drawable.app_member_avatar_default_rectangle);
        }
    }

    class ViewHolder {
        RelativeLayout layoutRoot;
        TextView textViewName;
        TextView fansNum;
        TextView attentionNum;
        RecyclingImageView imageViewAvatar;
    }
 
}
