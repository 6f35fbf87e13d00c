/*
 * Shows one forum's thread list, filtered as all, essence or question posts, in a pull-to-refresh
 * list whose header holds the collapsible pinned posts. The path runs from onCreateView to
 * initView and then initData, which builds the adapters and calls loadList. loadList builds the
 * URL from pageNumber and tag and hands mHandler to BbsService. mHandler parses the body in
 * doInBackground and, in onResponse, fills the shared lists and refreshes the adapters. Refresh,
 * load-more, retry and changPostGet all re-enter loadList, and isLoadMore and pageNumber carry
 * state between a request and its callback.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsPostListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.adapter.BbsStickPostListViewAdapter;
import cn.com.galtero.android.browser.module.bbs.utils.BbsService;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import java.net.SocketException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsPostFragment extends BaseFragment implements PullToRefreshListView.PullAndRefreshListViewListener,View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = BbsPostFragment.class.getSimpleName();
	public static final String ALLPOST = "全部帖";
	public static final String ESSENCEPOST = "精华帖";
	public static final String QUESTIONPOST = "提问帖";
	private static final String PICK = "pick"; // 精华帖
	private static final String QUESTION = "question"; // 提问贴
	private Activity activity;
	private View mView; // 布局SRC：R.layout.bbs_posts_list_layout
	private View mHeadView; // 主题贴布局SRC：R.layout.bbs_forum_post_list_top_layout
	private PullToRefreshListView mPRListView; // 下拉刷新&上拉加载PullAndRefreshListView
	private LinearLayout mProgressBar, mLinearLayout; // 进度条
	private ListView mListView; // 全部贴时置顶贴
	private FrameLayout flSpread; // 更多
	private CheckedTextView ctvSpread; // "更多"、"收起"显示或隐藏置顶贴
	private View mSpit; // 分割线
	private BbsPostListViewAdapter mPostListViewAdapter; // 全部帖、精华帖、提问帖列表Adapter
	private BbsStickPostListViewAdapter msStickPostListViewAdapter; // 置顶贴列表Adapter
	private CustomExceptionView mExceptionView;
	/**
	 * Backs mPostListViewAdapter, so it is cleared and refilled in place rather than replaced.
	 */
	private final ArrayList<Posts> mPostDatas = new ArrayList<Posts>(); // 所有贴
	private ArrayList<Posts> mAllStickPostDatas; // 所有贴下置顶贴
	/**
	 * Subset of mAllStickPostDatas (at most 2 or 5 items) actually bound to
	 * msStickPostListViewAdapter.
	 */
	private final ArrayList<Posts> mStickPostDatas = new ArrayList<Posts>(); // 当前显示的置顶贴
	/**
	 * pageNumber is 1-based; mPostsTotalSize stays 0 until the first successful response supplies
	 * a total.
	 */
	private int pageNumber = 1, pageSize = 20, mPostsTotalSize = 0, mTopPostsTotalSize = 0;
	private String url, tag = "全部贴", mForumId, mForumName;
	/**
	 * True from onLoadMore until the matching onResponse or onFailure, telling them to append
	 * instead of replace, or to roll back pageNumber.
	 */
	private boolean isLoadMore = false;

	/**
	 * Arguments are read back under these same keys in initData.
	 */
	public static BbsPostFragment newInstance(String tag, String forumId, String forumName) {
		BbsPostFragment bbsPostFragment = new BbsPostFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		bundle.putString("forumId", forumId);
		bundle.putString("forumName", forumName);
		bbsPostFragment.setArguments(bundle);
		return bbsPostFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The header is inflated separately because initView attaches it to the pull list via
		// addHeaderView.
		mView = LayoutInflater.from(activity).inflate(R.layout.bbs_posts_list_layout, null);
		mHeadView = LayoutInflater.from(activity).inflate(R.layout.bbs_forum_post_list_top_layout, null);
		initView();
		// initData must run after initView, since it sets adapters on mListView and mPRListView.
		initData();
		return mView;
	}

	private void initView() {
		mProgressBar = (LinearLayout) mView.findViewById(R.id.app_progressbar);
		mExceptionView = (CustomExceptionView) mView.findViewById(R.id.exception_view);
		mPRListView = (PullToRefreshListView) mView.findViewById(R.id.bbs_forum_postlist);
		mLinearLayout = (LinearLayout) mHeadView.findViewById(R.id.bbs_forum_head_layout);
		mSpit = mHeadView.findViewById(R.id.spite);
		mListView = (ListView) mHeadView.findViewById(R.id.bbs_top_post_lv);
		flSpread = (FrameLayout) mHeadView.findViewById(R.id.fl_spread);
		ctvSpread = (CheckedTextView) mHeadView.findViewById(R.id.iv_spread);

		initNightMode();

		mListView.setOnItemClickListener(this);
		// Header is added with null data, so clicking it yields null from getItemAtPosition, which
		// onItemClick ignores.
		mPRListView.addHeaderView(mHeadView, null, true);
		mPRListView.setPullAndRefreshListViewListener(this);
		mPRListView.setOnItemClickListener(this);

		ctvSpread.setOnClickListener(this);
		mExceptionView.setOnClickListener(this);
	}

	private void initNightMode() {
	}

	private void initData() {
		tag = getArguments().getString("tag");
		mForumId = getArguments().getString("forumId");
		mForumName = getArguments().getString("forumName");

		// 帖子加载Adapter
		if (tag.equals(QUESTIONPOST)) {
			mPostListViewAdapter = new BbsPostListViewAdapter(activity, mPostDatas, 2);
		} else {
			if (Env.postShowSate) {
				// 有图
				mPostListViewAdapter = new BbsPostListViewAdapter(activity, mPostDatas, true, 2);
			} else {
				// 无图
				mPostListViewAdapter = new BbsPostListViewAdapter(activity, mPostDatas, false, 2);
			}
			// Only the all-posts tab has pinned posts, so msStickPostListViewAdapter exists only
			// here.
			if (tag.equals(ALLPOST)) {// 置顶贴加载Adapter
				msStickPostListViewAdapter = new BbsStickPostListViewAdapter(activity, mStickPostDatas);
				mListView.setAdapter(msStickPostListViewAdapter);
			}
		}
		mPRListView.setAdapter(mPostListViewAdapter);
		mProgressBar.setVisibility(View.VISIBLE);
		loadList();
	}

	public void changPostShow() {
		// Rebuilds the adapter over the same mPostDatas list, so posts already loaded keep showing
		// in the new image mode.
		if (Env.postShowSate) {
			// 有图
			mPostListViewAdapter = new BbsPostListViewAdapter(activity, mPostDatas, true, 2);
		} else {
			// 无图
			mPostListViewAdapter = new BbsPostListViewAdapter(activity, mPostDatas, false, 2);
		}
		mPRListView.setAdapter(mPostListViewAdapter);
	}

	public void changPostGet() {
		// Starts again from page 1; with isLoadMore false the response replaces mPostDatas.
		pageNumber = 1;
		loadList();
	}

	private void loadList() {
		initUrl();
		BbsService.getPostsJson(url, activity, mHandler);
	}

	private void initUrl() {
		StringBuffer sbUrl = new StringBuffer(HttpURLs.BBS_NEW_POSTS_LIST);
		// Example for page 2 of the essence tab:
		// ...?pageNo=2&pageSize=20&orderby=<Env.getPostState>&needImage=true&timestamp=<now>&filter=pick.
		// The timestamp makes each URL distinct.
		sbUrl.append(mForumId).append("?pageNo=").append(pageNumber).append("&pageSize=").append(pageSize).append("&orderby=").append(Env.getPostState).append("&needImage=")
				.append(true).append("&timestamp=").append(System.currentTimeMillis());
		if (tag.equals(ESSENCEPOST)) {
			sbUrl.append("&filter=").append(PICK);
		} else if (tag.equals(QUESTIONPOST)) {
			sbUrl.append("&filter=").append(QUESTION).append("&lastQuestionCreateAt=true");
		}
		url = sbUrl.toString();
		Logs.d(TAG, "url = " + url);
	}

	/**
	 * 检查是否超过最大页数
	 * 
	 * @return true 超过最大页数
	 */
	private boolean checkeIfOverPageLimit() {
		// Ceiling division: a total of 45 with pageSize 20 gives 2 plus 1, so 3 pages, and
		// pageNumber 3 returns true. Before any total is known, 0 pages means it always returns
		// true.
		int MaxPageNumber = mPostsTotalSize / pageSize;
		MaxPageNumber += mPostsTotalSize % pageSize == 0 ? 0 : 1;
		return MaxPageNumber <= pageNumber;
	}

	/**
	 * 显示收起或更多的置顶贴
	 */
	private void showStickPostView() {
		mStickPostDatas.clear();
		// Checked means collapsed. Expanding shows up to 5 pinned posts and unchecks; collapsing
		// shows up to 2 and rechecks, labelling "收起" or "更多" to match.
		if (ctvSpread.isChecked()) {
			for (int i = 0; i < (mTopPostsTotalSize > 5 ? 5 : mTopPostsTotalSize); i++) {
				mStickPostDatas.add(mAllStickPostDatas.get(i));
			}
			ctvSpread.setChecked(false);
			ctvSpread.setText("收起");
		} else {
			for (int i = 0; i < (mTopPostsTotalSize < 2 ? mTopPostsTotalSize : 2); i++) {
				mStickPostDatas.add(mAllStickPostDatas.get(i));
			}
			ctvSpread.setChecked(true);
			ctvSpread.setText("更多");
		}
		msStickPostListViewAdapter.notifyDataSetChanged();
	}

	private void setSpreadVisibility() {
		// The toggle and divider appear only when there are more than the 2 pinned posts shown
		// collapsed.
		if (mTopPostsTotalSize > 2) {
			mSpit.setVisibility(View.VISIBLE);
			flSpread.setVisibility(View.VISIBLE);
		} else {
			mSpit.setVisibility(View.GONE);
			flSpread.setVisibility(View.GONE);
		}
	}

	private void enablePullAndLoadMore() {
		mPRListView.setPullLoadEnable(true);
		mPRListView.setPullRefreshEnable(true);
	}

	private void stopLoadMoreOrRefresh(boolean result) {
		mPRListView.stopRefresh(result);
		mPRListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_spread:
			showStickPostView();
			break;
		case R.id.exception_view:
			// The progress bar is made visible only in initData and here, and hidden by onFailure
			// and by onResponse with a parsed body, so this skips a retry while that load is still
			// pending.
			if (mProgressBar.getVisibility() == View.INVISIBLE) {
				mProgressBar.setVisibility(View.VISIBLE);
				loadList();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shared by the pinned list and the pull list; going through parent keeps header offsets
		// correct for each.
		Posts posts = (Posts) parent.getItemAtPosition(position);
		if (posts == null) {
			return;
		}
		BbsUITools.startPostActivity(activity, posts.getId(), posts.getForumName());
	}

	@Override
	public void onRefresh() {
		pageNumber = 1;
		loadList();
	}

	@Override
	public void onLoadMore() {
		// Advances the page only while more pages exist; onFailure undoes the increment if the
		// request fails.
		if (!checkeIfOverPageLimit()) {
			isLoadMore = true;
			pageNumber++;
			loadList();
		} else {
			mPRListView.stopLoadMore();
			ToastUtils.show(activity, "数据已加载完!", Toast.LENGTH_SHORT);
		}
	}

	private GalteRoHttpCallBack mHandler = new GalteRoHttpCallBack(this) {
		JSONObject response;

		@Override
		public void onFailure(int error, Exception e) {
			stopLoadMoreOrRefresh(false);
			mProgressBar.setVisibility(View.INVISIBLE);
			// With posts already listed, failure goes to the base handler; only an empty list
			// switches to the exception view, choosing the no-network state for SocketException.
			if (mPostDatas.size() != 0) {
				super.onFailure(error, e);
			} else {
				if (e instanceof SocketException) {
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
				} else {
					mExceptionView.setEnableVisibile(true, CustomExceptionView.EXP.REQ_EXCEP);
				}
			}

			// Reverts the page bump from onLoadMore so the next attempt requests the same page.
			if (isLoadMore) {
				isLoadMore = false;
				pageNumber--;
			}
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				// Stores the parsed body in the shared field that onResponse reads; the returned
				// data object is unused.
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object data, HttpManager.PCResponse pcResponse) {
			if (null != response) {
				// A first load or refresh replaces the list and rebuilds the pinned section.
				// Unchecking first makes showStickPostView take its expand branch, e.g. 4 pinned
				// posts show 4 and leave the toggle unchecked.
				if (!isLoadMore) {
					mPostDatas.clear();
					if (tag.equals(ALLPOST)) {
						mAllStickPostDatas = BbsService.parseTopPostsJson(response);
						mTopPostsTotalSize = mAllStickPostDatas.size();
						ctvSpread.setChecked(false);
						setSpreadVisibility();
						showStickPostView();
					}
				} else {
					isLoadMore = false;
				}
				mPostDatas.addAll(BbsService.parsePostsJson(response));
				// The total is taken only once, from the first response carrying it, and
				// checkeIfOverPageLimit relies on it.
				if (mPostsTotalSize <= 0) {
					mPostsTotalSize = BbsService.getTotalSize4Json(response);
				}
				mPostListViewAdapter.notifyDataSetChanged();
				mProgressBar.setVisibility(View.INVISIBLE);
				mExceptionView.setEnableVisibile(false);
				enablePullAndLoadMore();
				stopLoadMoreOrRefresh(true);
				// Shown after the exception view is hidden, so an empty result ends on the no-data
				// state.
				if (mPostDatas.size() == 0) {
					mExceptionView.setEnableNoDataVisibile(true, "");
				}
				// 记录访问过的版块
				Forum mForum = new Forum();
				mForum.setPid(mForumId);
				mForum.setPname(mForumName);
				// The forum is recorded as visited only when both id and name are non-empty.
				if (!TextUtils.isEmpty(mForumName) && !TextUtils.isEmpty(mForumId)) {
					BBSPosthelper.recordVisited(mForum, activity);
				}
			}
		}
	};
}
