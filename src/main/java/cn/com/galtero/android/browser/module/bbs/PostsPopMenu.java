/*
 * Shows a small drop-down menu of icon-and-label rows built from Menu items that hold resource
 * ids. A constructor inflates one of two layouts, attaches PopAdapter to its ListView and wraps
 * the view in a PopupWindow sized by a dimension resource. The check-all, collection and ascending
 * flags each hide one of a pair of rows at fixed positions, unless newDev is set. Their setters
 * redraw the list at once. Click handling is left to the caller through setOnItemClickListener.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子弹出菜单
 */
public class PostsPopMenu {

    private final static String TAG = PopAdapter.class.getSimpleName();

    private Context context;
    private ListView listView;
    private PopupWindow popupWindow;
    private PopAdapter mAdapter = null;
    private List<Menu> itemList;
    /**
     * Holds the last item bound by getView, overwritten on every row bind.
     */
    Menu menu;

    /**
     * Each flag picks which row of a fixed pair is hidden. isCheckAll hides row 1 when true and
     * row 0 when false; isCollection hides row 5 or row 4; isAsc hides row 6 or row 7. newDev true
     * skips all three rules.
     */
    private boolean isCheckAll = false;
    private boolean isCollection = true;
    private boolean isAsc = true;
    private boolean newDev = false;

    public PostsPopMenu(Context context) {
        this(context, null);
    }

    public PostsPopMenu(Context context, ArrayList<Menu> itemList) {
        this.context = context;
        this.itemList = itemList;

        mAdapter = new PopAdapter();

        View root = LayoutInflater.from(context).inflate(
                R.layout.active_detail_popmenu, null);

        listView = (ListView) root.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);

        popupWindow = new PopupWindow(root, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow = new PopupWindow(root, context.getResources()
                .getDimensionPixelSize(R.dimen.margin130),
                LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Uses the post menu layout and hides the given postsMark view whenever the popup is
     * dismissed, however it closes.
     */
    public PostsPopMenu(Context context, ArrayList<Menu> itemList, final ImageView postsMark) {
        this.context = context;
        this.itemList = itemList;

        mAdapter = new PopAdapter();

        View root = LayoutInflater.from(context).inflate(
                R.layout.active_detail_post_popmenu, null);

        listView = (ListView) root.findViewById(R.id.listView);
        listView.setAdapter(mAdapter);

        popupWindow = new PopupWindow(root, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow = new PopupWindow(root, context.getResources()
                .getDimensionPixelSize(R.dimen.margin130),
                LayoutParams.WRAP_CONTENT);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                postsMark.setVisibility(View.GONE);
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Swaps in a new item list without notifying the adapter, so rows change only on the next
     * redraw.
     */
    public void setItemList(ArrayList<Menu> itemList) {
        this.itemList = itemList;
    }

    public void setNewDev(boolean newDev) {
        this.newDev = newDev;
    }

    public void showAsDropDown(View v) {
        // 相对v向左偏移
        popupWindow.showAsDropDown(v, -context.getResources().getDimensionPixelSize(R.dimen.margin95), 0);

        // Focus and outside-touch are set after showing, and update applies them to the window
        // that is already on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Each visibility setter stores its flag and redraws so the hidden row changes while the menu
     * is open.
     */
    public void setCheckAllIsVisible(boolean visible) {
        this.isCheckAll = visible;
        mAdapter.notifyDataSetChanged();
    }

    public void setDetailAsc(boolean visible) {
        isAsc = visible;
        mAdapter.notifyDataSetChanged();
    }

    public void setCollectionIsVisible(boolean visible) {
        this.isCollection = visible;
        mAdapter.notifyDataSetChanged();
    }

    private final class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList == null ? 0 : itemList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row first has its label made visible again, since its previous binding
            // may have hidden it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.active_detail_post_menu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
                holder.postMenuLine = convertView.findViewById(R.id.post_menu_line);
            }else{
                holder = (ViewHolder)convertView.getTag();
                holder.groupItem.setVisibility(View.VISIBLE);
            }
            menu = itemList.get(position);

            // Only the last row drops its divider line.
            if(position >= (getCount()-1)){
                holder.postMenuLine.setVisibility(View.GONE);
            }else{
                holder.postMenuLine.setVisibility(View.VISIBLE);
            }

            // These rules assume the item list follows a fixed order. For instance, with
            // isCheckAll false, row 0's label is hidden.
            if (!newDev) {
                if (isCheckAll && position == 1) {
                    holder.groupItem.setVisibility(View.GONE);
                } else if (!isCheckAll && position == 0){
                    holder.groupItem.setVisibility(View.GONE);
                }

                if (isCollection && position == 5) {
                    holder.groupItem.setVisibility(View.GONE);
                } else if (!isCollection && position == 4) {
                    holder.groupItem.setVisibility(View.GONE);
                }

                if (isAsc && position == 6) {
                    holder.groupItem.setVisibility(View.GONE);
                } else if (!isAsc && position == 7) {
                    holder.groupItem.setVisibility(View.GONE);
                }
            }
            // Bounds are set to the drawable's minimum size because setCompoundDrawables draws
            // only with bounds already set.
            Drawable drawable = context.getResources().getDrawable(menu.getIcon());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.groupItem.setCompoundDrawables(drawable, null, null, null);
            holder.groupItem.setText(menu.getDescription());
            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
            View postMenuLine;
        }
    }

    /**
     * Pairs a drawable resource id for the icon with a string resource id for the label.
     */
    public static class Menu {
        // 资源的id
        private int icon = 0;
        private int description = 0;

        public Menu(int icon, int description) {
            super();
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
