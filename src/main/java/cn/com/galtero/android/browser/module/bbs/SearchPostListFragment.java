/*
 * Shows the posts for a search query in a list and loads more pages as the user scrolls to the
 * bottom. An outside caller passes the first page, total hit count and query to refresh, which
 * resets the paging state. When scrolling stops with the footer row on screen, the scroll listener
 * either ends paging or requests the next page. The HTTP callback then appends the parsed posts to
 * the same list the adapter holds. Tapping a row opens PostsActivity with that post's id.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.adapter.QuicksearchPostAdapter;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPostListFragment extends BaseMultiImgFragment{

    /**
     * Query from the last refresh; it is URL-encoded into every next-page request, so refresh must
     * run before a scroll load can happen.
     */
    private String searchKey;
    private ListView listView;
    /**
     * Hit count reported with the first page; paging stops once the adapter holds at least this
     * many posts.
     */
    private int totalSize;
    /**
     * Last page requested; refresh sets it back to 1, so the first scroll load asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Same list instance the adapter reads; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<Posts> list = new ArrayList<Posts>();
    private QuicksearchPostAdapter adapter;
    private View footerView;
    /**
     * Set once every hit is loaded; it blocks further scroll loads until refresh clears it.
     */
    private boolean isPostLoadOver; 
    private TextView textviewData;
    private static String TAG = SearchPostListFragment.class.getSimpleName();
   
    /**
     * The query type is stored under the "type" argument key.
     */
    public static SearchPostListFragment newInstance(String type) {
        SearchPostListFragment newFragment = new SearchPostListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        newFragment.setArguments(bundle);
        return newFragment;
    }
 
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // initView must come first because initDate sets the adapter on the ListView it finds, and
        // setListener attaches to that same view.
        View view = inflater.inflate(R.layout.activity_search_list_layout, null);
        initView(view);
        initDate();
        setListener();
        return view;
    }
    public void initView(View view) {
        listView =  (ListView)view.findViewById(R.id.listview_search_list);
        textviewData =  (TextView)view.findViewById(R.id.textview_data);
        footerView =  getActivity().getLayoutInflater().inflate(R.layout.quick_search_footer, null);
        // The footer is added before setAdapter, which older ListView versions require; it stays
        // in the list and only its visibility marks a load in progress.
        listView.addFooterView(footerView);
        textviewData.setText(R.string.no_post_txt);
    }
    public void setListener() {
        listView.setOnScrollListener(onScrollListener);
        listView.setOnItemClickListener(onItemClickListener);
    }
    
    public void initDate() {
        adapter =  new QuicksearchPostAdapter(getActivity(),list);
        listView.setAdapter(adapter);
    }
    
    
    /**
     * Replaces all shown posts with a new first page and resets paging, so a new query never
     * carries over the old page number or the load-over flag.
     */
    public void refresh(List<Posts> newData, int totalSize,
            String searchKey) {
        this.totalSize = totalSize;
        this.searchKey = searchKey;
        pageNo = 1;
        isPostLoadOver = false;
        list.clear();
        list.addAll(newData);
        adapter.notifyDataSetChanged();
        // Jumps back to the top so the new results start at their first row.
        listView.setSelection(0);
        // An empty first page shows the no-posts text in place of the list content.
        if (newData.size() == 0) {
            textviewData.setVisibility(View.VISIBLE);
        } else {
            textviewData.setVisibility(View.GONE);
        }
    }
    
    
    
    
    /**
     * One past the last visible row index, counting the footer row.
     */
    private int visibleTotalCount;
    
    protected AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            visibleTotalCount = firstVisibleItem + visibleItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!isPostLoadOver && scrollState == SCROLL_STATE_IDLE) {
                // The footer adds one row beyond the adapter count, so this is true only when the
                // footer is visible: with 20 posts there are 21 rows, and first visible 12 plus 9
                // visible gives 21.
                if (visibleTotalCount == adapter.getCount() + 1) {
                    // Example: totalSize 35 with 40 posts loaded ends paging and shows the
                    // load-over toast; with 20 loaded it requests page 2.
                    if (adapter.getCount() >= totalSize) {
                        isPostLoadOver = true;
                        pageNo = 1;
                        ToastUtils.show(getActivity(), R.string.app_loadover_txt);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                        try {
                            // pageNo is incremented before the request, so a failed request has to
                            // decrement it again; page size is fixed at 20 and only titles are
                            // searched.
                            String url  = HttpURLs.BBS_SEARCH_POSTS + "?q="
                                    + URLEncoder.encode(searchKey, "UTF-8") + "&pageNo="
                                    + (++pageNo) + "&pageSize=20&searchBy=title"; // 帖子
                            new CacheParams(1, 3600, true);
                            GalteRoHttpUtils.getString(getActivity(), url,
                                    getInforHandler);
                            Logs.i(TAG, url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    private GalteRoHttpCallBack getInforHandler = new GalteRoHttpCallBack(this) {
        JSONObject response;

        public void onFailure(int statusCode, Exception error) {
            super.onFailure(statusCode, error);
            // Undoes the pre-increment from the scroll listener, so the next scroll retries the
            // same page; it never drops below 1.
            if (pageNo > 1) {
                pageNo--;
            }
            footerView.setVisibility(View.GONE);
        };

        @Override
        public Object doInBackground(HttpManager.PCResponse response) {
            try {
                // The parsed JSON is kept in a field for onResponse to read; the returned null
                // result is not used.
                this.response = new JSONObject(response.getResponse());
            } catch (JSONException e) {
                e.printStackTrace();
                onReceiveFailure(e);
            }
            return null;
        }

        @Override
        public void onResponse(Object result, HttpManager.PCResponse response) {
            if (this.response != null) {
                Logs.i(TAG, this.response.toString());
                PostResult post = QuickSearchUtil.getDataFromJson(this.response);
                List<Posts> listTemp = post.getPostList();
                footerView.setVisibility(View.GONE);
                // An empty or missing page appends nothing and leaves paging on, so a later scroll
                // will request the next page again.
                if (list != null && listTemp != null && listTemp.size() > 0) {
                    list.addAll(listTemp);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    
    
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                Bundle bundle = new Bundle();
                // Positions map straight onto list because the list has no header; a tap on the
                // footer has position list.size(), so get throws and the catch swallows it and
                // starts nothing.
                String postId = list.get(position).getId();
                // A null or empty id is left out of the bundle, but the activity is still started.
                if (postId != null && !"".equals(postId)) {
                    bundle.putString("id", postId);
                }
                IntentUtils.startActivity(getActivity(), PostsActivity.class, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
}
