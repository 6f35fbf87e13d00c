/*
 * Turns the activity's list of MFFeedback entries into chat rows for its ListView. The list is
 * held by reference, so the activity adds to it and calls notifyDataSetChanged. Entries with
 * userType 1 become left-hand bubbles, and all others become right-hand bubbles with a local
 * avatar.
 */
package cn.com.galtero.android.browser.module.personal.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.config.Env;

import com.velrelin.android.basic.feedback.MFFeedback;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The same list object the activity holds and changes.
	 */
	private List<MFFeedback> data;
	private ImageLoader imageLoader;

	public FeedBackAdapter(Context context, List<MFFeedback> data) {
		this.context = context;
		this.data = data;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return null != data ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift if entries are inserted before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation only happens for new rows, and the night or day layout is chosen at that
		// moment; recycled rows keep the layout they were made with.
		if (convertView == null) {
			holder = new ViewHolder();
			if (Env.isNightMode) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.setting_feedback_item_night, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.setting_feedback_item, null);
			}
			holder.frameLayout_left = (FrameLayout) convertView
					.findViewById(R.id.frameLayout_left);
			holder.frameLayout_right = (FrameLayout) convertView
					.findViewById(R.id.frameLayout_right);

			holder.imageView_left = (ImageView) convertView
					.findViewById(R.id.imageView_left);
			holder.imageView_right = (ImageView) convertView
					.findViewById(R.id.imageView_right);

			holder.relativeLayout_bubble_left = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_bubble_left);
			holder.relativeLayout_bubble_right = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout_bubble_right);

			holder.textView_content_left = (TextView) convertView
					.findViewById(R.id.textView_content_left);
			holder.textView_content_right = (TextView) convertView
					.findViewById(R.id.textView_content_right);
			holder.feedback_item_left_margin = convertView.findViewById(R.id.feedback_item_left_margin);
			holder.feedback_item_right_margin = convertView.findViewById(R.id.feedback_item_right_margin);
			// The holder is stored on the row so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (null != data && !data.isEmpty()) {
			// Each branch sets every paired view both ways, because a recycled row may still show
			// the other side's bubble.
			if (data.get(position).getUserType() == 1) {

				holder.feedback_item_right_margin.setVisibility(View.VISIBLE);
				holder.feedback_item_left_margin.setVisibility(View.GONE);

				holder.frameLayout_right.setVisibility(View.GONE);
				holder.frameLayout_left.setVisibility(View.VISIBLE);

				holder.relativeLayout_bubble_left.setVisibility(View.VISIBLE);
				holder.relativeLayout_bubble_right.setVisibility(View.GONE);
				holder.textView_content_left.setText(data.get(position)
						.getFeedback());

			} else {

				holder.feedback_item_right_margin.setVisibility(View.GONE);
				holder.feedback_item_left_margin.setVisibility(View.VISIBLE);
				
				holder.frameLayout_left.setVisibility(View.GONE);
				holder.frameLayout_right.setVisibility(View.VISIBLE);

				holder.relativeLayout_bubble_left.setVisibility(View.GONE);
				holder.relativeLayout_bubble_right.setVisibility(View.VISIBLE);
				holder.textView_content_right.setText(data.get(position)
						.getFeedback());
				// 用本地图片作用户头像
				holder.imageView_right.setImageResource(R.drawable.feedback_avatar2);

			}
		}

		return convertView;
	}

	/**
	 * Caches each row's view lookups, one left and one right view of each kind.
	 */
	class ViewHolder {
		View feedback_item_left_margin, feedback_item_right_margin;
		FrameLayout frameLayout_left, frameLayout_right;
		ImageView imageView_left, imageView_right;
		RelativeLayout relativeLayout_bubble_left, relativeLayout_bubble_right;
		TextView textView_content_left, textView_content_right;
	}

}
