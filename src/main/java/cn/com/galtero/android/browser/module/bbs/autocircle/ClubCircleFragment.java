/*
 * Shows the car-club community home page: a title bar, and a header with a rotating focus banner,
 * three picture slots and shortcut tiles above a paged list of recommendations that loads more as
 * the user pulls up. onCreateView inflates the layout once and caches it, initView wires every
 * view and listener, and loadData requests one page through GalteRoHttpUtils.getClubHomePage. The
 * callback's doInBackground parses the JSON into clubHomePageData and tempList, and onResponse
 * appends that page to recomlist and rebuilds the header from the same payload. onLoadMore raises
 * pageNo until the adapter holds totalSize rows, while a RestartFromBackEvent from the event bus
 * resets paging and reloads page 1. The fragment registers with the bus in onCreate and
 * unregisters in onDestroy.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.RecommendFocus;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.RestartFromBackEvent;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionActivity;
import cn.com.galtero.android.browser.module.bbs.BBSSearchActivity;
import cn.com.galtero.android.browser.module.carimpression.CarImpressionActivity;
import cn.com.galtero.android.browser.module.discovery.DefaultSliderView;
import cn.com.galtero.android.browser.module.discovery.localcity.RecommendListAdapter;
import cn.com.galtero.android.browser.module.discovery.topic.HotTopicsListsActivity;
import cn.com.galtero.android.browser.module.headline.HeadLineMainActivity;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.browser.utils.URIUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.autoscrollviewpager.InfiniteIndicatorLayout;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.RecyleAdapter;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * Homepage Fragment 车友社区首页Fragment
 */
public class ClubCircleFragment extends BaseFragment implements View.OnClickListener,
        BaseSliderView.OnSliderClickListener,AdapterView.OnItemClickListener,PullToRefreshListView.PullAndRefreshListViewListener{
    /**
     * Passed to mLvRecom.setTimeTag in initView.
     */
    public static final String TAG = ClubCircleFragment.class.getSimpleName();

    private View rootView;
    private static boolean needRefresh;

    private Activity mActivity;
    private PullToRefreshListView mLvRecom;
    private TextView mTvHotPoint;
    private ImageView mTitleImageView;
    /** 刷新异常 */
    private LinearLayout mExceptionView = null;
    /** 进度条*/
    private FrameLayout mProgressBar = null;
    private RecommendListAdapter mAdapter = null;
    /**是否加载更多 */
    private  boolean IsLoadingMore = false;
    /** 总条数*/
    private int totalSize =0;
    /** 当前页面*/
    private int pageNo = 1;
    /** 每页数据大小 */
    private int pageSize = 20;
    
    /**
     * Starts true and is set false after the first non-empty page; a restart event sets it back
     * to true.
     */
    private boolean IsShowProgressAndException = true;

    /**
     * Accumulates every page loaded so far; onResponse appends to it, onEvent clears it, and
     * onItemClick indexes into it.
     */
    private List<RecommendFocus.RecommendListData> recomlist = new ArrayList<RecommendFocus.RecommendListData>();
    private ImageView imageviewMenu = null;
    private InfiniteIndicatorLayout mAutoScrollView = null;
    private LinearLayout mTopicMore = null;
    private TextView mTitleView;
    private ImageView imageviewSearch;
    private LinearLayout mCarQuestion = null;
    private LinearLayout mCarImpression = null;
    private LinearLayout mCarHeadLine = null;
    private RecommendFocus clubHomePageData;
    private LinearLayout mLayoutPics;
    private LinearLayout mLayoutHotPoint;
    private ImageView mPicture0;
    private ImageView mPicture1;
    private ImageView mPicture2;
    private List<RecommendFocus.PicturesData> mPictures;
    private List<RecommendFocus.TextData> mTextContent;
    private List<RecommendFocus.ActivelistData> focusList;
    private View headerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();

        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused, so loadData runs only on the first creation and
        // later calls return the already filled view.
        if (rootView == null) {
            // 第一次创建视图
            rootView = inflater.inflate(R.layout.fragment_recomend_list_layout, null);
            
            // 首页首次被看到才增加计数
            CountUtils.incCounterAsyn(Count.TAB_INDEX);

            // 初始化FocusView & TopicView
            initView();            
            // 加载网络资源
            loadData();
            // The header becomes the list's first row, which is why onItemClick subtracts
            // getHeaderViewsCount from the clicked position.
            mLvRecom.addHeaderView(headerView);         
        } else {
            // 之前已初始化
            // 如果父View已存在，移除
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // This clears every child of the old parent, including rootView, because a view
                // that still has a parent cannot be attached to a new container.
                parent.removeAllViewsInLayout();
            }
        }
        return rootView;
    }
    /**
     * 初始化view
     */
    private void initView() {
        // The header is inflated without a parent and is only attached to the list by onCreateView
        // after initView returns.
        headerView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(
                R.layout.fragment_clubcircle__layout, null);
        headerView.findViewById(R.id.layout_club_circle_fragment).setClickable(true);
        mTitleView = (TextView) rootView.findViewById(R.id.title_center_tv);
        mTitleView.setText("车友社区");
        mTitleView.setVisibility(View.GONE);
        mTitleImageView = (ImageView) rootView.findViewById(R.id.title_center_iv);
        mTitleImageView.setImageResource(R.drawable.bbs_auto_community_title);
        mTitleImageView.setVisibility(View.VISIBLE);
        imageviewSearch = (ImageView) rootView.findViewById(R.id.title_right_iv);
        imageviewSearch.setVisibility(View.VISIBLE);
        imageviewSearch.setImageResource(R.drawable.app_search_ic);
        imageviewSearch.setOnClickListener(this);
        imageviewMenu = (ImageView) rootView.findViewById(R.id.title_left_iv);
        imageviewMenu.setImageResource(R.drawable.club_home_menu);
        imageviewMenu.setVisibility(View.VISIBLE);
        imageviewMenu.setOnClickListener(this);
        
        // 添加焦点图
        mAutoScrollView = (InfiniteIndicatorLayout) headerView.findViewById(R.id.rlayout_indicator_default_circle);
        
        // 焦点图高度为屏幕宽度的3/8
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, Env.screenWidth * 3 / 8);
        // For a 1080-pixel screen width the banner is 1080 * 3 / 8 = 405 pixels tall.
        mAutoScrollView.setLayoutParams(layoutParams);
        // 设置自动滚动时间
        mAutoScrollView.setInterval(5000l);
        
        //顶部分类和话题
        mCarQuestion = (LinearLayout) headerView.findViewById(R.id.layout_car_question);
        mCarImpression = (LinearLayout) headerView.findViewById(R.id.layout_car_impression);
        mCarHeadLine = (LinearLayout) headerView.findViewById(R.id.rlayout_headline_active);
        mTopicMore = (LinearLayout) headerView.findViewById(R.id.tv_topic_more);
        
        mCarQuestion.setOnClickListener(this);
        mCarImpression.setOnClickListener(this);
        mCarHeadLine.setOnClickListener(this);
        mTopicMore.setOnClickListener(this);
        
        //顶部图片
        mLayoutPics = (LinearLayout) headerView.findViewById(R.id.layout_pictures);
        mPicture0 = (ImageView) headerView.findViewById(R.id.picture0);
        mPicture1 = (ImageView) headerView.findViewById(R.id.picture1);
        mPicture2 = (ImageView) headerView.findViewById(R.id.picture2);
        // The left picture is 4/9 of the width and 8/21 tall, and the two right ones are 5/9 wide
        // and 4/21 tall, so they stack to about the left one's height; at width 1080 that gives
        // 480x411 and 600x205 each.
        mPicture0.setLayoutParams(new LinearLayout.LayoutParams(Env.screenWidth*4/9, Env.screenWidth*8/21));
        LinearLayout.LayoutParams layoutParamsRie = new LinearLayout.LayoutParams(Env.screenWidth*5/9, Env.screenWidth*4/21);
		// One LayoutParams object is shared by both right-hand pictures.
		mPicture1.setLayoutParams(layoutParamsRie);
		mPicture2.setLayoutParams(layoutParamsRie);
        mPicture0.setOnClickListener(this);
        mPicture1.setOnClickListener(this);
        mPicture2.setOnClickListener(this);
        
        //热点
		mTvHotPoint = (TextView) headerView.findViewById(R.id.tv_hot_point);
		mLayoutHotPoint = (LinearLayout) headerView.findViewById(R.id.layout_hot_point);
		mLayoutHotPoint.setOnClickListener(this);

        // 列表
        mLvRecom = (PullToRefreshListView) rootView.findViewById(R.id.listview_club);
        mLvRecom.setOnItemClickListener(this);
        mLvRecom.setPullAndRefreshListViewListener(this);
        
        mAdapter = new RecommendListAdapter(getActivity());
        mLvRecom.setTimeTag(TAG);
        // Only pull-up loading is enabled, so onLoadMore drives paging and the pull-down path
        // stays off.
        mLvRecom.setPullRefreshEnable(false);
        mLvRecom.setPullLoadEnable(true);
        mLvRecom.setAdapter(mAdapter);
        
        mExceptionView = (LinearLayout) rootView.findViewById(R.id.exceptionView);
        mExceptionView.setOnClickListener(this);

        mProgressBar = (FrameLayout) rootView.findViewById(R.id.app_progressbar);
        // Stays visible until the first response or failure hides it.
        mProgressBar.setVisibility(View.VISIBLE);

    }
    /**
     * 刷新焦点列表和话题列表
     */
	private void refreshFocusAndTopicUI() {
		// clubHomePageData holds whichever response was parsed last, so load-more pages also
		// refresh the header.
		if (clubHomePageData != null) {
			focusList = clubHomePageData.getActivelist();
			mPictures = clubHomePageData.getPics();
			mTextContent = clubHomePageData.getTxts();
			
			//热点和图片运营位
			mLayoutHotPoint.setVisibility(View.GONE);
			// Indexes 0 to 2 are read directly; the block is hidden when the pics list is missing,
			// holds fewer than three entries, or all three images are empty.
			if (mPictures == null || mPictures.size() < 3
					|| (TextUtils.isEmpty(mPictures.get(0).getImg()) && TextUtils.isEmpty(mPictures.get(1).getImg())
					&& TextUtils.isEmpty(mPictures.get(2).getImg()))) {
				mLayoutPics.setVisibility(View.GONE);
			} else {
				ImageLoader.load(mPictures.get(0).getImg(),mPicture0, R.color.white, R.color.white, null);
				ImageLoader.load(mPictures.get(1).getImg(),mPicture1, R.color.white, R.color.white, null);
				ImageLoader.load(mPictures.get(2).getImg(),mPicture2, R.color.white, R.color.white, null);
				mLayoutPics.setVisibility(View.VISIBLE);
			}
			//焦点图
	        RecyleAdapter recyleAdapter = mAutoScrollView.getmRecyleAdapter();
			if (recyleAdapter != null) {
				recyleAdapter.removeAllSliders();
			}
			
	        if (focusList != null) {
				for (int i = 0; i < focusList.size(); i++) {
					RecommendFocus.ActivelistData bean = focusList.get(i);
					DefaultSliderView textSliderView = new DefaultSliderView(getActivity());
					textSliderView.image(bean.getImg())
							.setScaleType(BaseSliderView.ScaleType.Fit)
							.setOnSliderClickListener(this);
					// The bundle carries both links, but onSliderClick reads only "appurl".
					final Bundle bundle = textSliderView.getBundle();
					bundle.putString("appurl", bean.getAppUrl());
					bundle.putString("url", bean.getUrl());

					mAutoScrollView.addSlider(textSliderView);
				}
				
				//设置指示器显示
				mAutoScrollView.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);
			}
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// The analytics event is logged on every click, even when there is no link to open.
		Mofang.onEvent(mActivity, "page_entry", "首页_焦点图");
		// 点击焦点图
		Bundle bundle = slider.getBundle();
		if (bundle != null) {
			Object app_url = bundle.get("appurl");

			// A null or empty app URL ends the click with no navigation.
			if (!TextUtils.isEmpty((String) app_url)) {
				URIUtils.dispatchByUrl(getActivity(), null, (String) app_url);
			}
		}

	}

	public void loadData() {
		// 获取车友社区列表数据
		if (IsShowProgressAndException)
			mProgressBar.setVisibility(View.VISIBLE);
		// onResponse depends on doInBackground having already stored the parsed page in tempList
		// and clubHomePageData.
		GalteRoHttpUtils.getClubHomePage(getActivity(), pageNo, new GalteRoHttpCallBack(this) {
			// Each loadData call creates a new callback, so this field holds only that request's
			// page.
			List<RecommendFocus.RecommendListData> tempList ;
			@Override
			public void onResponse(Object object, HttpManager.PCResponse response) {
				// mProgressBar is set only in initView, so a null value means no view exists and
				// nothing is touched.
				if (mProgressBar == null) {
					return;
				}
				// An empty or missing page leaves the list and header unchanged, but the loading
				// indicators below still stop.
				if ((tempList != null) && (tempList.size() > 0) ){
					recomlist.addAll(tempList);
					mAdapter.setData(recomlist);
					mAdapter.notifyDataSetChanged();
					IsShowProgressAndException = false;
					refreshFocusAndTopicUI();
				}
				// 刷新或加载更多的事件终止
				mLvRecom.stopRefresh(true);
				mLvRecom.stopLoadMore();
				
				// 移除进度条
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int code, Exception e) {
				super.onFailure(code, e);
				if (mProgressBar == null) {
					return;
				}
				
				// The exception view appears only before the first non-empty page; later failures
				// just stop the indicators.
				if (IsShowProgressAndException) {		
			        mProgressBar.setVisibility(View.GONE);
			        mExceptionView.setVisibility(View.VISIBLE);
				}
				// This rolls back the increment from onLoadMore, so the next pull asks for the
				// same page again; a failed page 3 sets pageNo back to 2, and the retry raises it
				// to 3.
				if (IsLoadingMore)
					pageNo --;
				
				// 刷新或加载更多的事件终止
				mLvRecom.stopRefresh(true);
				mLvRecom.stopLoadMore();
			}
			
            @Override
            public Object doInBackground(HttpManager.PCResponse response) {
                String resp = response.getResponse();
                
            	// Load-more responses overwrite this too, which is why the header shows the newest
            	// payload.
            	clubHomePageData = JsonUtils.fromJson(resp, RecommendFocus.class);
            	
                if(clubHomePageData != null){
                	tempList = clubHomePageData.getData();
                    try {
                    	// The server's page number replaces the local counter, so the next
                    	// increment in onLoadMore starts from the value the server reports.
                    	pageNo = Integer.parseInt(clubHomePageData.getPageNo());
                    	totalSize = Integer.parseInt(clubHomePageData.getTotal());
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
                } else {
                    // An unparseable body goes to the failure path instead of reaching onResponse
                    // with stale data.
                    onReceiveFailure(new NullPointerException());
                }
            	
                return null;
            }
        });
	}

	/**
	 * Event-bus handler for RestartFromBackEvent; it resets paging and state, empties the list and
	 * reloads page 1 with the progress and exception views enabled again.
	 */
	public void onEvent(RestartFromBackEvent event) {
		// A null progress bar means the view was never built, so there is nothing to reset.
		if (mProgressBar != null) {
			pageNo =1;
			totalSize = 0;
			IsLoadingMore = false;
			IsShowProgressAndException = true;
			if (recomlist != null) {
				recomlist.clear();
				mAdapter.notifyDataSetChanged();
			}
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

        if(recomlist != null && recomlist.size() > 0){
        	// Position 0 is the header, so position 1 maps to recomlist index 0.
        	int i = position - mLvRecom.getHeaderViewsCount();
        	if(recomlist != null){
        		Bundle data = new Bundle();
        		
        		if (!TextUtils.isEmpty(recomlist.get(i).getUrl()))
        			URIUtils.dispatchByUrl(getActivity(), null, recomlist.get(i).getUrl());
        	}
        }
	
	}
	@Override
	public void onRefresh() {
		// Resets paging without requesting data; pull-to-refresh is disabled in initView.
		IsLoadingMore = false;
		pageNo =1; 

        mLvRecom.setPullLoadEnable(true);		
	}
	@Override
	public void onLoadMore() {
		IsLoadingMore = true;
		
		// With totalSize 45 and 20 rows per page, pages load at counts 20 and 40, and at 45 the
		// pull-up is disabled and the end-of-data toast is shown.
		if (totalSize <= mAdapter.getCount()){
			// 禁用上拉加载
			mLvRecom.setPullLoadEnable(false);
			ToastUtils.show(getActivity(), R.string.app_loadover_txt);
		} else {
			// 加载更多
			pageNo ++;
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.exceptionView) {
			// The exception view acts as a retry button for the same pageNo.
			mProgressBar.setVisibility(View.VISIBLE);
			loadData();
			
		} else if (id == R.id.title_right_iv) {
			IntentUtils.startActivity(mActivity, BBSSearchActivity.class, null);
			
		} else if (id == R.id.title_left_iv) {
			// The menu click is only posted to the event bus; other listeners handle it.
			BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
			
        } else if (id == R.id.picture0) {//顶部图片
			Mofang.onEvent(mActivity, "page_entry", "首页_推荐位(左)");
			// The three picture slots read the link at the same index as the image loaded into
			// them in refreshFocusAndTopicUI.
			if (mPictures != null) {
				if (mPictures.get(0) != null) {
					String url = mPictures.get(0).getLink();
					if (!TextUtils.isEmpty(url)) {
						URIUtils.dispatchByUrl(mActivity, null, url);
					}
				}
			}
			
		} else if (id == R.id.picture1) {
			Mofang.onEvent(mActivity, "page_entry", "首页_推荐位(右上)");
			if (mPictures != null) {
				if (mPictures.get(1) != null) {
					String url = mPictures.get(1).getLink();
					if (!TextUtils.isEmpty(url)) {
						URIUtils.dispatchByUrl(mActivity, null, url);
					}
				}
			}
			
		} else if (id == R.id.picture2) {
			Mofang.onEvent(mActivity, "page_entry", "首页_推荐位(右下）");
			if (mPictures != null) {
				if (mPictures.get(2) != null) {
					String url = mPictures.get(2).getLink();
					if (!TextUtils.isEmpty(url)) {
						URIUtils.dispatchByUrl(mActivity, null, url);
					}
				}
			}
		} else if (id == R.id.layout_hot_point) {
			Mofang.onEvent(mActivity, "page_entry", "首页_推荐热点");
			// The hot-point row opens the link of the first text entry.
			if (mTextContent != null) {
				if (mTextContent.get(0) != null) {
					String url = mTextContent.get(0).getLink();
					if (!TextUtils.isEmpty(url)) {
						URIUtils.dispatchByUrl(getActivity(), null, url);
					}
				}
			}
		} else if (id == R.id.layout_car_question) {// 车问答
			IntentUtils.startActivity(getActivity(), CarQuestionActivity.class,
					null);
			Mofang.onEvent(mActivity, "page_entry", "车友社区页_车问答");
		} else if (id == R.id.layout_car_impression) {// 车印象
			IntentUtils.startActivity(getActivity(),
					CarImpressionActivity.class, null);
			Mofang.onEvent(mActivity, "page_entry", "车友社区页_车印象");
		} else if (id == R.id.rlayout_headline_active) {// 新闻头条
			Intent intent = new Intent(getActivity(), HeadLineMainActivity.class);
			Mofang.onEvent(mActivity, "page_entry", "车友社区页_车头条");
			IntentUtils.startActivity(mActivity, intent);
		} else if (id == R.id.tv_topic_more) {// 热门话题more
			Intent intent = new Intent(getActivity(), HotTopicsListsActivity.class);
			IntentUtils.startActivity(getActivity(), intent);
			Mofang.onEvent(mActivity, "page_entry", "车友社区页_热门话题");
		}
	
	}
    
	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(mActivity, "车友社区页");
		// Auto-scroll runs between onResume and onPause, so the banner moves only while the page
		// is shown.
		mAutoScrollView.startAutoScroll();
		// Re-enabling load-more on each resume undoes the end-of-data disable from onLoadMore, so
		// a later pull checks totalSize again.
		if (mLvRecom != null)
			mLvRecom.setPullLoadEnable(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(mActivity);
		mAutoScrollView.stopAutoScroll();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the register call in onCreate, so bus events stop reaching the fragment after it
		// is destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
