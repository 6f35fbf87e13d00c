/*
 * Fills a list of hot brands, one row per BrandsEntity showing its name. A ViewHolder is cached in
 * each row's tag so the name view is looked up only once per row.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.BbsHotBands;

import java.util.List;

/**
 * 汽车品牌适配器
 */
public class HotBrandAdapter extends BaseAdapter {

	private Context mContext;
	private List<BbsHotBands.BrandsEntity> bbsHotBrands;

	/**
	 * The list is used as given and must be non-null, since getCount and getItem call it without a
	 * check.
	 */
	public HotBrandAdapter(Context context, List<BbsHotBands.BrandsEntity> brands) {
		mContext = context;
		bbsHotBrands = brands;
	}

	@Override
	public int getCount() {
		return bbsHotBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return bbsHotBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.hot_band_head_item, null);
			// 初始参数
			viewHolder.name = (TextView) convertView.findViewById(R.id.hot_brand_name);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		BbsHotBands.BrandsEntity bean = bbsHotBrands.get(position);

		// Only a non-empty name is written. For an empty name the TextView keeps its current text,
		// which in a recycled row is the earlier brand's name.
		if (!"".equals(bean.getName())) {
			viewHolder.name.setText(bean.getName());
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
