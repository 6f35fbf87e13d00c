/*
 * Runs the forum community home screen: a header holding a grid of the user's joined circles and
 * an auto-scrolling carousel of recommended circles, above a pull-to-refresh list of the newest
 * topics. loadData fetches the home payload, and mainRequestCallBack then fills the circle lists,
 * removes joined circles from the recommendations, replaces the topic list and redraws the header.
 * Pulling up calls loadMoreData, whose callback appends further topic pages to newData; newPageNo,
 * newPageCount, loadingComplete and beforeTime are shared between these two request paths. Events
 * from the bus, registered in onCreate and unregistered in onDestroy, patch reply, share and
 * praise counts in newData in place.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseDataAdapter;
import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.CircleHomeTopicItem;
import cn.com.galtero.android.browser.model.ClubCircleData;
import cn.com.galtero.android.browser.model.ClubCircleData.ForumIdsByBannerEntity;
import cn.com.galtero.android.browser.model.ClubCircleData.ForumIdsByUserIdEntity;
import cn.com.galtero.android.browser.model.TopicDetailItem;
import cn.com.galtero.android.browser.model.event.ClubCircleAddedEvent;
import cn.com.galtero.android.browser.model.event.DynaRefreshEvent;
import cn.com.galtero.android.browser.model.event.DynamicOrPostReplySuccessEvent;
import cn.com.galtero.android.browser.model.event.ShareSuccessEvent;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionEditActivity;
import cn.com.galtero.android.browser.module.bbs.PostReplyActivity.OnReplyPostClickListener;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ListViewUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.FxdGridView;
import cn.com.galtero.android.common.widget.autoscrollviewpager.InfiniteIndicatorLayout;
import cn.com.galtero.android.common.widget.autoscrollviewpager.InfiniteIndicatorLayout.IndicatorPosition;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.CircleIndicator;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.RecyleAdapter;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager.PCResponse;
import cn.com.pc.framwork.module.http.HttpManager.RequestType;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pc.framwork.module.imageloader.ImageLoaderConfig;
import cn.com.pc.framwork.module.imageloader.RoundedTransformationBuilder;
import cn.com.pcgroup.common.android.utils.DisplayUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页
 */
public class CircleFragment extends BaseMultiImgFragment implements
		OnClickListener, OnItemClickListener{

	/**
	 * Header inflated once in initView and added to the list only when mView is first created, so
	 * it is never added twice.
	 */
	private View headerView;
	private FxdGridView addedCircleListView;
	private ImageView postSendBtn;
	/**
	 * Root view cached across onCreateView calls, so the layout, adapters and first request happen
	 * only once per fragment instance.
	 */
	private View mView;
	private LinearLayout noDataLayout;
	private LinearLayout ll_recommend_circle;
	private ClubCircleData clubCircleData;
	private Activity mActivity;
	private CircleIndicator hotForumIndicator;
	private InfiniteIndicatorLayout hotForumViewpager;
	private TextView recordForum;
	
	private CustomExceptionView mExceptionView = null;
	private FrameLayout mProgressBar = null;

	private PullToRefreshListView mListView;
	private AddedCircleAdapter addedCircleAdapter;
	private RecommendCircleAdapter recommendCircleAdapter;
	private BBSViewPager bbsViewPager;

	/**
	 * Filled by parseClubCircleInfo; the click handler in AddedCircleAdapter indexes this full
	 * list, not the truncated copy given to the adapter.
	 */
	private List<ForumIdsByUserIdEntity> addedCircles = new ArrayList<ForumIdsByUserIdEntity>();
	private List<ForumIdsByBannerEntity> recommendCircles = new ArrayList<ForumIdsByBannerEntity>();
	/**
	 * Topics shown in the main list; setTopicData swaps in the server's list on each full load,
	 * and load-more responses append to it.
	 */
	private List<TopicDetailItem> newData = new ArrayList<TopicDetailItem>();
	private ClubCircleHomeListAdapter clubCircleHomeListAdapter;
	/**
	 * Page of newest topics last requested; starts at 1 because the home payload already carries
	 * the first page.
	 */
	private int newPageNo = 1;
	private int pageSize = 20;
	/**
	 * Total page count reported by the home payload; onLoadMore stops once newPageNo reaches it.
	 */
	private int newPageCount = 1;
	/**
	 * False while a load-more request is in flight, so repeated pulls cannot stack requests or
	 * advance newPageNo twice.
	 */
	private boolean loadingComplete = true;
	/**
	 * Creation time of the first topic from the last full load, sent with every load-more request
	 * so paging stays anchored to that snapshot.
	 */
	private String beforeTime = "";
	private String topicUrl;

	/**
	 * The arguments bundle is empty; nothing in this class reads it.
	 */
	public static CircleFragment newInstance() {
		CircleFragment newFragment = new CircleFragment();
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		// Must stay paired with the unregister in onDestroy, or the bus keeps calling the onEvent
		// methods after the fragment is gone.
		BusProvider.getEventBusInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(
					R.layout.fragment_personalcircle__layout, null);
			initView();
			// The request starts before the header is attached; the callback only shows mListView,
			// which initView has already created, so the order is harmless.
			loadData(false);
			mListView.addHeaderView(headerView);
		} else {
			// Reuse the cached view: detach it from its previous parent first
			ViewGroup viewGroup = (ViewGroup) mView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}
		return mView;
	}

	private void initView() {
		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.lv_personal_circle);
		// Hidden until the first successful home response, while the progress bar below stays
		// visible.
		mListView.setVisibility(View.GONE);
		clubCircleHomeListAdapter = new ClubCircleHomeListAdapter(getActivity());
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		mListView.setAdapter(clubCircleHomeListAdapter);
		// A listener set later in this method replaces this one, so the fragment's own empty
		// onItemClick is not the handler that runs.
		mListView.setOnItemClickListener(this);
		
		headerView = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.fragment_personalcircle__head, null);
		addedCircleListView = (FxdGridView) headerView
				.findViewById(R.id.lv_added_circle);
		noDataLayout = (LinearLayout) headerView
				.findViewById(R.id.club_circle_nodata_layout);
		ll_recommend_circle = (LinearLayout) headerView
				.findViewById(R.id.ll_recommend_circle);
		mExceptionView = (CustomExceptionView) mView.findViewById(R.id.exception_view);
		postSendBtn = (ImageView) mView.findViewById(R.id.send_tip_btn);
		postSendBtn.setOnClickListener(this);
		hotForumIndicator = (CircleIndicator) headerView
				.findViewById(R.id.hot_forum_indicator);
		hotForumViewpager = (InfiniteIndicatorLayout) headerView
				.findViewById(R.id.hot_forum_viewpager);
		// Carousel pages advance every 3000 ms once startAutoScroll is called.
		hotForumViewpager.setInterval(3000);
		recordForum = (TextView) headerView
				.findViewById(R.id.tv_scaned_circle);
		recordForum.setOnClickListener(this);
		
		mProgressBar = (FrameLayout)mView.findViewById(R.id.app_progressbar);
		mProgressBar.setVisibility(View.VISIBLE);
		mExceptionView.setOnClickListener(this);
		
		addedCircleAdapter = new AddedCircleAdapter(mActivity, addedCircles);
		recommendCircleAdapter = new RecommendCircleAdapter(mActivity,
				recommendCircles);
		addedCircleListView.setAdapter(addedCircleAdapter);
		
		// List positions include header rows, so each position is shifted by getHeaderViewsCount
		// before indexing newData; with 2 headers, tapping position 5 opens newData index 3, and
		// taps on headers give a negative index and are ignored.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (newData != null && newData.size() > 0) {
					if (position - mListView.getHeaderViewsCount() >=0) {
						BbsUITools.startPostActivity(mActivity,
								"" + newData.get(position
										- mListView.getHeaderViewsCount()).getTopicId(),
								newData.get(position
										- mListView.getHeaderViewsCount()).getForumName());
					}
				}
			}
		});
		
		// Scroll the list so the tapped item stays visible above the reply input
		clubCircleHomeListAdapter.setOnReplyPostClickListener(new OnReplyPostClickListener() {

			@Override
			public void onclick(int position) {
				// Converts the adapter position into an index among the currently visible
				// children, which getChildAt needs.
				int lastVisiblePos = mListView.getHeaderViewsCount()
						+ position
						- mListView.getFirstVisiblePosition();
				int positionBottomTop = mListView
						.getChildAt(lastVisiblePos)
						.getBottom();
				int bottomHeight = DisplayUtils.convertDIP2PX(mActivity, 46);
				int viewPageTopHeight = GalteRoForumFragment.getviewPagerTopHeight();
				// The left side is the room left between the tapped item's bottom and the screen
				// bottom, plus 46 dp; for example, with 500 px of room and an input method plus
				// input layout of 700 px, the list is scrolled by 200 px.
				if (Env.screenHeight - mListView.getTop()
						- Env.statusBarHeight - viewPageTopHeight - positionBottomTop
						+ bottomHeight < Env.INPUT_METHOD_HEIGHT
						+ Env.INPUT_LAYOUT_HEIGHT) {
					int y = Env.INPUT_METHOD_HEIGHT + Env.INPUT_LAYOUT_HEIGHT
							- (Env.screenHeight - mListView.getTop()
									- Env.statusBarHeight - viewPageTopHeight - positionBottomTop + bottomHeight);
					ListViewUtils.scrollVertical(mListView, mActivity, y);
				} else if (Env.screenHeight - mListView.getTop()
						- Env.statusBarHeight - viewPageTopHeight - positionBottomTop + bottomHeight > Env.INPUT_METHOD_HEIGHT
						+ Env.INPUT_LAYOUT_HEIGHT) {
					int y = Env.screenHeight - mListView.getTop()
							- Env.statusBarHeight - viewPageTopHeight
							- positionBottomTop + bottomHeight
							- Env.INPUT_METHOD_HEIGHT - Env.INPUT_LAYOUT_HEIGHT;
					ListViewUtils.scrollVertical(mListView, mActivity, -y);
				}
			}
		});
	}

	/**
	 * Empty; the anonymous listener set at the end of initView handles taps on the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Rebuilds the carousel from scratch: old sliders are removed so a refresh does not stack
	 * duplicate pages, then one slider is added per page from generateRecommendForums.
	 */
	private void loadHotForumLayout() {
		RecyleAdapter mRecyleAdapter = hotForumViewpager.getmRecyleAdapter();
		if (mRecyleAdapter != null) {
			mRecyleAdapter.removeAllSliders();
		}
		List<List<ForumIdsByBannerEntity>> tempList = generateRecommendForums();
		for (int i = 0; i < tempList.size(); i++) {
			RecommendForumsSliderView forumsSliderView = new RecommendForumsSliderView(getActivity(),
					tempList.get(i));
			hotForumViewpager.addSlider(forumsSliderView);
		}
		hotForumViewpager
				.setIndicatorPosition(IndicatorPosition.Custom_Forum_Top);
		hotForumViewpager.startAutoScroll();
	}
	
	// Splits the recommended circles into pages of up to 6, at most 3 pages
	private List<List<ForumIdsByBannerEntity>> generateRecommendForums() {
		// Pages are subList views onto recommendCircles, not copies. For example, 14 circles give
		// pages [0,6), [6,12) and [12,14); with 20 circles, items 18 and 19 are not shown. An
		// empty list yields no pages.
		List<List<ForumIdsByBannerEntity>> lists = new ArrayList<List<ForumIdsByBannerEntity>>();
		if (recommendCircles != null && recommendCircles.size() > 0) {
			if (recommendCircles.size() <= 6) {
				lists.add(recommendCircles);
			} else if (recommendCircles.size() <= 12) {
				lists.add((recommendCircles.subList(0, 6)));
				lists.add((recommendCircles.subList(6,
						recommendCircles.size())));
			} else {
				lists.add(recommendCircles.subList(0, 6));
				lists.add((recommendCircles.subList(6, 12)));
				if (recommendCircles.size() <= 18) {
					lists.add((recommendCircles.subList(12,
							recommendCircles.size())));
				} else {
					lists.add((recommendCircles.subList(12, 18)));
				}
			}
		}
		return lists;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the carousel that onPause stopped; hotForumViewpager is set in initView, which
		// runs in the first onCreateView, before onResume.
		hotForumViewpager.startAutoScroll();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hotForumViewpager.stopAutoScroll();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Retry from the error view: the progress bar is shown again and the home data is
		// requested with needUpdate true.
		case R.id.exception_view:
			mProgressBar.setVisibility(View.VISIBLE);
			loadData(true);
			break;
		case R.id.tv_scaned_circle:
			Mofang.onEvent(mActivity, "page_entry", "论坛首页_浏览记录");
			Intent intent = new Intent(mActivity, ForumListActivity.class);
			intent.putExtra("title", "浏览记录");
			// pageType 2 opens ForumListActivity as the browsing history list; AddedCircleAdapter
			// uses 1 for the followed list.
			intent.putExtra("pageType", 2);
			IntentUtils.startActivity(mActivity, intent);
			break;
		case R.id.send_tip_btn:
			// When posting requires a bound phone, a user with no bound number is sent to
			// BindPhoneActivity instead of the post type dialog.
			if (AccountUtils.getLoginAccount(getActivity()).isPostBindLock()) {
				if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(getActivity()).getBindPhoneNum())) {
					showCreateDynaDialog();
				} else {
					IntentUtils.startActivity(getActivity(), BindPhoneActivity.class, null);
				}
			} else {
				showCreateDynaDialog();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called only from onLoadMore after newPageNo has been incremented; the flag set here is
	 * cleared in both branches of topicRequestCallBack.
	 */
	private void loadMoreData() {
		loadingComplete = false;
		topicUrl = HttpURLs.URL_CLUB_CIRCLE_NEW + "?pageSize=" + pageSize + "&pageNo=" + newPageNo + "&beforeTime="
				+ beforeTime;
		GalteRoHttpUtils.getCircleSubject(getActivity(), topicUrl, RequestType.NETWORK_FIRST,
				topicRequestCallBack);
	}
	
	/**
	 * needUpdate is false only for the first load in onCreateView; refresh, retry and the
	 * circle-added event all pass true.
	 */
	private void loadData(boolean needUpdate) {
		GalteRoHttpUtils.getCircleHomeList(getActivity(),
				mainRequestCallBack, needUpdate);
	}

	/**
	 * Handles load-more pages of newest topics.
	 */
	GalteRoHttpCallBack topicRequestCallBack = new GalteRoHttpCallBack(
			CircleFragment.this) {
		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
			// Undoes the increment made in onLoadMore, so a failed page 3 leaves newPageNo at 2
			// and the next pull asks for page 3 again.
			--newPageNo;
			loadingComplete = true;
			mListView.stopLoadMore();
		}

		@Override
		public void onResponse(Object tag, PCResponse pcResponse) {
			CircleHomeTopicItem circleHomeTopicItem = JsonUtils.fromJson(
					pcResponse.getResponse(), CircleHomeTopicItem.class);
			// An unparsable body leaves newData unchanged, and the loading flag and footer are
			// still reset below.
			if (circleHomeTopicItem != null) {
				List<TopicDetailItem> temList = circleHomeTopicItem
						.getResultList();
				if (temList != null) {
					newData.addAll(temList);
					clubCircleHomeListAdapter.setData(newData);
				}
				clubCircleHomeListAdapter.notifyDataSetChanged();
			}
			loadingComplete = true;
			mListView.stopLoadMore();
		}
	};

	/**
	 * Handles the full home payload used on first load, refresh, retry and the circle-added event.
	 */
	GalteRoHttpCallBack mainRequestCallBack = new GalteRoHttpCallBack(
			CircleFragment.this) {
		@Override
		public void onFailure(int errorCode, Exception e) {
			super.onFailure(errorCode, e);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
				int exceptionviewStatus = mExceptionView.getVisibility();
				// When the retry path shows the progress bar over a visible error view, its
				// background is made transparent.
				if(exceptionviewStatus == View.VISIBLE){
					mProgressBar.setBackgroundColor(Color.TRANSPARENT);
				}
				mListView.stopRefresh(true);
				// The error view appears only when no payload has ever been parsed; after an
				// earlier success, a failed refresh keeps showing the old data.
				if (clubCircleData == null) {
					if (mExceptionView != null) {
						mExceptionView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onResponse(Object tag, PCResponse pcResponse) {
			// The previous data is kept when parsing fails. In that case the UI is
			// left as it was, but the progress bar is hidden.
			ClubCircleData parsedData = JsonUtils.fromJson(pcResponse.getResponse(),
					ClubCircleData.class);
			if (parsedData != null) {
				clubCircleData = parsedData;
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
				mExceptionView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				if (parsedData != null) {
					// newPageCount comes only from a fresh parse, so a bad body cannot reset
					// paging.
					newPageCount = clubCircleData.getNewestTopics().getPageCount();
					parseClubCircleInfo();
					// Must run after parseClubCircleInfo fills both lists and before refreshUI
					// builds the carousel, so joined circles are not recommended.
					removeAddedCircles();
					setTopicData();
					refreshUI();
				}
				mListView.stopRefresh(true);
			}
		}
	};
	
	/**
	 * Binds recommended circles to fixed-size tiles of rounded icons and short names.
	 */
	class RecommendCircleAdapter extends
			BaseDataAdapter<ForumIdsByBannerEntity> {
		private int width = 0;
		private int hight = 0;
		private ImageLoaderConfig imageLoaderConfig2;

		public RecommendCircleAdapter(Context mCtx,
				List<ForumIdsByBannerEntity> data) {
			super(mCtx, true, data);
			// Four tiles fit the screen width after 66 dp of margins; for example, a 1080 px
			// screen at 3x density gives (1080 - 198) / 4 = 220 px wide and 220 * 3 / 4 = 165 px
			// high, with integer division dropping fractions.
			width = (Env.screenWidth - DisplayUtils.convertDIP2PX(mCtx, 66)) / 4;
			hight = width * 3 / 4;

			imageLoaderConfig2 = new ImageLoaderConfig.Builder()
					.setImageDefault(R.drawable.app_circle_grey_bg)
					.setRoundedTransformationBuilder(
							new RoundedTransformationBuilder(mContext)
									.cornerRadius(DisplayUtils
											.convertDIP2PX(mContext, 3)))
					.build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_recommend_circle_item, null);
				holder.all = (LinearLayout) convertView
						.findViewById(R.id.ll_recommend_item);
				holder.logo = (ImageView) convertView
						.findViewById(R.id.iv_recommend_item_logo);
				holder.circleName = (TextView) convertView
						.findViewById(R.id.tv_recommend_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ForumIdsByBannerEntity circleInfo = getData(position);
			if (circleInfo != null) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						width, hight);
				holder.logo.setLayoutParams(layoutParams);
				// The first and last tiles get a 12 dp outer edge and inner tiles 7 dp on each
				// side; vertical padding is 10 raw pixels, not dp.
				if (position == 0) {
					holder.all.setPadding(DisplayUtils
							.convertDIP2PX(mContext, 12), 10, DisplayUtils
							.convertDIP2PX(mContext, 6), 10);
				} else if (position == getDatas().size() - 1) {
					holder.all.setPadding(DisplayUtils
							.convertDIP2PX(mContext, 7), 10, DisplayUtils
							.convertDIP2PX(mContext, 12), 10);
				} else {
					holder.all.setPadding(DisplayUtils
							.convertDIP2PX(mContext, 7), 10, DisplayUtils
							.convertDIP2PX(mContext, 7), 10);
				}
				String name = circleInfo.getForumName();
				// Names are cut to their first 4 characters to fit the tile.
				if (name.length() >4) {
					name = name.substring(0, 4);
				}
				holder.circleName.setText(name);
				ImageLoader.load(circleInfo.getForumIcon(), holder.logo,
						imageLoaderConfig2, null);
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout all;
			TextView circleName;
			ImageView logo;
		}
	}

	/**
	 * Binds joined circles into the header grid, turning the last cell into a link to the full
	 * followed list when there are more than 6.
	 */
	class AddedCircleAdapter extends
			BaseDataAdapter<ForumIdsByUserIdEntity> {
		LayoutInflater inflater;
		private boolean showAddMoreTab;
		private ImageLoaderConfig imageLoaderConfig1;

		public void setShowAddMoreTab(boolean showAddMoreTab) {
			this.showAddMoreTab = showAddMoreTab;
		}

		public AddedCircleAdapter(Context mCtx,
				List<ForumIdsByUserIdEntity> data) {
			// Receives the list through addAll on the first 6 items, not through the superclass
			// constructor as RecommendCircleAdapter does.
			super(mCtx, true);
			inflater = LayoutInflater.from(mContext);
			List<ForumIdsByUserIdEntity> tempData;
			// The same truncation to 6 items is applied again in refreshUI on every successful
			// load.
			if (data.size() > 6) {
				tempData =  data.subList(0, 6);
				showAddMoreTab = true;
			} else {
				tempData = data;
				showAddMoreTab = false;
			}
			clearData();
			addAll(tempData);
			imageLoaderConfig1 = new ImageLoaderConfig.Builder()
					.setImageDefault(R.drawable.app_circle_grey_bg)
					.setRoundedTransformationBuilder(
							new RoundedTransformationBuilder(mContext)
									.cornerRadius(DisplayUtils
											.convertDIP2PX(mContext, 3)))
					.build();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.adapter_addedcircle_item, null);
				holder.forumLayout = (LinearLayout) convertView.findViewById(R.id.focus_forum_layout);
				holder.forumLayout1 = (LinearLayout) convertView.findViewById(R.id.focus_forum_layout1);
				holder.forumLogo = (ImageView) convertView.findViewById(R.id.focus_forum_icon);
				holder.forumName = (TextView) convertView.findViewById(R.id.focus_forum_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last cell becomes a "more" entry when the list was truncated
			if (showAddMoreTab && position + 1 == getCount()) {
				holder.forumLayout.setVisibility(View.GONE);
				holder.forumLayout1.setVisibility(View.VISIBLE);
				holder.forumLayout1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Mofang.onEvent(mActivity, "page_entry", "论坛首页_我的关注");
						Intent intent = new Intent(mActivity, ForumListActivity.class);
						intent.putExtra("title", "我的关注");
						intent.putExtra("pageType", 1);
						IntentUtils.startActivity(mActivity, intent);
					}
				});
			} else {
				holder.forumLayout.setVisibility(View.VISIBLE);
				holder.forumLayout1.setVisibility(View.GONE);
				ForumIdsByUserIdEntity circleInfo = getData(position);
				if (circleInfo != null) {
					// Names longer than 6 characters are cut to their first 6.
					if (circleInfo.getForumName().length() > 6) {
						holder.forumName.setText(circleInfo.getForumName().substring(0, 6));
					} else {
						holder.forumName.setText(circleInfo.getForumName());
					}
					ImageLoader.load(circleInfo.getForumIcon(), holder.forumLogo,
							imageLoaderConfig1, null);
				}
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Indexes the full addedCircles list; the bounds check keeps a click on a
						// recycled view from reading past the list.
						if (addedCircles != null && addedCircles.size() > position && position >= 0) {
							if (addedCircles.get(position) != null) {
								Mofang.onEvent(getActivity(), "recommend_forum", "论坛推荐_我的关注");
								BbsUITools.startForumActivity(mActivity, "" 
										+ addedCircles.get(position).getForumId(), addedCircles.get(position).getForumName());
							}
						}
					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout forumLayout;
			LinearLayout forumLayout1;
			ImageView forumLogo;
			TextView forumName;
		}
	}
	
	/**
	 * Drives the pull gestures on the topic list.
	 */
	PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		@Override
		public void onRefresh() {
			// A refresh resets paging and re-enables load-more, which onLoadMore disables once the
			// last page has been reached.
			newPageNo = 1;
			mListView.setPullLoadEnable(true);
			loadData(true);
		}

		@Override
		public void onLoadMore() {
			// Pulls made while a page is still loading are ignored. With newPageCount 3, pulls
			// load pages 2 and 3, and the next pull shows the load-over toast and turns load-more
			// off.
			if (loadingComplete) {
				if (newPageNo >= newPageCount) {
					ToastUtils.show(getActivity(), R.string.app_loadover_txt);
					mListView.setPullLoadEnable(false);
				} else {
					++newPageNo;
					loadMoreData();
				}
			}
		}
	};

	/**
	 * Clears both lists before refilling them, so the adapters and removeAddedCircles see only the
	 * latest payload.
	 */
	private void parseClubCircleInfo() {
		recommendCircles.clear();
		addedCircles.clear();
		recommendCircles.addAll(clubCircleData.getForumIdsByBanner());
		addedCircles.addAll(clubCircleData.getForumIdsByUserId());
	}
	
	/**
	 * 设置推荐圈子和已加入圈子的数据
	 */
	private void refreshUI() {
		// An empty joined list shows the no-data prompt in place of the grid.
		if (addedCircles.size() <= 0) {
			noDataLayout.setVisibility(View.VISIBLE);
			addedCircleListView.setVisibility(View.GONE);
		} else {
			addedCircleListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		// The recommendation section and carousel are shown only when recommendations remain after
		// joined circles have been removed.
		if (recommendCircles.size() <= 0) {
			ll_recommend_circle.setVisibility(View.GONE);
		} else {
			ll_recommend_circle.setVisibility(View.VISIBLE);
			loadHotForumLayout();
		}
		List<ForumIdsByUserIdEntity> tempData;
		if (addedCircles.size() > 6) {
			tempData = addedCircles.subList(0, 6);
			addedCircleAdapter.setShowAddMoreTab(true);
		} else {
			tempData = addedCircles;
			addedCircleAdapter.setShowAddMoreTab(false);
		}
		addedCircleAdapter.resetData(tempData);
		recommendCircleAdapter.resetData(recommendCircles);
		addedCircleAdapter.notifyDataSetChanged();
		recommendCircleAdapter.notifyDataSetChanged();
		
		// setTopicData may have swapped in a new newData list, so the list adapter is given the
		// current reference again.
		clubCircleHomeListAdapter.setData(newData);
		clubCircleHomeListAdapter.notifyDataSetChanged();
	}

	/**
	 * 去除推荐引导中已加入的圈子
	 */
	private void removeAddedCircles() {
		// Compares circles by forum id with ==, removing every recommended entry whose id matches
		// a joined circle.
		if (addedCircles != null && recommendCircles != null
				&& addedCircles.size() > 0 && recommendCircles.size() > 0) {
			for (int i = 0; i < addedCircles.size(); i++) {
				for (int y = 0; y < recommendCircles.size(); y++) {
					if (recommendCircles.get(y).getForumId() == addedCircles
							.get(i).getForumId()) {
						recommendCircles.remove(y);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces newData with the payload's first page, dropping any pages appended by earlier
	 * load-more calls.
	 */
	private void setTopicData() {
		if (clubCircleData != null && newData != null) {
			newData.clear();
			newData = clubCircleData.getNewestTopics().getResultList();
			// With an empty first page, beforeTime keeps its previous value.
			if (newData.size() > 0) {
				beforeTime = newData.get(0).getCreateAt()+"";
			}
		}
	}
	
	/**
	 * 弹出发帖类型选择框（普通帖 / 提问帖）
	 */
	private void showCreateDynaDialog() {
		Mofang.onEvent(mActivity, "postings", "论坛首页_发帖");
		View view = mActivity.getLayoutInflater().inflate(
				R.layout.dialog_send_post_type_layout, null);
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(mActivity,
				view);
		TextView tiwenTV = (TextView) view.findViewById(R.id.tiwen);
		TextView tieziTV = (TextView) view.findViewById(R.id.tiezi);
		Window win = dialog.getWindow();
		// The dialog window's own background is made transparent, so only the inflated layout's
		// background shows.
		win.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		tieziTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the ordinary post editor; both choices also bump the same edit counter and
				// close the dialog after starting their screen.
				BbsUITools.startSendPostActivity(mActivity, 0, 0, null, "", 3, 1);
				CountUtils.incCounterAsyn(Count.FORUM_PUBLIC_POST_EDIT);
				Mofang.onEvent(mActivity, "postings", "论坛首页发帖弹框_普通帖");
				dialog.dismiss();
			}
		});
		tiwenTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The question editor is started with an empty bundle.
				IntentUtils.startActivity(mActivity,CarQuestionEditActivity.class, bundle);
				CountUtils.incCounterAsyn(Count.FORUM_PUBLIC_POST_EDIT);
				Mofang.onEvent(mActivity, "postings", "论坛首页发帖弹框_提问帖");
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 更新已加入圈子内容
	 */
	public void onEvent(ClubCircleAddedEvent event) {
		loadData(true);
	}
	
	/**
	 * 回复帖子事件通知
	 */
	public void onEvent(DynamicOrPostReplySuccessEvent event) {
		// Skips updates once the fragment is detached; only positive topic ids are matched.
		if (isAdded()) {
			long dynaId = event.getDynaId();
			if (dynaId > 0) {
				for (int i = 0; i < newData.size(); i++) {
					// Stops at the first topic whose id matches, so only one entry's reply count
					// goes up.
					if (dynaId == newData.get(i).getTopicId()) {
						TopicDetailItem topicDetailItem = newData.get(i);
						topicDetailItem.setReplyCount(topicDetailItem
								.getReplyCount() + 1);
						if(clubCircleHomeListAdapter != null){
							clubCircleHomeListAdapter.notifyDataSetChanged();
						}
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 分享成功，修改分享数
	 */
	public void onEvent(ShareSuccessEvent event) {
		String dynaId = event.getDynaId();
		for (int i = 0; i < newData.size(); i++) {
			// Matches on the dynamic info id compared as strings, and only the first match's share
			// count goes up.
			if (!dynaId.equals("" + newData.get(i).getDynaInfoId())) {
				continue;
			}
			TopicDetailItem topicDetailItem = newData.get(i);
			topicDetailItem.setShareCount(topicDetailItem.getShareCount() + 1);
			if (clubCircleHomeListAdapter != null) {
				clubCircleHomeListAdapter.notifyDataSetChanged();
			}
			return;
		}
	}
	
	/**
	 * 刷新点赞数据
	 */
	public void onEvent(DynaRefreshEvent event) {
		for (int i = 0; i < newData.size(); i++) {
			TopicDetailItem bean = newData.get(i);
			// Both ids are turned into strings before comparing, so their numeric types need not
			// match.
			if (!(bean.getDynaInfoId() + "").equals(event.getDynaId() + "")) {
				continue;
			}
			// A praise event adds one to the count and marks the item as praised; a withdrawal
			// subtracts one and clears the mark.
			if (event.isHasSupport()) {
				bean.setIsPraise(1);
				bean.setPraiseCount(bean.getPraiseCount() + 1);
			} else {
				bean.setIsPraise(0);
				bean.setPraiseCount(bean.getPraiseCount() - 1);
			}
			break;
		}
		// The adapter is refreshed even when no topic matched.
		if(clubCircleHomeListAdapter != null){
			clubCircleHomeListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}

}
