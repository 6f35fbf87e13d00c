/*
 * Loads a forum tree, picks one top-level category by the "tag" argument, and flattens its
 * sub-forums into a position-keyed map and section and index lists for subclasses to render.
 * onCreateView calls initData. It reuses the shared static root forum when that already has
 * children; otherwise it asks BBSPosthelper.getForum to deliver the tree to freshHandler.
 * freshHandler stores the result, rebuilds the lists through handleForumData and calls
 * updateFragment, or shows an exception view that retries on click. Messages that arrive before
 * initOver is true are re-posted every 50 ms.
 */
package cn.com.galtero.android.browser.module.bbs;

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
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public abstract class BBSBaseFragment extends BaseFragment {

	private static final String TAG = BBSBaseFragment.class.getSimpleName();

	protected Activity activity;
	protected String tag;
	protected boolean initOver = false;
	protected boolean isNightMode = false;

	/**
	 * Static, so a tree loaded by one instance is reused by every later instance without another
	 * fetch.
	 */
	protected static Forum mRootForum;
	protected Forum mCurrentForum;
	/**
	 * Keyed by flattened position: the grandchildren of the current forum, numbered 0, 1, 2 and so
	 * on across all sections in order.
	 */
	protected SparseArray<Forum> mDatas;

	protected ArrayList<Forum> brandList;
	protected ArrayList<String> mFriendsSectionNames;
	protected ArrayList<Integer> mFriendsSectionPosition;
	protected ArrayList<Integer> mRightIndexsCount;
	protected ArrayList<String> mRightIndexs;

	/**
	 * Set true only when initData found a cached tree, so onCreateView can update at once and hide
	 * the progress bar.
	 */
	private boolean initDataOver = false;
	protected LinearLayout mProgressBar;
	protected LinearLayout mExceptionView;
	protected ImageView mExceptionButton;
	protected ImageView mExceptionText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDatas = new SparseArray<Forum>();
		brandList = new ArrayList<Forum>();
		mFriendsSectionNames = new ArrayList<String>();
		mFriendsSectionPosition = new ArrayList<Integer>();
		mRightIndexsCount = new ArrayList<Integer>();
	}

	protected abstract View initView(LayoutInflater inflater);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container nothing is inflated, and tag and the data stay unset.
		if (container == null)
			return null;

		// tag must be read before initData, because getCurrentForum compares against it.
		tag = getArguments().getString("tag");
		View vHeader = initView(inflater);

		initData();

		if (initDataOver) {
			updateFragment();
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		return vHeader;
	}

	protected abstract void updateFragment();

	private void handleForumData() {

		// Both callers only reach this point with a non-null mRootForum.
		List<Forum> rootForum = mRootForum.getChildren();

		if (rootForum != null) {
			mCurrentForum = getCurrentForum(rootForum);
			if (mCurrentForum != null) {

				List<Forum> childrenForum = mCurrentForum.getChildren();
				Log.d(TAG, mCurrentForum.getPname() + ".size() - "
						+ (childrenForum != null ? childrenForum.size() : 0));

				getRightIndexCountAndArray(childrenForum);
			}
		}

	}

	protected void initData() {
		Logs.d(TAG, "initData()");
		initDataOver = false;

		if (mProgressBar != null) {
			Logs.d(TAG, "mProgressBar VISIBLE");
			mProgressBar.setVisibility(View.VISIBLE);
		}

		// Uses the cache only if the static root has at least one child; a null or empty child
		// list triggers a fresh load.
		if (mRootForum != null
				&& mRootForum.getChildren() != null
				&& !(mRootForum.getChildren() != null && mRootForum
						.getChildren().size() == 0)) {

			initDataOver = true;
			handleForumData();
		} else {
			Logs.d(TAG, "initData()");
			BBSPosthelper.getForum(freshHandler, getActivity());
		}
	}

	protected Handler freshHandler = new Handler() {

		// Re-posts the message until the view has been initialised
		private void postUntilViewInited(Message msg) {
			// A fresh Message is built because the Looper recycles msg once handleMessage returns.
			Message nMsg = Message.obtain();
			nMsg.obj = msg.obj;
			nMsg.what = msg.what;
			this.sendMessageDelayed(nMsg, 50);
		}

		private View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		};

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Logs.d(TAG, "freshHandler what = " + what);

			// Until initOver is true, nothing touches the views and the message is deferred.
			if (initOver) {
				// what 1 carries the root forum in obj; what 0 reports a failed load.
				if (what == 1) {
					mRootForum = (Forum) msg.obj;
					Logs.d(TAG, "finish initData()");
					if (mRootForum != null) {

						handleForumData();
						updateFragment();

						if (mProgressBar != null) {
							Logs.d(TAG, "mProgressBar GONE");
							mProgressBar.setVisibility(View.GONE);
						}

						if (mExceptionView != null) {
							// An empty flattened map means no sub-forums were found, so the
							// exception view is shown, and tapping it re-runs initData.
							if ((mDatas == null
									|| mDatas != null && mDatas.size() == 0)) {
								mExceptionView.setVisibility(View.VISIBLE);
								mExceptionView.setOnClickListener(listener);
							} else {
								mExceptionView.setVisibility(View.INVISIBLE);
							}
						}

					} else {
						Logs.d(TAG, "mRootForum == null");
					}
				} else if (what == 0) {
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
				postUntilViewInited(msg);
			}
		}
	};

	private void getRightIndexCountAndArray(List<Forum> childrenForum) {

		// The lists are rebuilt only for a non-empty list; for null or empty input, the previous
		// contents remain.
		if (childrenForum != null
				&& !(childrenForum != null && childrenForum.size() == 0)) {
			mFriendsSectionNames.clear();
			mFriendsSectionPosition.clear();
			mRightIndexsCount.clear();
			mDatas.clear();
			brandList.clear();

			// Example: children "A x" with 2 sub-forums and "A y" with 1 give section names ["A
			// x","A y"], positions [0,2], right index ["A"], counts [0], and mDatas keys 0, 1, 2.
			int index = 0;
			int size = childrenForum.size();
			String tempRecord = "";

			ArrayList<String> nRightIndexs = new ArrayList<String>();

			for (int i = 0; i < size; i++) {

				// The first space-separated word of the section name becomes the right-side index
				// entry; consecutive sections that share it get one entry.
				String buffer = childrenForum.get(i).getPname().split(" ")[0];

				mFriendsSectionNames.add(childrenForum.get(i).getPname());
				// The section's start position in the flattened numbering.
				mFriendsSectionPosition.add(new Integer(index));

				if (!tempRecord.equals(buffer)) {
					tempRecord = buffer;
					nRightIndexs.add(tempRecord);
					mRightIndexsCount.add(new Integer(index));
				}

				if (childrenForum.get(i).getChildren() != null) {
					for (int j = 0; j < childrenForum.get(i).getChildren()
							.size(); j++) {

						mDatas.put(index, childrenForum.get(i).getChildren()
								.get(j));

						Forum forum = childrenForum.get(i).getChildren().get(j);
						forum.setSection(childrenForum.get(i).getPname());
						brandList.add(forum);

						index++;
					}

				}
			}
			// Replaced with a new list rather than cleared in place like the other lists.
			mRightIndexs = nRightIndexs;
		}
	}

	private Forum getCurrentForum(List<Forum> rootForum) {
		Forum currentForum = null;

		for (int i = 0; i < rootForum.size(); i++) {
			// contains lets the tag be any substring of the literal, and when several children
			// match, the last one wins.
			if ("按车系".contains(tag) && "车系".equals(rootForum.get(i).getPname())) {
				currentForum = rootForum.get(i);
			}
			if ("按地区".contains(tag) && "地区".equals(rootForum.get(i).getPname())) {
				currentForum = rootForum.get(i);
			}
			if (("按主题".equals(tag) || "综合".equals(tag))
					&& "综合".equals(rootForum.get(i).getPname())) {
				currentForum = rootForum.get(i);
			}
		}

		return currentForum;
	}

	public static BBSBaseFragment newInstance(String tag) {
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);

		// Always creates the BbsForumsFragment subclass, whatever the tag.
		BBSBaseFragment bbsOtherFragment = new BbsForumsFragment();
		bbsOtherFragment.setArguments(bundle);
		return bbsOtherFragment;
	}

}
