/*
 * Shows one forum's posts as a paged, pull-to-refresh list with three orderings chosen from a
 * slide-down bar, and lets the user post, open a post, open related clubs, or add the forum to
 * favourites. onCreate sets colours, reads the forum id and name from the intent, binds views and
 * starts the first load; every page request goes through initUrl and the shared mRefreshHandler.
 * That handler either replaces the list or appends to it, depending on isLoadMore. pageNumber,
 * mPostsTotalSize, mCurrentMode and the firstLoad, isShowing and isCollecting flags are shared by
 * the loading, slide and favourite methods. A separate request fills the related-club count.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.adapter.PostListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.event.BBSFormCollectEvent;
import cn.com.galtero.android.browser.service.collect.CollectListener;
import cn.com.galtero.android.browser.service.collect.CollectService4Network;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.galtero.android.common.widget.ScrollSmoothFramelayout;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class BBSPostListActivity extends BaseMultiImgActivity implements View.OnClickListener,
        PullToRefreshListView.PullAndRefreshListViewListener, AdapterView.OnItemClickListener
{
	private static final String TAG = BBSPostListActivity.class.getSimpleName();

	// The three modes are distinct bit patterns: ALL is 256, PICK is 512 and HOT is both bits,
	// 768. Equality comparisons keep them apart.
	public final static int ALL_POST_MODE  = 1 << 8;
	public final static int PICK_POST_MODE = 1 << 9;
	public final static int HOT_POST_MODE  = 1 << 9 | 1 << 8;

	// Sent to the adapter through setCheckType on each successful page. initData sets it to HOT,
	// and the filter clicks update it together with mCurrentMode.
	private int currentType = ALL_POST_MODE;

	private ImageView mPostListBack;
	private ImageView mPostListBook;
	private TextView mPostListTitle;
	private TextView mPostListNData;

	private final Forum forum = new Forum();

	private ScrollSmoothFramelayout mSlideContainer;
	private LinearLayout mSlide;
	private TextView mIndexName;
	private ImageView mIndexImage;
	private LinearLayout mSlideController;
	private final int ROTATE_ANIM_DURATION = 180;
	private RotateAnimation mRotateUpAnim;
	private RotateAnimation mRotateDownAnim;

	// Only startIndexAnimation compares these, to pick the up or down rotation.
	private int DIRECTION_UP = 1 << 8;
	private int DIRECTION_DOWN = 1 << 9;

	// Parallel by index with POST_MODE_NAME and mChannelViews. Index 0 is HOT, 1 is ALL and 2 is
	// PICK, matching filter1, filter2 and filter3.
	private final int[] POST_MODES = {HOT_POST_MODE, ALL_POST_MODE, PICK_POST_MODE};
	private final String[] POST_MODE_NAME = {"最新回复",  "最近发表", "精华帖"};
	private TextView mChannelViews[] = new TextView[3];
	// Tracks the highlighted filter so that showNewData can restore its normal style before it
	// highlights the new one.
	private TextView mCurrentFocusedChannelView;

	private ProgressBar mLoadProgressBar;
	private ScaleAnimationImageView mPostCollect;
	private String bbsId;

	private PullToRefreshListView mListView;
	private LinearLayout mExceptionView;
	private LinearLayout mTopBanner;
	private LinearLayout mProgressBar;
	private LinearLayout mRelClubLayout = null;
	private TextView mClubCountTV = null;
	// Zero means the total is still unknown. reset clears it, and the next successful page fills
	// it through processDataTotalSize.
	private int mPostsTotalSize;

	// One-based page to request. reset sets it back to 1 and loadMore increments it before
	// building the URL.
	private int pageNumber = 1;
	private int pageSize = 20;

	// True while the filter bar is slid open. The filter views are clickable only in that state.
	private boolean isShowing = false;

	// Stays true until the first response or failure arrives. doCollect refuses to act while it is
	// set.
	private boolean firstLoad = true;
	// Last URL built by initUrl. reLoad sends it again unchanged, so a retry asks for the same
	// page and mode that failed.
	private String url;
	private boolean isLoadMore = false;

	private boolean isNightMode = false;

	// Drives the URL that initUrl builds and the focused filter. It starts as HOT, so the first
	// filter is highlighted at creation.
	private int mCurrentMode = HOT_POST_MODE;

	private final ArrayList<Posts> mPostDatas = new ArrayList<Posts>();
	private PostListViewAdapter mListViewAdapter;
	private TextView mGuideTV = null;

	private int mNormalDrawableRS;

	private int mFoucsDrawableRS;
	private FavorateManager mFavorateManager;
	private CustomToastUtils mCustomToastUtils;

	// Index 0 is the colour for unfocused filter text and index 1 is the focused colour. The pair
	// is chosen in initConfig by night mode.
	private int[] POST_TEXTCOLOR_STATE;

	// Shared by reset, loadMore and reLoad. doInBackground parses into the response field and
	// onResponse reads it. When parsing throws, the field is cleared, so a page that fails to
	// parse is handled like a failed request.
	private final GalteRoHttpCallBack mRefreshHandler = new GalteRoHttpCallBack(this)
	{
		JSONObject response;

		@Override
		public void onFailure(int errorCode, Exception e)
		{
			super.onFailure(errorCode, e);

			// Nothing has loaded yet, so pulling is disabled and the exception view becomes the
			// way to retry. Clearing firstLoad lets doCollect proceed afterwards.
			if (firstLoad)
			{
				disablePullAndLoadMore();
				firstLoad = false;
			}

			mProgressBar.setVisibility(View.GONE);
			mExceptionView.setVisibility(View.VISIBLE);

			if (isShowing)
			{
				hideSlideContainer();
			}

			stopLoadMoreOrRefresh(false);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response)
		{
			try
			{
				this.response = new JSONObject(response.getResponse());
			}
			catch (JSONException e)
			{
				this.response = null;
				e.printStackTrace();
				onReceiveFailure(e);
			}

			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse response)
		{
			// A null field means the body did not parse. In that case the list, the progress view
			// and the refresh state are left untouched here.
			if (this.response != null)
			{
				Logs.w(TAG, "onSuccess");

				if (response.getCode() == 200)
				{
					// A fresh load, from reset or reLoad, replaces the list and scrolls to the
					// top. A load-more appends and only clears the flag.
					if (!isLoadMore)
					{
						mPostDatas.clear();
						mListView.setSelection(0);
					}
					else
					{
						isLoadMore = false;
					}

					mPostDatas.addAll(BBSPosthelper.getPosts4Json(this.response));
					Logs.w(TAG, mPostDatas.size() + " - 帖子数量");
					if (firstLoad)
					{
						firstLoad = false;
					}
					// Re-enabling comes before processDataTotalSize. When the first page already
					// holds the whole forum, the later call turns load-more back off; in the
					// reverse order it would stay on.
					enablePullAndLoadMore();

					// The forum name comes from the intent when one was passed. Otherwise it is
					// read from the first parsed page. The title is set through post(), queued on
					// the view's message queue.
					if (TextUtils.isEmpty(forum.getPname()))
					{
						BBSPosthelper.getForum4Json(this.response, forum);
						if (null != mPostListTitle && !TextUtils.isEmpty(forum.getPname()))
						{
							BBSPosthelper.recordVisited(forum, BBSPostListActivity.this);
							mPostListTitle.post(new Runnable()
							{

								@Override
								public void run()
								{

									if (forum.getPname() != null)
									{
										Log.d(TAG, forum.getPname());
										mPostListTitle.setText(forum.getPname());
									}
								}
							});

						}
					}
					else
					{
						BBSPosthelper.recordVisited(forum, BBSPostListActivity.this);
					}

					// Only true after reset, which zeroes the total, so the total is read once per
					// fresh load rather than per page.
					if (mPostsTotalSize <= 0)
					{
						processDataTotalSize(this.response);
					}

					// The no-data text shows only when the accumulated list is empty after this
					// page is added.
					if (mPostDatas == null || mPostDatas.size() == 0)
					{
						mPostListNData.setVisibility(View.VISIBLE);
					}
					else
					{
						mPostListNData.setVisibility(View.INVISIBLE);
					}

					mListViewAdapter.setCheckType(currentType);
					mListViewAdapter.notifyDataSetChanged();

					mExceptionView.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.GONE);
				}
				stopLoadMoreOrRefresh(true);
			}

			if (isShowing)
			{
				hideSlideContainer();
			}
		}

	};

	// Reads the total post count. When it fits on one page, load-more is disabled; for example, a
	// total of 20 with pageSize 20 turns it off, while a total of 21 leaves it on.
	private void processDataTotalSize(JSONObject response)
	{
		mPostsTotalSize = BBSPosthelper.getTotalSize4Json(response);
		if (mPostsTotalSize <= pageSize)
		{
			mListView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The order matters. initConfig must choose colours and drawables before initView applies
		// them. initData must create the adapter and set the forum id before initView binds the
		// adapter and requestClubCount builds its URL.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_postlist_layout);

		initConfig();
		initData();
		initView();
		requestClubCount();
	}

	// Handles the related-club count response. A total of zero hides the club entry, and any other
	// total shows it; the count text is set either way.
	private GalteRoHttpCallBack callback = new GalteRoHttpCallBack(BBSPostListActivity.this)
	{
		JSONObject response;

		@Override
		public void onFailure(int errorCode, Exception e)
		{
			super.onFailure(errorCode, e);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse response)
		{
			try
			{
				this.response = new JSONObject(response.getResponse());
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse response)
		{
			JSONObject response2 = this.response;
			try
			{
				if (response2 != null)
				{
					int total = this.response.optInt("total");

					if (total != 0)
					{
						if (null != mRelClubLayout)
						{
							mRelClubLayout.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						if (null != mRelClubLayout)
						{
							mRelClubLayout.setVisibility(View.GONE);
						}
					}

					if (null != mClubCountTV)
					{
						mClubCountTV.setText("" + total);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	// Asks for the related-club count of the forum whose id initData stored; callback receives the
	// result.
	private void requestClubCount()
	{
		new CacheParams(1, false);
		String url = HttpURLs.URL_ABOUT_BBS_CLUB_COUNT + "?forumId=" + forum.getPid()
		        + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
		GalteRoHttpUtils.getString(getApplicationContext(), url, callback);
		Logs.d(TAG, "requestClubCount url = " + url);
	}

	private void initConfig()
	{
		isNightMode = Env.isNightMode;
		// Both rotations turn around the view's centre and keep their end state through
		// setFillAfter. The index arrow therefore stays flipped while the bar is open and turns
		// back when it closes.
		mRotateUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);

		mRotateDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);

		if (Env.isNightMode)
		{
			POST_TEXTCOLOR_STATE = new int[]{Color.parseColor("#191919"), Color.parseColor("#006cc0")};
			mFoucsDrawableRS = R.drawable.postlist_blue_bg_night;
			mNormalDrawableRS = R.drawable.postlist_gray_bg_night;
		}
		else
		{
			mFoucsDrawableRS = R.drawable.postlist_blue_bg;
			mNormalDrawableRS = R.drawable.postlist_gray_bg;
			POST_TEXTCOLOR_STATE = new int[]{Color.parseColor("#d3d3d3"), Color.parseColor("#1f89e3")};
		}

		mCustomToastUtils = CustomToastUtils.getInstance(getApplicationContext());
		mFavorateManager = FavorateManager.getInstance(getApplicationContext());
	}

	private void initData()
	{
		// The forum id is read without a null check and is used both as forum.setPid and directly
		// as bbsId in the list and favourite requests.
		bbsId = getIntent().getStringExtra("id");
		String name = getIntent().getStringExtra("bbsName");
		// A null or empty name leaves the forum name unset. The first successful page then fills
		// it, as handled in mRefreshHandler.
		if (name != null && !"".equals(name))
		{
			forum.setPname(name);
		}
		forum.setPid(bbsId);
		Logs.w(TAG, bbsId + " | " + forum.getPname() + " | " + name);

		currentType = HOT_POST_MODE;
		mListViewAdapter = new PostListViewAdapter(BBSPostListActivity.this, mPostDatas);
	}

	private void initView()
	{
		mPostListBack = (ImageView) findViewById(R.id.post_list_topbanner_imageView_back);
		mPostListBook = (ImageView) findViewById(R.id.post_list_topbanner_imageView_book);
		mPostListTitle = (TextView) findViewById(R.id.post_list_topbanner_imageView_title);
		mPostListNData = (TextView) findViewById(R.id.textView_nodata);

		mListView = (PullToRefreshListView) findViewById(R.id.post_list_listview);
		mSlideContainer = (ScrollSmoothFramelayout) findViewById(R.id.post_list_slider_container);
		mSlideController = (LinearLayout) findViewById(R.id.post_list_slider_controller);
		mExceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		mProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);
		mChannelViews[0] = (TextView) findViewById(R.id.post_list_textview_filter1);
		mChannelViews[1] = (TextView) findViewById(R.id.post_list_textview_filter2);
		mChannelViews[2] = (TextView) findViewById(R.id.post_list_textview_filter3);
		mTopBanner = (LinearLayout) findViewById(R.id.post_list_top_banner);
		mSlide = (LinearLayout) findViewById(R.id.postlist_top_slide);
		mPostCollect = (ScaleAnimationImageView) findViewById(R.id.post_list_topbanner_imageView_collect);
		mIndexName = (TextView) findViewById(R.id.post_list_name);
		mIndexImage = (ImageView) findViewById(R.id.post_list_index);
		mLoadProgressBar = (ProgressBar) findViewById(R.id.loadprogress);
		mRelClubLayout = (LinearLayout) findViewById(R.id.bbs_post_list_relateclub_layout);
		mClubCountTV = (TextView) findViewById(R.id.bbs_post_list_club_count_tv);
		mGuideTV = (TextView) findViewById(R.id.post_list_guide_tv);

		// Default focus before the loop. The loop replaces it with whichever filter matches
		// mCurrentMode.
		mCurrentFocusedChannelView = mChannelViews[0];

		mSlideController.setOnClickListener(this);
		mListView.setAdapter(mListViewAdapter);
		mListView.setPullAndRefreshListViewListener(this);
		mListView.setOnItemClickListener(this);
		mExceptionView.setOnClickListener(this);
		mRelClubLayout.setOnClickListener(this);
		mGuideTV.setOnClickListener(this);

		// Each filter gets its label and the colours for its state. The matching filter also gets
		// the focused background, and its name goes into the index label shown while the bar is
		// closed.
		for (int i = 0; i < mChannelViews.length; i++)
		{
			mChannelViews[i].setOnClickListener(BBSPostListActivity.this);
			mChannelViews[i].setText(POST_MODE_NAME[i]);
			if (POST_MODES[i] == mCurrentMode)
			{
				mChannelViews[i].setTextColor(POST_TEXTCOLOR_STATE[1]);
				mChannelViews[i].setBackgroundResource(mFoucsDrawableRS);
				mIndexName.setText(POST_MODE_NAME[i]);
				mCurrentFocusedChannelView = mChannelViews[i];
			}
			else
			{
				mChannelViews[i].setTextColor(POST_TEXTCOLOR_STATE[0]);
			}
		}

		mPostListBack.setOnClickListener(this);
		mPostListBook.setOnClickListener(this);
		mPostCollect.setOnClickListener(this);

		initCollectButtonState();
		enablePullAndLoadMore();

		mListView.setTimeTag("postlist_timetag");
		mProgressBar.setVisibility(View.VISIBLE);

		if (forum.getPname() != null)
		{
			mPostListTitle.setText(forum.getPname());
		}

		// Filters stay unclickable until showSlideContainer opens the bar, and hideSlideContainer
		// disables them again.
		for (TextView t : mChannelViews)
		{
			t.setClickable(false);
		}

		// Starts the first load through the list's refresh header. onRefresh, the listener method
		// this class registers, calls reset.
		refreshAndShowHead();
		initNightMode();
		setGuideUI();
	}

	// Shows the guide once per install. The preference is written true at the moment the guide is
	// first shown, so later visits hide it.
	private void setGuideUI()
	{
		boolean hasGuide = PreferencesUtils.getPreference(getApplicationContext(), "app_sharePreference",
		        "bbs_postlist_guide", false);

		if (!hasGuide)
		{
			mGuideTV.setVisibility(View.VISIBLE);
			PreferencesUtils.setPreferences(getApplicationContext(), "app_sharePreference", "bbs_postlist_guide",
			        true);
		}
		else
		{
			mGuideTV.setVisibility(View.GONE);
		}
	}

	// Logged-in users with a network get the state from the server. An id of zero or less is
	// stored as "-1", which doCollect reads as "not collected". Everyone else gets the state from
	// the local favourites store.
	private void initCollectButtonState()
	{
		if (AccountUtils.isLogin(getApplicationContext()) && NetworkUtils.isNetworkAvailable(getApplicationContext()))
		{
			CollectService4Network.isCollected(getApplicationContext(), bbsId, "", new CollectListener()
			{

				@Override
				public void getCollectedId(int id)
				{
					super.getCollectedId(id);
					if (id <= 0)
					{
						forum.setCollectId(String.valueOf(-1));
						mPostCollect.setCollectState(false);
					}
					else
					{
						mPostCollect.setCollectState(true);
						forum.setCollectId(String.valueOf(id));
					}
				}
			});
		}
		else
		{
			if (mFavorateManager.isExists(forum))
			{
				mPostCollect.setCollectState(true);
			}
			else
			{
				mPostCollect.setCollectState(false);
			}
		}
	}

	private void initNightMode()
	{
		// Only night mode needs work here. Day-mode colours and backgrounds are already applied
		// from initConfig and the layout.
		if (isNightMode)
		{
			for (int i = 0; i < mChannelViews.length; i++)
			{
				if (POST_MODES[i] == mCurrentMode)
				{
					mChannelViews[i].setBackgroundResource(R.drawable.postlist_blue_bg_night);
				}
				else
				{
					mChannelViews[i].setBackgroundResource(R.drawable.postlist_gray_bg_night);
				}
			}

			mTopBanner.setBackgroundColor(Color.parseColor("#1d1d1d"));
			mSlideContainer.setBackgroundColor(getResources().getColor(R.color.app_night_mode));
			mSlideController.setBackgroundResource(R.drawable.post_list_controller_bg_night);
			mIndexImage.setImageResource(R.drawable.post_list_controller_index_night);
			mIndexName.setTextColor(getResources().getColor(R.color.app_listview_othertextcolor));
			mLoadProgressBar.setBackgroundColor(getResources().getColor(R.color.app_night_mode));

			mPostListBack.setBackgroundResource(R.drawable.app_top_click_focuse_bg_night);
			mPostListBook.setImageResource(R.drawable.app_send_posts_img_night);
			mPostListBack.setImageResource(R.drawable.arrowhead_left_night);
			mPostListBook.setBackgroundResource(R.drawable.app_top_click_focuse_bg_night);
			mPostListTitle.setTextColor(getResources().getColor(R.color.app_listview_title_night));
			mPostCollect.setBackgroundResource(R.drawable.app_top_click_focuse_bg_night);

			mPostCollect.updateNightMode();

			((ImageView) findViewById(R.id.app_exception_text)).setImageResource(R.drawable.app_reload_text_night);
			((ImageView) findViewById(R.id.app_exception_reload)).setImageResource(R.drawable.app_reload_button_night);
			mExceptionView.setBackgroundResource(R.drawable.app_exception_bg_night);

			findViewById(R.id.listview_container).setBackgroundColor(getResources().getColor(R.color.app_night_mode));
			mListView.setBackgroundColor(getResources().getColor(R.color.app_night_mode));
			mListView.setDivider(getResources().getDrawable(R.drawable.posts_list_divider_night));
			mListView.setDividerHeight(2);
			mSlide.setBackgroundColor(getResources().getColor(R.color.app_poor_night_mode));
			mPostListNData.setTextColor(getResources().getColor(R.color.app_listview_title_night));
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The slide controller toggles the filter bar, and the exception view retries the last
			// URL.
			case R.id.post_list_slider_controller :
				toggleController();
				break;

			case R.id.exceptionView :
				reLoad();
				break;
			case R.id.post_list_topbanner_imageView_back :
				onBackPressed();
				break;
			case R.id.post_list_topbanner_imageView_book :// 点击发帖

				CountUtils.incCounterAsyn(Config.COUNTER_POSTS);
				startPostsActivity();
				break;
			// Filters are clickable only while the bar is open. Each click records the type for
			// the adapter and hands the mode to showNewData.
			case R.id.post_list_textview_filter1 :
				currentType = HOT_POST_MODE;
				showNewData(HOT_POST_MODE);
				break;
			case R.id.post_list_textview_filter2 :
				currentType = ALL_POST_MODE;
				showNewData(ALL_POST_MODE);
				break;
			case R.id.post_list_textview_filter3 :
				currentType = PICK_POST_MODE;
				showNewData(PICK_POST_MODE);
				break;
			// Users who are not logged in are sent to login instead of doCollect.
			case R.id.post_list_topbanner_imageView_collect :
				if (AccountUtils.isLogin(getApplicationContext()))
				{
					doCollect();
				}
				else
				{
					IntentUtils.startLogingActivity(this, null);
				}
				break;
			case R.id.bbs_post_list_relateclub_layout :
				Intent intent = new Intent(this, BBSRelateClubListActivity.class);
				intent.putExtra("forumId", forum.getPid());
				customStartActivity(intent);
				break;
			case R.id.post_list_guide_tv :
				mGuideTV.setVisibility(View.GONE);
				break;
		}
	}

	private void toggleController()
	{
		if (isShowing)
		{
			hideSlideContainer();
		}
		else
		{
			showSlideContainer();
		}
	}

	// Set while a favourite change is in progress, so repeated taps are ignored until it is
	// cleared.
	private boolean isCollecting = false;

	// Outcomes are checked in order. A page still loading or a missing network only shows a toast.
	// A second tap during a change is ignored. Otherwise the change is made either in local
	// storage or on the server, toggling the button and posting BBSFormCollectEvent on success.
	private void doCollect()
	{
		Logs.w(TAG, "doCollect()");

		if (firstLoad)
		{
			ToastUtils.show(getApplicationContext(), "页面仍在加载,无法进行收藏", Toast.LENGTH_SHORT);
		}
		else
		{
			if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
			{
				ToastUtils.show(getApplicationContext(), "无法联网,操作无法执行", Toast.LENGTH_SHORT);
			}
			else
			{
				if (!isCollecting)
				{
					isCollecting = true;
					// This local branch adds the forum to, or removes it from, the favourites
					// store. The result is known at once, so the flag is cleared here.
					if (!AccountUtils.isLogin(getApplicationContext())
					        || !NetworkUtils.isNetworkAvailable(getApplicationContext()))
					{
						// A removal posts the event with the forum id, while an addition posts it
						// without one.
						if (mFavorateManager.isExists(forum))
						{
							Logs.w(TAG, "PostsListActivity - Local cancel collect BBS!");
							if (mFavorateManager.deleteFavorateBbs(forum))
							{
								mCustomToastUtils.showIconTopToast("取消收藏", R.drawable.toast_cancel_collection);
								mPostCollect.toggle();
								BusProvider.getEventBusInstance().post(new BBSFormCollectEvent(forum.getPid()));

							}
							else
							{
								ToastUtils.show(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT);
							}
						}
						else
						{
							Logs.w(TAG, "PostsListActivity - Local collect BBS!");
							if (mFavorateManager.addFavorateBbs(forum))
							{
								mCustomToastUtils.showIconTopToast("收藏成功", R.drawable.toast_collection);
								BusProvider.getEventBusInstance().post(new BBSFormCollectEvent());
								mPostCollect.toggle();
							}
							else
							{
								ToastUtils.show(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT);
							}
						}
						isCollecting = false;
					}
					else
					{
						mLoadProgressBar.setVisibility(View.VISIBLE);
						// "-1" means not collected, as stored by initCollectButtonState or after a
						// server cancel, so a collect is sent. Any other value is the server's
						// collect id and is sent to cancelBBS.
						if ("-1".equals(forum.getCollectId()))
						{
							CollectService4Network.collectBBS(getApplicationContext(), bbsId, new CollectListener()
							{

								@Override
								public void onSuccess(String json)
								{
									// After a successful collect the new collect id is looked up,
									// so that a later tap can cancel it. A negative id leaves the
									// state at "-1" and the button unchanged.
									CollectService4Network.isBBSCollected(getApplicationContext(), bbsId, "",
									        new CollectListener()
									        {
										        @Override
										        public void getCollectedId(int id)
										        {

											        if (id < 0)
											        {
												        forum.setCollectId(String.valueOf(-1));
												        mLoadProgressBar.setVisibility(View.INVISIBLE);
												        isCollecting = false;
											        }
											        else
											        {
												        forum.setCollectId(String.valueOf(id));
												        mPostCollect.toggle();
												        mCustomToastUtils.showIconTopToast("收藏成功",
												                R.drawable.toast_collection);
												        Logs.w(TAG, "BBS Network collect sucess!");
												        BusProvider.getEventBusInstance()
												                .post(new BBSFormCollectEvent());
												        mLoadProgressBar.setVisibility(View.INVISIBLE);
												        isCollecting = false;
											        }
										        }
									        });
								}

								@Override
								public void onFailure()
								{
									Logs.w(TAG, "Network collect fail!");
									// The progress bar is hidden through runOnUiThread in this
									// failure path.
									BBSPostListActivity.this.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											mLoadProgressBar.setVisibility(View.INVISIBLE);
										}
									});

									isCollecting = false;
									ToastUtils.show(getApplicationContext(), "收藏失败", Toast.LENGTH_SHORT);
								}
							});
						}
						else
						{
							CollectService4Network.cancelBBS(getApplicationContext(), forum.getCollectId(),
							        new CollectListener()
							        {
								        @Override
								        public void onSuccess(String json)
								        {
									        Logs.w(TAG, "Network cancel collect sucess!");
									        forum.setCollectId(String.valueOf(-1));
									        mCustomToastUtils.showIconTopToast("取消收藏",
									                R.drawable.toast_cancel_collection);
									        BusProvider.getEventBusInstance().post(
									                new BBSFormCollectEvent(forum.getPid()));
									        mPostCollect.toggle();
									        mLoadProgressBar.setVisibility(View.INVISIBLE);

								        }

								        @Override
								        public void onFailure()
								        {
									        mLoadProgressBar.setVisibility(View.INVISIBLE);
									        Logs.w(TAG, "Network cancel collect fail!");
									        ToastUtils.show(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT);
								        }
							        });
							isCollecting = false;
						}

					}
				}
			}
		}

	}

	// Posting needs a login. Logged-out users are sent to login with PostSendActivityNew and the
	// same bundle as the target.
	private void startPostsActivity()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("sendType", PostSendActivityNew.TYPE_SNED_POSTS);
		bundle.putString("bbsId", bbsId);

		if (AccountUtils.isLogin(BBSPostListActivity.this))
		{
			Intent intent = new Intent(BBSPostListActivity.this, PostSendActivityNew.class);
			intent.putExtra("bundle", bundle);
			IntentUtils.startActivity(BBSPostListActivity.this, intent);
		}
		else
		{
			IntentUtils.startLogingActivity(BBSPostListActivity.this, PostSendActivityNew.class, bundle);
		}
	}

	// Scrolls the container by 50 dp worth of pixels, for example -100 px at density 2.
	// hideSlideContainer scrolls back by the same amount, so the two must stay paired.
	private void showSlideContainer()
	{
		startIndexAnimation(DIRECTION_UP);
		mSlideContainer.smoothScroll(0, (int) (-50.f * Env.density));
		for (TextView t : mChannelViews)
		{
			t.setClickable(true);
		}
		isShowing = true;
	}

	private void hideSlideContainer()
	{
		// Finds the index of mCurrentMode in POST_MODES and shows that name on the closed bar. For
		// example, PICK (512) matches index 2.
		int count = 0;
		for (int i : POST_MODES)
		{
			if (mCurrentMode == i)
			{
				mIndexName.setText(POST_MODE_NAME[count]);
			}
			count++;
		}

		startIndexAnimation(DIRECTION_DOWN);
		mSlideContainer.smoothScroll(0, (int) (50.f * Env.density));

		for (TextView t : mChannelViews)
		{
			t.setClickable(false);
		}
		isShowing = false;
	}

	private void startIndexAnimation(int index)
	{
		if (index == DIRECTION_UP)
		{
			mIndexImage.startAnimation(mRotateUpAnim);
		}
		else if (index == DIRECTION_DOWN)
		{
			mIndexImage.startAnimation(mRotateDownAnim);
		}
	}

	// Choosing the mode already shown only closes the bar. A new mode moves the highlight, sets
	// the no-data text for that mode, shows the progress view and reloads from page 1.
	private void showNewData(int mode)
	{
		if (mode == mCurrentMode)
		{
			if (isShowing)
			{
				hideSlideContainer();
			}
		}
		else
		{
			int count = 0;
			for (int i : POST_MODES)
			{
				if (mode == i)
				{
					mCurrentFocusedChannelView.setTextColor(POST_TEXTCOLOR_STATE[0]);
					mCurrentFocusedChannelView.setBackgroundResource(mNormalDrawableRS);
					mCurrentFocusedChannelView = mChannelViews[count];
					mCurrentFocusedChannelView.setBackgroundResource(mFoucsDrawableRS);
					mCurrentFocusedChannelView.setTextColor(POST_TEXTCOLOR_STATE[1]);
					mPostListNData.setText("当前论坛暂无" + POST_MODE_NAME[count]);
				}
				count++;
			}

			mProgressBar.setVisibility(View.VISIBLE);
			// mCurrentMode must change before reset, because reset builds the URL from it.
			mCurrentMode = mode;
			reset();
		}
	}

	private void refreshAndShowHead()
	{
		mListView.showHeaderAndRefresh();
	}

	@Override
	public void onRefresh()
	{
		reset();
	}

	@Override
	public void onLoadMore()
	{
		loadMore();
	}

	/**
	 * 下拉加载更多
	 */
	private void loadMore()
	{
		// Only requests when another page exists. At the end, the load-more footer is stopped and
		// a toast is shown instead.
		if (!checkeOverPageLimit())
		{
			isLoadMore = true;
			// The page number is raised before initUrl, so the URL asks for the next page.
			pageNumber++;
			initUrl();
			GalteRoHttpUtils.getString(this, url, mRefreshHandler);
		}
		else
		{
			mListView.stopLoadMore();
			ToastUtils.show(this, "已经到底了！", Toast.LENGTH_LONG);
		}
	}

	private void reLoad()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		mExceptionView.setVisibility(View.GONE);
		GalteRoHttpUtils.getString(this, url, mRefreshHandler);
	}

	/**
	 * 当列表加载后第一加载时或切换不同模式时会调用
	 */
	private void reset()
	{
		mPostListNData.setVisibility(View.INVISIBLE);

		isLoadMore = false;
		pageNumber = 1;
		mPostsTotalSize = 0;

		mListView.requestFocusFromTouch();
		mListView.setSelection(0);
		initUrl();
		GalteRoHttpUtils.getString(this, url, mRefreshHandler);
	}

	private void enablePullAndLoadMore()
	{
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void disablePullAndLoadMore()
	{
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
	}

	// Stops both the refresh header and the load-more footer, whichever of them started the
	// request. result is passed to stopRefresh.
	private void stopLoadMoreOrRefresh(boolean result)
	{
		mListView.stopRefresh(result);
		mListView.stopLoadMore();
	}

	/**
	 * 检测是否超过总页数
	 */
	private boolean checkeOverPageLimit()
	{
		int MaxPageNumber = mPostsTotalSize / pageSize;
		MaxPageNumber += (mPostsTotalSize % pageSize == 0) ? 0 : 1;
		return MaxPageNumber <= pageNumber;
	}

	/**
	 * 根据列表的不同的mode模型初始化不同的链接
	 */
	private void initUrl()
	{
		StringBuilder urlBuild = new StringBuilder();
		urlBuild.append(HttpURLs.BBS_POSTS_LIST).append(bbsId).append("?").append("pageNo=").append(pageNumber)
		        .append("&").append("pageSize=").append(pageSize).append("&");

		if (mCurrentMode == ALL_POST_MODE || mCurrentMode == HOT_POST_MODE)
		{
			urlBuild.append("orderby=").append(mCurrentMode == HOT_POST_MODE ? "replyat" : "postat");
		}
		else
		{
			urlBuild.append("filter=").append("pick");
		}
		url = urlBuild.toString();

		System.out.println(url);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Row positions include the list's header views, so they are subtracted to get the index
		// into mPostDatas.
		int headViewCount = 0;
		if (parent instanceof ListView)
		{
			headViewCount = ((ListView) parent).getHeaderViewsCount();
		}

		int i = position - headViewCount;
		// header and footer rows have no post behind them
		if (mPostDatas != null && i >= 0 && i < mPostDatas.size())
		{
			if (isShowing)
			{
				hideSlideContainer();
			}
			Logs.w(TAG, "mPostDatas.get(position).getId() : " + mPostDatas.get(i).getId());
			Intent intent = new Intent(this, PostsActivity.class);
			Bundle bundle = new Bundle();
			// The opened post receives its own forum id and name from the list item, not this
			// activity's bbsId.
			bundle.putString("bbsId", String.valueOf(mPostDatas.get(i).getForumId()));
			bundle.putString("id", mPostDatas.get(i).getId());
			bundle.putString("bbsName", mPostDatas.get(i).getForumName());
			intent.putExtras(bundle);
			IntentUtils.startActivity(this, intent);
		}
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, including returns from a post. The counter is incremented each
		// time, and Mofang.onResume is paired with Mofang.onPause in onPause.
		super.onResume();
		Logs.w(TAG, "返回或者进入帖子列表 - 计数器计数  || id = " + Config.COUNTER_BBS);
		Mofang.onResume(this, "论坛详情页");
		Logs.w(TAG, "论坛-帖子列表页 - 魔方路径统计 onResume()");
		CountUtils.incCounterAsyn(Config.COUNTER_BBS);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Mofang.onPause(this);
		Logs.w(TAG, "论坛-帖子列表页 - 魔方路径统计 onPause()");
		// Informs the custom toast helper that this activity is pausing.
		mCustomToastUtils.onActivityPause();
	}

}
