/*
 * Binds each MyActivityBean to a row showing a status icon before the title, the forum name, the
 * join time and a capped sign-up count. It shows whatever list MyActiveActivity passes to setData
 * and holds that list by reference. Row views are reused through the HoldView stored in each
 * view's tag.
 */
package cn.com.galtero.android.browser.module.personal.myactivity;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MyActivityBean;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.SmileyParser;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.common.widget.MyImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的活动适配器
 */
public class MyActivityAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 and getView is not reached before setData creates
	 * mSmileyParser.
	 */
	private List<MyActivityBean> myActivityBeanList = new ArrayList<MyActivityBean>();
	private SmileyParser mSmileyParser = null;

	public MyActivityAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list appear after
	 * notifyDataSetChanged; each call also builds a new SmileyParser.
	 */
	public void setData(List<MyActivityBean> myActivityBeanList) {
		this.myActivityBeanList = myActivityBeanList;
		mSmileyParser = new SmileyParser(mContext);
	}

	@Override
	public int getCount() {
		return myActivityBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return myActivityBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids are positions, not bean ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holderView = null;
		// The four text views are looked up only when a row is inflated; recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			holderView = new HoldView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.active_my_activity_item, null);
			holderView.title = (TextView) convertView
					.findViewById(R.id.tv_activity_title);
			holderView.forumName = (TextView) convertView
					.findViewById(R.id.ll_tv_forum_name);
			holderView.joinAt = (TextView) convertView
					.findViewById(R.id.ll_tv_join_time);
			holderView.joinCount = (TextView) convertView
					.findViewById(R.id.ll_tv_join_count);
			convertView.setTag(holderView);
		} else {
			holderView = (HoldView) convertView.getTag();
		}

		MyActivityBean bean = myActivityBeanList.get(position);
		if (bean != null) {
			int id;
			// Status 0 shows the ended icon; any other value shows the ongoing icon.
			if (bean.getStatus() == 0) {
				id = R.drawable.ic_has_ended;
			} else {
				id = R.drawable.ic_ongoing;
			}
			MyImageSpan is = new MyImageSpan(mContext, id);
			// The icon span covers the two leading placeholder characters. Example: title "Run"
			// becomes "&& Run", and the span covers indices 0 to 1, so the icon replaces "&&" and
			// the space separates it from the text.
			String tittleTemp = "&& " + mSmileyParser.replace(bean.getTitle());
			SpannableString sp = new SpannableString(tittleTemp);
			sp.setSpan(is, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			holderView.title.setText(HTMLSpirit.addTopicTagSpanaleWithoutTitle(
					sp, mContext));

			holderView.forumName.setText(bean.getForumName());

			String joinAtTime = TimeUtils.getTimeFromStamp(bean.getJoinAt());
			holderView.joinAt.setText(joinAtTime);

			// Counts above 9999 are shown as 9999; for example, 12000 becomes "9999人报名".
			int joinCount = bean.getJoinCount() > 9999 ? 9999 : bean
					.getJoinCount();
			holderView.joinCount.setText(joinCount + "人报名");

		}
		return convertView;
	}

	class HoldView {
		TextView title;
		TextView forumName;
		TextView joinAt;
		TextView joinCount;
	}

}
