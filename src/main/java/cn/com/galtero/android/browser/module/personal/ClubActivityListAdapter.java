/*
 * Binds a list of ClubActive items to rows that each show a title and a status badge, and reuses
 * inflated rows through a ViewHolder kept in the row's tag. The constructor loads the six badge
 * drawables once, and every row shares them, so getView only picks one per status code. A null
 * list makes the adapter report no rows.
 */
package cn.com.galtero.android.browser.module.personal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubActive;

import java.util.List;

public class ClubActivityListAdapter extends BaseAdapter {
	private Context context;
	private List<ClubActive> data;
	private Drawable drawableActivIng;// 活动进行中
	private Drawable drawableActiveEnd;// 活动已结束
	private Drawable drawableInApply;// 审核中
	private Drawable drawableHotSign;// 有权报名
	private Drawable drawableSignEnd;// 报名已结束
	private Drawable drawableHasJoined;// 我已报名

	/**
	 * The list reference is stored as given rather than copied, and every badge drawable is
	 * resolved here, before any row is drawn.
	 */
	public ClubActivityListAdapter(Context context, List<ClubActive> data) {
		this.context = context;
		this.data = data;
		Resources resources = context.getResources();
		this.drawableActivIng = resources
				.getDrawable(R.drawable.active_going_on);
		this.drawableHasJoined = resources
				.getDrawable(R.drawable.active_sign_up_already);
		this.drawableHotSign = resources
				.getDrawable(R.drawable.active_sign_up_hot);
		this.drawableSignEnd = resources
				.getDrawable(R.drawable.active_sign_up_over);
		this.drawableActiveEnd = resources.getDrawable(R.drawable.active_over);
		this.drawableInApply = resources
				.getDrawable(R.drawable.active_status_apply_personalhome);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view draws nothing instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list; an out-of-range position is passed straight to the
		// list.
		return data != null ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id follows the slot and not the item when the data
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row brings back its
		// holder from the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_activity_list_item, null);
			holder.textviewFlag = (TextView) convertView
					.findViewById(R.id.textview_flag);
			holder.textviewTitle = (TextView) convertView
					.findViewById(R.id.textview_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// If the position is past the end of the list, the recycled row keeps whatever it showed
		// before.
		if (data != null && position < data.size()) {
			ClubActive club = data.get(position);
			int status = club.getStatus();
			holder.textviewTitle.setText(club.getTitle());
			// Badge chosen by status code. For example, 101 and 104 both map to drawableSignEnd,
			// and any code not listed here, such as 0, falls back to drawableHotSign. Every branch
			// sets a background, so a recycled row never keeps its old badge.
			if (status == 103)
				holder.textviewFlag.setBackgroundDrawable(drawableActivIng);
			else if (status == 203)
				holder.textviewFlag.setBackgroundDrawable(drawableHasJoined);
			else if (status == 105)
				holder.textviewFlag.setBackgroundDrawable(drawableHotSign);
			else if (status == 101 || status == 104)
				holder.textviewFlag.setBackgroundDrawable(drawableSignEnd);
			else if (status == 102)
				holder.textviewFlag.setBackgroundDrawable(drawableActiveEnd);
			else if (status == 201)
				holder.textviewFlag.setBackgroundDrawable(drawableInApply);
			else
				holder.textviewFlag.setBackgroundDrawable(drawableHotSign);// 默认
		}
		return convertView;

	}

	/**
	 * Holds a row's two text views so that reuse skips findViewById.
	 */
	class ViewHolder {
		TextView textviewFlag;
		TextView textviewTitle;
	}

}
