/*
 * Shows hot brands in a grid, one cell per brand with its logo and name. setData swaps the list
 * reference without notifying, so the caller must call notifyDataSetChanged for the grid to
 * redraw. One ImageLoaderConfig built in the constructor is shared by every cell and sets the
 * default image shown for logos.
 */
package cn.com.galtero.android.browser.module.carimpression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.HotBands;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;

import java.util.List;

/**
 * 车印象热门品牌格子：品牌标志和名称
 */
public class HotBandAdapter extends BaseAdapter {

    private Context context;
    private List<HotBands.BrandsEntity> brands;
    private ImageLoaderConfig imageLoaderConfig;

    public HotBandAdapter(Context context) {
        this.context = context;
        // Built once so every bind reuses it instead of creating a config per cell.
        imageLoaderConfig = new ImageLoaderConfig.Builder().setImageDefault(R.drawable.app_list_thumb_default).build();
    }

    public void setData(List<HotBands.BrandsEntity> brands) {
        this.brands = brands;
    }

    @Override
    public int getCount() {
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the cell root's layout parameters from XML are not
            // applied by this call.
            convertView = LayoutInflater.from(context).inflate(R.layout.hot_band_grid_item, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.brand_logo);
            holder.name = (TextView) convertView.findViewById(R.id.brand_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HotBands.BrandsEntity brand = brands.get(position);
        holder.name.setText(brand.getName());
        // The logo is loaded on every bind, so a recycled cell switches to the new brand's image.
        ImageLoader.load(brand.getLogo(), holder.logo, imageLoaderConfig, null);
        return convertView;
    }

    class ViewHolder {
        ImageView logo;
        TextView name;
    }
}
