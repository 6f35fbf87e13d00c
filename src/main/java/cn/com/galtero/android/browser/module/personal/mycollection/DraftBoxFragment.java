/*
 * Lists drafts stored through PostsDao and lets the user open one for editing or select several
 * for deletion. Selection works as a loop: the adapter's check area sends a message carrying a
 * draft's dustbinId to handler, which toggles that id in the static deleteList, updates the delete
 * button and redraws. deleteFromData then removes the chosen drafts from the list and the DAO and
 * sends message 1 to the handler given through setHandler. Edit mode comes from the static
 * MyPostActivity.isEditor, which changeEditMode reflects in the UI. Drafts are reloaded from the
 * DAO on every resume.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.PostsDao;
import cn.com.galtero.android.browser.model.PostsBean;
import cn.com.galtero.android.browser.module.bbs.PostSendActivityNew;
import cn.com.galtero.android.browser.module.personal.myforum.MyPostActivity;
import cn.com.galtero.android.browser.utils.HTMLSpirit;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DraftBoxFragment extends BaseFragment {

    private static final String TAG = "";
    private PullToRefreshListView listview;
    public static final String TITLE = "草稿箱";
    private TextView footer;
    private TextView resultTv;
    private LinearLayout noDataLayout;
    private DraftListAdapter mAdapter;
    private PostsDao dao;
    public List<PostsBean> datas;

    /**
     * Ids of drafts chosen for deletion. It is static so DraftListAdapter can read it when drawing
     * each row's check mark, and each onCreate recreates it empty.
     */
    public static List<Integer> deleteList;
    /**
     * Set only by setHandler, which must be called before a deletion is confirmed.
     */
    private Handler parentHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every new fragment starts outside edit mode.
        MyPostActivity.isEditor = false;

        dao = PostsDao.getInstance(getActivity());
        deleteList = new ArrayList<Integer>();
        mAdapter = new DraftListAdapter(getActivity(), handler);
        datas = mAdapter.getDatas();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        footer = new TextView(getActivity());

        // Night mode selects a separate layout and a matching footer background.
        if (Env.isNightMode) {
            view = inflater.inflate(R.layout.draft_box_fragment_night, null);
            footer.setBackgroundResource(R.color.app_night_mode);
        } else {
            view = inflater.inflate(R.layout.draft_box_fragment, null);
            footer.setBackgroundResource(R.color.background_color_white);
        }

        initView(view);
        return view;
    }

    private View view;
    
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.arg1;
            // Each message toggles one id: an id already present is removed, any other is added.
            // The index is found first and removed with remove(i), because remove with the int id
            // would treat the id as a position.
            if (deleteList.contains(id)) {
                int length = deleteList.size();
                for (int i = 0; i < length; i++) {
                    if (deleteList.get(i) == id) {
                        deleteList.remove(i);
                        break;
                    }
                }
            } else {
                deleteList.add(id);
            }
            setResultState();
            mAdapter.notifyDataSetChanged();
        }

    };

    private void initView(View view) {
        listview = (PullToRefreshListView) view
                .findViewById(R.id.listView_draft);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_draft_layout);
        resultTv = (TextView) view.findViewById(R.id.textView_result);
        // The footer adds space below the last row; changeEditMode switches its height between 30
        // and 150.
        footer.setHeight(30);
        listview.addFooterView(footer);
        // Pull-to-refresh and load-more are turned off because all drafts come from a single DAO
        // query.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(itemClickListener);

        resultTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFromData();
            }
        });
    }

    private void deleteFromData() {
        int len = datas.size();
        int lenB = deleteList.size();
        if (lenB <= 0) {
            ToastUtils.show(getActivity(), "您还没选择要删除的选项",
                    Toast.LENGTH_SHORT);
        } else {
            // For each selected id, the first draft with that dustbinId is removed from datas and
            // from the DAO, and len is decreased so the inner loop stays within the shortened
            // list. Example: drafts with ids 4, 7 and 9 and a selection of 9 and 4 leave only
            // draft 7.
            for (int i = 0; i < lenB; i++) {
                for (int j = 0; j < len; j++) {
                    if (datas.get(j).dustbinId == deleteList.get(i)) {
                        datas.remove(j);
                        Log.d(TAG, "删除 ： " + mAdapter.getCount());
                        dao.delete(deleteList.get(i));
                        len--;
                        break;
                    }
                }
            }
            // After the loop, the selection is cleared, the list is redrawn and the parent handler
            // receives message 1.
            deleteList.clear();
            mAdapter.notifyDataSetChanged();
            parentHandler.sendEmptyMessage(1);

            if (datas != null && datas.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
            } else {
                listview.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Taps do not open a draft in edit mode, where they are used for selection.
            if (!MyPostActivity.isEditor) {
                position -= 1;// 补从零开始
                if (position > datas.size() - 1) {// 防止footview数组越界
                    return;
                }
                PostsBean posts = datas.get(position);
                // Passes the draft's fields to PostSendActivityNew: hasData is true, the post
                // items go under listData, and the title is run through
                // HTMLSpirit.ReplaceSpecialchar.
                Bundle bundle = new Bundle();
                bundle.putInt("sendType", posts.sendType);
                bundle.putBoolean("hasData", true);
                bundle.putSerializable("listData",
                        (Serializable) posts.mPostItems);
                bundle.putInt("dustbinId", posts.dustbinId);
                bundle.putString("postsId", posts.postId);
                bundle.putString("floorId", posts.floor_id);
                bundle.putString("floorNum", posts.floor);
                bundle.putString("postsTitle", HTMLSpirit.ReplaceSpecialchar(posts.postTitle));
                bundle.putString("userId", posts.userId);
                bundle.putString("userName", posts.userName);
                bundle.putString("bbsId", posts.forumId);
                bundle.putString("bbsName", posts.forumTitle);
                bundle.putInt("postType", posts.postType);
                Log.d(TAG, bundle.toString());
                // 跳转到帖子发布页面
                Intent intent = new Intent(getActivity(),
                        PostSendActivityNew.class);
                intent.putExtras(bundle);
                IntentUtils.startActivity(getActivity(), intent);
            }
        }
    };

    public void setHandler(Handler handler) {
        parentHandler = handler;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes drafts changed after leaving this screen appear on
        // return.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setResultState() {
        // The button shows the selection count in white on red when any draft is selected, and 0
        // in black on grey otherwise.
        if (deleteList.size() != 0) {
            resultTv.setText("删除(" + deleteList.size() + ")");
            resultTv.setTextColor(getActivity().getResources().getColor(
                    R.color.white));
            resultTv.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.background_color_red));
        } else {
            resultTv.setText("删除(0)");
            resultTv.setTextColor(getActivity().getResources().getColor(
                    R.color.black));
            resultTv.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.gray));
        }
    }

    /**
     * Called after MyPostActivity.isEditor changes. It shows or hides the delete button, resizes
     * the footer and redraws the rows so their check areas follow the mode.
     */
    public void changeEditMode() {
        if (MyPostActivity.isEditor) {
            resultTv.setVisibility(View.VISIBLE);
            footer.setHeight(150);
        } else {
            resultTv.setVisibility(View.GONE);
            footer.setHeight(30);
        }
        setResultState();
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {
        mAdapter.resetData(dao.query());
        if (datas != null && datas.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
    }
}
