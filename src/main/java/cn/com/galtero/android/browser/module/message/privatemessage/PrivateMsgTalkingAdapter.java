/*
 * Turns the conversation list held by PrivateMsgTalkingActivity into chat rows. A message is drawn
 * on the right when its sender id equals the logged-in user id read at construction, and on the
 * left otherwise. setDate keeps the caller's list by reference, so the activity changes it and
 * then calls notifyDataSetChanged. setUrlList builds a map from target to url, which URIUtils uses
 * to make links in incoming messages, and tapping either avatar opens the sender's home page.
 */
package cn.com.galtero.android.browser.module.message.privatemessage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MessageDialogue;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.HashMap;
import java.util.List;

public class PrivateMsgTalkingAdapter extends BaseAdapter {
	private Context context;
	private List<MessageDialogue.ResultListEntity> messageDialogue;
	private List<MessageDialogue.UrlListEntity> urlList;
	private ImageLoaderConfig imageLoaderConfig;
	/**
	 * Read once in the constructor and left empty when not logged in; since ""+senderId is never
	 * empty, every message is then drawn on the left.
	 */
	private String userId="";
	/**
	 * Null until setUrlList is called; if two entries share a target, the later url wins because
	 * put overwrites.
	 */
	private	HashMap<String,String> urlHashMap;

	public PrivateMsgTalkingAdapter(Context context) {
		this.context = context;
		// Placeholder image shown while an avatar loads or when none is found.
		imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_member_avatar_default_rectangle).build();
		if(AccountUtils.isLogin(context)) {
			userId=AccountUtils.getUserId(context);
		}
	}

	public void setDate(List<MessageDialogue.ResultListEntity> messageDialogue) {
		this.messageDialogue = messageDialogue;
	}

	/**
	 * The map is rebuilt from scratch on each call, and entries missing a target or a url are
	 * skipped.
	 */
	public void setUrlList(List<MessageDialogue.UrlListEntity> urlList){
		this.urlList=urlList;
		urlHashMap=new HashMap<>();
		if(urlList!=null){
			for(MessageDialogue.UrlListEntity url:urlList){
				if(url.getTarget()!=null&&url.getUrl()!=null){
					urlHashMap.put(url.getTarget(),url.getUrl());
				}
			}
		}
	}

	@Override
	public int getCount() {
		return messageDialogue != null ? messageDialogue.size() : 0;
	}

	/**
	 * Returns the position itself, not the message object.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled through the tag; a reused row first hides both sides so only the side
		// matching this message becomes visible, and a null message leaves both hidden.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.private_msg_talking_item, null);
			holder.sendTimeTV = ((TextView) convertView
					.findViewById(R.id.send_time_tv));
			holder.leftRLayout= (RelativeLayout) convertView.findViewById(R.id.rlayout_left);
			holder.rightRLayout= (RelativeLayout) convertView.findViewById(R.id.rlayout_right);
			holder.leftAvatarIV=(ImageView)convertView.findViewById(R.id.imageView_avatar_left);
			holder.rightAvatarIV=(ImageView)convertView.findViewById(R.id.imageView_avatar_right);
			holder.leftContentIV=(TextView)convertView.findViewById(R.id.textView_content_left);
			holder.rightContentIV=(TextView)convertView.findViewById(R.id.textView_content_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.leftRLayout.setVisibility(View.INVISIBLE);
			holder.rightRLayout.setVisibility(View.INVISIBLE);
		}

		final MessageDialogue.ResultListEntity bean = messageDialogue.get(position);
		if (bean != null) {
			//消息的发送时间
			holder.sendTimeTV.setText(TimeUtils
					.getTimeStringForTalkingRecord(bean.getCreateTime()));
			//消息发送者的id
			String autherId=""+bean.getSenderId();
			// Compared as strings: sender id 1024 becomes "1024" to match the stored user id.
			if(autherId.equals(userId)){
				holder.rightRLayout.setVisibility(View.VISIBLE);
				holder.rightContentIV.setText(HTMLSpirit.ReplaceSpecialchar(bean.getContent()));
				String avatarUrl = AccountUtils.pieceAvatarUrl(""+bean.getSenderId(), 100, 100);

				ImageLoader.load(avatarUrl, holder.rightAvatarIV, imageLoaderConfig ,null);
				// The listener is set again on every bind so it captures this row's message, not
				// the one the recycled view last showed.
				holder.rightAvatarIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.imageView_avatar_right:
							// Casts context to Activity, so the adapter must be built with an
							// Activity.
							JumpUtil.jump2OtherHomeActivity((Activity) context, ""+bean.getSenderId());
							break;
						}
					}
				});
			}
			else{
				holder.leftRLayout.setVisibility(View.VISIBLE);
				holder.leftContentIV.setText(HTMLSpirit.ReplaceSpecialchar(bean.getContent()));
				// Links are applied only to incoming messages, and only when the map has entries.
				if(urlHashMap!=null&&urlHashMap.size()>0) {
					URIUtils.dispatchTextByUrl(context,holder.leftContentIV, urlHashMap);
				}
				String avatarUrl = AccountUtils.pieceAvatarUrl(""+bean.getSenderId(), 100, 100);
				ImageLoader.load(avatarUrl, holder.leftAvatarIV, imageLoaderConfig ,null);
				holder.leftAvatarIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.imageView_avatar_left:
								JumpUtil.jump2OtherHomeActivity((Activity) context, ""+bean.getSenderId());
								break;
						}
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Caches row subviews so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView sendTimeTV;
		RelativeLayout leftRLayout;
		RelativeLayout rightRLayout;
		ImageView leftAvatarIV;
		ImageView rightAvatarIV;
		TextView leftContentIV;
		TextView rightContentIV;
	}

}
