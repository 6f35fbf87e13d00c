/*
 * Shows one club ranking board (national, brand or province, chosen by type) in a pull-to-refresh
 * list, with a header line telling how the user's club moved since yesterday. Arguments from
 * newInstance are read in onCreate, so type, carName and area are set before onCreateView builds
 * the views and the adapter and sends the first request. loadData fetches the board through
 * GalteRoHttpUtils: the callback parses JSON into a shared field in doInBackground, then
 * onResponse fills the shared list, updates the header and notifies the adapter. Item clicks open
 * the club detail screen, and the exception view retries.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.RankingChangeInfo;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.discovery.adapter.RankingListAdapter;
import cn.com.galtero.android.browser.parser.RankingParser;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.DisplayUtils;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingFragment extends BaseMultiImgFragment {
	
	private static final String TAG = RankingFragment.class.getSimpleName();
	
	/**
	 * Selects the board: 2 national, 3 brand, 4 province; any other value still sends the request
	 * but leaves the header untouched and no rank chosen.
	 */
	private int type;
	private String carName;
	private String area;
	
	private LinearLayout progressbar;
	private CustomExceptionView exceptionView;
	private PullToRefreshListView listView;
	private TextView headerView;
	
	private RankingListAdapter adapter;
	/**
	 * The same instance is handed to the adapter and changed in place by onResponse; it may hold a
	 * null entry separating ranked clubs from nearby clubs.
	 */
	private List<GalteRo> list = new ArrayList<GalteRo>();
	
	private RankingParser mParser = null;
	
	/**
	 * @param type 2=全国榜  3=品牌榜  4=省分会榜
	 * @return RankingFragment
	 */
	public static RankingFragment newInstance(int type, String carName, String area){
		// Values travel in a Bundle so the system can recreate the fragment with them; getData
		// reads them back under the same keys.
		RankingFragment newFragment = new RankingFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("carName", carName);
		bundle.putString("area", area);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLoadedImgSize((int) getResources().getDimension(R.dimen.small_img_list_w), (int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(savedInstanceState);
		
		setLoadingImgSize((int) getResources().getDimension(R.dimen.small_img_list_w), (int) getResources().getDimension(R.dimen.small_img_list_w), R.drawable.app_list_thumb_default);
		
		// Must run here, before onCreateView, because initView passes type to the adapter and
		// loadData sends it with the request.
		getData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.public_fresh_listview_layout, null);
		
		initView(view);
		// false marks a first load, which shows the full-screen progress bar instead of the
		// pull-to-refresh indicator.
		loadData(false);
		setListener();
		return view;
	}

	private void getData(){
		
		type = getArguments().getInt("type", 0);
		carName = getArguments().getString("carName");
		area = getArguments().getString("area");
	}
	
	public void initView(View view){
		
		mParser = new RankingParser();
		
		LinearLayout linear = new LinearLayout(getActivity());
		
		//顶部排名变化提示
		headerView = new TextView(getActivity());
		headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, DisplayUtils.convertDIP2PX(getActivity(), 10), 0, DisplayUtils.convertDIP2PX(getActivity(), 10));
		headerView.setTextColor(getActivity().getResources().getColor(R.color.txt_gray1));
		linear.addView(headerView);
		
		progressbar = (LinearLayout) view.findViewById(R.id.app_progressbar);
		exceptionView = (CustomExceptionView) view.findViewById(R.id.exception_view);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setTimeTag("PetrolFragment");
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		// Added as not selectable, so the header can't be clicked; it still takes list position 0,
		// which onItemClick subtracts.
		listView.addHeaderView(linear, null, false);
		
		adapter = new RankingListAdapter(getActivity(), list, type);
		listView.setAdapter(adapter);
	}
	
	public void setListener(){
		exceptionView.setOnClickListener(onClickListener);
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * 设置列表顶部
	 * @param info
	 */
	public void setHeaderView(RankingChangeInfo info){
		
		// Each board reads its own delta: positive means the rank rose (number in green), negative
		// means it fell (shown as its absolute value, in blue), and zero hides the header. For
		// example getBrandRankAsc() returning -4 gives the brand text ending "下降了 4 名" with the 4
		// in blue.
		switch (type) {
		case 2:
			//全国榜
			int num1 = info.getRankAsc();
			if(num1 > 0){
				SpannableStringBuilder style = toDifColorString("您所在的车友会全国排名比昨天上升了 ", String.valueOf(num1), " 名", Color.rgb(0x25, 0xB0, 0x3C));
				headerView.setText(style);
				headerView.setVisibility(View.VISIBLE);
			}else if(num1 < 0){
				SpannableStringBuilder style = toDifColorString("您所在的车友会全国排名比昨天下降了 ", String.valueOf(Math.abs(num1)), " 名", Color.rgb(0x01, 0x77, 0xD9));
				headerView.setText(style);
				headerView.setVisibility(View.VISIBLE);
			}else{
				headerView.setVisibility(View.GONE);
			}
			break;
		case 3:
			//品牌榜
			int num2 = info.getBrandRankAsc();
			if(num2 > 0){
				SpannableStringBuilder style = toDifColorString("您所在的车友会"+carName+"排名比昨天上升了 ", String.valueOf(num2), " 名", Color.rgb(0x25, 0xB0, 0x3C));
				headerView.setText(style);
				headerView.setVisibility(View.VISIBLE);
			}else if(num2 < 0){
				SpannableStringBuilder style = toDifColorString("您所在的车友会"+carName+"排名比昨天下降了 ", String.valueOf(Math.abs(num2)), " 名", Color.rgb(0x01, 0x77, 0xD9));
				headerView.setText(style);
				headerView.setVisibility(View.VISIBLE);
			}else{
				headerView.setVisibility(View.GONE);
			}
			break;
		case 4:
			//省分会榜
			int num3 = info.getProvinceRankAsc();
			if(num3 > 0){
				SpannableStringBuilder style = toDifColorString("您所在的车友会"+area+"排名比昨天上升了 ", String.valueOf(num3), " 名", Color.rgb(0x25, 0xB0, 0x3C));
				headerView.setText(style);
				headerView.setVisibility(View.VISIBLE);
			}else if(num3 < 0){
				SpannableStringBuilder style = toDifColorString("您所在的车友会"+area+"排名比昨天下降了 ", String.valueOf(Math.abs(num3)), " 名", Color.rgb(0x01, 0x77, 0xD9));
				headerView.setText(style);
				headerView.setVisibility(View.VISIBLE);
			}else{
				headerView.setVisibility(View.GONE);
			}
			break;

		default:
			
			break;
		}
	}
	
	/**
	 * 根据网络状况loadData
	 */
	public void loadData(final boolean IsRefreshAndLoadMore){
		
		// Only a first load or a retry toggles the full-screen progress bar and error view; a pull
		// refresh relies on the list's own indicator, which stopRefresh ends on both success and
		// failure.
		if(!IsRefreshAndLoadMore){
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		GalteRoHttpUtils.getClubRanking(getActivity(), type, new GalteRoHttpCallBack(this) {
			// Written in doInBackground and read in onResponse; it stays null when the body is not
			// valid JSON, and onResponse then does nothing.
			JSONObject jsonObject;
			@Override
			public void onFailure(int statusCode, Exception error) {
				super.onFailure(statusCode, error);
				if (!IsRefreshAndLoadMore) {
					progressbar.setVisibility(View.GONE);
					// The error kind depends on connectivity: no network gives NET_UNCONN,
					// otherwise REQ_EXCEP.
					if(!NetworkUtils.isNetworkAvailable(getActivity())){
						exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
					}else{
						exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
					}
				}
				listView.stopRefresh(true);
			}
			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				try {
					jsonObject = new JSONObject(pcResponse.getResponse());
				} catch (JSONException e) {
					e.printStackTrace();
					// Reports the parse error through the callback's failure path; null is
					// returned either way because the result travels in jsonObject.
					onReceiveFailure(e);
				}
				return null;
			}
			
			@Override
			public void onResponse(Object object, HttpManager.PCResponse pcReponse) {
				if(jsonObject != null){
					RankingChangeInfo rankingChangeInfo = mParser.parseRankingChangeInfo(jsonObject);
					
					if(rankingChangeInfo != null){
						
						// Only the national board updates the host's indicator; the cast expects a
						// RankingActivity host, and the null check covers a detached fragment.
						if(type == 2){
							RankingActivity act = (RankingActivity)getActivity();
							if(act != null){
								act.setIndicatorText(rankingChangeInfo);
							}
						}
						setHeaderView(rankingChangeInfo);
					}
					
					List<GalteRo> rankClubs = mParser.parseForumRelatedClubList(jsonObject, "data");
					List<GalteRo> nearbyClubs = mParser.parseForumRelatedClubList(jsonObject, "clubIndexData");
					
					
					// The list is replaced only when "data" yields at least one club; an empty or
					// missing array keeps the previous entries.
					if(rankClubs != null && rankClubs.size() > 0){
						list.clear();
						list.addAll(rankClubs);
					}
					// Nearby clubs from "clubIndexData" are appended only when change info was
					// parsed and the user's rank on this board exceeds 23, with a null separator
					// first. Example: province rank 30 gives ranked clubs, null, nearby clubs;
					// rank 10 gives ranked clubs only. For a type outside 2 to 4, rank stays 0 and
					// nothing is appended.
					if(nearbyClubs != null && nearbyClubs.size() > 0 && rankingChangeInfo != null){
						int rank = 0;
						switch (type) {
						case 2:
							rank = rankingChangeInfo.getRank();
							break;
						case 3:
							rank = rankingChangeInfo.getBrandRank();
							break;
						case 4:
							rank = rankingChangeInfo.getProvinceRank();
							break;

						default:
							break;
						}
						if(rank > 23){
							list.add(null);
							list.addAll(nearbyClubs);
						}
					}

					adapter.notifyDataSetChanged();
					progressbar.setVisibility(View.GONE);
					listView.stopRefresh(true);
				}
			}
		});
	}
	
	//文字灰色，数字部分用指定颜色
	private SpannableStringBuilder toDifColorString(String part1,String part2,String part3, int numColor){   
        // Joins the three parts into one string, colors the text around part2 gray and part2
        // itself numColor; e.g. a part1 of length 18 with part2 "12" puts the number span over
        // indices 18 to 20.
        SpannableStringBuilder style=new SpannableStringBuilder(part1+part2+part3);   
        ForegroundColorSpan startColorSpan = new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa));
        ForegroundColorSpan endColorSpan = new ForegroundColorSpan(Color.rgb(0xaa, 0xaa, 0xaa));
        ForegroundColorSpan numColorSpan = new ForegroundColorSpan(numColor);   
        style.setSpan(startColorSpan, 0, part1.length()-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(numColorSpan, part1.length(), part1.length()+part2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);  
        style.setSpan(endColorSpan, part1.length()+part2.length()+1, style.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
        
        return style;  
    }
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exception_view:
				loadData(false);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 跳转车友会详情页
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				// The header is position 0, so the first club row at position 1 maps to list index
				// 0; positions past the list return early.
				position = position - listView.getHeaderViewsCount();

				if (list == null || position >= list.size()) {
					return;
				}
				
				GalteRo galteRo = list.get(position);

				// A null separator row is skipped, so tapping it does nothing; a club is passed as
				// a Serializable under "club".
				if (galteRo != null) {
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("club", galteRo);
					IntentUtils.startActivity(getActivity(), ClubInfoAndNewsActivity.class, mBundle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	///////////////////////////////////////////// 下拉刷新

	/**
	 * 刷新 AND 加载
	 */
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		
		@Override
		public void onRefresh() {
			// Reloads the whole board with the true flag, so the progress and error views keep
			// their state.
			loadData(true);
		}
		
		@Override
		public void onLoadMore() {
			
		}
	};
}
