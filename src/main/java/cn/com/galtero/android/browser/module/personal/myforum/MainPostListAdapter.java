/*
 * Renders Posts as list rows showing the title, forum name, view and reply counts, time, and an
 * optional flag icon. It keeps the List object passed to its constructor, so a caller's changes to
 * that list appear after notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package cn.com.galtero.android.browser.module.personal.myforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.TimeUtils;

import java.util.List;

/**
 * 我的发帖adapter
 */
public class MainPostListAdapter extends BaseAdapter {

	private Context context;
	private List<Posts> data;

	public MainPostListAdapter(Context context, List<Posts> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the position rather than the
		// post.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered. Its child views are looked
		// up once and cached in a ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.infor_center_post_listview_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.textView_title);
			holder.forum = (TextView) convertView.findViewById(R.id.textview_forum);
			holder.record = (TextView) convertView.findViewById(R.id.textView_record);
			holder.time = (TextView) convertView.findViewById(R.id.textView_time);
			holder.tag = (ImageView) convertView.findViewById(R.id.post_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Posts bean = data.get(position);
		if (bean != null) {
			String title = bean.getTitle();
			String forum = bean.getForumName();
			String record;
			// View counts above 99999 are capped in the text, so 123456 views and 7 replies show
			// as "99999阅 / 7回".
			if (bean.getViewNum() > 99999) {
				record = "99999阅 / " + bean.getReplyNum() + "回";
			} else {
				record = bean.getViewNum() + "阅 / " + bean.getReplyNum() + "回";
			}
			// Formats the post's createAt value through TimeUtils.getTimeWithHour.
			String time = TimeUtils.getTimeWithHour(bean.getCreateAt());
			// The title passes through HTMLSpirit.ReplaceSpecialchar before display. Title and
			// forum are set only when non-empty.
			if (title != null && !"".equals(title)) {
				holder.title.setText(HTMLSpirit.ReplaceSpecialchar(title));
			}
			if (forum != null && !"".equals(forum)) {
				holder.forum.setText(forum);
			}
			holder.record.setText(record);
			holder.time.setText(time);
			// Any flag other than 图, 荐 and 精 hides the tag. Those three each select their own
			// icon.
			if ("".equals(bean.getFlag())) {
				holder.tag.setVisibility(View.GONE);
			} else if ("图".equals(bean.getFlag())) {
				holder.tag.setBackgroundResource(R.drawable.ic_tu);
				holder.tag.setVisibility(View.VISIBLE);
			} else if ("荐".equals(bean.getFlag())) {
				holder.tag.setBackgroundResource(R.drawable.app_recommend_tag);
				holder.tag.setVisibility(View.VISIBLE);
			} else if ("精".equals(bean.getFlag())) {
				holder.tag.setBackgroundResource(R.drawable.ic_jing);
				holder.tag.setVisibility(View.VISIBLE);
			} else {
				holder.tag.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Per-row cache of child views, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView title, forum, record, time;
		ImageView tag;
	}
}
