/*
 * List adapter for system messages in which each row is a single text view showing the item's
 * content rendered as HTML.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.galtero.android.browser.R;

/**
 * 系统消息列表适配器：每条通知的内容按HTML显示
 */
public class SystemMessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts as an empty list so getCount works before setData is called.
	 */
	private List<SystemMessageObj.ResultListEntity> data = new ArrayList<SystemMessageObj.ResultListEntity>();

	public SystemMessageAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<SystemMessageObj.ResultListEntity> data) {
		// Swaps the list reference only. The caller has to call notifyDataSetChanged for the list
		// view to redraw, and a null list counts as no rows.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView contentTv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.infor_center_system_message_listview_item, null);
			contentTv = (TextView) convertView.findViewById(R.id.system_message_content);
			// The row's only view serves as its tag, so no holder class is needed.
			convertView.setTag(contentTv);
		} else {
			contentTv = (TextView) convertView.getTag();
		}
		SystemMessageObj.ResultListEntity bean = data.get(position);
		String content = bean.getContent();
		// Null content is shown as empty text instead of being passed to Html.fromHtml.
		contentTv.setText(content != null ? Html.fromHtml(content) : "");
		return convertView;
	}
}
