/*
 * Binds photo comments into list rows showing the commenter's avatar, nickname, relative time and
 * text, with smileys rendered by SmileyParser. When a comment answers another comment and the
 * target nickname is known, the text starts from a resource template with xx replaced by that
 * nickname. That nickname becomes a blue, underline-free link to the target user's home page. Taps
 * on the avatar or the nickname open the commenter's home page, and Clickable forwards span taps
 * to an ordinary click listener.
 */
package cn.com.galtero.android.browser.module.album;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.cropphoto.CircularImage;
import cn.com.galtero.android.browser.model.PhotoReply;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import java.util.List;

/**
 * 相片评论适配器
 *
 */
public class PhotoReplyListAdapter extends BaseDataAdapter<PhotoReply> {

	/**
	 * Built once per adapter from the context and reused for every row.
	 */
	private SmileyParser mSmileyParser = null;

	public PhotoReplyListAdapter(Context mCtx, boolean initOption,
			List<PhotoReply> list) {
		super(mCtx, initOption, list);
		mSmileyParser = new SmileyParser(mCtx);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.photo_reply_list_item, null);
			holder.ivHeader = (CircularImage)convertView.findViewById(R.id.iv_header);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView)convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final PhotoReply reply = mDatas.get(position);
		if (reply != null) {
			// The avatar URL is built from the commenter's user id; the default avatar shows until
			// the image loads.
			ImageLoader.load(AccountUtils.pieceAvatarUrl(reply.getUserId() + ""),
					holder.ivHeader,
					R.drawable.app_member_avatar_default_rectangle, -1, null);
			holder.tvName.setText(reply.getNickname());
			String time = TimeUtils.getTime(reply.getCreateDate());
			holder.tvTime.setText(time);
			// A non-zero target reply id marks an answer to someone else; otherwise the plain
			// content is shown.
			if (reply.getPostToDynaReplyId() != 0) {//回复其他人
				String postToNickName = reply.getPostToNickName();
				if (!TextUtils.isEmpty(postToNickName)) {//回复用户名不为空
					String txtContent = mContext.getResources().getString(R.string.reply_someone_txt_for_item) + " ";
					// The space appended above separates the end of the template from the comment
					// content once xx is replaced.
					txtContent = txtContent.replace("xx", postToNickName) + reply.getContent();
					SpannableStringBuilder style = new SpannableStringBuilder(txtContent);
					View.OnClickListener l = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							JumpUtil.jump2OthersHome(mContext, "" + reply.getPostToUserId());
						}
					};
					// The link covers characters 2 up to nickname length + 2, which lines up with
					// the nickname only if xx starts at index 2 of the template. For example, a
					// four-letter nickname is linked at indices 2 to 6.
					style.setSpan(new Clickable(l), 2, postToNickName.length() +2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvContent.setLinkTextColor(mContext.getResources().getColor(R.color.txt_blue));
					// LinkMovementMethod is what routes taps on the text to the ClickableSpan;
					// without it, the nickname link would not react.
					holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
					holder.tvContent.setClickable(true);
					holder.tvContent.setHighlightColor(mContext.getResources().getColor(R.color.light_gray));
					style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_blue)),
							2, postToNickName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Smileys are replaced last, on the builder that already carries the link and
					// colour spans.
					holder.tvContent.setText(mSmileyParser.replace(style));
				}else{
					holder.tvContent.setText(mSmileyParser.replace(reply.getContent()));
				}
			}else{
				holder.tvContent.setText(mSmileyParser.replace(reply.getContent()));
			}
			// Both the name and the avatar open the commenter's home page, using the reply
			// captured for this row.
			holder.tvName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtil.jump2OthersHome(mContext, "" + reply.getUserId());
				}
			});
			holder.ivHeader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtil.jump2OthersHome(mContext, "" + reply.getUserId());
				}
			});
		}
		return convertView;
	}

	private class ViewHolder{
		CircularImage ivHeader = null;//头像
		TextView tvName = null;//用户名
		TextView tvTime = null;//评论时间
		TextView tvContent = null;//评论内容
	}

	/*自定义ClickableSpan，点击文字不加下划线*/
	private class Clickable extends ClickableSpan implements View.OnClickListener{
		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		/**
		 * ClickableSpan's onClick(View) also satisfies View.OnClickListener, so one method serves
		 * both and simply hands the tapped view to the wrapped listener.
		 */
		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The default drawing applies the link colour and an underline; only the underline is
			// then switched off.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
