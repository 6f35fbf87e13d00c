/*
 * Shows a paged, pull-to-refresh list of friend or fan entries for the type given in the fragment
 * arguments, loaded from the server one page at a time. initView wires up the list and sends the
 * first request. initData records whether the request appends; its callback parses JSON in the
 * background and passes the result to setData, which replaces or extends the data list the adapter
 * reads. Before each initData call, the pull listener, the retry view or a follow event sets
 * pageNo. The fragment registers on the event bus in onCreate and unregisters in onDestroy.
 */
package cn.com.galtero.android.browser.module.personal.myfriends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.FriendResult;
import cn.com.galtero.android.browser.model.event.AddOrCancelFollowEvent;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

public class MyfriendsFragment extends BaseMultiImgFragment {

    private static final String TAG = MyfriendsFragment.class.getSimpleName();
    public static final int MESSAGE_LISTVIEW_GET_DATA = 0;
    /**
     * Handed to the adapter as its backing list; setData changes it in place, so
     * notifyDataSetChanged is enough to redraw.
     */
    private final ArrayList<FriendResult.ResultListEntity> data = new ArrayList<FriendResult.ResultListEntity>();
    /**
     * True when the latest request should append rows. initData sets it, and setData also sets it
     * after a page that leaves more rows to fetch.
     */
    private boolean isLoadMore = false;
    private PullToRefreshListView listView;
    private MyFriendsListAdapter adapter;
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Total row count reported by the server; setData compares it with data.size() to decide
     * whether load-more stays enabled.
     */
    private int total;
    /**
     * Exactly "friend" selects the empty-friends view; any other value selects the empty-fans
     * view.
     */
    private String type = "";
    private LinearLayout noFans;
    private LinearLayout noFriend;
    private LinearLayout progressbar;
    private LinearLayout exception;

    /**
     * Stores type under "type", which onCreate reads back through getArguments(); the fragment
     * needs that argument to start.
     */
    public static MyfriendsFragment newInstance(String type) {
        MyfriendsFragment newFragment = new MyfriendsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * Refresh restarts at page 1 and replaces the rows; load-more moves to the next page and
     * appends.
     */
    PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

        @Override
        public void onRefresh() {
            pageNo = 1;
            initData(false);
        }

        @Override
        public void onLoadMore() {
            pageNo = pageNo + 1;
            initData(true);
        }

    };

    /**
     * Example with total 45 and pageSize 20: the first page gives 20 < 45, so load-more stays on;
     * the third page brings data to 45 >= 45 and load-more is turned off. An empty page clears the
     * list on a refresh but keeps the rows on a load-more. A null result changes nothing.
     */
    private void setData(FriendResult result) {
        if (null != result) {
            total = result.getTotal();
            List<FriendResult.ResultListEntity> list = result.getResultList();
            if (null != list && list.size() > 0) {
                if (!isLoadMore) {
                    data.clear();
                    data.addAll(list);
                }else {
                    data.addAll(list);
                }
                noFans.setVisibility(View.GONE);
                noFriend.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                if (data.size() >= total) {
                    setPullAndLoadMoreFeature(true, false);
                }else {
                    setPullAndLoadMoreFeature(true, true);
                    isLoadMore = true;
                }
            } else {
                if (!isLoadMore) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                setPullAndLoadMoreFeature(true, false);
            }
            // Runs after either branch, so an empty result picks the empty view that matches type.
            if ((null == data || data.size() <= 0) && adapter.getCount() == 0){
                if(type.compareTo("friend") == 0){
                    noFriend.setVisibility(View.VISIBLE);
                    noFans.setVisibility(View.GONE);
                }else{
                    noFans.setVisibility(View.VISIBLE);
                    noFriend.setVisibility(View.GONE);
                }

                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns "0" for null or an empty string; any other value is returned unchanged.
     */
    private String getNumber(String num) {
        if (num == null || "".equals(num)) {
            return "0";
        }

        return num;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the type stored by newInstance; it is used both as the request parameter and to
        // choose the empty view.
        type = getArguments().getString("type");

        //注册EventBus
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_my_friend_attention, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        exception = (LinearLayout) view.findViewById(R.id.exceptionView);

        noFriend = (LinearLayout) view.findViewById(R.id.nofriend_layout);
        noFans = (LinearLayout) view.findViewById(R.id.nofans_layout);
        progressbar = (LinearLayout) view.findViewById(R.id.app_progressbar);
        progressbar.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView)view.findViewById(R.id.attention_listview);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
        setPullAndLoadMoreFeature(true, true);
        listView.setTimeTag(TAG);

        // Sends the first page request; the adapter is created just after and wraps the same data
        // list the callback fills.
        initData(false);
        adapter = new MyFriendsListAdapter(getActivity(),data);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	Bundle bundle = new Bundle();
            	// The clicked position is shifted down by one before indexing data, so the first
            	// data row is expected at position 1.
            	String id = data.get(position - 1).getAccountId() + "";
            	String name = data.get(position - 1).getNickName();
            	bundle.putString("userId", id);
            	bundle.putString("nickName", name);
            	IntentUtils.startActivity(getActivity(), OthersHomeActivity.class, bundle);
                }


        });
        // Tapping the error view retries from page 1 as a replacing load.
        exception.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageNo = 1;
                initData(false);
            }
        });
    }

    /**
     * Stores the append flag on the field before the request is sent, because setData reads it
     * when the response arrives.
     */
    private void initData(final boolean isLoadMore){
        this.isLoadMore = isLoadMore;

        GalteRoHttpUtils.getFriendResult(getActivity(), type, pageNo, pageSize, new GalteRoHttpCallBack(this) {
            FriendResult friendResult;

            // Hides the list, stops both the refresh and load-more indicators, and shows the error
            // view with a network toast.
            public void onFailure(int i, Exception e) {
                super.onFailure(i, e);

                listView.setVisibility(View.GONE);
                listView.stopRefresh(false);
                listView.stopLoadMore();
                progressbar.setVisibility(View.GONE);
                exception.setVisibility(View.VISIBLE);
                noFans.setVisibility(View.GONE);
                noFriend.setVisibility(View.GONE);
                ToastUtils.showNetworkException(getActivity());
            };

            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                // Parsed off the main thread into a field of the callback, which onResponse then
                // reads.
                friendResult = JsonUtils.fromJson(response.getResponse(), FriendResult.class);
                return null;
            }

            @Override
            public void onResponse(Object o, HttpManager.PCResponse response) {
                progressbar.setVisibility(View.GONE);
                // setData runs before the indicators stop, so the list already holds the new rows
                // when refresh ends.
                setData(friendResult);
                listView.setVisibility(View.VISIBLE);
                listView.stopRefresh(true);
                listView.stopLoadMore();
                exception.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Any follow or unfollow event reloads page 1 and turns load-more back on, so the list
     * reflects the changed relationship.
     */
    public void onEvent(AddOrCancelFollowEvent event) {

        if (event != null) {
            pageNo = 1;
            initData(false);
            setPullAndLoadMoreFeature(true, true);
        }

    }

    /**
     * Does nothing while listView is still null, for example when an event arrives after onCreate
     * but before initView.
     */
    private void setPullAndLoadMoreFeature(boolean canRefresh, boolean canLoadMore) {
        if (null != listView) {
            listView.setPullRefreshEnable(canRefresh);
            listView.setPullLoadEnable(canLoadMore);
        }
    }

    public void onResume() {
        super.onResume();
    }

    public void onDestroy() {
        super.onDestroy();
        //取消EventBus注册
        BusProvider.getEventBusInstance().unregister(this);
    }
}
