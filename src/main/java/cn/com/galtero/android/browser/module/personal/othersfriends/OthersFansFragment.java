/*
 * Lists, twenty per page in a pull-to-refresh view, the accounts that follow another user.
 * onCreateView starts the chain: getOthersInfo fetches that user's Account from the "id" argument,
 * its success calls loadData, and jsonHandler turns each reply into Friend rows via
 * getDataFromJson and adds them to the list shared with OtherFriendAdapter. A pull-down restarts
 * at page 1, and a pull-up moves to the next page while fewer than totalSize rows are held. The
 * progress, error and no-data views respond only until a first non-empty page loads; a row tap
 * opens OtherFriendMainActivity, and an error-view tap starts over from the account fetch.
 */
package cn.com.galtero.android.browser.module.personal.othersfriends;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.Friend;
import cn.com.galtero.android.browser.module.personal.myprivatemessage.OtherAccountUtil;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:其他用户的好友粉丝
 * 
 */
public class OthersFansFragment extends BaseMultiImgFragment {
	private static final String TAG = OthersFansFragment.class.getSimpleName();

	/**
	 * Server-reported count of followers, used by onLoadMore to stop paging once the list is that
	 * long.
	 */
	private int totalSize;
	private Account account;
	private String userId;
	/**
	 * The same instance the adapter was built with, so it is only cleared and appended to, never
	 * replaced.
	 */
	private final ArrayList<Friend> list = new ArrayList<Friend>();
	private PullToRefreshListView listView;
	private OtherFriendAdapter adapter;
	private RelativeLayout nodataView;
	private ProgressBar progressbar;// 进度条
	private LinearLayout exceptionView;// 网络异常或者网络未连接
	private TextView textviewNoData;
	/**
	 * Becomes false once a non-empty first page arrives; from then on the progress bar, error view
	 * and no-data view are no longer shown or hidden.
	 */
	private boolean IsShowProgressbarAndExceptionView = true;// 是否显示加载条和错误页面
	private boolean IsLoadingMore = false;// 是否正在加载更多
	/**
	 * Next page to request; a successful reply overwrites it with the page number in the response.
	 */
	private int pageNo = 1;// 页码

	/**
	 * Factory method for this fragment class.
	 */
	public static OthersFansFragment newInstance(String text, String docId) {
		OthersFansFragment newFragment = new OthersFansFragment();
		Bundle args = new Bundle();
		args.putString("type", text);
		args.putString("id", docId);
		newFragment.setArguments(args);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setLoadedImgSize((int) getResources().getDimension(R.dimen.small_img_list_w), (int) getResources().getDimension(R.dimen.small_img_list_h));
		super.onCreate(savedInstanceState);
		setLoadingImgSize((int) getResources().getDimension(R.dimen.small_img_list_bg_w), (int) getResources().getDimension(R.dimen.small_img_list_bg_h),
				R.drawable.app_list_thumb_default);
		// Only the "id" argument is read here; "type" from newInstance goes unused in this class.
		userId = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_my_friend_attention, null);
		initView(view);
		// loadData depends on the account obtained here, so the list request can start only after
		// this fetch succeeds.
		getOthersInfo();
		setListener();
		return view;
	}

	private void initView(View view) {
		exceptionView = (LinearLayout) view.findViewById(R.id.exceptionView);
		nodataView = (RelativeLayout) view.findViewById(R.id.other_no_data);
		textviewNoData = (TextView) view.findViewById(R.id.textview_no_data);
		progressbar = (ProgressBar) view.findViewById(R.id.app_progressbar);
		progressbar.setVisibility(View.GONE);
		listView = (PullToRefreshListView) view.findViewById(R.id.attention_listview);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setTimeTag(TAG);
		textviewNoData.setText(R.string.not_be_attented_txt);
		adapter = new OtherFriendAdapter(getActivity(), list);
		listView.setAdapter(adapter);

	}

	private void setListener() {
		listView.setOnItemClickListener(onItemClickListener);
		exceptionView.setOnClickListener(onClickListener);
	}

	// 获取用户的信息
	private void getOthersInfo() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		OtherAccountUtil.getUserInfor(getActivity(), userId, new OtherAccountUtil.GetInforHandler() {
			@Override
			public void onSuccess(int statusCode, Account mAccount) {
				account = mAccount;
				// The account is also written to OtherAccountUtil's static field, where other code
				// using that class can see it.
				OtherAccountUtil.account = account;
				loadData();// 加载数据信息
			}

			@Override
			public void onFailure(Context context, Throwable e, String response) {
				super.onFailure(context, e, response);
				ToastUtils.show(context, "获取用户信息失败", Toast.LENGTH_SHORT);
				if (IsShowProgressbarAndExceptionView) {
					progressbar.setVisibility(View.GONE);
					exceptionView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void loadData() {
		if (IsShowProgressbarAndExceptionView) {
			progressbar.setVisibility(View.VISIBLE);
			exceptionView.setVisibility(View.GONE);
		}
		// If there is no account, or its user id or session id is null, nothing is requested and
		// the progress bar stays visible.
		if (account != null) {
			String userId = account.getUserId();
			String sessionId = account.getSessionId();
			if (userId != null && sessionId != null) {
				// Asks for the followers list (act=findFocusBy) of the current page, 20 per page.
				String url = "http://my.friendservice.example/intf/app/focus.jsp?resp_enc=utf-8&accountId=" + userId + "&act=findFocusBy&pageNo=" + pageNo
						+ "&pageSize=20";
				CacheParams cacheParams = new CacheParams(1, false);
				// Sends the session id with the request; jsonHandler receives the result.
				AsyncDownloadUtils.getJson(getActivity(), url, sessionId, cacheParams, jsonHandler);
				Logs.i(TAG, url);
			}
		}
	}

	private AsyncDownloadUtils.JsonHttpHandler jsonHandler = new AsyncDownloadUtils.JsonHttpHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			if (response != null) {
				Logs.i(TAG, response.toString());
				progressbar.setVisibility(View.GONE);
				listView.stopRefresh(true);
				listView.stopLoadMore();
				OtherFriendResult result = getDataFromJson(response);
				if (result != null) {
					totalSize = Integer.valueOf(result.getTotal());
					// The page number comes from the reply; if the field is absent optInt yields
					// 0, so the list is neither cleared nor marked as loaded.
					pageNo = Integer.valueOf(result.getPageNo());
					List<Friend> tempList = result.getFriendList();
					if (tempList != null && tempList.size() > 0) {
						// Page 1 clears the old rows and ends the first-load phase; other pages
						// add to the end.
						if (pageNo == 1) {
							IsShowProgressbarAndExceptionView = false;
							list.clear();
						}
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					} else {
						// The no-data view appears only while nothing has loaded yet; an empty
						// later page keeps the current rows on screen.
						if (IsShowProgressbarAndExceptionView) {
							nodataView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);

						}
					}
				}
			}
		}

		@Override
		public void onFailure(Context context, Throwable error, String content) {
			listView.stopRefresh(false);
			listView.stopLoadMore();
			if (IsShowProgressbarAndExceptionView) {
				progressbar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}

			// Reverses onLoadMore's increment so the failed page is requested again: page 4 fails,
			// pageNo drops to 3, and the next pull-up asks for 4.
			if (IsLoadingMore) {
				--pageNo;
			}
			ToastUtils.showNetworkException(getActivity());
		}

	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exceptionView:
				// 点击异常页面，重新获取页面信息
				pageNo = 1;
				// Goes back to the account fetch, because the error may have happened before an
				// account was available.
				getOthersInfo();
				break;
			default:
				break;
			}

		}
	};

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Bundle bundle = new Bundle();
			// List indexes lag the click position by one: a tap at position 2 reads list.get(1).
			String id = list.get(position - 1).getId();
			String name = list.get(position - 1).getName();
			bundle.putString("id", id);
			bundle.putString("name", name);
			IntentUtils.startActivity(getActivity(), OtherFriendMainActivity.class, bundle);
		}

	};

	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			// Turns pull-up back on in case onLoadMore disabled it after reaching totalSize.
			listView.setPullLoadEnable(true);
			IsLoadingMore = false;
			pageNo = 1;
			loadData();
		}

		@Override
		public void onLoadMore() {
			IsLoadingMore = true;
			// Example: totalSize 30 with 20 rows loaded fetches the next page. After 30 rows,
			// pull-up is switched off until a refresh.
			if (list.size() >= totalSize) {
				listView.setPullLoadEnable(false);
			} else {
				pageNo++;
				loadData();
			}
		}
	};

	/**
	 * Converts the reply into an OtherFriendResult holding the paging values as strings and a
	 * Friend for each "resultList" element, and updates totalSize itself.
	 */
	private OtherFriendResult getDataFromJson(JSONObject response) {
		OtherFriendResult friendResult = new OtherFriendResult();
		friendResult.setPageNo(String.valueOf(response.optInt("pageNo")));
		friendResult.setPageSize(String.valueOf(response.optInt("pageSize")));
		friendResult.setTotal(String.valueOf(response.optInt("total")));
		totalSize = response.optInt("total");

		ArrayList<Friend> friends = new ArrayList<Friend>();
		JSONObject object = null;
		JSONArray topicList = null;
		if (response != null && !"".equals(response)) {
			topicList = response.optJSONArray("resultList");
		}
		// "resultList" may be absent from the response
		int length = topicList != null ? topicList.length() : 0;
		for (int i = 0; i < length; i++) {
			Friend friend = new Friend();
			try {
				object = (JSONObject) topicList.get(i);
				if (object != null) {
					// optInt turns a missing or non-numeric count or id into "0". A missing
					// "image" gives an empty string, and that leaves the avatar unset.
					String id = String.valueOf(object.optInt("accountId"));
					String url = object.optString("image");
					String name = object.optString("nickName");
					String friendNum = String.valueOf(object.optInt("focusNum"));
					String fansNum = String.valueOf(object.optInt("fanNum"));

					if (id != null && !"".equals(id)) {
						friend.setId(id);
					}
					if (url != null && !"".equals(url)) {
						friend.setAvatarUrl(url);
					}
					friend.setName(name);
					friend.setAttentionNum(friendNum);
					friend.setFansNum(fansNum);
					friends.add(friend);
				}
			} catch (JSONException e) {
				// A JSONException on a single element drops just that friend and the loop
				// continues with the next one.
				e.printStackTrace();
			}
		}
		// Always a non-null list, possibly empty, which onSuccess handles as a page without data.
		friendResult.setFriendtList(friends);
		return friendResult;
	}
}
