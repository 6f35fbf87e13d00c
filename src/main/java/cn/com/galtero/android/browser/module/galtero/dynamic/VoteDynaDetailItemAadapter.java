/*
 * Shows the options of an existing vote as rows, each with a description, a vote count and a
 * progress bar scaled to the total count; each of the first eight rows has its own color. A row
 * click marks exactly one item selected in the shared list and redraws, and getSelectedItemId
 * gives the caller the chosen item's id. The check box appears only when the admin type looked up
 * for clubId on each bind allows it and the item has no voted id yet. Row views are recycled
 * through a ViewHolder stored as the row's tag.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.VoteDynaItem;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

public class VoteDynaDetailItemAadapter extends BaseAdapter {
	private static final String TAG = VoteDynaDetailItemAadapter.class.getSimpleName();
	private Context mctx = null;
	private List<VoteDynaItem> list = null;
	/**
	 * Public and settable, so the caller can supply the club after construction; isMemberOfClub
	 * reads it on every getView.
	 */
	public long clubId = 0;

	public VoteDynaDetailItemAadapter(Context context, long clubId, List<VoteDynaItem> mlist) {
		mctx = context;
		list = mlist;
		this.clubId = clubId;
	}

	public void setClubId(long id) {
		this.clubId = id;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the id of the first item marked selected, or 0 when no item is selected or the list
	 * is null. After any row click, setItemSelected leaves exactly one item marked.
	 */
	public long getSelectedItemId() {
		long selectedId = 0;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelected()) {
					return list.get(i).getId();
				}
			}
		} else {
			return selectedId;
		}

		return selectedId;
	}

	// 重新设置item的选中状态
	private void setItemSelected(int position) {
		// Walks the whole list, so the clicked row becomes the only selected item; position must
		// lie within the list.
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				list.get(i).setSelected(true);
			} else {
				list.get(i).setSelected(false);
			}
		}
	}

	// 判断获取投票权限
	private boolean isMemberOfClub() {
		// Admin types 0, 1 and 2 count as membership; any other value hides the check box on every
		// row.
		int adminType = AutoService.getAdminType(clubId);
		return adminType == 0 || 
				adminType == 1 || 
				adminType == 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mctx).inflate(R.layout.adapter_dynadetail_vote_item_layout, null);

			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.vote_items_root);
			holder.cb = (CheckedTextView) convertView.findViewById(R.id.item_check_textview);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.item_progressbar);
			holder.titleTV = (TextView) convertView.findViewById(R.id.item_vote_title_tv);
			holder.countTV = (TextView) convertView.findViewById(R.id.item_vote_count_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleTV.setText((position + 1) + ". " + list.get(position).getDesc());
		holder.countTV.setText("" + list.get(position).getSelCount());
		// The bar's maximum is the total vote count and its progress is this option's count, so 3
		// of 10 votes fills 30 percent of it.
		holder.pb.setMax(list.get(position).getTotalCount());
		holder.pb.setProgress(list.get(position).getSelCount());

		Logs.d(TAG, position + " --- " + String.valueOf(list.get(position)));

		// The checked state is always reset from the item, because a recycled view may still show
		// another row's state.
		holder.cb.setChecked(list.get(position).isSelected());

		Logs.d(TAG, position + " , isSelected : " + list.get(position).isSelected());

		// 投票权限 && 未投票的情况下  才会显示check按钮
		if (isMemberOfClub()) {
			if (list.get(position).getVotedId() > 0) {
				holder.cb.setVisibility(View.GONE);
			} else {
				holder.cb.setVisibility(View.VISIBLE);
			}
		} else {
			holder.cb.setVisibility(View.GONE);
		}

		final ViewHolder itemHolder = holder;
		// The listener is set on the whole row, whether or not the check box is visible. The
		// toggle is followed by setItemSelected and a rebind from the item, so a click always
		// leaves this row checked, even a second click on the same row.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemHolder.cb.toggle();
				boolean isChecked = itemHolder.cb.isChecked();
				Logs.d(TAG, "checkTextView.onClick -- " + position + " , " + String.valueOf(list.get(position)));


				setItemSelected(position);

				notifyDataSetChanged();

			}
		});

		// Positions 0 to 7 each get their own count color and bar drawable; any other position
		// keeps the style the view already has.
		switch (position) {
			case 0:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_1));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_1));
				break;
			case 1:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_2));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_2));
				break;
			case 2:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_3));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_3));
				break;
			case 3:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_4));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_4));
				break;
			case 4:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_5));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_5));
				break;
			case 5:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_6));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_6));
				break;
			case 6:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_7));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_7));
				break;
			case 7:
				holder.countTV.setTextColor(mctx.getResources().getColor(R.color.progress_vote_item_8));
				holder.pb.setProgressDrawable(mctx.getResources().getDrawable(R.drawable.progressbar_vote_8));
				break;

			default:
				break;
		}

		return convertView;
	}


	private class ViewHolder {
		private TextView titleTV;
		private ProgressBar pb;
		private TextView countTV;
		private RelativeLayout itemLayout;
		private CheckedTextView cb;
	}

}
