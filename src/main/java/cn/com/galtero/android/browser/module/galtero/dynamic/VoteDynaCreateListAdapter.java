/*
 * Binds each VoteDynaItem in the shared list to an editable option row and writes typed text back
 * into that item, so the fragment's list always holds the current inputs. One index field,
 * mSelIndex, decides which row gets focus when the list redraws: -1 means none, -2 means the last
 * row, and any other value is the position last tapped. Rows that are near the length limit show
 * how many characters are left.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.VoteDynaItem;

import java.util.List;

public class VoteDynaCreateListAdapter extends BaseAdapter {
	private Context mctx = null;
	private List<VoteDynaItem> list = null;
	private int mSelIndex = -1;

	public VoteDynaCreateListAdapter(Context context, List<VoteDynaItem> mlist) {
		mctx = context;
		list = mlist;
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

	public void remveFocus() {
		mSelIndex = -1;
		notifyDataSetChanged();
	}
	
	public void removeFocusLast(){
		mSelIndex = -2;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so each text watcher
		// is added only to a new EditText and never piles up on a reused view.
		View itemView = LayoutInflater.from(mctx).inflate(R.layout.adapter_votedyna_create_item_layout, null);
		TextView numTV = (TextView) itemView.findViewById(R.id.votedyna_item_num);
		numTV.setText((position + 1) + ".");
		final EditText et = (EditText) itemView.findViewById(R.id.votedyna_item_content_et);
		final TextView limitTV = (TextView) itemView.findViewById(R.id.votedyna_item_limit_tv);
		et.setText(list.get(position).getDesc());
		et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Records the tapped row only on finger-up, so the next redraw gives focus back to
				// it.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mSelIndex = position;
				}
				return false;
			}
		});
		// Focus is cleared first, so only the row chosen by mSelIndex ends up focused.
		et.clearFocus();
		if (mSelIndex != -1 && mSelIndex == position) {
			et.requestFocus();
		}
		if(mSelIndex == -2 && position == list.size()-1){
			et.requestFocus();
		}
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String txt = et.getText().toString().trim();
				int len = txt.length();
				// Stores the trimmed text, so leading and trailing spaces never reach the item.
				list.get(position).setDesc(txt);
				// From 15 characters on, shows 20 minus the length: 17 characters shows 3 in gray
				// and 20 shows 0 in red. Below 15 the counter is hidden.
				if (len >= 15) {
					int limit = 20 - len;
					limitTV.setText("" + limit);
					limitTV.setVisibility(View.VISIBLE);
					if (limit == 0) {
						limitTV.setTextColor(mctx.getResources().getColor(R.color.red));
					} else {
						limitTV.setTextColor(mctx.getResources().getColor(R.color.txt_gray1));
					}
				} else {
					limitTV.setText("");
					limitTV.setVisibility(View.GONE);
				}
			}
		});
		
		return itemView;
	}
}
