/*
 * Club search screen. It shows the stored keyword history, runs a paged keyword search over HTTP
 * and lists the matching clubs. search() saves the keyword, clears the results and resets the page
 * and flags, then calls loadData(); the HTTP callback passes the parsed JSON to
 * handleSuccessData(), which appends one page. onLoadMore raises pageNo and calls loadData() again
 * until clubList reaches totalSize. IsShowProgressAndException and IsLoadingMore are shared across
 * these paths: the first decides whether the overlays change, and the second decides whether a
 * failed request rolls pageNo back. The activity is on the event bus from onCreate to onDestroy,
 * and onEvent opens a result's details.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.ClubSearchRecordManager;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubSearchRecord;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.model.event.ClubFilterClubClickEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsActivity;
import cn.com.galtero.android.browser.module.galtero.NewsHomeListAdapter;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.parser.ForumRelatedClubListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 俱乐部搜索
 */
public class ClubSearchActivity extends BaseMultiImgActivity implements View.OnClickListener {
	private static final String TAG = ClubSearchActivity.class .getSimpleName();
	
	private ListView listviewRecord = null; //搜索记录
	private PullToRefreshListView listviewClub = null; //俱乐部
	private EditText edittextSearch = null;
	private TextView textviewClear = null; //清空搜索记录
	private TextView textviewEditClear = null; //清空输入框
	private TextView textviewTag = null;
	private Button buttonSearch = null;
	private Button buttonCancel = null;
	private Button buttonCreateClub = null;
	private LinearLayout progressbar = null;
	private LinearLayout exceptionView = null;
	private LinearLayout nodataLayout = null;
	
	private ClubSearchRecordListAdapter recordAdapter;
	private NewsHomeListAdapter adapter;
	/**
	 * Loaded only in initData, newest first. Positions in the history list index straight into it,
	 * and it is not reloaded when search() stores a keyword or the dialog clears the records.
	 */
	private List<ClubSearchRecord> recordList = new ArrayList<ClubSearchRecord>(0);
	/**
	 * Holds the results of every fetched page. It is emptied only by search(), so load-more pages
	 * accumulate here.
	 */
	private List<GalteRo> clubList = new ArrayList<GalteRo>();
	private ForumRelatedClubListParser mParser = null;
	/**
	 * The last searched keyword. loadData reads this field rather than the text box, so later
	 * pages keep the first page's query even if the box is edited.
	 */
	private String keyword = "";
	
	/** 是否显示进度圈与提示框，用于加载数据时处理。*/
	private boolean IsShowProgressAndException = true;
	/** 是否是加载下一页 */
	private boolean IsLoadingMore = false;//是否是在下一页
	/**
	 * Set from the parser after each non-empty page. onLoadMore compares it with clubList.size()
	 * to stop paging.
	 */
	private int totalSize = 0; // 搜索结果总数，用于控制下一页
	/**
	 * Starts at 1, is reset to 1 by every new search, is raised by onLoadMore and is lowered again
	 * on a failed page.
	 */
	private int pageNo = 1; // 当前页
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_search);
		initView();
		setListener();
		initData();
		// Registered after initData has created the adapter, because onEvent reads from it.
		BusProvider.getEventBusInstance().register(this);
	}
	
	private void initView() {
		listviewRecord = (ListView) findViewById(R.id.listview_record);
		listviewClub = (PullToRefreshListView) findViewById(R.id.listview_club);
		edittextSearch = (EditText) findViewById(R.id.edittext_search);
		textviewEditClear = (TextView) findViewById(R.id.club_search_edit_clear_btn);
		textviewTag = (TextView) findViewById(R.id.textview_tag);
		buttonSearch = (Button) findViewById(R.id.button_search);
		buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCreateClub = (Button) findViewById(R.id.button_create_club);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		progressbar.setVisibility(View.GONE);
		exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
		nodataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		
		//listview footer
		View footer = getLayoutInflater().inflate(R.layout.app_club_search_clear_footer, null);
		// The clear-history control sits in a footer of the history list, so it scrolls below the
		// records.
		textviewClear = (TextView) footer.findViewById(R.id.textview_clear);
		// Added before initData may call setAdapter, since older ListView versions accept footers
		// only before an adapter is set.
		listviewRecord.addFooterView(footer);
	}
	
	private void setListener() {
		buttonCancel.setOnClickListener(this);
		textviewEditClear.setOnClickListener(this);
		buttonSearch.setOnClickListener(this);
		exceptionView.setOnClickListener(this);
		textviewClear.setOnClickListener(this);
		buttonCreateClub.setOnClickListener(this);
		edittextSearch.addTextChangedListener(textWatcher);
		listviewClub.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		listviewRecord.setOnItemClickListener(itemClickListener);
	}
	
	private void initData() {
		try {
			// Reads all stored records ordered by insertTime descending, so the newest keyword is
			// at position 0.
			recordList = ClubSearchRecordManager.getInstance(getApplicationContext()).getSearchRecordList(null, null, null, "insertTime desc ");
			// With no history the record adapter is never set and the history label stays hidden.
			if (recordList != null && recordList.size()>0) {
				Logs.i(TAG, String.valueOf(recordList.size()) + ":size");
				recordAdapter = new ClubSearchRecordListAdapter(getApplicationContext(), recordList);
				listviewRecord.setAdapter(recordAdapter);
				textviewTag.setVisibility(View.VISIBLE);
			} else {
				textviewTag.setVisibility(View.GONE);
			}
			mParser = new ForumRelatedClubListParser();
			adapter = new NewsHomeListAdapter(getApplicationContext(), clubList, NewsHomeListAdapter.TYPE_CLUBFILTER);
			listviewClub.setAdapter(adapter);
			listviewClub.setTimeTag(TAG);
			// Only pull-up paging is used; pull-down refresh is turned off here and onRefresh is
			// empty.
			listviewClub.setPullRefreshEnable(false); //下拉刷新
			listviewClub.setPullLoadEnable(true); //上拉加载
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_search_edit_clear_btn://清空输入框
			edittextSearch.setText("");
			break;
		case R.id.button_search://搜索
			search();
			break;
		case R.id.top_banner_left_iv://返回
			onBackPressed();
			break;
		case R.id.button_cancel://取消
			back();
			break;
		case R.id.button_create_club://创建俱乐部
			checkPermission();
			break;
		case R.id.textview_clear://清空搜索记录
			showClearDialog();
			break;
		// Tapping the error view retries by running search() again with the current text in the
		// box.
		case R.id.exceptionView://异常 点击重新加载
			search();
			break;
		}
	}
	
	/**
	 * 搜索
	 */
	private void search() {
		// An empty box only shows the hint toast; nothing is stored or requested.
		keyword = edittextSearch.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.show(getApplicationContext(), R.string.search_hint_txt);
		} else {
			//添加到数据库
			ClubSearchRecord record = new ClubSearchRecord();
			record.setKeyword(keyword);
			// History is written before the request, so the keyword is kept even if the search
			// fails.
			ClubSearchRecordManager.getInstance(getApplicationContext()).updateSearchRecord(record);
			
			listviewRecord.setVisibility(View.GONE);
			textviewTag.setText(R.string.record_result_txt);
			SoftInputUtils.closedSoftInput(this);
			// The old results are cleared before page 1 is requested, so the new query's pages are
			// not appended to the previous list.
			clubList.clear();
			adapter.resetData(clubList);
			adapter.notifyDataSetChanged();

			// Paging is re-enabled in case the previous query reached its end. For example, after
			// paging to page 3 of an old query, pageNo returns to 1 and IsLoadingMore to false, so
			// a failure of this first page does not decrement pageNo.
			listviewClub.setPullLoadEnable(true); //上拉加载
			pageNo = 1;
			IsLoadingMore = false;
			IsShowProgressAndException = true;
			loadData();
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		// Overlays change only when the flag is on. handleSuccessData turns it off after a later
		// page, so pull-up loads leave the screen as it is.
		if (IsShowProgressAndException) {
			progressbar.setVisibility(View.VISIBLE);
			nodataLayout.setVisibility(View.GONE);
			exceptionView.setVisibility(View.GONE);
		}
		// Only the keyword is URI-encoded. For example, the keyword "a b" with pageNo 2 gives
		// &clubName=a%20b&pageNo=2.
		String url = HttpURLs.URL_CLUB_SERACH +"&source_agent=1&clubName="+Uri.encode(keyword)+"&pageNo="+pageNo;
		GalteRoHttpUtils.SearchClub(ClubSearchActivity.this , url , 
				new GalteRoHttpCallBack(ClubSearchActivity.this) {

			@Override
			public void onFailure(int statusCode, Exception exception) {
				super.onFailure(statusCode, exception);
				if (IsShowProgressAndException) {
					exceptionView.setVisibility(View.VISIBLE);
					progressbar.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.GONE);
				}
				if (IsLoadingMore) {
					// A failed load-more undoes the ++pageNo from onLoadMore, so the next pull-up
					// asks for the same page again.
					pageNo--;
				}
				listviewClub.stopRefresh(true);
				listviewClub.stopLoadMore();
			}
			
			@Override
			public Object doInBackground(HttpManager.PCResponse response) {
				// Nothing is parsed off the main thread; onResponse parses the raw body instead.
				return null;
			}

			@Override
			public void onResponse(Object result, HttpManager.PCResponse response) {
				try {
					handleSuccessData(new JSONObject(response.getResponse()));
				} catch (JSONException e) {
					e.printStackTrace();
					// A body that is not valid JSON is handed to onReceiveFailure rather than to
					// handleSuccessData.
					onReceiveFailure(e);
				}
			}
			
		});
	}
	
	/**
	 * 成功获取数据
	 */
	private void handleSuccessData(final JSONObject response) {
		if (response != null) {
			Logs.i(TAG, response.toString());
			List<GalteRo> tempList = mParser.parseForumRelatedClubList(response);
			if (tempList != null && tempList.size() > 0) {
				//非首页隐藏异常提示和进度框
				if (pageNo == 1) {
					IsShowProgressAndException = true;
				} else {
					IsShowProgressAndException = false;
				}
				textviewTag.setVisibility(View.VISIBLE);
				textviewTag.setText(R.string.record_result_txt);
				nodataLayout.setVisibility(View.GONE);
				clubList.addAll(tempList);
				adapter.resetData(clubList);
				adapter.notifyDataSetChanged();
				// The page number and total come from the parsed response, replacing the local
				// counter after each non-empty page.
				pageNo = mParser.getCurPage();
				totalSize = mParser.getTotalSize();
			}else{
				// An empty page shows the no-data view without clearing clubList or changing
				// pageNo and totalSize.
				nodataLayout.setVisibility(View.VISIBLE);
			}
		}
		// This runs for every response, empty or not, so the list's refresh and load-more states
		// and the progress bar are always reset.
		listviewClub.stopRefresh(true);
		listviewClub.stopLoadMore();
		progressbar.setVisibility(View.GONE);
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The footer row's position equals recordList.size(), so this bound check ignores taps
			// on the clear footer.
			if (recordList != null && position < recordList.size()) {
				ClubSearchRecord record = recordList.get(position);
				if (record != null) {
					// Fills the box with the stored keyword and reuses search(), so a history tap
					// behaves exactly like typing the keyword and pressing Search.
					keyword = record.getKeyword();
					edittextSearch.setText(keyword);
					search();
				}
			}
		}
	};
	
	/**
	 * 检测权限
	 */
	private void checkPermission() {
		if (AccountUtils.isLogin(this)) {
			Logs.i(TAG, "未登陆");
			progressbar.setVisibility(View.VISIBLE);
			AccountUtils.checkPermission(getApplicationContext(), 0L, new PermissionCheckListener() {
				
				@Override
				public void onChecked(PermissionResult bean) {
					progressbar.setVisibility(View.GONE);
					// An adminType of -1 is the only value that opens the create screen; otherwise
					// the result's description is shown as a toast.
					if (bean.getAdminType()==-1) {
						IntentUtils.startActivity(ClubSearchActivity.this, CreateClubActivity.class, null);
					} else {
						ToastUtils.show(getApplicationContext(), bean.getDesc());
					}
				}
				
				@Override
				public void onError() {
					progressbar.setVisibility(View.GONE);
				}
			});
		} else {
			IntentUtils.startLogingActivity(this, LoginActivity.class, null);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The trimmed text decides which buttons show: empty text shows Cancel, and any other
			// text shows the clear and Search buttons. After any edit, Search and Cancel are
			// therefore never visible together.
			String temp = edittextSearch.getText().toString().trim();
			if ("".equals(temp)) { 
				textviewEditClear.setVisibility(View.GONE);
				buttonSearch.setVisibility(View.GONE);
				buttonCancel.setVisibility(View.VISIBLE);
			} else {
				textviewEditClear.setVisibility(View.VISIBLE);
				buttonSearch.setVisibility(View.VISIBLE);
				buttonCancel.setVisibility(View.GONE);
			}
		}
	};

	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {

		@Override
		public void onRefresh() {
			//不需要下拉刷新
		}

		@Override
		public void onLoadMore() {
			// Marks the loads that follow as pages so onFailure rolls pageNo back. For example,
			// with totalSize 25 and 20 clubs loaded, page 2 is requested; once 25 or more are
			// loaded, paging is switched off instead.
			IsLoadingMore = true;
			if (clubList.size() >= totalSize) {
				listviewClub.setPullLoadEnable(false);
			} else {
				++pageNo;
				loadData();
			}
		}
	};
	
	private void showClearDialog(){
		View view = getLayoutInflater().inflate(R.layout.dialog_quit_club_layout, null);
		// Confirm deletes all stored records and hides the history list and label. The in-memory
		// recordList and its adapter stay as they were.
		final Dialog dialog = DialogUtils.showCustomDialogNoTitle(this, view);
		TextView textviewTitle = (TextView) view.findViewById(R.id.textview_title);
		Button buttonComfirm = (Button) view.findViewById(R.id.button_comfirm);
		Button buttonCancle = (Button) view.findViewById(R.id.button_cancle);
		textviewTitle.setText(R.string.clear_record_note_txt);
		//确认 
		buttonComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ClubSearchRecordManager.getInstance(getApplicationContext()).clearSearchRecordList();
				listviewRecord.setVisibility(View.GONE);
				textviewTag.setVisibility(View.GONE);
			}
		});
		//取消
		buttonCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 返回，取消
	 */
	private void back() {
		SoftInputUtils.closedSoftInput(this);
		// finish runs 300 ms after the request to close the keyboard, giving the soft input time
		// to close before the screen leaves.
		Handler hander = new Handler();
		hander.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ClubSearchActivity.this.customFinish();
			}
		}, 300);
	}
	
	/**
	 * Called through the event bus. pos indexes the result adapter, and if no club is found there
	 * the details screen still opens, without the "club" extra.
	 */
	public void onEvent(ClubFilterClubClickEvent event) {
	if (event != null) {
			int pos = event.getPos();
			Logs.d(TAG, "onEvent click club pos: " + pos);
			Intent intent = new Intent(this, ClubInfoAndNewsActivity.class);
			GalteRo club = adapter.getData(pos);
			if (club != null) {
				intent.putExtra("club", club);
			}
			customStartActivity(intent);
			Logs.d(TAG, "club = " + club);
		} 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page is reported under a fixed name rather than a string resource.
		Mofang.onResume(this, "车友会搜索页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so no events reach this activity after it is
		// destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}
}
