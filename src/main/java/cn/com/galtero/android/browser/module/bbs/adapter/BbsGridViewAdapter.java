/*
 * Shows a grid of CreamType names as checkable cells with a single selection held in
 * selectposition. getView checks only the cell at that index, so the first cell is checked until
 * changeItemSelect is called.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CreamType;

import java.util.List;

/**
 * 名称：BbsGridViewAdapter.java <br/> 
 * 功能：帖子分类Adapter<br/> 
 */
public class BbsGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CreamType> mCream;
	/**
	 * Index of the checked cell. A value outside 0..getCount()-1 leaves every cell unchecked.
	 */
	private int selectposition = 0;
	private Resources mRes;

	public BbsGridViewAdapter(Context context, List<CreamType> cream) {
		inflater = LayoutInflater.from(context);
		mRes = context.getResources();
		mCream = cream;
	}

	@Override
	public int getCount() {
		return (mCream != null) ? mCream.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mCream != null) ? mCream.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_gv_radiobutton, null);
		}

		CheckedTextView tvForumName = (CheckedTextView) convertView.findViewById(R.id.ctv_radio);
		// The checked state is written on every bind, so a recycled cell never keeps a stale
		// check.
		if (position == selectposition) {
			tvForumName.setChecked(true);
		}else {
			tvForumName.setChecked(false);
		}
		if (getItem(position) != null) {
			CreamType creamType = (CreamType) getItem(position);
			tvForumName.setText(creamType.getName());
		}
		return convertView;
	}

	/**
	 * Only stores the index. Cells redraw with the new check after the caller calls
	 * notifyDataSetChanged, since nothing here triggers a redraw.
	 */
	public void changeItemSelect(int position) {
		selectposition = position;
	}



}
