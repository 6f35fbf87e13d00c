/*
 * Lists the cities of one province and marks the one whose id equals the stored cityId.
 * setDataList only swaps the list reference, so the list redraws only after notifyDataSetChanged,
 * which refreshData calls after storing a new id. The adapter also acts as a scroll listener that
 * repositions the pinned header of a PinnedHeaderListView.
 */
package cn.com.galtero.android.browser.module.galtero;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.City;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;

import java.util.List;

/**
 * 城市列表（地区选择浮层右侧），选中的城市打勾并以蓝色显示。
 */
public class ClubAreaListSectionListViewAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	protected final LayoutInflater inflater;
	private Context context;
	private List<City> dataList;
	private String cityId;

	public ClubAreaListSectionListViewAdapter(LayoutInflater inflater, List<City> dataList, Context context) {
		this.inflater = inflater;
		this.dataList = dataList;
		this.context = context;
	}

	public ClubAreaListSectionListViewAdapter setDataList(List<City> dataList) {
		this.dataList = dataList;
		return this;
	}

	/**
	 * 标记当前选中的城市并刷新
	 */
	public void refreshData(String cityId) {
		// A null or empty id marks no row.
		this.cityId = cityId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_carseries_list_listview_item, null);
		}
		City city = (City) getItem(position);
		// The item layout contains a header text that this list does not use, so it is hidden on
		// every bind.
		convertView.findViewById(R.id.car_pinnedheaderlistview_header_text_padding20).setVisibility(View.GONE);
		TextView textTitle = (TextView) convertView.findViewById(R.id.friends_item);
		ImageView imageviewSelected = (ImageView) convertView.findViewById(R.id.imageview_selected);
		textTitle.setText(city.getCityName());
		// Ids must match exactly through equals. Both the tick and the colour are reset in the
		// else branch, so a recycled row does not keep an earlier selection.
		if (!TextUtils.isEmpty(cityId) && cityId.equals(city.getCityId())) {
			imageviewSelected.setVisibility(View.VISIBLE);
			textTitle.setTextColor(Color.parseColor("#2a96e9"));
		} else {
			imageviewSelected.setVisibility(View.GONE);
			textTitle.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}
}
