/*
 * Shows one tab of the user's saved items, either posts or forums, chosen by the title passed to
 * newInstance. Data comes from the server or the local database, depending on
 * MyCollectionActivity.firstType. Post results from the server arrive through the CollectListener
 * field handler; local results and forum results from the server arrive through MyFavorateHandler.
 * Both paths fill postData or forumData, which the list adapters display. The adapters' delete
 * callbacks toggle items in the activity's shared static lists removeId_post and removeId_forum.
 * The delete button confirms with a dialog, removes those items on the server or in the database,
 * prunes the local lists and refreshes the list and the button.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.service.collect.CollectListener;
import cn.com.galtero.android.browser.service.collect.CollectService4Network;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONException;

/**
 * 我的收藏帖子和论坛列表展示
 * 
 */
public class MyFavoratePostFragment extends BaseFragment {
	private final static String TAG = "MyFavoratePostFragment";
	/** 帖子收藏页的标题 */
	public static final String POST = "帖子";
	/** 论坛收藏页的标题 */
	public static final String FORUM = "论坛";

	/**
	 * The message code for local post results; initData and getDataFromDb pass it shifted right by
	 * 8 (768 >> 8 = 3) as the type argument, while the message itself carries the unshifted 768.
	 */
	public static final int MESSAGE_GET_LOCAL_POST_DATA = 768;
	/**
	 * The message code for local forum results, 1 << 10 = 1024; the matching type argument in
	 * getDataFromDb is the literal 2.
	 */
	public static final int MESSAGE_GET_LOCAL_FORUM_DATA = 1 << 10;

	/**
	 * Holds POST or FORUM, read from the arguments in onCreate; every load, delete and refresh
	 * branches on it, and any other value makes those methods do nothing.
	 */
	private String title = "";
	private ListView listView;
	private LinearLayout progressbar;
	private TextView textView_result;
	private CustomExceptionView mCustomExceptionView = null;

	/**
	 * Backs the post adapter; it is cleared and refilled in place, and each change is followed by
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private final ArrayList<Posts> postData = new ArrayList<Posts>();
	private final ArrayList<Forum> forumData = new ArrayList<Forum>();

	private MyFavoratePostAdpater postAdapter;
	private MyFavorateForumAdapter forumAdapter;

	/**
	 * Set to false when a load starts and to true once a result message is handled.
	 */
	public boolean loadFinished = false;

	private FavorateManager mFavorateManager;

	/**
	 * The type is stored under "fragmenttitle" and read back in onCreate, so the fragment must be
	 * built here; otherwise getArguments() returns null and onCreate fails.
	 */
	public static MyFavoratePostFragment newInstance(String type) {

		MyFavoratePostFragment newFragment = new MyFavoratePostFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fragmenttitle", type);
		newFragment.setArguments(bundle);

		return newFragment;
	}

	public boolean isLoadFinished() {
		return loadFinished;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("fragmenttitle");

		mFavorateManager = FavorateManager.getInstance(getActivity());
		// Both adapters are created whichever tab this is, so clearData and refreshPage can always
		// notify them; only the adapter for the current title is attached to the list.
		forumAdapter = new MyFavorateForumAdapter(getActivity(),
				doforumDeleteHandler, forumData);
		postAdapter = new MyFavoratePostAdpater(getActivity(),
				doPostDeleteHandler, postData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// With no container, nothing is inflated, the view fields stay null, no load starts and
		// null is returned.
		if (container != null) {
			view = inflater.inflate(R.layout.app_favorate_listview_post, null);
			progressbar = (LinearLayout) view.findViewById(R.id.app_progressbar);
			progressbar.setVisibility(View.GONE);
			initNoDataView(view);

			textView_result = (TextView) view
					.findViewById(R.id.textView_result);
			textView_result.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The delete button only opens the confirmation dialog when this tab has at
					// least one marked item; otherwise it shows a "nothing selected" toast.
					if (POST.equals(title)
							&& MyCollectionActivity.removeId_post.isEmpty()) {
						ToastUtils.showInCenter(getActivity(),
								R.drawable.send_failed, "您当前未选择任何选项");
					} else if (FORUM.equals(title)
							&& MyCollectionActivity.removeId_forum.isEmpty()) {
						ToastUtils.showInCenter(getActivity(),
								R.drawable.send_failed, "您当前未选择任何选项");
					} else {
						deleteData();
					}

				}
			});
			// Sets the button's visibility and its "删除(n)" count before the list is shown.
			checkResultText();
			listView = (ListView) view.findViewById(R.id.favorate_listview);
			if (POST.equals(title)) {
				listView.setAdapter(postAdapter);
			} else if (FORUM.equals(title)) {
				listView.setAdapter(forumAdapter);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					try {
						if (POST.equals(title)) {
							// Opening an item is skipped while this tab is in editing mode, so
							// taps then only serve to mark items for deletion.
							if (!postData.isEmpty()
									&& !Boolean.valueOf(MyCollectionActivity.editingStates
											.get(POST))) {
								Bundle bundle = new Bundle();
								String postId = postData.get(position).getId();
								// A post with a null or empty id still starts PostsActivity, but
								// the bundle has no "id" key.
								if (postId != null && !"".equals(postId))
									bundle.putString("id", postId);
								IntentUtils.startActivity(getActivity(),
										PostsActivity.class, bundle);
							}

						} else if (FORUM.equals(title)) {
							if (!forumData.isEmpty()
									&& !Boolean.valueOf(MyCollectionActivity.editingStates
											.get(FORUM))) {
								Bundle bundle = new Bundle();
								String forumId = forumData.get(position)
										.getPid();
								String typeTitle = forumData.get(position)
										.getName();
								// A forum with an empty pid is not opened.
								if (!TextUtils.isEmpty(forumId))
									BbsUITools.startForumActivity(
											getActivity(), forumId, typeTitle);
							}
						}
					} catch (ArrayIndexOutOfBoundsException e) {
						Log.e("dev",
								"The array is over index!");
					}
				}
			});
			// Starts the first load as a fresh load, which clears the list and shows the progress
			// bar.
			initData(false);
		}
		return view;
	}

	/** 初始化无数据显示 */
	private void initNoDataView(View view) {
		mCustomExceptionView = (CustomExceptionView) view
				.findViewById(R.id.exception_view);
		mCustomExceptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the exception view hides it and retries the whole load.
				mCustomExceptionView.setEnableVisibile(false);
				initData(false);
			}
		});

		if (POST.equals(title)) {
		} else if (FORUM.equals(title)) {
		}
	}

	/**
	 * Every caller shown here passes false, so each load empties the current list and shows the
	 * progress bar. The progress bar is hidden again by whichever callback handles the result.
	 */
	private void initData(boolean isLoadMore) {
		if (!isLoadMore) {
			clearData();
			progressbar.setVisibility(View.VISIBLE);
		}

		if (POST.equals(title)) {// 获取收藏的帖子
			loadFinished = false;
			if (MyCollectionActivity.firstType == MyCollectionActivity.TYPE_NETWORK) {
				// Server post results come back through the CollectListener field handler, not
				// through MyFavorateHandler.
				CollectService4Network.getCollectByPosts(getActivity(), -1, -1,
						handler);
			} else {
				// Passes 3, which getDataFromDb matches against the same shifted expression.
				getDataFromDb(MyFavorateHandler,
						MESSAGE_GET_LOCAL_POST_DATA >> 8);
			}

		} else if (FORUM.equals(title)) {// 获取收藏的论坛
			loadFinished = false;
			Log.d(TAG, "initData()");
			if (MyCollectionActivity.firstType == MyCollectionActivity.TYPE_NETWORK) {
				// 从服务器获取数据
				MyFavorateService.sGetFavorateList(MyFavorateHandler,
						getActivity());
			} else {
				// Passes 2 to select the forum query in getDataFromDb.
				getDataFromDb(MyFavorateHandler, 2);
			}
		}
	}

	/** 清空当前内容 */
	private void clearData() {
		if (POST.equals(title)) {
			postData.clear();
			postAdapter.notifyDataSetChanged();
		} else if (FORUM.equals(title)) {
			forumData.clear();
			forumAdapter.notifyDataSetChanged();
		}
	}

	/** 从本地获取数据 */
	private void getDataFromDb(final Handler handler, final int type) {
		if (type == MESSAGE_GET_LOCAL_POST_DATA >> 8) {
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					Message msg = new Message();
					msg.obj = mFavorateManager.getFavoratePostList();
					msg.what = MESSAGE_GET_LOCAL_POST_DATA;
					handler.sendMessage(msg);
					return null;
				}
			}.execute("");
		} else if (type == 2) {
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					Message msg = new Message();
					msg.obj = mFavorateManager.getFavorateBbsList();
					msg.what = MESSAGE_GET_LOCAL_FORUM_DATA;
					handler.sendMessage(msg);
					return null;
				}
			}.execute("");
		}
	}

	/** 删除选定的数据 */
	private void deleteData() {
		// Nothing is deleted until the user confirms; cancelling leaves the marked items in place.
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				getActivity());
		alertBuilder.setTitle("删除收藏")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The progress dialog is shown before deleting and is dismissed in each
						// success, failure and local-delete branch.
						showProssDialog();
						deleteSelectedData();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		AlertDialog alertDialog = alertBuilder.create();
		alertDialog.show();
	}

	private void deleteSelectedData() {
		if (POST.equals(title)) {
			// Uses the activity's shared static list directly, so clearing or draining it here
			// also empties the selection the activity holds.
			final LinkedList<Posts> deletDataIds = MyCollectionActivity.removeId_post;
			final int size = deletDataIds.size();

			if (MyCollectionActivity.firstType == MyCollectionActivity.TYPE_NETWORK) {
				CollectService4Network.cancelPosts(getActivity(),
						deletDataIds, new CollectListener() {
							@Override
							public void onSuccess(String json) {
								// After the server confirms, each item is also removed from the
								// local database and from postData, so both stay in step with the
								// server.
								for (int i = 0; i < deletDataIds.size(); i++) {
									mFavorateManager.deleteFavoratePost(deletDataIds.get(i));
									// 删除相应的数据
									MyFavorateService.removeDataByObject(postData, deletDataIds.get(i));
								}
								dismissDialog();
								// The selection is cleared before checkResultText, so the button
								// returns to "删除(0)".
								deletDataIds.clear();
								checkResultText();
								refreshPage();
								postAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure() {
								// On failure, the selection is kept, so the user can press delete
								// again to retry.
								dismissDialog();
								checkResultText();
								ToastUtils.show(getActivity(),
										"网络不通畅,取消收藏失败!",
										Toast.LENGTH_LONG);
							}
						});
			} else {
				// size was read before the loop because remove() shrinks the list on each pass.
				// For example, with 3 marked posts the loop runs 3 times, each time taking the
				// head of the list. Items the database fails to delete are still taken off the
				// selection, but they stay in postData.
				for (int i = 0; i < size; i++) {
					if (MyCollectionActivity.removeId_post.size() > 0) {
						Posts post = MyCollectionActivity.removeId_post.remove();
						if (mFavorateManager.deleteFavoratePost(post)) {
							// 删除相应的数据
							MyFavorateService.removeDataByObject(postData, post);
						} else {
							ToastUtils.show(getActivity(), "取消收藏失败",
									Toast.LENGTH_LONG);
						}
						dismissDialog();
					}
				}
				refreshPage();
				checkResultText();
				postAdapter.notifyDataSetChanged();
			}
		} else if (FORUM.equals(title)) {
			int size = MyCollectionActivity.removeId_forum.size();
			final LinkedList<Forum> deletDataIds = MyCollectionActivity.removeId_forum;
			if (MyCollectionActivity.firstType == MyCollectionActivity.TYPE_NETWORK) {
				CollectService4Network.cancelBBS(getActivity(), deletDataIds,
						new CollectListener() {
							@Override
							public void onSuccess(String json) {
								// Same flow as the post branch: database rows and forumData
								// entries are removed for each confirmed forum, then the selection
								// is emptied.
								dismissDialog();
								int size = deletDataIds.size();
								for (int i = 0; i < size; i++) {
									mFavorateManager.deleteFavorateBbs(deletDataIds.get(i));
									MyFavorateService.removeDataByObject(forumData, deletDataIds.get(i));
								}
								refreshPage();
								deletDataIds.clear();
								checkResultText();
								forumAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure() {
								dismissDialog();
								checkResultText();
								ToastUtils.show(getActivity(),
										"网络不通畅,取消收藏失败!",
										Toast.LENGTH_LONG);
							}
						});
			} else {
				// Drains removeId_forum from the head using the size captured above; a forum whose
				// database delete fails stays in forumData and gets a failure toast.
				for (int i = 0; i < size; i++) {
					if (MyCollectionActivity.removeId_forum.size() > 0) {
						Forum forum = MyCollectionActivity.removeId_forum.remove();
						if (mFavorateManager.deleteFavorateBbs(forum)) {
							MyFavorateService.removeDataByObject(forumData, forum);
						} else {
							ToastUtils.show(getActivity(), "取消收藏失败",
									Toast.LENGTH_LONG);
						}
					}
					dismissDialog();
				}
				refreshPage();
				checkResultText();
				forumAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 刷新论坛或贴子列表 */
	public void refreshPage() {
		Log.d("test", "refreshPage");
		if (POST.equals(title)) {
			if (postAdapter != null) {
				if (postData.size() != 0) {
					mCustomExceptionView.setEnableVisibile(false);
				} else {
					mCustomExceptionView.setEnableNoDataVisibile(true, "暂时还没有收藏哦");
				}
				Log.d(TAG, "postData.size() = " + (postData != null ? postData.size() : 0));
				postAdapter.notifyDataSetChanged();
			}
		} else if (FORUM.equals(title)) {
			if (forumAdapter != null) {
				if (forumData.size() != 0) {
					mCustomExceptionView.setEnableVisibile(false);
				} else {
					mCustomExceptionView.setEnableNoDataVisibile(true,
							"暂时还没有收藏哦");
				}
				Log.d(TAG, "forumData.size() = "
								+ (forumData != null ? forumData.size() : 0));
				forumAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 刷新操作结果 */
	public void checkResultText() {
		// The button is visible only while editingStates holds true for this tab's title.
		boolean bflag = Boolean.valueOf(MyCollectionActivity.editingStates.get(title)).booleanValue();
		if (bflag) {
			textView_result.setVisibility(View.VISIBLE);
		} else {
			textView_result.setVisibility(View.GONE);
		}
		int size = 0;
		if (POST.equals(title)) {
			size = MyCollectionActivity.removeId_post.size();
		} else if (FORUM.equals(title)) {
			size = MyCollectionActivity.removeId_forum.size();
		}
		if (size > 0) {
			textView_result.setTextColor(getResources().getColor(R.color.white));
			textView_result.setBackgroundResource(R.drawable.infor_center_result_bg_red);
		} else {
			textView_result.setTextColor(getResources().getColor(R.color.white));
			textView_result.setBackgroundResource(R.drawable.infor_center_result_bg_gray);
		}
		textView_result.setText("删除(" + size + ")");
	}

	/** 标记要删除的数据 */
	@SuppressWarnings("unchecked")
	private void markDeleteData(Object object) {
		if (POST.equals(title)) {
			Posts p = (Posts) object;
			// 标记进要路删除的数据
			if (!MyFavorateService.checkExsist(
					MyCollectionActivity.removeId_post, p)) {
				MyCollectionActivity.removeId_post.add(p);
			} else {
				MyFavorateService
						.removeDataByObject(
								MyCollectionActivity.removeId_post,
								p);
			}
		} else if (FORUM.equals(title)) {
			Forum forum = (Forum) object;
			// 标记进要路删除的数据
			if (!MyFavorateService.checkExsist(
					MyCollectionActivity.removeId_forum,
					forum)) {
				MyCollectionActivity.removeId_forum.add(forum);
			} else {
				MyFavorateService
						.removeDataByObject(
								MyCollectionActivity.removeId_forum,
								forum);
			}
		}
		refreshPage();
		checkResultText();
	}

	/** 清空标记容器 */
	private void clearRemoveList() {
		MyCollectionActivity activity = (MyCollectionActivity) getActivity();
		if (POST.equals(title)) {
			activity.clearRemoveContainer(POST);
		} else if (FORUM.equals(title)) {
			activity.clearRemoveContainer(FORUM);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created lazily on the first delete and reused for later ones.
	 */
	private ProgressDialog mDialog;

	private void showProssDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setInverseBackgroundForced(true);
			mDialog.setTitle("正在删除...");
		}
		mDialog.show();
	}

	private void dismissDialog() {
		// The isShowing check makes repeated dismiss calls harmless, as happens in the
		// local-delete loops.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** 从服务器获取收藏帖子的回调 */
	private CollectListener handler = new CollectListener() {
		@Override
		public void getPostsList(PostResult postResult) {
			progressbar.setVisibility(View.GONE);
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {// 网络是否畅通
				mCustomExceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.NET_UNCONN);
			} else {
				loadFinished = true;
				postData.clear();
				if (postResult != null) {
					PostResult result = postResult;
					// A null or empty post list leaves postData empty, which shows the no-data
					// view rather than an error.
					if (result != null && result.getPostList() != null && !result.getPostList().isEmpty()) {
						postData.addAll(result.getPostList());
					}
				}
				Logs.d("devuser", "postData: " + postData );
				Log.d(TAG, postData.toString());
				if(postData.isEmpty()){
					mCustomExceptionView.setEnableNoDataVisibile(true, "暂时还没有收藏哦");
				}else {
					mCustomExceptionView.setEnableVisibile(false);
				}
				postAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailure() {
			// Distinguishes no connectivity from a request that failed while online, so the
			// exception view shows the matching state.
			progressbar.setVisibility(View.GONE);
			// 连接网络异常
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {// 网络是否畅通
				mCustomExceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.NET_UNCONN);
			} else {
				mCustomExceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.REQ_EXCEP);
			}
		}
	};

	/** 获取收藏详细信息后的收藏操作 */
	private Handler MyFavorateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This network check runs before every server message; local database results skip it.
			// Offline, a server message is dropped, the no-connection view shows and loadFinished
			// stays false.
			if (msg.what != MESSAGE_GET_LOCAL_POST_DATA
					&& msg.what != MESSAGE_GET_LOCAL_FORUM_DATA
					&& !NetworkUtils.isNetworkAvailable(getActivity())) {// 网络是否畅通
				mCustomExceptionView.setEnableVisibile(true,
						CustomExceptionView.EXP.NET_UNCONN);
			} else {
				switch (msg.what) {
				case MESSAGE_GET_LOCAL_POST_DATA:
					progressbar.setVisibility(View.GONE);
					ArrayList<Posts> getPostData = (ArrayList<Posts>) msg.obj;
					// An empty result does not touch postData, which initData has already cleared
					// for a fresh load.
					if (getPostData != null && !getPostData.isEmpty()) {
						postData.clear();
						postData.addAll(getPostData);
						Log.d(TAG, "postData.size() = " + postData.size());
						postAdapter.notifyDataSetChanged();
					}
					if (getPostData != null && !getPostData.isEmpty()) {
						mCustomExceptionView.setEnableVisibile(false);
					} else if (getPostData != null && getPostData.isEmpty()) {
						mCustomExceptionView.setEnableNoDataVisibile(true,
								"暂时还没有收藏哦");
					} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						mCustomExceptionView.setEnableVisibile(true,
								CustomExceptionView.EXP.NET_UNCONN);
					} else {
						mCustomExceptionView.setEnableVisibile(true,
								CustomExceptionView.EXP.REQ_EXCEP);
					}

					loadFinished = true;
					postAdapter.notifyDataSetChanged();
					break;
				case MESSAGE_GET_LOCAL_FORUM_DATA:
					progressbar.setVisibility(View.GONE);
					ArrayList<Forum> getForumData = (ArrayList<Forum>) msg.obj;
					if (getForumData != null && !getForumData.isEmpty()) {
						// Appends without clearing first; on a fresh load, initData has already
						// emptied forumData, so the entries are not duplicated.
						forumData.addAll(getForumData);
						mCustomExceptionView.setEnableVisibile(false);
					} else if (getForumData != null && getForumData.isEmpty()) {
						mCustomExceptionView.setEnableNoDataVisibile(true,
								"暂时还没有收藏哦");
					} else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
						mCustomExceptionView.setEnableVisibile(true,
								CustomExceptionView.EXP.NET_UNCONN);
					} else {
						mCustomExceptionView.setEnableVisibile(true,
								CustomExceptionView.EXP.REQ_EXCEP);
					}
					loadFinished = true;
					forumAdapter.notifyDataSetChanged();
					break;
				case 0:// 查询收藏
					try {
						// json转换数据
						ArrayList<Forum> forums = MyFavorateService.getForumListFromJson(String.valueOf(msg.obj));
						progressbar.setVisibility(View.GONE);
						if (forums != null && !forums.isEmpty()) {
							forumData.clear();
							forumData.addAll(forums);
							forumAdapter.notifyDataSetChanged();
							Log.d(TAG, "forumData.size() = " + forumData.size());
							mCustomExceptionView.setEnableVisibile(false);
						} else if (forums != null && forums.isEmpty()) {
							mCustomExceptionView.setEnableNoDataVisibile(true,
									"暂时还没有收藏哦");
						} else if (!NetworkUtils
								.isNetworkAvailable(getActivity())) {
							mCustomExceptionView.setEnableVisibile(true,
									CustomExceptionView.EXP.NET_UNCONN);
						} else {
							mCustomExceptionView.setEnableVisibile(true,
									CustomExceptionView.EXP.REQ_EXCEP);
						}
						forumAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					loadFinished = true;
					break;
				// Codes 1 and 2 carry no data here; they only end the loading state.
				case 1:
				case 2:
					loadFinished = true;
					break;

				default:
					break;
				}

			}
		}
	};

	/** 删除帖子回调 */
	private MyFavoratePostAdpater.DeletePostHandler doPostDeleteHandler = new MyFavoratePostAdpater.DeletePostHandler() {
		@Override
		public void doDelete(Posts data) {
			if (data == null) {
				ToastUtils.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
			} else {
				// 标记需要删除的数据
				markDeleteData(data);
			}
		}
	};

	/** 删除论坛回调 */
	private MyFavorateForumAdapter.DeleteForumHandler doforumDeleteHandler = new MyFavorateForumAdapter.DeleteForumHandler() {
		@Override
		public void doDelete(Forum data) {
			if (data == null) {
				ToastUtils.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
			} else {
				// 标记需要删除的数据
				markDeleteData(data);
			}
		}
	};
}
