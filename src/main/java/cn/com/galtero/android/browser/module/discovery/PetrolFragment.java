/*
 * Lists clubs ranked from a single endpoint in a pull-to-refresh list, with a header line that
 * shows a time range. onCreateView builds the views, starts the first load and wires the
 * listeners; a pull-down refresh and a tap on the error view call loadData again. The callback
 * parses the JSON in doInBackground and hands it over through a field, then onResponse turns it
 * into club rows with the parser and swaps them into the list the adapter was built with. Tapping
 * a row opens the club screen with that row's object in a Bundle.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.parser.ForumRelatedClubListParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CalendarUtil;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PetrolFragment extends BaseMultiImgFragment{

    private static final String TAG = PetrolFragment.class.getSimpleName();

    private CarClubListAdapter adapter;
    private PullToRefreshListView listView;
    private LinearLayout progressbar;
    private LinearLayout exceptionView;
	/**
	 * Created once and only changed in place by clear and addAll, never reassigned, so it stays
	 * the same list the adapter was given.
	 */
	private List<GalteRo> list = new ArrayList<GalteRo>();

    private ForumRelatedClubListParser mParser = null;


    /**
     * The type string is stored in the arguments, but the request below always sends type=1.
     */
    public static PetrolFragment newInstance(String type){
        PetrolFragment newFragment = new PetrolFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        newFragment.setArguments(bundle);
        return newFragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The loaded-image size is set before super.onCreate and the placeholder size and drawable
		// after it; both use the small list thumbnail dimensions from resources.
		setLoadedImgSize((int)getResources().getDimension(R.dimen.small_img_list_w),
                (int)getResources().getDimension(R.dimen.small_img_list_h));
        super.onCreate(savedInstanceState);
        setLoadingImgSize((int)getResources().getDimension(R.dimen.small_img_list_w),
                (int)getResources().getDimension(R.dimen.small_img_list_h),R.drawable.app_list_thumb_default);
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated again on each call, so a new view always triggers a fresh first
        // load.
        View view = inflater.inflate(R.layout.public_fresh_listview_layout, null);
        initView(view);
        loadData(false);
        setListener();
        return view;
    }

    public void initView(View view){

        mParser = new ForumRelatedClubListParser();

        // The header is a TextView inflated on its own; its text is the range returned by
        // CalendarUtil.initTimeRange.
        TextView headerView = (TextView)getActivity().getLayoutInflater().inflate(R.layout.discovery_header_layout,null);
        progressbar = (LinearLayout)view.findViewById(R.id.app_progressbar);
        exceptionView = (LinearLayout)view.findViewById(R.id.exceptionView);
        listView = (PullToRefreshListView)view.findViewById(R.id.listView);

        headerView.setText(new CalendarUtil().initTimeRange());

        listView.setTimeTag(TAG);
        listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
        // The header is added before setAdapter, because on older Android versions addHeaderView
        // after setAdapter throws.
        listView.addHeaderView(headerView);
        adapter = new CarClubListAdapter(getActivity(),list,1);
        listView.setAdapter(adapter);

    }

    public void setListener(){

        exceptionView.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.exceptionView:
                    loadData(false);
                    break;
                default:
                    break;
            }
        }
    };


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                // Header rows take positions in the list: with one header, position 1 becomes
                // index 0 of list.
                position = position - listView.getHeaderViewsCount();
                if(list != null && position < list.size()){
                    GalteRo galteRo = list.get(position);
                    if(galteRo != null){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("club",galteRo);
                        IntentUtils.startActivity(getActivity(), ClubInfoAndNewsActivity.class,bundle);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh passes true, so the spinner and the error view are left alone and the rows
            // already shown stay visible.
            loadData(true);
        }

        // Pulling up to load more does nothing here.
        @Override
        public void onLoadMore() {

        }
    };

    public void loadData(final boolean IsRefreshAndLoadMore){

        // Only the first load and a retry from the error view (false) show the spinner and hide
        // the error view.
        if (!IsRefreshAndLoadMore) {
            progressbar.setVisibility(View.VISIBLE);
            exceptionView.setVisibility(View.GONE);
        }

        new CacheParams(1, false);

        GalteRoHttpCallBack handler = new GalteRoHttpCallBack(this) {
            JSONObject response;
            @Override
            public void onFailure(int errorCode, Exception e) {
                super.onFailure(errorCode, e);
                // On a failed refresh the error view stays hidden and the old rows remain; on a
                // first load the spinner gives way to the error view.
                if (!IsRefreshAndLoadMore) {
                    progressbar.setVisibility(View.GONE);
                    exceptionView.setVisibility(View.VISIBLE);
                }
                listView.stopRefresh(true);
            }

            @Override
            public Object doInBackground(HttpManager.PCResponse pcResponse) {
                try {
                    // A JSON error leaves response null, which makes onResponse skip all of its
                    // work.
                    response = new JSONObject(pcResponse.getResponse());
                }catch(JSONException e){
                    e.printStackTrace();
                    onReceiveFailure(e);
                }
                return null;
            }

            @Override
            public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
                if(response != null){
                    Logs.i(TAG, response.toString());
                    List<GalteRo> tempList = mParser.parseForumRelatedClubList(response);
                    // An empty or unparseable list keeps the current rows; the spinner is still
                    // hidden and the refresh ends.
                    if(tempList != null && tempList.size() > 0){
                        list.clear();
                        list.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    }
                    progressbar.setVisibility(View.GONE);
                    listView.stopRefresh(true);
                }
            }
        };


        // The request adds fixed query parameters to the ranking URL, asking for UTF-8 in both
        // directions.
        GalteRoHttpUtils.getString(getActivity(), HttpURLs.URL_CLUB_RANK_BY_PETROL + "?type=1&resp_enc=utf-8&req_enc=utf-8&source_agent=1",handler);
    }


}
