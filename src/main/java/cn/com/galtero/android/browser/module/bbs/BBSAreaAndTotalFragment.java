/*
 * Shows a pinned-section forum list built from the base fragment's data and opens the forum that
 * is tapped. initView inflates the list, exception and progress views and sets initOver.
 * updateFragment creates the adapter from mDatas and the section names and positions, wires it to
 * the list, sets dataSetInitOver and applies the theme. onResume re-applies the theme only after
 * both steps, because initNightMode uses the adapter.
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

/**
 * 车讯论坛内，地区论坛页和总论坛页共用此Fragment
 */
public class BBSAreaAndTotalFragment extends BBSBaseFragment  implements AdapterView.OnItemClickListener{
    private PinnedHeaderListView mPinnedHeaderListView;
    private BBSPinneredHeaderViewAdapter mPinneredHeaderViewAdapter;
    /**
     * Set once updateFragment has created the adapter; on resume it keeps initNightMode from
     * reaching a null adapter when resume comes before the data.
     */
    private boolean dataSetInitOver = false;

    @Override
    protected View initView(LayoutInflater inflater) {
        View mView = inflater.inflate(R.layout.bbs_other_totalandarea_fragment_layout, null);
        mPinnedHeaderListView = (PinnedHeaderListView) mView.findViewById(R.id.bbs_other_totalandarea_pinneredheadlistview);
        mPinnedHeaderListView.setPinnedHeaderView(inflater.inflate(R.layout.bbs_pinneredheaderlistview_head, mPinnedHeaderListView, false));
        mExceptionView = (LinearLayout) mView.findViewById(R.id.exceptionView);
        mProgressBar = (LinearLayout) mView.findViewById(R.id.app_progressbar);
        mExceptionButton = (ImageView) mView.findViewById(R.id.app_exception_reload);
        mExceptionText = (ImageView) mView.findViewById(R.id.app_exception_text);
        initOver = true;
        return mView;
    }

    @Override
    protected void updateFragment() {
        mPinneredHeaderViewAdapter = new BBSPinneredHeaderViewAdapter(getActivity(), mDatas, mFriendsSectionNames, mFriendsSectionPosition);
        mPinnedHeaderListView.setOnScrollListener(mPinneredHeaderViewAdapter);
        mPinnedHeaderListView.setAdapter(mPinneredHeaderViewAdapter);
        mPinnedHeaderListView.setOnItemClickListener(this);
        dataSetInitOver = true;
        initNightMode();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // Positions index mDatas directly, so the adapter's rows must match mDatas one to one; the
        // forum id is passed on as a string.
        if(mDatas != null) {
            BBSPosthelper.startForumActivity(getActivity(), String.valueOf(mDatas.get(position).getPid()), mDatas.get(position).getPname());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(initOver && dataSetInitOver) initNightMode();
    }

    private void initNightMode() {
        // Reads the global night-mode flag on each call, so a change made elsewhere is picked up
        // on the next resume.
        isNightMode = Env.isNightMode;
        if (isNightMode) {
            mPinnedHeaderListView.setDivider(getResources().getDrawable(R.drawable.app_listview_item_divider_night));
            mPinneredHeaderViewAdapter.setNightMode(true);
            mExceptionView.setBackgroundResource(R.drawable.app_exception_bg_night);
            mExceptionButton.setImageResource(R.drawable.app_reload_button_night);
            mExceptionText.setImageResource(R.drawable.app_reload_text_night);
        } else {
            mExceptionButton.setImageResource(R.drawable.app_reload_button);
            mExceptionText.setImageResource(R.drawable.app_reload_text_night);
            mExceptionView.setBackgroundResource(R.drawable.app_exception_bg);
            mPinnedHeaderListView.setDivider(getResources().getDrawable(R.drawable.app_listview_item_divider));
            mPinneredHeaderViewAdapter.setNightMode(false);
        }
        // Redraws rows so the adapter's night-mode setting reaches views already on screen.
        mPinneredHeaderViewAdapter.notifyDataSetChanged();
    }

}
