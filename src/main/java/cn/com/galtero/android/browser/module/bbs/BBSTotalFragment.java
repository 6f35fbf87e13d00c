/*
 * Shows forums grouped under pinned section headers, using data and loading or error views
 * supplied by BBSBaseFragment through mDatas, the section names and positions, and the exception
 * fields. initView inflates the layout and sets initOver, and updateFragment builds the adapter
 * from the current data, installs it as both adapter and scroll listener, and sets
 * dataSetInitOver. Night-mode styling is applied after each updateFragment, and again on resume
 * only once both flags are set, because it needs the adapter. Tapping a row opens that forum by
 * its pid and name.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.adapter.BBSPinneredHeaderViewAdapter;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.sectionlist.PinnedHeaderListView;

public class BBSTotalFragment extends BBSBaseFragment implements AdapterView.OnItemClickListener{
	private PinnedHeaderListView mPinnedHeaderListView;
	private BBSPinneredHeaderViewAdapter mPinneredHeaderViewAdapter;
	private boolean dataSetInitOver =false;
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.bbs_other_totalandarea_fragment_layout,null);
		mPinnedHeaderListView = (PinnedHeaderListView)view.findViewById(R.id.bbs_other_totalandarea_pinneredheadlistview);
		// The header is inflated against the list for its layout params but not attached, since
		// the list draws it itself as the pinned header.
		mPinnedHeaderListView.setPinnedHeaderView(inflater.inflate(R.layout.bbs_pinneredheaderlistview_head, mPinnedHeaderListView,false));
		mExceptionView = (LinearLayout)view.findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout)view.findViewById(R.id.app_progressbar);
		mExceptionButton = (ImageView)view.findViewById(R.id.app_exception_reload);
		mExceptionText = (ImageView)view.findViewById(R.id.app_exception_text);
		initOver = true;
		return view;
	}
	@Override
	protected void updateFragment() {
		mPinneredHeaderViewAdapter = new BBSPinneredHeaderViewAdapter(getActivity(),mDatas,
				mFriendsSectionNames,mFriendsSectionPosition);
		// The adapter also listens to scrolling so that it can move and relabel the pinned header.
		mPinnedHeaderListView.setOnScrollListener(mPinneredHeaderViewAdapter);
		mPinnedHeaderListView.setAdapter(mPinneredHeaderViewAdapter);
		mPinnedHeaderListView.setOnItemClickListener(this);
		dataSetInitOver = true;
		initNightMode();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,		long id) {
		if(mDatas != null){
			// The clicked position is used directly as the index into mDatas.
			BBSPosthelper.startForumActivity(getActivity(),String.valueOf(mDatas.get(position).getPid()),mDatas.get(position).getPname());
			
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if(initOver && dataSetInitOver){
			initNightMode();
		}
	}
	private void initNightMode(){
		// The global flag is read on every call, so onResume picks up a mode changed on another
		// screen.
		isNightMode = Env.isNightMode;
		if(isNightMode){
			mPinnedHeaderListView.setDivider(getResources().getDrawable(R.drawable.app_listview_item_divider_night));
			mPinneredHeaderViewAdapter.setNightMode(true);
			mExceptionView.setBackgroundResource(R.drawable.app_exception_bg_night);
			mExceptionButton.setImageResource(R.drawable.app_reload_button_night);
			mExceptionText.setImageResource(R.drawable.app_reload_text_night);
		}else{
			mExceptionButton.setImageResource(R.drawable.app_reload_button);
			mExceptionText.setImageResource(R.drawable.app_reload_text_night);
			mExceptionView.setBackgroundResource(R.drawable.app_exception_bg);
			mPinnedHeaderListView.setDivider(getResources().getDrawable(R.drawable.app_listview_item_divider));
			mPinneredHeaderViewAdapter.setNightMode(false);
		}
		// The rows are redrawn so that they take on the colours chosen by setNightMode.
		mPinneredHeaderViewAdapter.notifyDataSetChanged();
	}
}
