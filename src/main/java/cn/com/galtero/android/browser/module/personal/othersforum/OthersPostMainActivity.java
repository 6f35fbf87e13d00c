/*
 * Shows another user's forum activity as three swipeable tabs. The activity takes the viewed
 * user's id from the intent's "id" extra and passes it to the main-post, reply and
 * recommended-post fragments, which are placed in an OthersPostPagerAdapter driven by a
 * TabPageIndicator. The logged-in user's id is read as well, and when the viewed account's lookup
 * succeeds the title switches to the own-forum text if both ids match. A FragmentEventUtil bean
 * holding one page name per tab, in tab order, is shared with the adapter and reported to on
 * resume, on pause and on every page selection.
 */
package cn.com.galtero.android.browser.module.personal.othersforum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.module.personal.myprivatemessage.OtherAccountUtil;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * TA的论坛页
 */
public class OthersPostMainActivity extends BaseMultiImgActivity {

	private ViewPager myPostPager;

	private ImageView leftIv;

	private TextView titleTv;

	private TabPageIndicator mIndicator;
	private OthersPostPagerAdapter mPagerAdapter;
	private int currentPosition = 0;
	private ArrayList<Fragment> fragmentsList;

	public static final int MESSAGE_LISTVIEW_GET_DATA = 0;
	private Account account;
	
	private String userId;
	private String othersUserId;

	private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 返回
			customFinish();
		}
	};

	/**
	 * The names are added in the same order as the fragments built in initView, since every caller
	 * passes a tab position alongside this bean.
	 */
	private void initMofangCountServiceBean() {
		mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
		mofangCountServiceBean.getNameList().add("TA的论坛页-主帖");
		mofangCountServiceBean.getNameList().add("TA的论坛页-回帖");
		mofangCountServiceBean.getNameList().add("TA的论坛页-精华帖");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_post);
		Intent intent = getIntent();
		if(intent!=null){
			// othersUserId is filled only from the "id" extra; it is the user whose posts every
			// tab lists.
			othersUserId =  intent.getExtras().getString("id");
		}
		
		// userId stays null when nobody is logged in; it is used only to compare against the
		// viewed user's id when choosing the title.
		Account userAccount = AccountUtils.getLoginAccount(this);
		if(userAccount!=null){
			userId = userAccount.getUserId();
		}
		getOthersAccount();
		// The bean must be built before initView, because initView hands it to the pager adapter.
		initMofangCountServiceBean();
		initView();
	}

	private void initView() {
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		titleTv = (TextView) findViewById(R.id.top_banner_center_title);
		leftIv.setVisibility(View.VISIBLE);
		titleTv.setText(R.string.others_forum_txt);
		// Fragment order fixes tab order: index 0 main posts, 1 replies, 2 recommended posts. This
		// matches the titles the adapter returns for positions 0 to 2 and the names in the
		// statistics bean.
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(OthersMainPostFragment.newInstance("post", othersUserId));
		fragmentsList.add(OthersReplyPostFragment.newInstance(othersUserId));
		fragmentsList.add(OthersRecommendPostFragment.newInstance("excellent", othersUserId));

		myPostPager = (ViewPager) findViewById(R.id.post_viewpager);
		mIndicator = (TabPageIndicator) findViewById(R.id.post_indicator);
		mPagerAdapter = new OthersPostPagerAdapter(getSupportFragmentManager(), fragmentsList, this, mofangCountServiceBean);
		myPostPager.setAdapter(mPagerAdapter);
		mIndicator.setViewPager(myPostPager);
		// Page changes are observed through the indicator, which is bound to the pager on the line
		// above.
		mIndicator.setOnPageChangeListener(new PagerChangerListener());
		leftIv.setOnClickListener(onClickListener);
	}

	private class PagerChangerListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Records the tab and reports the selection with its index to the statistics helper.
			// The report is skipped when no bean exists.
			currentPosition = position;
			if (mofangCountServiceBean != null) {
				FragmentEventUtil.onPageSelected(OthersPostMainActivity.this, mofangCountServiceBean, position);
			}
		}
	}
	
	private void getOthersAccount(){
		OtherAccountUtil.getUserInfor(this, othersUserId, new OtherAccountUtil.GetInforHandler(){

			@Override
			public void onSuccess(int statusCode, Account mAccount) {
				account = mAccount;
				//判断是否为当前用户的ID,进而设置标题
				if(othersUserId.equals(userId)){
					titleTv.setText(R.string.my_forum);
				}else{
					titleTv.setText(R.string.others_forum_txt);
				}
				
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
			if (mofangCountServiceBean != null) {
			FragmentEventUtil.onResume(this, mofangCountServiceBean);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unlike onResume, the bean is passed without a null check, together with the index of the
		// tab currently shown.
		FragmentEventUtil.onPause(this, mofangCountServiceBean, myPostPager.getCurrentItem());
	}

}
