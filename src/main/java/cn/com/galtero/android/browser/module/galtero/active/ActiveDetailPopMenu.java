/*
 * Builds a drop-down popup of actions for an activity detail page, and which actions appear
 * depends on the admin type passed in. The inner PopAdapter reads rows from itemList and draws
 * each Menu entry as a label with its icon on the left. The caller attaches an item-click
 * listener, then calls showAsDropDown or dismiss. The listener receives positions in itemList, and
 * what a position means changes with the admin type.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情—右上角POP弹框
 */
public class ActiveDetailPopMenu {
	
	/**
	 * Holds the entry most recently bound by PopAdapter.getView; it is overwritten each time a row
	 * is bound.
	 */
	Menu menu;
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private List<Menu> itemList;

	public ActiveDetailPopMenu(Context context, int adminType) {
		this.context = context;
		itemList = new ArrayList<Menu>();
		
		//菜单项随adminType不同而不同
		if (adminType == 3) {
			// Type 3 gets four entries (edit, copy link, delete, share), types 1 and 2 get three
			// (no edit), and any other value gets copy link and share. So position 1 means copy
			// link for type 3, delete for types 1 and 2, and share for any other type.
			itemList.add(new Menu(R.drawable.ic_pen_grey, R.string.edit_txt));
			itemList.add(new Menu(R.drawable.ic_copy_link_grey, R.string.copy_link_txt));
			itemList.add(new Menu(R.drawable.ic_delete_grey, R.string.delete));
			itemList.add(new Menu(R.drawable.ic_share_grey, R.string.share_txt));
		} else if (adminType == 1 
				|| adminType == 2) {
			
			itemList.add(new Menu(R.drawable.ic_copy_link_grey, R.string.copy_link_txt));
			itemList.add(new Menu(R.drawable.ic_delete_grey, R.string.delete));
			itemList.add(new Menu(R.drawable.ic_share_grey, R.string.share_txt));
		} else {
			itemList.add(new Menu(R.drawable.ic_copy_link_grey, R.string.copy_link_txt));
			itemList.add(new Menu(R.drawable.ic_share_grey, R.string.share_txt));
		}
		
		View view = LayoutInflater.from(context).inflate(R.layout.active_detail_popmenu, null);
		
		listView = (ListView) view.findViewById(R.id.listView);
		
		listView.setAdapter(new PopAdapter());
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Width comes from a fixed dimension resource; height wraps the list.
		popupWindow = new PopupWindow(view, context.getResources().getDimensionPixelSize(R.dimen.margin130),LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void showAsDropDown(View parent) {
		// The popup is shifted left of the anchor by the margin105 dimension.
		popupWindow.showAsDropDown(parent,
				-context.getResources().getDimensionPixelSize(R.dimen.margin105), 0);
		// These flags are changed after the window is shown, so update() is needed for them to
		// take effect on the visible window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	};

	public void dismiss() {
		popupWindow.dismiss();
	};

	private final class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row gets a ViewHolder stored in its tag; a recycled row reuses that holder and
			// skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.active_detail_pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			menu = itemList.get(position);
			holder.groupItem.setText(menu.getDescription());
			Drawable drawable = context.getResources().
					getDrawable(menu.getIcon());

			// setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
			// first sized to its minimum dimensions.
			drawable.setBounds(0, 0,
					drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.groupItem.setCompoundDrawables(drawable, null, null, null);
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
		}
	}

	/**
	 * Pairs a drawable resource id with a string resource id for one menu row.
	 */
	private class Menu {
		
		private int icon = 0;
		private int description = 0;
		
		public Menu(int icon, int description) {
			this.icon = icon;
			this.description = description;
		}

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
		}

		public int getDescription() {
			return description;
		}

		public void setDescription(int description) {
			this.description = description;
		}

		
	}
}
