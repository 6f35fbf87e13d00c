/*
 * Binds Forum records to list rows that show a logo, the forum's pname as the title, a cleaned
 * latest-topic title and a derived today-post figure. Rows use one of two layouts, picked by
 * loadNewBackGroud, and each row caches its child views in a Holder stored as the view tag. Data
 * enters through refreshData or updateList, which hand each item to the base class's update, and
 * getView reads it back with getData.
 */
package cn.com.galtero.android.browser.module.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.common.config.Env;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

/**
 * @Description 论坛列表adapter
 * 
 */

public class BBSForumListAdapter extends BaseDataAdapter<Forum> {

	private static final String TAG = BBSForumListAdapter.class.getSimpleName();

	/**
	 * Picks the margin layout in getView. It is set only by the two-argument constructor, so all
	 * rows of one adapter use one layout and a recycled view always matches it.
	 */
	private boolean loadNewBackGroud = false;

	private static final String TODAY_NEW_POSTS = "今日新帖: ";

	/**
	 * Image shown in place of a logo that does not start with "http". It is set in the constructor
	 * and again by resetDefaultDrawable.
	 */
	private Drawable defaultDrawable;

	private int type = 0;


	public BBSForumListAdapter(Context mCtx) {
		super(mCtx, true, R.drawable.app_thumb_bbs_default_80_60);

		if(!Env.isNightMode) {
			defaultDrawable = mCtx.getResources().getDrawable(R.drawable.app_thumb_bbs_default_80_60);
		} else {
			defaultDrawable = mCtx.getResources().getDrawable(R.drawable.app_thumb_bbs_default_80_60);
		}

	}

	/**
	 * Attaches mScrollListener. Its callbacks do nothing, so calling this only replaces any scroll
	 * listener the ListView already had.
	 */
	public void setOnscrollListener(ListView listView) {
		listView.setOnScrollListener(mScrollListener);
	}

	protected AbsListView.OnScrollListener mScrollListener=new AbsListView.OnScrollListener() {


		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Passes each forum to the base class's update in list order. A null list throws
	 * NullPointerException at datas.size().
	 */
	public void refreshData(List<Forum> datas) {
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			update(datas.get(i));
		}
	}
	/**
	 * Same effect as refreshData, written with an enhanced for loop.
	 */
	public void updateList(List<Forum> datas) {
		for(Forum t:datas){
			update(t);
		}
	}

	public void onResume(){

	}

	/**
	 * Runs the one-argument constructor first, so defaultDrawable is loaded before the layout flag
	 * is stored.
	 */
	public BBSForumListAdapter(Context mCtx, boolean loadNewBackGroud) {
		this(mCtx);
		this.loadNewBackGroud = loadNewBackGroud;
	}

	/**
	 * Reads Env.isNightMode again and reloads defaultDrawable through the base class's mContext.
	 * Rows bound afterwards use the new drawable; rows already on screen change only when getView
	 * runs for them again.
	 */
	public void resetDefaultDrawable() {
		if(!Env.isNightMode) {
			defaultDrawable = mContext.getResources().getDrawable(R.drawable.app_thumb_bbs_default_80_60);
		} else {
			defaultDrawable = mContext.getResources().getDrawable(R.drawable.app_thumb_bbs_default_80_60);
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row inflates the layout chosen by loadNewBackGroud and caches its children in a
		// Holder tag. A recycled row reuses that Holder.
		if(convertView == null) {
			holder = new Holder();
			if(loadNewBackGroud) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bbs_forumlist_item_margin_layout, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_bbs_forumlist_item_layout, null);
			}
			holder.imageIV = (ImageView) convertView.findViewById(R.id.bbs_forums_item_image);
			holder.titleTV = (TextView) convertView.findViewById(R.id.bbs_forums_item_title);
			holder.newPostTV = (TextView) convertView.findViewById(R.id.bbs_forums_item_new_post);
			holder.summaryTV = (TextView) convertView.findViewById(R.id.bbs_forums_item_summary);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Forum forum=getData(position);

		if(forum!=null){
			// A null logo makes startsWith throw NullPointerException, which is caught and logged
			// here. The ImageView then keeps whatever a recycled row last showed, while the text
			// fields below are still set.
			try {
				if (!(forum.getLogo().startsWith("http"))) {
					holder.imageIV.setImageDrawable(defaultDrawable);
				}else {
					ImageLoader.load(forum.getLogo(), holder.imageIV, R.drawable.app_thumb_bbs_default_80_60, -1, null);
				}

			} catch (NullPointerException e) {
				Log.e(TAG, "ImageLoader load failure!" + e);
			}
			// A null pname becomes an empty title, so a recycled row's old title is cleared
			// instead of left in place.
			String s = "";
			if(forum.getPname()!=null){
				s=forum.getPname();
			}
			holder.titleTV.setText(s);
			holder.summaryTV.setText(HTMLSpirit.ReplaceSpecialchar(forum.getLatestTopicTitle()));
			Logs.d(TAG, "今日新帖 before： " + forum.getTodayPostCount());
			// The shown figure is the post count times 2.5, with the half truncated by integer
			// division. For example, 10 gives 20 + 5 = 25, and 3 gives 6 + 1 = 7.
			int sum = forum.getTodayPostCount()*2 + forum.getTodayPostCount()/2;
			Logs.d(TAG, "今日新帖  after： " + sum);
			holder.newPostTV.setText(TODAY_NEW_POSTS + sum);
		}

		return convertView;
	}

	/**
	 * Per-row view cache kept with setTag, so findViewById runs only when a row is first inflated.
	 */
	private final class Holder {
		ImageView imageIV;
		ImageView tagIV;
		TextView titleTV;
		TextView newPostTV;
		TextView summaryTV;
	}



}
