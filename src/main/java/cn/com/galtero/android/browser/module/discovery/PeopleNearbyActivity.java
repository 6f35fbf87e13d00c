/*
 * Shows a pull-to-refresh list of nearby people, and tapping a row opens that person's home screen
 * with their user id. onCreate builds the views and calls refreshContent, and loadData sends the
 * list request at once and sends it again once the location service reports a non-zero position.
 * Both responses go through the same callback, which replaces or appends rows in data, hands them
 * to the adapter and calls showOrHideExceptionView. That method picks between the list and a
 * lazily inflated error view. The error view and the back arrow share clickListener, which can
 * start a new load.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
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
public class PeopleNearbyActivity extends BaseMultiImgActivity {
    private final String TAG  = PeopleNearbyActivity.class.getSimpleName();
    
    private PullToRefreshListView listView;
    private LinearLayout progressBar;
    private PeopleNearbyListAdapter adapter;
    /**
     * Starts null and stays null until the first non-empty response arrives;
     * showOrHideExceptionView treats null and empty the same, as nothing to show.
     */
    private List<NearbyPersonInfo.DataEntity> data;
    /**
     * Stays null until the first empty or failed load inflates it from the ViewStub; afterwards
     * its visibility is only toggled.
     */
    private CustomExceptionView exceptionView ;
	private int pageNo = 1;
	private int pageCount = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		refreshContent();
	}

    
	/**
	 * 初始化view
	 */
	private void initView(){
		// Pull-up loading is switched off and pull-down refresh is switched on, so a refresh
		// gesture leads to loadData(false).
		setContentView(R.layout.discovery_people_nearby_listview);
		ImageView back = (ImageView)findViewById(R.id.top_banner_left_iv);
		back.setVisibility(View.VISIBLE);
		TextView titlView = (TextView)findViewById(R.id.top_banner_center_title);
		titlView.setText(getResources().getString(R.string.people_nearby_txt));
        listView = (PullToRefreshListView)findViewById(R.id.people_nearby_list);
		progressBar = (LinearLayout)findViewById(R.id.app_progressbar);
		listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListener);
        listView.setOnItemClickListener(itemClickListener);
        // The adapter is built while data is still null; rows reach it later through setData in
        // onResponse.
        adapter = new PeopleNearbyListAdapter(this,data);
        listView.setAdapter(adapter);

        back.setOnClickListener(clickListener);
	}
	
    /**
     * 刷新视图 
     */
    private void refreshContent(){
        // Used for the first load and for a retry from the error view; the spinner shown here is
        // hidden again in showOrHideExceptionView.
        loadData(false);
        progressBar.setVisibility(View.VISIBLE);
    }
	

    /**
     * 加载数据
     * @param isLoadMore 加载更多
     */
    private void loadData(final boolean isLoadMore){
		// The first request does not wait for a position, so the list can fill before the location
		// service answers.
		getJsonData(isLoadMore);
		// 定位成功后再请求一次
		PcGroupLocationService.getLatAndLon(getApplicationContext(),
				new PcGroupLocationService.LocationSuccessListener() {
					@Override
					public void onLocationResult(LocationResult info) {
						double latitude = info.getLatitude();
						double lon = info.getLngitude();
						// Only one coordinate has to be non-zero: a fix of (0, 0) skips the second
						// request, while (0, 113.2) still sends it.
						if(latitude != 0 || lon != 0){
							getJsonData(isLoadMore);
						}
					}
				});
    }
    
    private void getJsonData(final boolean isLoadMore){

		GalteRoHttpUtils.getPeopleNearby(this, new GalteRoHttpCallBack(this){
			// doInBackground writes the parse result into this field and onResponse reads it, so
			// that is the only way the parsed model reaches the response step.
			NearbyPersonInfo personInfo;
			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				personInfo = JsonUtils.fromJson(
						pcResponse.getResponse(),
						NearbyPersonInfo.class);
				return null;
			}

			@Override
			public void onFailure(int errorCode, Exception e) {
				super.onFailure(errorCode, e);
				// A failure stops the header with false and a success stops it with true; both
				// paths also stop the footer and then update the visibility of the list and the
				// error view.
				listView.stopRefresh(false);
				listView.stopLoadMore();
				showOrHideExceptionView();
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
				// If parsing gave null, nothing below runs: the spinner stays visible and the
				// refresh header is not stopped.
				if (personInfo != null) {

					List<NearbyPersonInfo.DataEntity> infos = personInfo.getData();

					// An empty or missing list keeps the rows already shown, but the refresh still
					// ends; if no rows were ever loaded, the error view appears.
					if (infos != null && infos.size() > 0) {
						if (isLoadMore) {
							data.addAll(infos);
						} else {
							// A refresh reuses the existing list instance by clearing and
							// refilling it; the first load adopts the parsed list itself as data.
							if (data != null) {
								data.clear();
								data.addAll(infos);
							} else {
								data = infos;
							}
						}
						adapter.setData(data);
						adapter.notifyDataSetChanged();
					}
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
        // A non-empty list wins over any error; the error view is hidden only if it was inflated
        // before.
        if(data != null && ! data.isEmpty()){
            listView.setVisibility(View.VISIBLE);
            if(exceptionView != null) exceptionView.setEnableVisibile(false);
        }else{
            listView.setVisibility(View.GONE);
            if(exceptionView != null){
                // The error type depends on connectivity at the moment of the check: NET_UNCONN
                // without a network, REQ_EXCEP otherwise.
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.REQ_EXCEP);
                }
            }else{
                // A ViewStub can be inflated only once, so it is looked up and inflated only on
                // the first error, and the inflated view is kept in exceptionView.
                ViewStub stub = (ViewStub) findViewById(R.id.people_nearby_exception_layout);
                exceptionView = (CustomExceptionView) stub.inflate();
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.REQ_EXCEP);
                }
                // The listener is attached only here, at inflation; clickListener's exception_view
                // case then retries through refreshContent.
                exceptionView.setOnClickListener(clickListener);
            }
        }
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The back arrow and the error view are the only ids handled; any other view is
            // ignored.
            switch (v.getId()) {
            case R.id.top_banner_left_iv: //点击返回
            	onBackPressed();
            	break;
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
			// The click position is one ahead of the data index: position 1 opens data[0], and
			// position 3 with three rows opens data[2]; any position above the row count returns
			// early.
			if(position > data.size()) return;

			NearbyPersonInfo.DataEntity info = data.get(position - 1);
			if(info != null) {
				Bundle bundle = new Bundle();
				// The user id is passed as a String under the key userId for the next screen.
				bundle.putString("userId", String.valueOf(info.getUserId()));
				IntentUtils.startActivity(PeopleNearbyActivity.this, OthersHomeActivity.class,bundle);
			}
		}
	};

	
    @Override
    protected void onPause() {
        super.onPause();
		Mofang.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
		// Paired with the onPause call above and passes a fixed page label.
		Mofang.onResume(this, "\u9644\u8fd1\u7684\u4eba\u9875");
    }

}
