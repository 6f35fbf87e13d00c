/*
 * Hosts two MyfriendsFragment tabs, following ("friend") and fans ("fans"), in a ViewPager driven
 * by a TabPageIndicator and labelled from title. onCreate builds the fragment list and the
 * page-event bean before initView, because the pager adapter is constructed with both. The bean's
 * name list is in the same order as the tabs, so the page index passed to FragmentEventUtil on
 * selection, resume and pause picks the matching name. When the stored new fan count exceeds the
 * stored old count, the fans tab opens first.
 */
package cn.com.galtero.android.browser.module.personal.myfriends;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 * 我的好友，展示我的关注和我的粉丝
 *
 */
public class MyFriendsActivity extends BaseMultiImgActivity{

    public static final String TAG = MyFriendsActivity.class.getSimpleName();
    private ViewPager myPostPager;
    private TabPageIndicator mIndicator;
    private CarClubPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragmentsList;
    /**
     * Tab labels, in the same order as fragmentsList: index 0 is following and index 1 is fans.
     */
    private String[] title = new String[] { "我的关注", "我的粉丝" };
    /**
     * Updated by the page-change listener on each page selection.
     */
    private int currentPosition = 0;
    private ImageView leftIv;
    private int myFansNum = 0;
    /**
     * Built by initMofangCountServiceBean; its name list is indexed by pager position.
     */
    private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

    private void initMofangCountServiceBean() {
        mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
        // The order here must match fragmentsList: position 0 names the following page and
        // position 1 the fans page.
        mofangCountServiceBean.getNameList().add("我的好友页-我的关注");
        mofangCountServiceBean.getNameList().add("我的好友页-我的粉丝");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentsList = new ArrayList<Fragment>();
        // The argument chooses which list each fragment shows; changing this order requires
        // changing title and the bean's names the same way.
        fragmentsList.add(MyfriendsFragment.newInstance("friend"));
        fragmentsList.add(MyfriendsFragment.newInstance("fans"));

        initMofangCountServiceBean();
        initView();
        setListener();
    }

    public void initView() {
        setContentView(R.layout.public_activity_tabpage_indicator_layout);
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);
        TextView titleTv = (TextView) findViewById(R.id.top_banner_center_title);
        titleTv.setText(R.string.my_friends);
        myPostPager = (ViewPager) findViewById(R.id.viewpager);

        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(), fragmentsList, title, this,mofangCountServiceBean);

        myPostPager.setAdapter(mPagerAdapter);

        mIndicator.setViewPager(myPostPager);

        // Page selection is observed through the indicator, which has been bound to the pager just
        // above.
        mIndicator.setOnPageChangeListener(new PagerChangerListener());

        //获取我的粉丝个数
        myFansNum = PreferencesUtils.getPreference(getApplicationContext(), "fans",
                "user_fans_count", 0);

        // Both counts are read from the "fans" preferences, with 0 as the default.
        int newfansCount = PreferencesUtils.getPreference(getApplicationContext(), "fans",
                "user_fans_count_new", 0);

        Logs.d(TAG, "oldfansCount = " + myFansNum);
        Logs.d(TAG, "newfansCount = " + newfansCount);

        // Example: an old count of 5 and a new count of 7 opens the fans tab; a new count of 0 or
        // 5 leaves the following tab selected.
        if (newfansCount > 0) {
            if (newfansCount > myFansNum) {
                mIndicator.setCurrentItem(1);
            }
        }
    }

    /**
     * 为控件添加相应的listener
     */
    public void setListener() {
        leftIv.setOnClickListener(onClickListener);
    }


    /**
     * viewpager滑动时的监听
     */
    class PagerChangerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            if (mofangCountServiceBean != null) {
                FragmentEventUtil.onPageSelected(MyFriendsActivity.this, mofangCountServiceBean, position);
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_banner_left_iv:
                    onBackPressed();
                    break;

                default:
                    break;
            }
        }
    };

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
        // The current pager position tells FragmentEventUtil which page name is being left.
        FragmentEventUtil.onPause(this, mofangCountServiceBean, myPostPager.getCurrentItem());
    }
}
