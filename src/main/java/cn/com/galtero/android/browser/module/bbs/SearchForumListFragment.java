/*
 * Shows forum search results in a ListView with a "no matching forum" message. The caller pushes
 * results through refresh, which replaces the contents of the same list the adapter holds and
 * shows the message when there are none. Tapping a row with a non-empty pid opens that forum
 * through BbsUITools.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.adapter.QuicksearchForumAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛搜索结果的Fragment
 */
public class SearchForumListFragment extends BaseMultiImgFragment {

    /**
     * This exact list is handed to the adapter, so refresh changes it in place instead of
     * assigning a new list.
     */
    private List<Forum> list = new ArrayList<Forum>();
    private QuicksearchForumAdapter adapter;
    private ListView listViewSearch;
    private TextView textviewData;

    public static SearchForumListFragment newInstance(String data) {
        SearchForumListFragment f = new SearchForumListFragment();
        Bundle args = new Bundle();
        // The given string is stored in the arguments under the key "type".
        args.putString("type", data);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_search_list_layout, null);

        // initView must run first, because initDate attaches the adapter to the ListView that
        // initView finds.
        initView(contentView);
        initDate();

        return contentView;
    }


    public void initView(View view) {
        listViewSearch = (ListView) view.findViewById(R.id.listview_search_list);
        textviewData = (TextView) view.findViewById(R.id.textview_data);
        textviewData.setText("没有相关论坛，请调整搜索词");
        listViewSearch.setOnItemClickListener(onItemClickListener);
    }

    public void initDate() {
        adapter = new QuicksearchForumAdapter(getActivity(), list);
        listViewSearch.setAdapter(adapter);
    }

    /**
     * listView监听事件
     */
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows whose forum is null or has an empty pid do nothing when tapped.
            Forum bean = list.get(position);
            String pid = bean == null ? "" : bean.getPid();
            String name = bean == null ? "" : bean.getName();
            if (!TextUtils.isEmpty(pid)) {
                BbsUITools.startForumActivity(getActivity(), pid, name);
            }
        }
    };


    public void refresh(List<Forum> list1) {
        try {

            // Before onCreateView the adapter is still null, so an early refresh is ignored. A
            // null list1 throws, and the catch prints it.
            if (list != null && adapter != null) {
                list.clear();
                list.addAll(list1);
                adapter.notifyDataSetChanged();
                // The list scrolls back to the top so each new result set starts at its first row.
                listViewSearch.setSelection(0);
                if (list1.size() == 0) {
                    textviewData.setVisibility(View.VISIBLE);
                } else {
                    textviewData.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
