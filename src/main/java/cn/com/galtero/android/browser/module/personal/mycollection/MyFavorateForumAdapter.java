/*
 * Binds a list of Forum items to rows that each show a title and a checkbox area. Tapping the
 * checkbox area hands the row's Forum to DeleteForumHandler; the adapter does not change any marks
 * itself. The check icon reflects whether the Forum is in MyCollectionActivity.removeId_forum,
 * tested with MyFavorateService.checkExsist. Whether the checkbox area is visible follows the "论坛"
 * entry of MyCollectionActivity.editingStates. The adapter keeps the list reference it was given.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;

import java.util.ArrayList;

public class MyFavorateForumAdapter extends BaseAdapter {

    private Context  context;
    private ArrayList<Forum> data;
    private DeleteForumHandler handler;

    public MyFavorateForumAdapter(Context context,DeleteForumHandler handler,ArrayList<Forum> data) {
        this.context=context;
        this.handler=handler;
        this.data=data;
    }
    /**
     * Callback the owner implements to add or remove the tapped Forum from its pending marks.
     */
    interface DeleteForumHandler{
        void doDelete(Forum bean);
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return data!=null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Inflates a row only when there is no view to recycle; recycled rows reuse the ViewHolder
        // stored in the tag.
        if(convertView == null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_favorate_forum,null);

            holder.imageView_check = (ImageView) convertView.findViewById(R.id.imageView_check);
            holder.relativeLayout_checkbox =( RelativeLayout) convertView.findViewById(R.id.relativeLayout_checkbox);
            holder.textView_title = (TextView) convertView.findViewById(R.id.textView_title);
            convertView.setTag(holder);

        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        final Forum bean = data.get(position);

        if(null!=bean){

            String title = bean.getPname();
            // A null or empty name leaves the TextView untouched, so a recycled row keeps the
            // title it showed before.
            if (title != null && !title.equals("")) {
                holder.textView_title.setText(title);
            }

        }

        // The listener is set on every bind so it captures this row's bean and not one from an
        // earlier binding.
        holder.relativeLayout_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.doDelete(bean);
            }
        });

        // If the static list is null, the icon keeps whatever image the recycled row already had.
        if(MyCollectionActivity.removeId_forum!=null){
            if(MyFavorateService.checkExsist(MyCollectionActivity.removeId_forum, bean)){
                holder.imageView_check.setImageResource(R.drawable.infor_center_checked_true);
            }else{
                holder.imageView_check.setImageResource(R.drawable.infor_center_checked_false);
            }
        }
        // Unboxes the stored flag, so the "论坛" key must already be in the map.
        if (MyCollectionActivity.editingStates.get("论坛")) {
            holder.relativeLayout_checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.relativeLayout_checkbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        RelativeLayout relativeLayout_checkbox;
        ImageView imageView_check;
        TextView textView_title;

    }
}
