/*
 * Shows an article's comments as a paged list, with hot comments first and newest comments after
 * them, plus upvoting, replying and writing new comments. onCreate reads the extras, binds the
 * views, starts the first load of page 1 and then wires the listeners. loadComments fetches a
 * page, getComments fills the shared commentsList that the adapter displays, and getComment turns
 * each JSON entry into a Comment with its quoted floors. The fields reverse, currentPage,
 * pageCount and hotCommentsCount carry state between loads and the scroll listener, which moves a
 * floating section sign that tracks the boundary between the hot and newest sections.
 */
package cn.com.galtero.android.browser.module.headline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.ArticleGestureService;
import cn.com.galtero.android.browser.module.personal.OthersHomeActivity;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Count;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表界面
 */
public class CommentsActivity extends BaseFragmentActivity implements View.OnClickListener , GestureDetector.OnGestureListener{

	
	public static final String COMMENT_ID = "commentId";
	public static final String ARTICLE_ID="articleId";
	public static final String ARTICLE_TITLE = "articleTile";
	public static final String ARTICLE_URL = "articleUrl";
	/**
	 * Extra key that carries the floor of the comment being replied to when CommentWriteActivity
	 * is opened from a reply click.
	 */
	public static final String REPLY_FLOOR = "replyFloor2";
	
	private PullToRefreshListView commentListView;
	private CommentAdapter commentAdapter;
	private ArrayList<Comment> commentsList;
	private LinearLayout commentWritelayout;

	private LinearLayout loadingView;
	private TextView commentMenuLeft;
	private TextView commentMenuRight;
	private LinearLayout commentSignLayout;
	private ImageView commentSignImage;
	private TextView commentSignText;
	private FrameLayout topRight;
	private CustomExceptionView exceptionView;
	private String commentId;
	private String articleId;
	private TextView titleView;
	private ImageView topLeft;
	/**
	 * Set to 20 in initData and passed unchanged on every request.
	 */
	private int pageSize;
	/**
	 * Overwritten from the server's "pageCount" on each successful parse; onLoadMore compares
	 * currentPage against it.
	 */
	private int pageCount;
	/**
	 * Number of hot entries at the top of commentsList, counted only on non-append loads; the
	 * scroll listener uses it to find where the hot section ends.
	 */
	private int hotCommentsCount;
	/**
	 * Sort flag sent with each request, toggled between 0 and 1 by the top-right menu.
	 */
	private int reverse = 0;
	/**
	 * Set when the sort order is toggled so that the next successful response jumps to the first
	 * newest comment, then cleared.
	 */
	private boolean reverseChanged = false;
	/**
	 * Replaced by the server's "pageNo" after each parse, so it always reflects the last page
	 * actually received.
	 */
	private int currentPage =1;
	private String articleTitle;
	private String articleurl;
	/**
	 * Read once from settings in initView; onFling delegates only while it is true.
	 */
	private boolean gesture;
	private GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_activity);
		initIntent();
		initView();
		initData();
		registerListenner();
	}

	private void initIntent() {
		Bundle bundle = getIntent().getExtras();
		// The four values are read only when a comment id is present; otherwise they all stay
		// null.
		if (bundle != null && bundle.containsKey(COMMENT_ID)) {
				commentId=bundle.getString(COMMENT_ID);
				articleId=bundle.getString(ARTICLE_ID);
				articleTitle=bundle.getString(ARTICLE_TITLE);
				articleurl=bundle.getString(ARTICLE_URL);
		}
	}

	private void initView() {
		topLeft = (ImageView) findViewById(R.id.top_banner_left_iv);
		topRight = (FrameLayout) findViewById(R.id.comment_menu_layout);
		titleView = (TextView) findViewById(R.id.title_center_tv);
		commentMenuLeft = (TextView) findViewById(R.id.comment_menu_left);
		commentMenuRight = (TextView) findViewById(R.id.comment_menu_right);
		commentWritelayout  = (LinearLayout)findViewById(R.id.comment_bottom_layout);
		commentListView = (PullToRefreshListView) findViewById(R.id.comment_listview);
		commentSignLayout = (LinearLayout)findViewById(R.id.comment_sign_layout);
		commentSignImage = (ImageView)findViewById(R.id.comment_sign_img);
		commentSignText = (TextView)findViewById(R.id.comment_sign_text);
		exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		loadingView = (LinearLayout) findViewById(R.id.app_progressbar);
		exceptionView.setOnClickListener(this);
		// Touches on the list are routed through a detector whose callbacks are this activity. The
		// list still handles the event unless the detector reports it as consumed, and of those
		// callbacks only onFling can return true.
		gesture = SettingSaveUtil.getGestureStatus(getApplicationContext());
		gestureDetector = new GestureDetector(this);
		commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
	}
	
	/**
	 * 更新点评界面
	 */
	private void setCommentMenu() {
		// Sort state 0 shows the left label and 1 shows the right label, so exactly one is visible
		// at a time.
		if (reverse == 0) {
			commentMenuLeft.setVisibility(View.VISIBLE);
			commentMenuRight.setVisibility(View.GONE);
		} else {
			commentMenuLeft.setVisibility(View.GONE);
			commentMenuRight.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		titleView.setText("评论");
		commentsList = new ArrayList<Comment>();
		// Pull-to-refresh and load-more stay off until a response that contains data turns them
		// on. This first load passes isForceNet false, whereas every later reload passes true.
		loadingView.setVisibility(View.VISIBLE);
		commentListView.setPullRefreshEnable(false);
		commentListView.setPullLoadEnable(false);
		pageSize = 20;
		setCommentMenu();
		loadComments(1,false,false);
		commentAdapter = new CommentAdapter(this, commentsList);
		commentAdapter.setOnChildViewClickListener(childViewClickListener);
		commentListView.setAdapter(commentAdapter);
		commentListView.setOnScrollListener(scrollListener);
	}
	
	/**
	 * A reply opens the writer with request code 73 and the comment's floor; onActivityResult then
	 * reloads page 1.
	 */
	private CommentAdapter.OnChildViewClickListener childViewClickListener = new CommentAdapter.OnChildViewClickListener() {

		@Override
		public void onNameViewClick(Comment comment) {
			Bundle bundle = new Bundle();
			bundle.putString("userId", comment.getUserId());
			IntentUtils.startActivity4OtherCenter(CommentsActivity.this,OthersHomeActivity.class, bundle);
		}

		@Override
		public void onSupportViewClick(Comment comment) {
			// No vote is sent for a comment that has no id.
			if (!TextUtils.isEmpty(comment.getId()))
				sendSupport(comment);
		}

		@Override
		public void onReplyViewClick(Comment comment) {
			Bundle b=new Bundle();
			b.putString("id", commentId);
			b.putString("url", articleurl);
			b.putString("title",articleTitle);
			b.putString(REPLY_FLOOR, comment.getFloor());
			IntentUtils.startActivityForResultBottomIn(CommentsActivity.this,CommentWriteActivity.class,b,73);
		}

	};
	
	
	/**
	 * Keeps the floating section sign in step with scrolling. firstVisibleItem counts header
	 * views, so with one header, position 3 maps to commentsList index 2.
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// At the very top, the floating sign is hidden and the first row's in-item sign gets
			// its shape background back.
			if (firstVisibleItem <= 0) {
				commentSignLayout.setVisibility(View.GONE);
				// Counts the visible children that are not headers or footers.
				int itemNum = commentListView.getChildCount()-commentListView.getHeaderViewsCount()-commentListView.getFooterViewsCount();
				if(itemNum>0 && (commentsList.get(0).isHotComment() || commentsList.get(0).isFirstNew())){
					commentListView.getChildAt(commentListView.getHeaderViewsCount()).findViewById(R.id.comment_item_sign_layout)
					.setBackgroundResource(R.drawable.comment_sign_shape);
				}
				if(itemNum>0 && commentListView.getChildAt(commentListView.getHeaderViewsCount()).getClass().getSimpleName().equals("LinearLayout")){
					
					commentListView.getChildAt(commentListView.getHeaderViewsCount()).findViewById(R.id.comment_item_sign_layout)
					.setBackgroundResource(R.drawable.comment_sign_shape);
				}
				return;
			}else{
				commentSignLayout.setVisibility(View.VISIBLE);
			}
			
			// Marks whether the first visible row starts a section (the first hot or the first
			// newest comment).
			boolean isTagItem = false;
			if(commentsList.get(firstVisibleItem-commentListView.getHeaderViewsCount()).isFirstNew() || commentsList.get(firstVisibleItem-commentListView.getHeaderViewsCount()).isHotComment()){
				isTagItem = true;
			}
			
			
			// While the first visible position is inside the hot section, the sign reads as hot.
			if( firstVisibleItem < hotCommentsCount){
				commentSignText.setText("最热评论");
				commentSignImage.setImageResource(R.drawable.comment_sign_hot);
			}
			
			if((firstVisibleItem - commentListView.getHeaderViewsCount()) == 0 && isTagItem){
				commentListView.getChildAt(firstVisibleItem -commentListView.getHeaderViewsCount()).findViewById(R.id.comment_item_sign_layout)
				.setBackgroundResource(R.color.comment_sign_color_trans);
			}
			
			// With one header, position hotCommentsCount is the last hot row and
			// hotCommentsCount+1 is the first newest row; this is the zone where the sign is
			// pushed or switched.
			if( firstVisibleItem == hotCommentsCount || firstVisibleItem == hotCommentsCount+1 ){
				View firstVisibleItemView = commentListView.getChildAt(0);
				int viewBottom = firstVisibleItemView.getBottom();
				int headerHeight = commentSignLayout.getHeight()-1;
				int top = 0;
				if( firstVisibleItem == hotCommentsCount){
					// Pushes the sign up as the last hot row leaves. For example, a sign height of
					// 41 gives headerHeight 40; with viewBottom 30, top becomes -10, so the sign
					// slides up 10 px.
					if(viewBottom <headerHeight){
						top = viewBottom-headerHeight;
					}
					commentSignText.setText("最热评论");
					commentSignImage.setImageResource(R.drawable.comment_sign_hot);
				}else{
					commentSignText.setText("最新评论");
					commentSignImage.setImageResource(R.drawable.comment_sign_all);
				}
				// Layout parameters are reapplied only when the offset actually changes.
				if(commentSignLayout.getTop() != top){
					FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) commentSignLayout.getLayoutParams();
					layoutParams.setMargins(0, top, 0, 0);
					commentSignLayout.setLayoutParams(layoutParams);
					commentSignLayout.invalidate();
				}
				
				// When a section-start row has reached the top, its own sign is made transparent
				// so the floating sign takes its place; otherwise the second child's sign gets its
				// shape back.
				if(isTagItem && commentListView.getChildAt(0).getTop()<=0){
					commentListView.getChildAt(0).findViewById(R.id.comment_item_sign_layout)
					.setBackgroundResource(R.color.comment_sign_color_trans);
				}else{
					commentListView.getChildAt(1).findViewById(R.id.comment_item_sign_layout)
					.setBackgroundResource(R.drawable.comment_sign_shape);
				}
				if(isTagItem && hotCommentsCount == 1){
					commentListView.getChildAt(1).findViewById(R.id.comment_item_sign_layout)
					.setBackgroundResource(R.drawable.comment_sign_shape);
				}
			}
		} 
	};
	
	/**
	 * The sort menu stays unclickable until data arrives. The write bar is disabled only when a
	 * comment id is already known, which lets the first comment be written for an article that has
	 * no thread yet.
	 */
	private void registerListenner() {
		topLeft.setOnClickListener(this);
		topRight.setOnClickListener(this);
		commentWritelayout.setOnClickListener(this);
		topRight.setClickable(false);
		if(!TextUtils.isEmpty(commentId)){
			commentWritelayout.setClickable(false);
		}

		commentListView.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {

			@Override
			public void onRefresh() {
				loadComments(1, false,true);
			}

			@Override
			public void onLoadMore() {
				// The next page is requested only while pages remain. For example, currentPage 2
				// with pageCount 3 loads page 3; at 3 of 3, load-more is stopped, turned off and a
				// toast is shown.
				if (currentPage < pageCount) {
						loadComments(currentPage + 1,true,true);
				}else{
					commentListView.stopLoadMore();
					commentListView.setPullLoadEnable(false);
					ToastUtils.show(CommentsActivity.this, "没有更多数据了");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.exception_view:
			loadingView.setVisibility(View.VISIBLE);
			loadComments(1,false,true);
			break;
		case R.id.comment_menu_layout:
			// Alternates between 0 and 1, then reloads page 1 in the new order.
			reverse = (reverse+1)%2;
			reverseChanged = true;
			setCommentMenu();
			loadComments(1, false,true);
			break;
		case R.id.comment_bottom_layout:
			Bundle b=new Bundle();
			b.putString("id", commentId);
			b.putString("url", articleurl);
			b.putString("title",articleTitle);
			IntentUtils.startActivityForResultBottomIn(CommentsActivity.this,CommentWriteActivity.class,b,72);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK on every back press, whatever happened on the page.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 72 comes from the bottom write bar. Without a comment id, the thread id is first
		// fetched by article id; otherwise the list scrolls to the top and reloads.
		if(requestCode == 72 && resultCode == RESULT_OK){
			if(TextUtils.isEmpty(commentId)){
				getCommentInfoByUrl();
			}else{
				commentListView.smoothScrollToPosition(0);
				loadComments(1,false,true);
			}
		}else if(requestCode == 73 && resultCode == RESULT_OK){
			commentListView.smoothScrollToPosition(0);
			loadComments(1,false,true);
		}
	}
	
	/**
	 * 加载评论
	 * @param currentPage
	 * @param isAddMore
	 * @param isForceNet
	 */
	private void loadComments(final int currentPage,final boolean isAddMore,boolean isForceNet) {
				// The request uses the current values of commentId, articleId, pageSize and
				// reverse; the page parameter shadows the currentPage field.
				GalteRoHttpUtils.getCommentData(this,HttpURLs.COMMENTS_DATA_URL ,commentId,articleId, pageSize,reverse,currentPage, isForceNet, new GalteRoHttpCallBack(CommentsActivity.this) {
					@Override
					public void onFailure(int i, Exception e) {
						super.onFailure(i, e);
						// The network error view appears only when nothing has been loaded yet; a
						// list that is already shown stays as it is.
						if (commentsList.size() <= 0)
							exceptionView.setEnableVisibile(true,CustomExceptionView.EXP.NET_UNCONN);
						loadingView.setVisibility(View.GONE);
						commentListView.stopLoadMore();
						commentListView.stopRefresh(true);
					}

					@Override
					public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
						try {
							JSONObject jsObj = new JSONObject(pcResponse.getResponse());
							// The list is cleared only after the body parses as JSON, and only for
							// non-append loads, so a failed parse leaves the old list in place.
							if(!isAddMore)commentsList.clear();
							getComments(jsObj,isAddMore);
						} catch (JSONException e) {
							ToastUtils.showLoadFailure(CommentsActivity.this);
							e.printStackTrace();
						}
						// An empty result after parsing shows the no-data view instead of the
						// list.
						if (commentsList.size() <= 0){
							exceptionView.setEnableNoDataVisibile(
									true, "暂无车友评论");
						}
						else {
							commentAdapter.setCommentsList(commentsList);
							commentAdapter.notifyDataSetChanged();
							if(reverseChanged){
								// After a sort toggle, jumps to the first newest comment. For
								// example, 3 hot comments and 1 header give position 4.
								commentListView.setSelection(hotCommentsCount+commentListView.getHeaderViewsCount());
								reverseChanged = false;
							}
							commentListView.setPullRefreshEnable(true);
							commentListView.setPullLoadEnable(true);
							topRight.setClickable(true);
							commentWritelayout.setClickable(true);
							exceptionView.setVisibility(View.GONE);
						} 
						commentListView.stopLoadMore();
						commentListView.stopRefresh(true);
						loadingView.setVisibility(View.GONE);
					}
			
		});
	}

	private void getComments(JSONObject jsonObj,boolean isAddMore) throws JSONException {
		// optInt yields 0 for a missing key, so pageCount 0 and pageNo 0 make onLoadMore report
		// that no more data exists.
		pageCount=jsonObj.optInt("pageCount");
		currentPage =jsonObj.optInt("pageNo");
		if(!isAddMore){
			// Hot comments are read only on non-append loads, so appended pages contain only
			// regular comments. The first hot comment is flagged so that its row shows the section
			// sign.
			ArrayList<Comment> hotComments = getComment(jsonObj.optJSONArray("hotcomments"));
			if(hotComments!=null && hotComments.size()>0){
				// The count is taken from the raw array length, not from the number of parsed
				// comments.
				hotCommentsCount = jsonObj.optJSONArray("hotcomments").length();
				hotComments.get(0).setIsHotComment(true);
				commentsList.addAll(hotComments);
			}
			else hotCommentsCount = 0;
		}
			
		ArrayList<Comment> puComments = getComment(jsonObj.optJSONArray("comments"));
		if (puComments!=null && puComments.size()>0){
			// Only the first regular comment of a fresh load is flagged as the start of the newest
			// section.
			if(!isAddMore)puComments.get(0).setIsFirstNew(true);
			commentsList.addAll(puComments);
		}
	}

	/**
	 * Each entry holds a "current" number and numbered sub-objects. The sub-object keyed by
	 * current is the displayed comment, and the lower numbers are its quoted floors, added from
	 * high to low with their location. For example, current 3 gives the comment from "3" and
	 * storeys from "2" then "1". A null or empty array returns null.
	 */
	private ArrayList<Comment> getComment(JSONArray array) throws JSONException {
		ArrayList<Comment> comments = null ;
		if(array!=null && array.length()>0){
			comments = new  ArrayList<Comment>();
			int length = array.length();
			for(int i=0 ; i < length ; i++){
				JSONObject commentObj = array.getJSONObject(i);
				int current = commentObj.optInt("current");
				int support = commentObj.optInt("support");
				boolean expand = commentObj.optBoolean("expand");
				JSONObject currentCommentObj = commentObj.optJSONObject(""+current);
				Comment comment =  JsonUtils.fromJson(currentCommentObj.toString(), Comment.class);
				if (comment != null) {
					comment.setSupport(support);
					comment.setExpand(expand);
					if(current>1){
						ArrayList<Comment> storeys = new ArrayList<Comment>();
						for(int j=current-1;j>0; j--){
							Comment storeyComment = JsonUtils.fromJson(commentObj.optJSONObject(""+j).toString(), Comment.class);
							storeyComment.setLocation(j);
							storeys.add(storeyComment);
						}
						comment.setStoreys(storeys);
					}
					comments.add(comment);
				}
			}
			
		}
		return comments;
	}

	/**
	 * Sends one upvote for the comment id and updates the comment in memory from the returned
	 * status.
	 */
	private void sendSupport(final Comment comment) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", comment.getId());
		params.put("sp", "1");
		
		GalteRoHttpUtils.post(this,HttpURLs.INFORMATION_ARTICLE_COMMENTS_SEND_SUPPORT_URL,null, params,new GalteRoHttpCallBack(CommentsActivity.this){

			@Override
			public void onFailure(int i, Exception e) {
				super.onFailure(i, e);
			}

			@Override
			public Object doInBackground(HttpManager.PCResponse pcResponse) {
				return super.doInBackground(pcResponse);
			}

			@Override
			public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
				super.onResponse(o, pcResponse);
				JSONObject obj = null;
					
					try {
						obj = new JSONObject(pcResponse.getResponse());
					} catch (JSONException e) {
						ToastUtils.show(CommentsActivity.this, "提交错误，请重新提交！", Toast.LENGTH_SHORT);
						e.printStackTrace();
					}
				   if(obj!=null){
						   String alertStr =obj.optString("status");
						   // Status "0" means the vote counted: the comment is marked as
						   // supported, its count goes up by one locally and the event is logged.
						   if (alertStr.equals("0")) {
								comment.setSupported(true);
								comment.setSupport(comment.getSupport()+1);
								commentAdapter.notifyDataSetChanged();
								ToastUtils.show(CommentsActivity.this, "投票成功", Toast.LENGTH_SHORT);
								Mofang.onEvent(CommentsActivity.this, "顶评论数");
							} else if(alertStr.equals("-1")){
								comment.setSupported(true);
								commentAdapter.notifyDataSetChanged();
								ToastUtils.show(CommentsActivity.this, "您已对该评论投过票，不可重复投票!", Toast.LENGTH_SHORT);
							}
					}
				}
			
		});
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Counts each time the page becomes visible, including returns from the writer.
		CountUtils.incCounterAsyn(Count.ARTICLE_COMMENT);
		Mofang.onResume(this, "文章评论页");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Mofang.onPause(this);
	}
	
	/**
	 * Looks up the comment thread id for articleId, stores it and reloads page 1. It does nothing
	 * when articleId is empty, and a missing "id" yields an empty string.
	 */
	public  void getCommentInfoByUrl(){
		if(!TextUtils.isEmpty(articleId)){
			GalteRoHttpUtils.getCommentCounts(CommentsActivity.this,HttpURLs.COMMENT_INFO_URL, new GalteRoHttpCallBack(CommentsActivity.this) {
				@Override
				public void onFailure(int i, Exception e) {
					super.onFailure(i, e);
				}

				@Override
				public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
					super.onResponse(o, pcResponse);
					try {
						JSONObject jsObj = new JSONObject(pcResponse.getResponse());
						commentId = jsObj.optString("id");
						loadComments(1,false, true);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, articleId);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Horizontal flings go to the shared article gesture handling only when the setting is on;
		// all other detector callbacks return false.
		if(gesture)
			return ArticleGestureService.onFling(this,e1,e2,velocityX,velocityY);
		return false;
	}

}
