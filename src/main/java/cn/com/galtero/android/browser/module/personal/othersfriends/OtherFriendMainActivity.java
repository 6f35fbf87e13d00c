/*
 * Hosts two tabbed pages, the attention list and the fans list of the user whose id arrives as the
 * "id" extra. It uses a ViewPager with a TabPageIndicator. The tab titles and banner title depend
 * on whether that id equals the logged-in user's id. Page views are reported through
 * FragmentEventUtil on resume, on tab change and on pause, using a name list in the same order as
 * the fragments.
 */
package cn.com.galtero.android.browser.module.personal.othersfriends;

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
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;

public class OtherFriendMainActivity extends BaseMultiImgActivity {

    public static final int MESSAGE_LISTVIEW_GET_DATA = 0;
    private ImageView leftIv;
    private ViewPager myFriendPager;
    private TabPageIndicator myFriendPageIndicate;
    private CarClubPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragmentsList;
    private OthersAttentionFragment attentionFragment;
    private OthersFansFragment fansFragment;
    private TextView textViewTitle;
    private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;
    /**
     * Index-aligned with fragmentsList: index 0 is the attention tab and index 1 the fans tab.
     */
    private String[] title = {"TA的关注", "TA的粉丝"};
    private String[] titleMy = {"我的关注", "我的粉丝"};
    /**
     * Updated on each page change.
     */
    private int currentPosition = 0;
    private String userId;
    private String othersUserId;
    private String nickName;

    /**
     * Names are added in fragment order, so the page index FragmentEventUtil receives maps to the
     * right name.
     */
    private void initMofangCountServiceBean() {
        mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
        mofangCountServiceBean.getNameList().add("TA的好友页-他的关注");
        mofangCountServiceBean.getNameList().add("TA的好友页-他的粉丝");
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.app_my_friend);
    	Intent intent =getIntent();
    	if(intent!=null){
    		othersUserId=intent.getStringExtra("id");
    		nickName=intent.getStringExtra("name");
    	}
    	// With no logged-in account, userId stays null and the titles for another user are used.
    	Account account =AccountUtils.getLoginAccount(this);
    	if(account!=null){
    		userId=account.getUserId();
    	}
    	// Fragments and the event bean must exist before initView, because the pager adapter is
    	// built from both.
    	fragmentsList = new ArrayList<Fragment>();
    	attentionFragment = OthersAttentionFragment.newInstance("friend",othersUserId);
    	fansFragment=OthersFansFragment.newInstance("fans",othersUserId);
    	fragmentsList.add(attentionFragment);
    	fragmentsList.add(fansFragment);
        initMofangCountServiceBean();
        initView();
	}

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        textViewTitle = (TextView)findViewById(R.id.top_banner_center_title);
        myFriendPager = (ViewPager) findViewById(R.id.friend_viewpager);
        myFriendPageIndicate = (TabPageIndicator) findViewById(R.id.friend_indicator);
        // othersUserId comes from the intent, and a missing "id" extra makes this equals call
        // throw NullPointerException.
        if(othersUserId.equals(userId)){
        	textViewTitle.setText(R.string.my_friends);
        	mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(), fragmentsList, titleMy, OtherFriendMainActivity.this, mofangCountServiceBean);	
        }else{
        	textViewTitle.setText(R.string.others_friends_txt);
           mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(), fragmentsList, title, OtherFriendMainActivity.this, mofangCountServiceBean);
        }
        myFriendPager.setAdapter(mPagerAdapter);
        myFriendPageIndicate.setViewPager(myFriendPager);
        // The listener goes on the indicator rather than the pager, since the indicator was bound
        // to the pager just before.
        myFriendPageIndicate.setOnPageChangeListener(new PagerChangerListener());
        leftIv.setOnClickListener(onClickListener);
    }
    
    View.OnClickListener onClickListener =new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_banner_left_iv:
                OtherFriendMainActivity.this.onBackPressed();
                break;
            }
        }
    };
    
    class PagerChangerListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Only the index is stored; onPause reads the pager's current item instead.
            currentPosition = arg0;
            if (mofangCountServiceBean != null) {
                FragmentEventUtil.onPageSelected(OtherFriendMainActivity.this, mofangCountServiceBean, arg0);
            }
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Null only if onResume runs before onCreate has built it.
        if (mofangCountServiceBean != null) {
            FragmentEventUtil.onResume(this, mofangCountServiceBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current page index tells FragmentEventUtil which tab name the pause belongs to.
        FragmentEventUtil.onPause(OtherFriendMainActivity.this, mofangCountServiceBean, myFriendPager.getCurrentItem());
    }

}
