/*
 * Shows a grid of picked image file paths followed by one extra tile for adding pictures. Each
 * image tile has a delete button that removes its path from the list passed in and refreshes the
 * grid. The add tile is a single view built once in the constructor and returned for the last
 * position. Tapping it calls the AddPicsListener, which must be set before then. When type is 2,
 * the add tile is hidden once nine or more images are present.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.File;
import java.util.List;

public class DynamicGridAdapter extends BaseAdapter {
    
    private static final String TAG = DynamicGridAdapter.class.getSimpleName();

    private List<String> data;
    private Context context;
    private GridView mGridView = null;
    
    private Drawable addDrawable = null;
    private int type = 0;
    /**
     * The one instance is returned at every bind of the last position. It carries no ViewHolder
     * tag, so it must never be recycled as an image tile.
     */
    private View addImageView;

    public DynamicGridAdapter(Context context, List<String> data,GridView gridview,int type) {
        this.context = context;
        this.data = data;
        addDrawable = context.getResources().getDrawable(R.drawable.ic_add_pics);
        this.mGridView = gridview;
        this.type = type;
        
        initAddImageView();
    }

    @Override
    public int getCount() {
        // The extra position is the add tile. An empty list still yields one tile.
        return data.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // The add tile's position returns an empty string instead of a path.
        return position == data.size() ? "" : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View convertViewResult = null;
        if(position == data.size()){
            if(type == 2){
                // With type 2, nine images hide the add tile. Example: eight paths show it, nine
                // paths hide it.
                if(data.size() >= 9){
                    addImageView.setVisibility(View.GONE);
                }else{
                    addImageView.setVisibility(View.VISIBLE);
                }
            }
            convertViewResult = addImageView;
        }else{
            final ViewHolder holder;
            // A convertView that is the add tile has no holder, so a fresh item view is inflated
            // instead.
            if (convertView == null || convertView == addImageView) {
                Logs.d(TAG,"position: " + position + " new");
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_send_item,null);
                holder.imageviewLogo = (ImageView) convertView.findViewById(R.id.imageview_logo);
                holder.imageviewDelete = (ImageView) convertView.findViewById(R.id.imageview_delete);
                convertView.setTag(holder);
            } else {
                Logs.d(TAG,"position: " + position + " cache");
                holder = (ViewHolder) convertView.getTag();
                // Visibility and the old bitmap are reset so a recycled tile does not briefly show
                // the previous image.
                holder.imageviewLogo.setVisibility(View.VISIBLE);
                holder.imageviewLogo.setImageBitmap(null);
                holder.imageviewDelete.setVisibility(View.VISIBLE);
            }
            
            // handle changkuang
            int width = Env.screenWidth - DisplayUtils.convertDIP2PX(context, 70);
            int picsWidth = width / 4;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    picsWidth,picsWidth);
            holder.imageviewLogo.setLayoutParams(params);
            
            if (data != null && position < data.size()) {
                final String path = data.get(position);
                ImageLoader.load(new File(path), holder.imageviewLogo, R.drawable.app_grid_thumb_default, -1, null);
                Logs.i(TAG, "file://" + path);
                holder.imageviewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGridView.requestFocus();
                        // This removes the entry from the caller's own list, because the
                        // constructor keeps the reference it was given. The requestFocus call just
                        // before this moves focus to the grid.
                        data.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            convertViewResult = convertView;
        }
       return convertViewResult;
    }

    class ViewHolder {
        ImageView imageviewLogo;
        ImageView imageviewDelete;
    }
    
    private AddPicsListener addPicsListener = null;
    
    public AddPicsListener getAddPicsListener() {
        return addPicsListener;
    }

    public void setAddPicsListener(AddPicsListener addPicsListener) {
        this.addPicsListener = addPicsListener;
    }

    private void initAddImageView(){
        addImageView = View.inflate(context, R.layout.activity_dynamic_send_item, null);
        addImageView.findViewById(R.id.imageview_delete).setVisibility(View.GONE);
        ImageView imageviewLogo = (ImageView) addImageView.findViewById(R.id.imageview_logo);
        imageviewLogo.setImageDrawable(addDrawable);
        imageviewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is called without a null check, so setAddPicsListener must run before the
                // add tile can be tapped.
                addPicsListener.onAdd();
            }
        });
        // handle changkuang
        int width = Env.screenWidth - DisplayUtils.convertDIP2PX(context, 70);
        int picsWidth = width / 4;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                picsWidth,picsWidth);
        imageviewLogo.setLayoutParams(params);
    }
    
    
    /** interface **/
    public interface AddPicsListener {
        void onAdd();
    }
}
