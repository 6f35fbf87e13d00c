/*
 * Shows a pull-to-refresh list of clubs from the club-rank endpoint, queried with type=0, under a
 * header showing a time range from CalendarUtil. Tapping a row opens ClubInfoAndNewsActivity with
 * that club. onCreateView inflates the layout, builds the views and adapter, starts the first load
 * and then attaches the listeners. loadData(false) is the first load or a retry and drives the
 * progress bar and exception view. loadData(true) comes from pull-to-refresh and only stops the
 * refresh indicator. A successful non-empty result replaces the shared list in place.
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

public class VipFragment extends BaseMultiImgFragment {
	private static final String TAG  = VipFragment.class.getSimpleName();
	private CarClubListAdapter adapter;
	private LinearLayout progressbar;
	private LinearLayout exceptionView;
	private PullToRefreshListView listView;
	/**
	 * Backing list shared with the adapter and refilled in place on each successful load.
	 */
	private List<GalteRo> list = new ArrayList<GalteRo>();
	private ForumRelatedClubListParser mParser = null;

	/**
	 * The argument is stored under "type". The request in loadData always sends a fixed type=0.
	 */
	public static VipFragment newInstance(String param1) {
		VipFragment fragment = new VipFragment();
		Bundle args = new Bundle();
		args.putString("type", param1);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Image sizes come from dimension resources. The loaded size is set before super.onCreate
		// and the loading size after it.
		setLoadedImgSize((int) getResources().getDimension(R.dimen.small_img_list_w), (int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(savedInstanceState);
		setLoadingImgSize((int) getResources().getDimension(R.dimen.small_img_list_w),
				(int) getResources().getDimension(R.dimen.small_img_list_w), R.drawable.app_list_thumb_default);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.public_fresh_listview_layout, null);
		initView(view);
		// The first load starts before setListener runs. Its result arrives later through the
		// callback, by which time the listeners are in place.
		loadData(false);
		setListener();
		return view;
	}

	@SuppressWarnings("deprecation")
	public void initView(View view) {
		mParser = new ForumRelatedClubListParser();
		// The header is a TextView whose text is the range from CalendarUtil.initTimeRange().
		TextView headerView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.discovery_header_layout, null);
		progressbar = (LinearLayout) view.findViewById(R.id.app_progressbar);
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		CalendarUtil calendarUtil = new CalendarUtil();
		headerView.setText(calendarUtil.initTimeRange());
		listView.setTimeTag("PetrolFragment");
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		// The header takes up list positions, which onItemClick subtracts.
		listView.addHeaderView(headerView);
		adapter = new CarClubListAdapter(getActivity(), list, 2);
		listView.setAdapter(adapter);
	}

	public void setListener() {
		exceptionView.setOnClickListener(onClickListener);
		listView.setOnItemClickListener(onItemClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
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
			try {
				// Positions include header rows. For example, with one header a tap at position 3
				// gives index 2. Tapping the header gives index -1, which list.get rejects; the
				// catch absorbs that, so the tap does nothing.
				int index = position - listView.getHeaderViewsCount();
				if (list != null && index < list.size()) {
					GalteRo galteRo = list.get(index);
					if (galteRo != null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("club", galteRo);
						IntentUtils.startActivity(getActivity(), ClubInfoAndNewsActivity.class, bundle);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * false means a first load or a retry, which shows and hides the progress and exception views.
	 * true means a pull-to-refresh, which leaves those views alone.
	 */
	public void loadData(final boolean IsRefreshAndLoadMore) {
		if (!IsRefreshAndLoadMore) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		new CacheParams(1, false);
		GalteRoHttpCallBack handler = new GalteRoHttpCallBack(VipFragment.this) {
			JSONObject response;
			@Override
			public void onFailure(int statusCode, Exception e) {
				// After a failed refresh the current items stay on screen; only the refresh
				// indicator stops.
				if (!IsRefreshAndLoadMore) {
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
				// The refresh indicator is stopped in both modes.
				listView.stopRefresh(true);

			}

			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				try {
					this.response = new JSONObject(response.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					onReceiveFailure(e);
				}
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				// When JSON parsing failed, response is null and nothing here runs.
				if(this.response != null){
					Logs.d(TAG, this.response.toString());
					List<GalteRo> tempList = mParser.parseForumRelatedClubList(this.response);
					// An empty or null parsed list keeps the previous items, and the progress bar
					// is still hidden.
					if(tempList != null && tempList.size() >0){
						list.clear();
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
					progressbar.setVisibility(View.GONE);
					listView.stopRefresh(true);
				}
			}
		};
		// The URL is fixed: type=0 with utf-8 request and response encodings.
		GalteRoHttpUtils.getString(getActivity(), HttpURLs.URL_CLUB_RANK_BY_AUTH + "?type=0&resp_enc=utf-8&req_enc=utf-8&source_agent=1", handler);
	}

	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		@Override
		public void onRefresh() {
			loadData(true);
		}

		// Load-more does nothing, so the list is loaded as a single page.
		@Override
		public void onLoadMore() {

		}
	};

}
