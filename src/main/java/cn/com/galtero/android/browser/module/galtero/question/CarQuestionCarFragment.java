/*
 * Turns the forum browser from BbsForumsFragment into a car picker. Tapping a pinned-header entry
 * that has children toggles the sliding layer showing its sub-list. Any other tap, including one
 * in mListView, writes the entry's pid and name into the host activity's intent and returns that
 * intent as result 1.
 */
package cn.com.galtero.android.browser.module.galtero.question;

import android.view.View;
import android.widget.AdapterView;

import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.BbsForumsFragment;

public class CarQuestionCarFragment extends BbsForumsFragment implements AdapterView.OnItemClickListener
{
    @Override
    protected void initView(View view)
    {
        // Runs the base view setup first, then makes this fragment the click handler for
        // mListView.
        super.initView(view);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void setDisplayData()
    {
        super.setDisplayData();
        // The pinned-header list gets this fragment as its click handler after the base display
        // step has run.
        mPinnedHeaderListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Forum item = (Forum) parent.getItemAtPosition(position);
        // Tapping the same entry again while the layer is open closes it and clears the highlight.
        // A tap on a different entry, or with the layer closed, opens the layer, loads that
        // entry's children and highlights the row. For example, tapping row 4 twice closes the
        // layer on the second tap, while tapping 4 then 6 keeps it open showing 6's list.
        if (parent == mPinnedHeaderListView && item.getChildren() != null && item.getChildren().size() > 0)
        {
            currentPosition = position;
            if (mSlidingLayer.isOpened() && currentPosition == lastPosition)
            {
                mPhListViewAdapter.setSelectItemPosition(-1).notifyDataSetChanged();
                mSlidingLayer.closeLayer(true);
            }
            else
            {
                mSlidingLayer.openLayer(true);
                loadData(item);
                mPhListViewAdapter.setSelectItemPosition(position).notifyDataSetChanged();
            }
            lastPosition = currentPosition;
        }
        else
        {
            // 选中车型后带回结果
            getActivity().getIntent().putExtra("id", item.getPid());
            getActivity().getIntent().putExtra("name", item.getName());
            getActivity().setResult(1, getActivity().getIntent());
            getActivity().onBackPressed();
        }
    }
}
