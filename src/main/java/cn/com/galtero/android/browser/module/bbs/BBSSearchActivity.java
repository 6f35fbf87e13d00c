/*
 * Searches forums and posts for a typed keyword and shows the results on two pager tabs, forums
 * first and post titles second. A search starts from the search button or the keyboard search
 * action and runs two lookups at once: a background thread asks QuickSearchUtil for matching
 * forums and passes the list to the main-thread handler with what 1, while an HTTP request for the
 * first 20 posts by title returns through getInforHandler. Each path copies its results into its
 * own final list, listForum or listPost, and hands that list to the matching fragment's refresh.
 * The clear button empties both lists and refreshes both tabs.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.PostResult;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.SoftInputUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛帖子搜索界面
 */
public class BBSSearchActivity extends BaseFragmentActivity{

	private static final String TAG=BBSSearchActivity.class.getSimpleName();

	private EditText edittextSearch;
	private ImageView imageviewBack;
	private Button buttonSearch;
	private TextView buttonClear;
	/**
	 * The tab titles are in the same order as fragmentsList, with the forum tab at index 0 and the
	 * post tab at index 1.
	 */
	private String[] title = {"搜论坛","搜主题"};
	private ViewPager myPostPager = null;
	private TabPageIndicator mIndicator = null;
	private ArrayList<Fragment> fragmentsList = null;

	private CarClubPagerAdapter mPagerAdapter;
	/**
	 * Written by PagerChangerListener when a tab is selected, and nothing in this class reads it.
	 */
	private int currentPosition = 0;
	private String url = "";
	/**
	 * Both lists are final and are cleared and refilled in place, so each fragment is always given
	 * the same list instance.
	 */
	private final List<Posts> listPost = new ArrayList<Posts>();
	private final List<Forum> listForum = new ArrayList<Forum>();
	private SearchForumListFragment searchForumListFragment;
	private SearchPostListFragment searchPostListFragment;
	private String searchKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentsList = new ArrayList<Fragment>();
		searchForumListFragment = SearchForumListFragment.newInstance("post");
		searchPostListFragment = SearchPostListFragment.newInstance("post");
		fragmentsList.add(searchForumListFragment);
		fragmentsList.add(searchPostListFragment);
		initView();
		setListener();
		CountUtils.incCounterAsyn(Count.FORUM_SEARCH_PAGE);
	}

	public void initView(){
		setContentView(R.layout.activity_bbs_search);
		// The shared top banner is hidden because this layout has its own back button and search
		// field.
		findViewById(R.id.top_banner_layout_root).setVisibility(View.GONE);
		edittextSearch = (EditText) findViewById(R.id.edittext_search);
		imageviewBack = (ImageView) findViewById(R.id.imageview_back);
		buttonClear = (TextView) findViewById(R.id.club_search_edit_clear_btn);
		buttonSearch = (Button) findViewById(R.id.button_search);
		myPostPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		// 初始化 adapter
		mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(), fragmentsList,
				title, BBSSearchActivity.this, null);
		myPostPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(myPostPager);
		mIndicator.setOnPageChangeListener(new PagerChangerListener());
	}

	public void setListener(){
		imageviewBack.setOnClickListener(onClickListener);
		buttonSearch.setOnClickListener(onClickListener);
		buttonClear.setOnClickListener(onClickListener);
		edittextSearch.addTextChangedListener(textWatcher);
		edittextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Returning true consumes the search action, while other editor actions
						// return false and keep their default handling, and an empty trimmed key
						// only shows the hint toast.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchKey = edittextSearch.getText().toString().trim();
							if (!TextUtils.isEmpty(searchKey)) {
								SoftInputUtils.closedSoftInput(BBSSearchActivity.this);
								search(searchKey);
							} else {
								ToastUtils.show(getApplicationContext(), getResources().getString(R.string.search_hint_txt));
							}
							return true;
						}
						return false;
					}
				});
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_back:
				back();
				break;
			case R.id.club_search_edit_clear_btn:
				// Setting empty text fires textWatcher, which hides this button, but searchKey
				// keeps the last key, which is passed with a total of 0.
				edittextSearch.setText("");
				listForum.clear();
				searchForumListFragment.refresh(listForum);
				listPost.clear();
				searchPostListFragment.refresh(listPost, 0,searchKey);
				break;
			case R.id.button_search:
				searchKey = edittextSearch.getText().toString().trim();
				if (!TextUtils.isEmpty(searchKey)) {
					search(searchKey);
				} else {
					ToastUtils.show(getApplicationContext(), getResources().getString(R.string.search_hint_txt));
				}
				break;
			}
		}

	};

	private void search(String searchKey) {
		
		// Both callers already reject empty keys, so this only guards other direct calls, such as
		// with a null key.
		if (searchKey == null || "".equals(searchKey)) {
			return;
		}
		
		try {
			new Thread(new Runnable(){
				public void run() {
					String tempSearchKey = searchKey;
					List<Forum> tempListForum = QuickSearchUtil.getSearchForumResult(getApplicationContext(), tempSearchKey);
					// If no forum matches and the key contains "论坛", the lookup runs once more
					// with every occurrence of it removed and the rest trimmed.
					if (((null == tempListForum) || tempListForum.size() <= 0) && searchKey.contains("论坛")) {
						tempSearchKey = searchKey.replaceAll("论坛", "").trim();
						tempListForum = QuickSearchUtil.getSearchForumResult(getApplicationContext(), tempSearchKey);
					}
					// A null result sends no message, so the forum tab keeps its previous
					// contents, while an empty list is still sent and clears the tab.
					if (null != tempListForum) {
						// handler is created as a field while the activity is built, so
						// handleMessage runs on the main thread, and only there does this flow
						// touch the fragments.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = tempListForum;
						handler.sendMessage(msg);
					}
					
				}
			}).start();
			//从网络查询
			url = HttpURLs.BBS_SEARCH_POSTS+"?q="+URLEncoder.encode(searchKey, "UTF-8")+"&pageNo=1&pageSize=20&searchBy=title";
			Logs.i(TAG, url);
			new CacheParams(1, 3600, true);
			GalteRoHttpUtils.getString(getApplicationContext(),url, getInforHandler);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理网络返回解析
	 */
	private GalteRoHttpCallBack getInforHandler = new GalteRoHttpCallBack(this) {
		// Filled in doInBackground and read in onResponse, and it stays null when the body is not
		// valid JSON, so nothing is refreshed.
		JSONObject response;

		@Override
		public void onFailure(int statusCode, Exception e) {
			super.onFailure(statusCode, e);
		}

		@Override
		public Object doInBackground(HttpManager.PCResponse pcResponse) {
			try {
				response = new JSONObject(pcResponse.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
				onReceiveFailure(e);
			}
			return null;
		}

		@Override
		public void onResponse(Object result, HttpManager.PCResponse pcResponse) {
			if (response != null) {
				Logs.i("TAG", response.toString());
				PostResult post = QuickSearchUtil.getDataFromJson(response);
				// The total arrives as a string and must parse as a decimal integer, and it is
				// passed to the post tab together with the keyword.
				int total = Integer.parseInt(post.getTotal());
				List<Posts> listTemp = post.getPostList();
				if (listPost != null && listTemp != null) {
					listPost.clear();
					listPost.addAll(listTemp);
					searchPostListFragment.refresh(listPost,total,searchKey);
					SoftInputUtils.closedSoftInput(BBSSearchActivity.this);
				}
			}
		}
	};
    private Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
            case 1:
            	// Only the search thread posts what 1, and it always sends a List of Forum, which
            	// this cast relies on.
            	List<Forum> tempList = (List<Forum>) msg.obj;
            	if (null != tempList && null != listForum) {
            		listForum.clear();
            		listForum.addAll(tempList);
            	}
            	if (null != listForum) {
            		searchForumListFragment.refresh(listForum);
					SoftInputUtils.closedSoftInput(BBSSearchActivity.this);
            	}
            	
                break;
            default:
                break;
            }
        }

    };

	TextWatcher textWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			// Whitespace-only text counts as empty, so the clear button is shown only when the
			// trimmed text has characters.
			String str = edittextSearch.getText().toString().trim();
			if ("".equals(str)) {
				buttonClear.setVisibility(View.GONE);
			} else {
				buttonClear.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The keyboard is closed first, and the screen finishes 300 ms later on a main-thread Handler,
	 * giving the keyboard time to hide.
	 */
	public void back() {
		SoftInputUtils.closedSoftInput(this);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				customFinish();
			}
		}, 300);
	}

	class PagerChangerListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			currentPosition = position;
		}

		public void onPageScrollStateChanged(int state) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this,"论坛搜索页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

}
