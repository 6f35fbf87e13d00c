/*
 * Shows the posts of one forum as swipeable tabs, with one lazily created BbsPostFragment per name
 * in R.array.bbs_post_tab_names. It also provides a sliding menu for sort order (latest reply or
 * latest post) and display mode (image or concise), a collect toggle, a post-type dialog, and a
 * related-club entry whose visibility comes from a club-count request. initData reads the forum id
 * and name from the launching intent into the shared Forum object, which the club request, the
 * collect logic and the club intent all read afterwards. Menu choices go into static Env fields
 * and are pushed to the created fragments by orderbyChang or showModeChang; onStop persists them
 * through SettingSaveUtil. In forum's collect id, "-1" marks the forum as not collected.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.FavorateManager;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.module.bbs.event.BBSFormCollectEvent;
import cn.com.galtero.android.browser.module.bbs.utils.BbsService;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.browser.service.collect.CollectListener;
import cn.com.galtero.android.browser.service.collect.CollectService4Network;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.CustomToastUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.ScaleAnimationImageView;
import cn.com.galtero.android.common.widget.pageindicator.IconPagerAdapter;
import cn.com.galtero.android.common.widget.pageindicator.TabExtensiblePageIndicator;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsPostsListActivity extends BaseFragmentActivity implements View.OnClickListener{

	private static final String TAG = BbsPostsListActivity.class.getSimpleName();
	/**进入论坛的id */
    private String mForumId;
    /**进入论坛的名字*/
	private String mForumName;
	/**帖子tab的名字*/
	private String[] mTabName;
	/**帖子分类的fragment*/
	private Fragment[] mFragments;
	/**
	 * Builds tab fragments on demand and stores them in mFragments, so the sort and mode loops can
	 * reach every fragment created so far.
	 */
	private MyViewPagerAdapter mViewPagerAdapter;
    /**ViewPager管理器*/
	private BBSViewPager mViewPager;
	/**头部banner的viewpager指示器*/
	private TabExtensiblePageIndicator mTabPageIndicator;
	private SlidingLayer mSlidingLayer;
	private ImageView ivPost,ivBack,ivMenu;
	private ScaleAnimationImageView ivCollect;
	private TextView tvForumName;
	private View mViewClose;
	private CustomToastUtils mCustomToastUtils;
	private FavorateManager mFavorateManager;
	/**
	 * Set while a collect request is pending, so doCollect ignores further taps. The add path
	 * clears it inside its callbacks; the cancel path clears it right after sending the request.
	 */
	private boolean isCollecting = false;
	private LinearLayout mRelClubLayout = null;
	private TextView mClubCountTV = null;
	// menu菜单控件
	private CheckedTextView ctvReplytime,ctvPublishtime,ctvConcisionMode,ctvImageMode;
	private Drawable mIconDrawable;
	//帖子排序方式：最新回复或最新发帖
	private final static String GET_REPLYAT = "replyat";
	private final static String GET_POSTAT = "postat";
	//头部tab的图标
	private int[] icon= {0,0,0};
	private AlertDialog mSendTypeDialog = null;
	//用于发新帖的类型
	private int mPostType = 0;
	/**
	 * Shared between the club request, the collect calls and the related-club intent; holds the
	 * forum id, the name and the collect id.
	 */
	private Forum forum = new Forum();
	private boolean firstLoad = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_forum_post_layout);
		mTabName = getResources().getStringArray(R.array.bbs_post_tab_names);
		// mFragments must be sized before the adapter is built and attached in initView, because
		// getCount returns its length. initData runs after initView because it writes into the
		// views found there.
		mFragments=new Fragment[mTabName.length];
		mViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		mCustomToastUtils = CustomToastUtils.getInstance(getApplicationContext());
		mFavorateManager = FavorateManager.getInstance(getApplicationContext());
		initView();
		initData();
	}

	/**
	 * Handles the related-club count request: doInBackground parses the body into the response
	 * field, and onResponse reads it. If parsing failed and no earlier response exists, the null
	 * access in onResponse is caught and the club views keep their state.
	 */
	private GalteRoHttpCallBack callback = new GalteRoHttpCallBack(this) {
		
		JSONObject response;
		
		@Override
		public void onFailure(int responseCode, Exception error) {
			super.onFailure(responseCode, error);
		}
		
		@Override
		public Object doInBackground(HttpManager.PCResponse response) {
			try {
				this.response = new JSONObject(response.getResponse());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onResponse(Object object, HttpManager.PCResponse response) {
			try {
				// For example, {"total":3} shows the club entry with the text "3", while a missing
				// or zero total gives 0, which hides the entry and sets the text "0".
				int total = this.response.optInt("total");
				if (total != 0) {
					if (mRelClubLayout != null) {
						mRelClubLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// 无关联的俱乐部
					if (mRelClubLayout != null) {
						mRelClubLayout.setVisibility(View.GONE);
					}
				}
				if (mClubCountTV != null)
					mClubCountTV.setText(total+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
	};
	
	/**
	 *  请求论坛对应的所有的俱乐部的个数
	 */
	private void requestClubCount() {
		new CacheParams(1,false);
		// forum.getPid() was set by initData just before this request, so the request uses the
		// intent's forum id, or null if the extra was absent.
		String url = HttpURLs.URL_ABOUT_BBS_CLUB_COUNT + "?forumId=" + forum.getPid() + "&resp_enc=utf-8&req_enc=utf-8&source_agent=1";
		GalteRoHttpUtils.getString(getApplicationContext(), url, callback);
		Logs.d(TAG, "requestClubCount url = " + url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// BbsService.REFRESH is a static flag; when set, every created fragment reloads with the
		// current sort, and clearing the flag makes this happen once per request.
		if(BbsService.REFRESH){
			orderbyChang();
			BbsService.REFRESH = false;
		}
		// Recomputed on every resume so the button follows login changes, such as a return from
		// the login screen opened by doCollect.
		initCollectButtonState();
		Mofang.onResume(this, "论坛-帖子列表页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		firstLoad = false;
		Mofang.onPause(this);
		mCustomToastUtils.onActivityPause();
	}
	

	@Override
	protected void onStop() {
		// Saves the Env sort and mode values so initData restores the same menu state the next
		// time the activity opens.
		SettingSaveUtil.setPostgetSate(this, Env.getPostState);
		SettingSaveUtil.setPostShowSate(this, Env.postShowSate);
		super.onStop();
	}


	private void initView(){
		ivBack = (ImageView)findViewById(R.id.topbanner_imageView_back);
		tvForumName = (TextView)findViewById(R.id.tv_forum_name);
		ivPost = (ImageView)findViewById(R.id.iv_post_message);
		ivMenu = (ImageView)findViewById(R.id.iv_setting);
		
		mTabPageIndicator = (TabExtensiblePageIndicator) findViewById(R.id.bbs_main_indicator);
		mViewPager = (BBSViewPager) findViewById(R.id.bbs_main_viewpager);
		
		mViewClose = findViewById(R.id.bbs_close_menu);
		mSlidingLayer = (SlidingLayer)findViewById(R.id.bbs_menu_layout);
		mIconDrawable = getResources().getDrawable(R.drawable.bbs_ischoice);
		ctvReplytime = (CheckedTextView)findViewById(R.id.tv_lately_replytime);
		ctvPublishtime = (CheckedTextView)findViewById(R.id.tv_lately_publishtime);
		ctvConcisionMode = (CheckedTextView)findViewById(R.id.tv_concision_mode);
		ctvImageMode = (CheckedTextView)findViewById(R.id.tv_image_mode);
		ivCollect = (ScaleAnimationImageView)findViewById(R.id.iv_collect);
		mRelClubLayout = (LinearLayout) findViewById(R.id.bbs_post_list_relateclub_layout);
		mClubCountTV = (TextView) findViewById(R.id.bbs_post_list_club_count_tv);
		
		mViewPager.setAdapter(mViewPagerAdapter);
		// Keeps up to three pages on either side of the current one alive, so fragments of nearby
		// tabs stay attached and receive sort and mode changes.
		mViewPager.setOffscreenPageLimit(3);
		mTabPageIndicator.setViewPager(mViewPager);
		
		// Page selections reach MyPagerChangeLinstener through the indicator; the marker clearing
		// on tab 2 depends on this listener.
		mTabPageIndicator.setOnPageChangeListener(new MyPagerChangeLinstener());
		
		initNightMode();
		
		mViewClose.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivPost.setOnClickListener(this);
		ivMenu.setOnClickListener(this);
		ctvReplytime.setOnClickListener(this);
		ctvPublishtime.setOnClickListener(this);
		ctvConcisionMode.setOnClickListener(this);
		ctvImageMode.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		mRelClubLayout.setOnClickListener(this);
		mSlidingLayer.setOnInteractListener(onInteractListener);
		
		// Runs after the indicator is bound to the pager, so notifyDataSetChanged redraws the tab
		// icons.
		changeMesIcon();
	}
	
	private void initNightMode() {
	}

	private void initData() {
		// Missing extras leave the id and name null; that null id then flows into the club URL,
		// the fragments and the collect calls.
		if(getIntent()!=null){
			mForumId = getIntent().getStringExtra("id");
			mForumName = getIntent().getStringExtra("bbsName");
		}
		if (forum != null) {
			forum.setPid(mForumId);
			forum.setPname(mForumName);
		}
		tvForumName.setText(mForumName);
		//底部menu状态
		String orderby = SettingSaveUtil.getPostgetSate(this);
		boolean isImageMode = SettingSaveUtil.getPostShowSate(this);
		if (isImageMode) { // 图文模式
			ctvConcisionMode.setChecked(false);
			ctvImageMode.setChecked(true);
		}else {
			ctvConcisionMode.setChecked(true);
			ctvImageMode.setChecked(false);
		}
		// 回复排序
		if(orderby.equals(GET_REPLYAT)){
			ctvReplytime.setChecked(true);
			ctvPublishtime.setChecked(false);
		}else if(orderby.equals(GET_POSTAT)){
			ctvReplytime.setChecked(false);
			ctvPublishtime.setChecked(true);
		}
		upSettingState();
		//初始化论坛俱乐部信息，检测是否有俱乐部显示俱乐部入口
		requestClubCount();

	}
	/**
     * 设置自定义侧滑菜单中图文模式或者简洁模式、最新回复时间或最新发帖时间的UI状态
     */
    private void upSettingState() {
		// Puts the check icon at the end of the checked option and clears the other option's
		// drawables, for each of the two pairs. If neither option of a pair is checked, that pair
		// is left as it is.
		if (ctvReplytime.isChecked()) {// 最新回复时间
			ctvReplytime.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconDrawable, null);
			ctvPublishtime.setCompoundDrawables(null, null, null, null);
		} else if (ctvPublishtime.isChecked()) {// 最新发帖时间
			ctvReplytime.setCompoundDrawables(null, null, null, null);
			ctvPublishtime.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconDrawable, null);
		}
		if (ctvConcisionMode.isChecked()) {// 简洁模式
			ctvConcisionMode.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconDrawable, null);
			ctvImageMode.setCompoundDrawables(null, null, null, null);
		} else if (ctvImageMode.isChecked()) {// 图文模式
			ctvConcisionMode.setCompoundDrawables(null, null, null, null);
			ctvImageMode.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconDrawable, null);
		}
	}
	/**
	 * 模式切换
	 */
	private void showModeChang(){
		// Only the first two tabs receive the display-mode change, so at least two tabs must
		// exist. A slot whose fragment has not been created yet is null, fails instanceof and is
		// skipped.
		for(int i=0;i<2;i++){
			if(mFragments[i] instanceof BbsPostFragment){
				((BbsPostFragment)mFragments[i]).changPostShow();
			}
		}
	}
	/**
	 * 排序方式改变
	 */
	private void orderbyChang(){
		// Unlike showModeChang, covers every tab; null slots for tabs not yet created are skipped
		// by instanceof.
		for(int i=0;i<mFragments.length;i++){
			if(mFragments[i] instanceof BbsPostFragment){
				((BbsPostFragment)mFragments[i]).changPostGet();
			}
		}
	}

	private void initCollectButtonState(){
		// When logged in and online, asks the server: an id of 0 or less stores "-1" and shows
		// not-collected, while a positive id is stored. Otherwise the state comes from the local
		// FavorateManager, and the collect id is left unchanged.
		if (AccountUtils.isLogin(getApplicationContext()) && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			//获取是否收藏
			CollectService4Network.isCollected(getApplicationContext(), mForumId, "", new CollectListener(){
				@Override
				public void getCollectedId(int colectedId) {
					super.getCollectedId(colectedId);
					if(colectedId <= 0){
						forum.setCollectId(String.valueOf(-1));
						ivCollect.setCollectState(false);
					} else {
						ivCollect.setCollectState(true);
						forum.setCollectId(String.valueOf(colectedId));
					}
				}
			});
		} else {
			if (mFavorateManager.isExists(forum)) {
				ivCollect.setCollectState(true);
			} else {
				ivCollect.setCollectState(false);
			}
		}
	}

	private void changeMesIcon() {
		if (Env.newFunctio) {
			icon[2] = R.drawable.information_channel_grid_mask;
		}else {
			icon[2] = 0;
		}
		mTabPageIndicator.notifyDataSetChanged();
	}
	private void showChooseSendTypeDialog(){
		// Built once and reused. The positive button picks type 0 and the negative button picks
		// type 1; both then open the send screen for this forum.
		if(mSendTypeDialog == null){
			AlertDialog.Builder sendTypeDialogBuilder = new AlertDialog.Builder(this);
			mSendTypeDialog = sendTypeDialogBuilder.setPositiveButton("普通帖", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mPostType = 0;
					BbsUITools.startSendPostActivity(BbsPostsListActivity.this,0, mPostType, mForumId, mForumName);
				}
			}).setNegativeButton("提问帖", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mPostType = 1;
					BbsUITools.startSendPostActivity(BbsPostsListActivity.this,0, mPostType, mForumId, mForumName);
				}
			}).setTitle("请选择发帖类型").create();
		}
		mSendTypeDialog.show();
	}

	//收藏按钮点击事件
	private void doCollect() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.show(getApplicationContext(), "无法联网,操作无法执行", 0);
		} else {
			if (!isCollecting) {
				isCollecting = true;
				if (AccountUtils.isLogin(getApplicationContext())) {
					// "-1" means not collected, so this branch adds the forum. After the add
					// succeeds, the collected state is queried again to get the new collect id,
					// and the button toggles only once a non-negative id is stored.
					if ("-1".equals(forum.getCollectId())) {
						CollectService4Network.collectBBS(getApplicationContext(), mForumId, new CollectListener(){
							@Override
							public void onSuccess(String jsonData) {
								CollectService4Network.isBBSCollected(getApplicationContext(), mForumId, "", new CollectListener(){
									@Override
									public void getCollectedId(int colectedId) {
										if(colectedId < 0){
											forum.setCollectId(String.valueOf(-1));
											isCollecting = false;
										} else {
											forum.setCollectId(String.valueOf(colectedId));
											ivCollect.toggle();
											mCustomToastUtils.showIconTopToast("收藏成功", R.drawable.toast_collection);
											// The add event is posted without a forum id, while
											// the cancel event below carries forum.getPid().
											BusProvider.getEventBusInstance().post(new BBSFormCollectEvent());
											isCollecting = false;
										}
									}
								});
							}

							@Override
							public void onFailure() {
								isCollecting = false;
								ToastUtils.show(getApplicationContext(), "收藏失败", 0);
							}
						});
					} else {
						CollectService4Network.cancelBBS(getApplicationContext(), forum.getCollectId(), new CollectListener(){
							@Override
							public void onSuccess(String jsonData) {
								forum.setCollectId(String.valueOf(-1));
								mCustomToastUtils.showIconTopToast("取消收藏",R.drawable.toast_cancel_collection);
								BusProvider.getEventBusInstance().post(new BBSFormCollectEvent(forum.getPid()));
								ivCollect.toggle();
							}

							@Override
							public void onFailure() {
								ToastUtils.show(getApplicationContext(), "取消收藏失败", 0);
							}
						});
						// Runs as soon as the cancel request is sent, so another tap can start a
						// new request before this one answers.
						isCollecting = false;
					}
				} else {
					// Opens login and marks the forum not collected; onResume re-reads the real
					// state when the user comes back.
					IntentUtils.startLogingActivity(this, null);
					forum.setCollectId(String.valueOf(-1));
					isCollecting = false;
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbanner_imageView_back:
			this.onBackPressed();
			break;
		case R.id.iv_post_message:
			CountUtils.incCounterAsyn(Config.COUNTER_BBS);
			showChooseSendTypeDialog();
			break;
		case R.id.iv_setting:
			// Opens the menu, then refreshes the check icons from the current checked states.
			mSlidingLayer.openLayer(true);
			// 设置页面显示
			upSettingState();
			CountUtils.incCounterAsyn(Config.COUNTER_BBS);
			break;
		case R.id.tv_lately_replytime:
			// 设置最新回复时间

			if (ctvPublishtime.isChecked()) {
				Env.getPostState = GET_REPLYAT;
				ctvPublishtime.setChecked(false);
				ctvReplytime.setChecked(true);
				orderbyChang();
				upSettingState();
			}
			break;
		case R.id.tv_lately_publishtime:
			// 最新发贴时间
			if (ctvReplytime.isChecked()) {
				Env.getPostState = GET_POSTAT;
				ctvReplytime.setChecked(false);
				ctvPublishtime.setChecked(true);
				orderbyChang();
				upSettingState();
			}
			break;
		case R.id.tv_concision_mode:
			// 简洁模式
			if(ctvImageMode.isChecked()){
				// Same pattern for display mode: Env.postShowSate becomes false for concise mode
				// and true for image mode, before the fragments are told to switch.
				Env.postShowSate = false;
				ctvImageMode.setChecked(false);
				ctvConcisionMode.setChecked(true);
				showModeChang();
				upSettingState();
			}
			break;
		case R.id.tv_image_mode:
			// 图文模式
			if(ctvConcisionMode.isChecked()){
				Env.postShowSate = true;
				ctvConcisionMode.setChecked(false);
				ctvImageMode.setChecked(true);
				showModeChang();
				upSettingState();
			}
			break;
		case R.id.iv_collect:
			//收藏按钮点击事件
			doCollect();
			break;
		case R.id.bbs_close_menu:
			// Hides the overlay at once; the layer's onClose callback also hides it.
			mViewClose.setVisibility(View.INVISIBLE);
			mSlidingLayer.closeLayer(true);
			break;
		case R.id.bbs_post_list_relateclub_layout:
			Intent intent = new Intent(this, BBSRelateClubListActivity.class);
			// The related-club screen gets the forum id stored in initData.
			intent.putExtra("forumId", forum.getPid());
			customStartActivity(intent);
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the menu is open only closes the menu and returns false, without calling
		// onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingLayer.isOpened()) {
			mSlidingLayer.closeLayer(true);
			return false;
		}
		// 捕获返回键事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	private class MyViewPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter{

    	
		public MyViewPagerAdapter(FragmentManager fm) {
    		super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Created once per index with the tab name, forum id and forum name, then cached.
			// Later calls for the same index return the same instance.
			if(mFragments[index] == null){
				mFragments[index] = BbsPostFragment.newInstance(mTabName[index],mForumId,mForumName);
			}
			return mFragments[index];
		}

		@Override
		public int getCount() {
			return mFragments.length;
		}

		@Override
		public CharSequence getPageTitle(int pos) {
			return mTabName[pos];
		}

		@Override
		public int getIconResId(int index) {
			return icon[index];
		}

	}

    /**
     * Keeps the close overlay in step with the menu: shown when the menu opens, hidden when it
     * starts closing.
     */
    private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {

		@Override
		public void onOpen() {
			mViewClose.setVisibility(View.VISIBLE);
		}

		@Override
		public void onOpened() {
			mViewClose.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClose() {
			mViewClose.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onClosed() {
		}
	};
	
	private class MyPagerChangeLinstener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			mViewPager.setCurrentItem(position, true);
			// The first visit to tab 2 while its marker is shown clears the icon and
			// Env.newFunctio, redraws the tabs and calls SettingSaveUtil.setNewFunction. After
			// that, later visits skip this block.
			if (position == 2 && icon[2] !=0) {
				//更新'论坛介绍'tab页的红点
				icon[2] = 0;
				Env.newFunctio = false;
				mTabPageIndicator.notifyDataSetChanged();
				SettingSaveUtil.setNewFunction(BbsPostsListActivity.this);
			}
		}
	}

}
