/*
 * Shows four tabs of the user's posts in a ViewPager with a TabPageIndicator, and the fourth tab
 * is a draft box fragment. onCreate builds the fragment list in tab order, and initView hands it
 * to the adapter together with the title array and the count service bean, so all three must keep
 * the same order. The right banner text switches the draft box between edit and done. The draft
 * box can also ask for that switch by sending a message with what == 1 to the shared handler. Page
 * selection, resume and pause are reported through FragmentEventUtil by page index.
 */
package cn.com.galtero.android.browser.module.personal.myforum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.module.personal.mycollection.DraftBoxFragment;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * 我的帖子主界面
 * 
 */
public class MyPostActivity extends BaseMultiImgActivity {
	private static final String TAG = "MyPostActivity";
	private ViewPager myPostPager;
	/**
	 * Tab labels, indexed the same way as fragmentsList and the names added in
	 * initMofangCountServiceBean.
	 */
	private String[] title = new String[] { "主帖", "回帖", "精华帖", "草稿箱" };

	private CarClubPagerAdapter mPagerAdapter;
	private TabPageIndicator mIndicator;

	private ImageView leftIv;
	private TextView rightTv;
	private ArrayList<Fragment> fragmentsList;

	private int currentPosition = 0;
	
    private DraftBoxFragment mBoxFragment ;
    /**
     * Static, so the value belongs to the class and not to one activity instance; toggleEditeState
     * reads it to choose the banner text and then flips it.
     */
    public static boolean isEditor = false ;
    
    /**
     * Given to the draft box in onCreate; a message with what == 1 runs the same toggle as tapping
     * the right text, and any other what value is ignored.
     */
    private Handler handler = new Handler (){
      public void handleMessage(Message msg) {
    	  super.handleMessage(msg);
    	  if(msg.what == 1)
    		  toggleEditeState();
      } ;
    } ;
    
    /**
     * 草稿箱打开状态
     */
	private boolean isOpenDustbin;
	/**
	 * 魔方统计
	 */
	private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

	/**
	 * Names are added in tab order because FragmentEventUtil receives the page position, for
	 * example 3 for the draft box.
	 */
	private void initMofangCountServiceBean() {
		mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
		mofangCountServiceBean.getNameList().add("我的帖子页-主帖");
		mofangCountServiceBean.getNameList().add("我的帖子页-回帖");
		mofangCountServiceBean.getNameList().add("我的帖子页-精华帖");
		mofangCountServiceBean.getNameList().add("我的帖子页-草稿箱");

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConfig();
		// Kept in a field so the page listener can find its index and the toggle can call
		// changeEditMode on it.
		mBoxFragment = new DraftBoxFragment() ;
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(MainPostFragment.newInstance("post"));
		fragmentsList.add(new ReplyPostFragment());
		fragmentsList.add(RecommendPostFragment.newInstance("excellent"));
		fragmentsList.add(mBoxFragment);
		mBoxFragment.setHandler(handler);
		// Must run before initView, because the adapter receives the bean there.
		initMofangCountServiceBean();
		initView();
		setListener();
	}

	private void initConfig() {
		Intent intent = getIntent();
		if (intent != null) {
			isOpenDustbin = getIntent().getBooleanExtra("opendustbin", false);
		}
	}

	public void initView() {
		setContentView(R.layout.public_activity_tabpage_indicator_layout);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		rightTv = (TextView) findViewById(R.id.top_banner_right_tv);
		rightTv.setText("编辑");
		rightTv.setOnClickListener(onClickListener);
		TextView titleTv = (TextView) findViewById(R.id.top_banner_center_title);
		titleTv.setText(R.string.my_post);
		myPostPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(),
				fragmentsList, title, this, mofangCountServiceBean);
		myPostPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(myPostPager);
		mIndicator.setOnPageChangeListener(new PagerChangerListener());

		// An extra of 1 to 3 opens page type-1; for example type 2 opens the reply tab at index 1.
		// Any other value stays on the first page, so this extra cannot select the draft box.
		int type = getIntent().getIntExtra("type", 0);
		if (type >= 1 && type <= 3) {
			/* 指定第几页 */
			myPostPager.setCurrentItem(type - 1, true);
		}
		// Runs after the type check, so opendustbin wins and selects index 3.
		if (isOpenDustbin) {
			/* 选中草稿箱的index */
			currentPosition = fragmentsList.indexOf(mBoxFragment);
			myPostPager.setCurrentItem(currentPosition, true);
		}
	}

	/**
	 * The text always names the action for the next tap, so entering edit mode shows 完成. A
	 * NullPointerException is only logged. If setText throws, the flag is left unflipped; if
	 * changeEditMode throws, the text and flag have already changed.
	 */
	private void toggleEditeState() {
		try {
			if (isEditor) {
				rightTv.setText("编辑");
			} else {
				rightTv.setText("完成");
			}
			isEditor = !isEditor;
			mBoxFragment.changeEditMode();
		} catch (NullPointerException e) {
			Log.e(TAG, e.toString());
		}
	}

	public void setListener() {
		leftIv.setOnClickListener(onClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mofangCountServiceBean != null) {
			FragmentEventUtil.onResume(this, mofangCountServiceBean);
		}
	}
	
	public void onPageDraftBoxSelected() {
		rightTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the current page index so the bean's names can be matched by position.
		FragmentEventUtil.onPause(this, mofangCountServiceBean,
				myPostPager.getCurrentItem());
	}

	class PagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The page index is stored before the visibility of the edit text is decided.
			currentPosition = position;

			if (mofangCountServiceBean != null) {
				FragmentEventUtil.onPageSelected(MyPostActivity.this,
						mofangCountServiceBean, position);
			}

			if (position == fragmentsList
					.indexOf(mBoxFragment)) {
				// On the draft box, the edit text is shown if it holds drafts or if the page was
				// opened through opendustbin; the flag is then cleared, so it forces this only
				// once.
				if ((mBoxFragment.datas != null && mBoxFragment.datas
						.size() > 0) || isOpenDustbin) {
					rightTv.setVisibility(View.VISIBLE);
					isOpenDustbin = false;
				} else {
					rightTv.setVisibility(View.GONE);
				}
			} else {
				rightTv.setVisibility(View.GONE);
			}
			if (position == fragmentsList
					.indexOf(mBoxFragment)) {
				onPageDraftBoxSelected();
			}
		}
	}

	/**
	 * 初始tab的位置
	 */
	private int initTabPosition = 0;

	/**
	 * 退编辑状态
	 */
	private boolean needSetEditeState = false;

	/**
	 * 草稿箱编辑状态
	 */
	private boolean isdraftBoxInEditeState = false;

	/**
	 * One listener serves both banner views: the left image goes back and the right text toggles
	 * edit mode.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			case R.id.top_banner_right_tv:
				toggleEditeState();
				break;
			default:
				break;
			}

		}
	};

}
