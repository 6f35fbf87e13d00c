/*
 * Binds a list of Posts to search-result rows, reusing inflated rows through a ViewHolder kept in
 * each row's tag. getView fills the title, counts, author, formatted time and forum name, then
 * picks the flag badge from the post's flag string. For one flag value there is no badge:
 * addTopDrawable appends an inline icon to the title instead. setData only swaps the list
 * reference, so the caller must call notifyDataSetChanged afterwards for the list to redraw.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class QuicksearchPostAdapter extends BaseAdapter {
	private static final String TAG=QuicksearchPostAdapter.class.getSimpleName();
	private Context context;
	private List<Posts> data;

	public QuicksearchPostAdapter(Context context, List<Posts> data) {
		this.context = context;
		this.data = data;
	}

	public void setData(ArrayList<Posts> feedList) {
		this.data = feedList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows rather than failing.
		return (null != data ? data.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row inflates the layout and looks up its child views; a recycled row gets
		// its cached holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			if (!Env.isNightMode) {
				convertView = LayoutInflater.from(context).inflate(R.layout.app_search_posts_list_item, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.app_search_posts_list_item, null);
			}
			holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
			holder.imageView_flag = (ImageView) convertView.findViewById(R.id.imageView_flag);
			holder.textView_read = (TextView) convertView.findViewById(R.id.textView_read);
			holder.textView_reply = (TextView) convertView.findViewById(R.id.textView_reply);
			holder.textView_author = (TextView) convertView.findViewById(R.id.textView_author);
			holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
			holder.textView_forum = (TextView) convertView.findViewById(R.id.textView_forum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Guards against a row requested past the end of a list replaced by setData before
		// notifyDataSetChanged; such a row is returned with whatever it showed before.
		if (null != data && position < data.size()) {
			Posts post = data.get(position);
			// The empty-string prefix turns each value into text, so numeric counts are shown as
			// numbers rather than read as resource ids.
			holder.textView_title.setText("" + post.getTitle());
			holder.textView_read.setText("" + post.getViewNum());
			holder.textView_reply.setText("" + post.getReplyNum());
			holder.textView_author.setText("" + post.getAuthor());
			holder.textView_time.setText("" + TimeUtils.getTimeStr(post.getCreateAt()));
			holder.textView_forum.setText(post.getForumName());
			
			String flag=post.getFlag();
			Logs.i(TAG, "flag:"+flag);
			// Every branch sets the badge's visibility, because a recycled row may still show the
			// badge of the post it showed earlier.
			if("精".equals(flag)){//精
				holder.imageView_flag.setImageResource(R.drawable.ic_jing);
				holder.imageView_flag.setVisibility(View.VISIBLE);
			}else if("图".equals(flag)){//图
				holder.imageView_flag.setVisibility(View.GONE);
				// This replaces the plain title set above with the same title plus a trailing
				// icon.
				holder.textView_title.setText(addTopDrawable(post.getTitle()));
			}else if("荐".equals(flag)){//荐
				holder.imageView_flag.setImageResource(R.drawable.ic_recommend);
				holder.imageView_flag.setVisibility(View.VISIBLE);
			}else{
				holder.imageView_flag.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	class ViewHolder {
		TextView textView_title;
		ImageView imageView_flag;
		TextView textView_read;
		TextView textView_reply;
		TextView textView_author;
		TextView textView_time;
		TextView textView_forum;
	}

	/**
	 * Appends a "has image" icon after the given title text.
	 */
	private SpannableStringBuilder addTopDrawable(String string) {
		// Two spaces are added so the icon has a character to cover; for "abc" the builder is "abc
		// " (length 5) and the span covers index 4 to 5, the second space.
		SpannableStringBuilder spanText = new SpannableStringBuilder(string + "  ");
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {

			@Override
			public Drawable getDrawable() {
				// The drawable is loaded from the adapter's context and sized to its intrinsic
				// bounds, which the span needs before it can measure and draw it.
				Drawable d = context.getResources().getDrawable(R.drawable.bbs_have_image);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		spanText.setSpan(drawableSpan, spanText.length() - 1, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The extra space lies outside the span's exclusive end, so it stays plain text; "abc"
		// becomes "abc   " with the icon drawn over the fifth character.
		spanText.append(" ");
		return spanText;
	}

}
