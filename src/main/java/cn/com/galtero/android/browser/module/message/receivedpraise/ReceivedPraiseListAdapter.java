/*
 * Binds each ReceivedPraise to a recycled row showing who praised (a 100x100 avatar built from the
 * user id, the nickname and the praise time) and what was praised, either as one picture or as
 * text. A row's views are found once and kept in a ViewHolder tag. Every bind sets all of them
 * again, visibility included, because a recycled row still carries the previous item's state.
 */
package cn.com.galtero.android.browser.module.message.receivedpraise;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ImageItem;
import cn.com.galtero.android.browser.model.ReceivedPraise;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.List;

/**
 * 收到的赞列表适配器：点赞车友头像、昵称、时间，被赞内容的配图或文字
 */
public class ReceivedPraiseListAdapter extends BaseDataAdapter<ReceivedPraise> {

	class ViewHolder {
		ImageView avatarIv;
		TextView nickNameTv;
		TextView timeTv;
		ImageView picIv;
		TextView contentTv;
	}

	private SmileyParser mSmileyParser;
	private ImageLoaderConfig avatarConfig;
	private ImageLoaderConfig picConfig;

	public ReceivedPraiseListAdapter(Context context, List<ReceivedPraise> datas) {
		super(context, datas);
		mSmileyParser = new SmileyParser(context);
		// The two load configs differ only in their placeholder drawable: one for avatars, one for
		// content pictures.
		avatarConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_member_avatar_default_rectangle).build();
		picConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.club_infonews_list_thumb_default).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_received_praise_item, null);
			holder.avatarIv = (ImageView) convertView.findViewById(R.id.praise_avatar);
			holder.nickNameTv = (TextView) convertView.findViewById(R.id.praise_nickname);
			holder.timeTv = (TextView) convertView.findViewById(R.id.praise_time);
			holder.picIv = (ImageView) convertView.findViewById(R.id.praise_pic);
			holder.contentTv = (TextView) convertView.findViewById(R.id.praise_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReceivedPraise praise = getData(position);
		// A missing item returns the row without binding anything.
		if (praise == null) {
			return convertView;
		}
		holder.nickNameTv.setText(praise.getNickName());
		holder.timeTv.setText(TimeUtils.getTimeStringForTalkingRecord(praise.getPraiseTime()));
		ImageLoader.load(AccountUtils.pieceAvatarUrl(praise.getUserId(), 100, 100), holder.avatarIv, avatarConfig, null);
		// The listener is set on every bind so it captures this row's praise; otherwise a recycled
		// row would open the previous user's home page. The cast needs the adapter's context to be
		// an Activity.
		holder.avatarIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtil.jump2OtherHomeActivity((Activity) mContext, praise.getUserId());
			}
		});
		// 被赞内容：有图显示第一张图（照片、活动封面），否则显示文字
		String picUrl = null;
		List<ImageItem> images = praise.getImagesList();
		// Sources are tried in order: the small photo url, then the first image's thumbnail, then
		// the activity cover. For example, a praise with no small url and two images shows the
		// first image's thumbnail.
		if (!TextUtils.isEmpty(praise.getUrlSmall())) {
			picUrl = praise.getUrlSmall();
		} else if (images != null && !images.isEmpty()) {
			picUrl = images.get(0).getThumbnailUrl();
		} else if (!TextUtils.isEmpty(praise.getActivityCover())) {
			picUrl = praise.getActivityCover();
		}
		// The picture and the text exclude each other, so exactly one of the two views is visible.
		if (picUrl != null) {
			holder.picIv.setVisibility(View.VISIBLE);
			holder.contentTv.setVisibility(View.GONE);
			ImageLoader.load(picUrl, holder.picIv, picConfig, null);
		} else {
			holder.picIv.setVisibility(View.GONE);
			holder.contentTv.setVisibility(View.VISIBLE);
			// The title is preferred and the content is used when the title is empty; either one
			// goes through the smiley parser.
			String text = TextUtils.isEmpty(praise.getTitle()) ? praise.getContent() : praise.getTitle();
			holder.contentTv.setText(mSmileyParser.replace(text));
		}
		return convertView;
	}
}
