/*
 * Shows pinned posts as single-line rows whose titles carry a pinned icon on their left. getView
 * inflates a row only when none is recycled, looks up the title view on each call, and sets it to
 * the span built by addTopDrawable.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import java.util.List;

public class BbsStickPostListViewAdapter extends BaseAdapter {

	private List<Posts> mPostDatas;
	private LayoutInflater inflater;
	private Context context;

	public BbsStickPostListViewAdapter(Context context, List<Posts> postDatas) {
		inflater = LayoutInflater.from(context);
		this.mPostDatas = postDatas;
		this.context = context;
	}	

	@Override
	public int getCount() {
		return mPostDatas != null ? mPostDatas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPostDatas != null ? mPostDatas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No view holder is kept, so findViewById runs on every bind; the row has only the title
		// to fill.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_post_stick_listview_item, null);
		}
		TextView  tvTitle = (TextView) convertView.findViewById(R.id.tv_title); 
		if (getItem(position) != null) {
			Posts post = (Posts)getItem(position);
			tvTitle.setText(addTopDrawable(post.getTitle()));
		}
		return convertView;
	}

	/**在标题左边加一个置顶图标*/
	private SpannableString addTopDrawable(String string){
		// The icon replaces the first of two leading spaces. For "Rules" the text is "  Rules" and
		// the span covers [0,1), which leaves the second space as the gap before the title. The
		// bounds are 27 dp wide and 16 dp tall converted to pixels. The top is set to 3 pixels, so
		// the drawn height is 3 pixels less than 16 dp.
		SpannableString spanText = new SpannableString("  "+string);
		DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
			@Override
			public Drawable getDrawable() {
				int dph = DisplayUtils.convertDIP2PX(context, 16);
				int dpw = DisplayUtils.convertDIP2PX(context, 27);
				Drawable drawableTop = context.getResources().getDrawable(R.drawable.bbs_top_icon);
				drawableTop.setBounds(0, 3, dpw, dph);
				return drawableTop;
			}
		};
		spanText.setSpan(drawableSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return  spanText;

	}

}
