/*
 * Loads the forum tree once and turns the branch picked by the fragment's tag into flat lists for
 * a sectioned, letter-indexed list that subclasses draw in updateFragment. initData reuses the
 * static root if it already has children; otherwise it asks BBSPosthelper for data, and the reply
 * arrives in freshHandler. What 1 carries the root Forum and what 0 signals failure.
 * handleForumData then picks the branch in getCurrentForum and flattens it in
 * getRightIndexCountAndArray. Messages that arrive before initOver is true are re-posted every 50
 * ms.
 */
package cn.com.galtero.android.browser.module.choosebbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.BBSPosthelper;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public abstract class ChooseBBSBaseFragment extends BaseFragment {

	private static final String TAG = ChooseBBSBaseFragment.class
			.getSimpleName();
	protected Activity activity;
	/**
	 * Gates freshHandler: while false, every message is re-sent after 50 ms instead of being
	 * handled.
	 */
	protected boolean initOver = false;

	/**
	 * Static, so one root is shared by every instance in the process and acts as the cache that
	 * initData checks.
	 */
	static protected Forum mRootForum;// 根：顶级板块
	/**
	 * Read from the arguments in onCreateView; getCurrentForum uses it to choose the top-level
	 * branch.
	 */
	protected String tag;
	/**
	 * 右侧所有索引名字
	 */
	protected ArrayList<String> mRightIndexs;
	/**
	 * 右侧索引所对应的板块位置（真实板块）
	 */
	protected ArrayList<Integer> mRightIndexsCount;

	/**
	 * 将表格分为真实存在的个数，也就是实际存在的区块数量
	 */
	protected ArrayList<String> mFriendsSectionNames;

	/**
	 * 表格真实存在的个数的位置 [一个区块可以分为多个section]
	 */
	protected ArrayList<Integer> mFriendsSectionPosition;

	/**
	 * Keys are flat positions counted across all sections in order; values are the leaf forums at
	 * those positions.
	 */
	protected SparseArray<Forum> mDatas;// list中的位置，对应的Forum-
	/**
	 * Holds the same leaf forums in the same order, each tagged with its parent's pname as its
	 * section.
	 */
	protected ArrayList<Forum> brandList;
	protected boolean isNightMode = false;

	protected Forum mCurrentForum;// 按主题：综合 按车系:车系 按地区：地区
	protected LinearLayout mProgressBar;
	protected LinearLayout mExceptionView;// 异常view
	protected ImageView mExceptionText;
	protected ImageView mExceptionButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化数据
		mDatas = new SparseArray<Forum>();
		brandList = new ArrayList<Forum>();
		mFriendsSectionNames = new ArrayList<String>();
		mFriendsSectionPosition = new ArrayList<Integer>();
		mRightIndexsCount = new ArrayList<Integer>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			// 没有容器时不创建视图
			return null;
		} else {
			// getArguments() is null for an instance not built through newInstance, so this line
			// would throw for one.
			tag = getArguments().getString("tag");
			View view = initView(inflater);

			initData();// 获取数据

			// True only when initData found cached data and processed it synchronously; otherwise
			// the progress view stays up until freshHandler gets a reply.
			if (initDataOver) {// 如果有数据
				updateFragment();

				if (mProgressBar != null) {// 隐藏划圈view
					mProgressBar.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	/**
	 * Reset at the start of each initData call and set only on the cached path.
	 */
	private boolean initDataOver = false;

	/**
	 * 接收论坛数据的结果，视图未初始化完成时延迟重发
	 */
	protected Handler freshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Logs.d(TAG, "freshHandler what = " + what);
			if (initOver) {
				if (what == 1) {// 更新
					mRootForum = (Forum) msg.obj;
					Logs.d(TAG, "finish initData()");
					if (mRootForum != null) {
						handleForumData();
						updateFragment();

						if (mProgressBar != null) {// 隐藏划圈view
							Logs.d(TAG, "mProgressBar GONE");
							mProgressBar.setVisibility(View.GONE);
						}
						if (mExceptionView != null) {
							// An empty mDatas after processing shows the exception view, whose
							// click retries the load.
							if (mDatas == null
									|| (mDatas != null && mDatas.size() == 0)) {
								mExceptionView.setVisibility(View.VISIBLE);
								mExceptionView.setOnClickListener(listener);
							} else {
								mExceptionView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						Logs.d(TAG, "mRootForum == null");
					}
				} else if (what == 0) {// 访问时出现问题
					ToastUtils.show(getActivity(), "您的应用内部数据可能被误删了！",
							Toast.LENGTH_LONG);
					if (mProgressBar != null) {
						mProgressBar.setVisibility(View.GONE);
					}
					if (mExceptionView != null) {
						mExceptionView.setOnClickListener(listener);
						mExceptionView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// Re-posts the message until a subclass sets initOver, so the result is applied
				// only once the views exist.
				postUntilViewInited(msg);
			}
		}

		private void postUntilViewInited(Message msg) {
			// A copy is needed because the Looper recycles the original message after
			// handleMessage returns.
			Message msg2 = Message.obtain();// 拷贝
			msg2.obj = msg.obj;
			msg2.what = msg.what;
			sendMessageDelayed(msg2, 50);
		}

		private View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		};

	};

	protected abstract void updateFragment();

	/**
	 * 这里主要是针对数据做一些处理
	 */
	private void handleForumData() {
		List<Forum> rootForum = mRootForum.getChildren();
		if (rootForum != null) {
			mCurrentForum = getCurrentForum(rootForum);
			if (mCurrentForum != null) {
				List<Forum> childrenForum = mCurrentForum.getChildren();
				Log.d(TAG, mCurrentForum.getPname() + ".size() - "
						+ (childrenForum == null ? 0 : childrenForum.size()));
				getRightIndexCountAndArray(childrenForum);
			}
		}
	}

	/**
	 * 创建主布局
	 * 
	 * @param inflater
	 * @return
	 */
	protected abstract View initView(LayoutInflater inflater);

	/**
	 * 获取论坛数据，已有缓存时直接处理，否则发起请求
	 */
	protected void initData() {
		Logs.d(TAG, "initData()");
		initDataOver = false;
		if (mProgressBar != null) {// 显示划圈view
			Logs.d(TAG, "mProgressBar VISIBLE");
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// The cache counts only when the root has a non-empty child list.
		if (mRootForum != null && mRootForum.getChildren() != null
				&& (mRootForum.getChildren() != null && mRootForum
						.getChildren().size() != 0)) {// 如果已有缓存--->改变界面
			initDataOver = true;
			handleForumData();
		} else {// 如果是第一次访问--->发送请求提取数据
			Logs.d(TAG, "initData()");
			// The reply comes back through freshHandler, which calls handleForumData and then
			// updateFragment.
			BBSPosthelper.getForum(freshHandler, getActivity());
		}

	}

	/**
	 * 获得右侧所有索引及其在组中的位置
	 * 
	 * @param childrenForum
	 */
	private void getRightIndexCountAndArray(List<Forum> childrenForum) {
		// A null or empty branch leaves all index lists as they were.
		if (childrenForum == null
				|| (childrenForum != null && childrenForum.size() == 0))
			return;

		mFriendsSectionNames.clear();
		mFriendsSectionPosition.clear();
		mRightIndexsCount.clear();

		final int size = childrenForum.size();

		// 用于过渡临时保存索引名字
		ArrayList<String> nRightIndexs = new ArrayList<String>();
		int indexChildrenCount = 0; // 用于计数item的个数
		String buffer = "";
		// 用于存放上一条数据的索引，防止重复添加索引
		String tempRecord = "";

		for (int i = 0; i < size; i++) {
			// Example: pnames "A x", "A y", "B z" with 2, 1 and 3 children give sections at
			// positions [0,2,3], right indexes ["A","B"] at [0,3], and mDatas keys 0 to 5.
			buffer = childrenForum.get(i).getPname().split(" ")[0];

			mFriendsSectionNames.add(childrenForum.get(i).getPname());
			// Each section records the flat position of its first leaf, taken before that
			// section's leaves are counted.
			mFriendsSectionPosition.add(new Integer(indexChildrenCount));

			// Only consecutive repeats are merged, so a prefix that comes back after a different
			// one is added again.
			if (!tempRecord.equals(buffer)) {
				tempRecord = buffer;
				nRightIndexs.add(tempRecord);
				mRightIndexsCount.add(new Integer(indexChildrenCount));
			}
			// A section with no children adds no leaves, so its position equals that of the next
			// section.
			if (childrenForum.get(i).getChildren() != null) {// 子板块可能为空
				for (int j = 0; j < childrenForum.get(i).getChildren().size(); j++) {
					mDatas.put(indexChildrenCount, childrenForum.get(i)
							.getChildren().get(j));
					Forum f =childrenForum.get(i).getChildren().get(j);
					f.setSection(childrenForum.get(i).getPname());
					brandList.add(f);
					indexChildrenCount++;
				}
			}
		}
		// Assigned only after the loop, so the field holds no partial list while it is being
		// built.
		mRightIndexs = nRightIndexs;
	}

	/**
	 * 根据tag标签决定获取哪个板块Forum
	 * 
	 * @param rootForum
	 * @return
	 */
	private Forum getCurrentForum(List<Forum> rootForum) {
		Forum currentForum = null;
		// Every entry is checked and a later match overwrites an earlier one, so the last match
		// wins; null means none matched.
		for (int i = 0; i < rootForum.size(); i++) {
			// contains() is true when tag is a substring of "按车系", so "车系" matches as well as
			// "按车系".
			if ("按车系".contains(tag)
					&& "车系".equals(rootForum.get(i).getPname())) {
				currentForum = rootForum.get(i);
			}
			if ("按地区".contains(tag)
					&& "地区".equals(rootForum.get(i).getPname())) {
				currentForum = rootForum.get(i);
			}
			if ("按主题".equals(tag)
					|| "综合".equals(tag)) {

				if ("综合".equals(rootForum.get(i).getPname())) {
					currentForum = rootForum.get(i);
				}
			}
		}
		return currentForum;
	}

	/**
	 * Returns the concrete subclass with tag stored in its arguments, which onCreateView reads.
	 */
	public static ChooseBbsFragment newInstance(String tag) {
		Bundle args = new Bundle();
		args.putString("tag", tag);
		ChooseBbsFragment fragment = new ChooseBbsFragment();
		fragment.setArguments(args);
		return (fragment);
	}
}
