/*
 * Binds Forum records to single-line list rows that show each forum's raw name, with the first row
 * drawn in fake bold. The list is held by reference, and a row view is reused whenever one is
 * passed in.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;

import java.util.List;

/**
 * 
* 名称：BbsForumListViewAdapter.java <br/> 
* 功能：BBS板块Adapter<br/> 
 */
public class BbsForumListViewAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Forum> mForums;
	private Resources mRes;
	
	public BbsForumListViewAdapter(Context context, List<Forum> forums) {
		mRes = context.getResources();
		inflater = LayoutInflater.from(context);
		mForums = forums;
	}
	
	@Override
	public int getCount() {
		return (mForums != null) ? mForums.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mForums != null) ? mForums.get(position) : null;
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
		
		TextView tvForumName = (TextView) convertView.findViewById(R.id.friends_item);
		if (getItem(position) != null) {
			Forum forum = (Forum) getItem(position);
			TextPaint paint = tvForumName.getPaint();
			// Bold is set or cleared on every bind because a recycled row's TextPaint keeps the
			// flag from its previous position. Without the else branch, a row reused from position
			// 0 would stay bold.
			if(position==0){
				paint.setFakeBoldText(true);
			}else{
				paint.setFakeBoldText(false);
			}
			// The raw name is shown unmodified, with no suffix trimming.
			tvForumName.setText(forum.getRawName());
		}

		return convertView;
	}

	
}
