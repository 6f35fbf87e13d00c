/*
 * Shows the nearby-people list inside a fragment, and tapping a row opens that person's home
 * screen. The inflated root view is cached, so the views are built and the first load is started
 * only once per fragment instance, even if the view is requested again. loadData sends the request
 * at once and again after a non-zero location fix. The shared callback merges the results into
 * data, and showOrHideExceptionView then shows either the list or a lazily inflated error view
 * whose click retries the load.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.LocationResult;
import cn.com.galtero.android.browser.model.NearbyPersonInfo;
import cn.com.galtero.android.browser.module.discovery.adapter.PeopleNearbyListAdapter;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.service.PcGroupLocationService;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.List;

/** 
 * 附近的人
 *
 */
public class PeopleNearbyFragment extends BaseMultiImgFragment {
    private static String TAG = PeopleNearbyFragment.class.getSimpleName();
    /**
     * Kept across onCreateView calls so the list, its rows and the error view survive when the
     * fragment's view is recreated.
     */
    private View rootView = null;
    private PullToRefreshListView listView;
    private LinearLayout progressBar;
    private PeopleNearbyListAdapter adapter;
    /**
     * Null until the first non-empty response; showOrHideExceptionView treats null and empty alike
     * as having no rows.
     */
    private List<NearbyPersonInfo.DataEntity> data;
    private CustomExceptionView exceptionView ;
	private int pageNo = 1;
	private int pageCount = 1;

    /**
     * Create a new instance of PeopleNearbyFragment.
     */
    public static PeopleNearbyFragment newInstance(){
        // The arguments Bundle is empty, so the fragment needs no setup values.
        PeopleNearbyFragment newFragment = new PeopleNearbyFragment();
        Bundle mBundle = new Bundle();
        newFragment.setArguments(mBundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container is not used for layout
        // parameters; initView and refreshContent run only on this first pass.
        if (rootView == null) {
            rootView = inflater.inflate(
            		R.layout.discovery_people_nearby_listview, null);
            initView(rootView);
            refreshContent();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned. removeAllViewsInLayout clears every child of that
            // container, not only rootView.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }
        return rootView;
    }
    
	/**
	 * 初始化view
	 * @param root 主页面
	 */
	private void initView(View root){
		TextView titlView = (TextView)root.findViewById(R.id.top_banner_center_title);
		titlView.setText(getResources().getString(R.string.people_nearby_txt));
        // The fragment has no back arrow; the title, list and spinner come from the same layout
        // that the activity version uses.
        listView = (PullToRefreshListView)root.findViewById(R.id.people_nearby_list);
		progressBar = (LinearLayout)root.findViewById(R.id.app_progressbar);
		// Pull-up loading is switched off and pull-down refresh is switched on, so a refresh
		// gesture leads to loadData(false).
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListener);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter starts with the still-null data list; rows arrive through setData in
        // onResponse.
        adapter = new PeopleNearbyListAdapter(getActivity(), data);
        listView.setAdapter(adapter);
	}
	
    /**
     * 刷新视图 
     */
    private void refreshContent(){
        // Called for the first load and by a retry from the error view; the spinner is hidden
        // again by showOrHideExceptionView.
        loadData(false);
        progressBar.setVisibility(View.VISIBLE);
    }
	

    /**
     * 加载数据
     * @param isLoadMore 加载更多
     */
    private void loadData(final boolean isLoadMore){
		// The list is requested right away without a position, then again when the location
		// service answers.
		getJsonData(isLoadMore);
		// 定位成功后再请求一次
		PcGroupLocationService.getLatAndLon(getActivity(),
				new PcGroupLocationService.LocationSuccessListener() {
					@Override
					public void onLocationResult(LocationResult info) {
						double latitude = info.getLatitude();
						double lon = info.getLngitude();
						// A fix of (0, 0) sends no second request; (22.5, 0) still does, because
						// only one coordinate must be non-zero.
						if(latitude != 0 || lon != 0){
							getJsonData(isLoadMore);
						}
					}
				});
    }
    
    private void getJsonData(final boolean isLoadMore){

		GalteRoHttpUtils.getPeopleNearby(getActivity(), new GalteRoHttpCallBack(this){
			// Filled in doInBackground and read in onResponse; it is how the parse result moves
			// between the two steps of one request.
			NearbyPersonInfo personInfo;
			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				personInfo = JsonUtils.fromJson(pcResponse.getResponse(), NearbyPersonInfo.class);
				return null;
			}

			@Override
			public void onFailure(int errorCode, Exception e) {
				// A failure passes false to stopRefresh, a success passes true; the footer is
				// stopped either way before the visibility is updated.
				super.onFailure(errorCode, e);
				listView.stopRefresh(false);
				listView.stopLoadMore();
				showOrHideExceptionView();
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
				// A null parse result leaves the list, the progress bar and the refresh header as they are.
				if (personInfo != null) {
					List<NearbyPersonInfo.DataEntity> infos = personInfo.getData();
					// An empty or missing result keeps the current rows.
					if (infos != null && infos.size() > 0) {
						if (isLoadMore) {
							data.addAll(infos);
						} else if (data != null) {
							data.clear();
							data.addAll(infos);
						} else {
							data = infos;
						}
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
					// Reached for any non-null parse result, so even an empty reply ends the
					// refresh and may switch to the error view.
					listView.stopRefresh(true);
					listView.stopLoadMore();
					showOrHideExceptionView();
				}
			}
		});
    }

    /**
     * 异常view的显示与隐藏
     */
    private void showOrHideExceptionView(){
    	progressBar.setVisibility(View.GONE);
        // Rows on hand win over any error; an already inflated error view is hidden.
        if(data != null && ! data.isEmpty()){
            listView.setVisibility(View.VISIBLE);
            if(exceptionView != null) exceptionView.setEnableVisibile(false);
        }else{
            listView.setVisibility(View.GONE);
            if(exceptionView != null){
                // Connectivity is checked when the error is shown: NET_UNCONN without a network,
                // REQ_EXCEP otherwise.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                }
            }else{
                // The stub is looked up under rootView and inflated only on the first error,
                // because a ViewStub can be inflated once; later calls reuse exceptionView.
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.people_nearby_exception_layout);
                exceptionView = (CustomExceptionView) stub.inflate();
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
                }
                // Attached once at inflation; a tap reaches the exception_view case of
                // clickListener.
                exceptionView.setOnClickListener(clickListener);
            }
        }
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the error view is handled, and a tap on it restarts the load with the spinner
            // visible.
            switch (v.getId()) {
            case R.id.exception_view:
                refreshContent();
                break;
            default:
                break;
            }
        }
    };

    /**
	 * 列表的上拉、下拉监听事件监听
	 */
    PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListener =
    		new PullToRefreshListView.PullAndRefreshListViewListener() {

				@Override
				public void onRefresh() {
					loadData(false);
				}

				@Override
				public void onLoadMore() {
					loadData(true);
				}
		};

    //item的点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position runs one ahead of the data index: position 1 maps to data[0], and
			// position 4 with four rows maps to data[3]; a larger position returns.
			if(position > data.size()) return;

			NearbyPersonInfo.DataEntity info = data.get(position - 1);
			if(info != null) {
				Bundle bundle = new Bundle();
				// The id is sent as a String under the key userId for the next screen.
				bundle.putString("userId", String.valueOf(info.getUserId()));
				IntentUtils.startActivity(getActivity(), OthersHomeActivity.class,bundle);
			}
		}
	};

	
    @Override
    public void onPause() {
        super.onPause();
		Mofang.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
		// Matches the onPause call and passes a fixed page label along with the host activity.
		Mofang.onResume(getActivity(), "\u9644\u8fd1\u7684\u4eba\u9875");
    }
}
