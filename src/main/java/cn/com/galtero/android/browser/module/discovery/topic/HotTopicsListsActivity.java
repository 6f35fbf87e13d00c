/*
 * Shows two HotTopicsListsFragment pages, created with "week" and "all", in a view pager with a
 * tab indicator and a title bar whose back icon finishes the activity. onCreate builds the
 * fragment list before setContentView and findView, because findView passes that list and TITLE to
 * CarClubPagerAdapter. The indicator is bound to the pager and starts on the first tab.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

/**
 * 热门话题列表
 */
public class HotTopicsListsActivity extends BaseMultiImgActivity implements View.OnClickListener {

    private TextView mTopTitleTV = null;
    private ImageView mTopBackIV = null;
    /**
     * Titles pair with fragmentList by index: 0 is "最新" for "week" and 1 is "热门" for "all".
     */
    private static final String[] TITLE = { "最新", "热门" };
    private BBSViewPager myViewPager;
    private TabPageIndicator indicator;
    private CarClubPagerAdapter mPagerAdapter;
    private ArrayList<Fragment> fragmentList;
    private int currentPosition = 0;
    /**
     * Never assigned in this class, so the pager adapter receives null.
     */
    private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list must be filled before findView, because the adapter receives it there.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(HotTopicsListsFragment.newInstance("week"));
        fragmentList.add(HotTopicsListsFragment.newInstance("all"));
        setContentView(R.layout.activity_hot_topics_list_layout);
        findView();
    }

    public void findView() {
        mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
        mTopTitleTV.setText(R.string.hot_topics_list_title);
        mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopBackIV.setOnClickListener(this);

        myViewPager = (BBSViewPager) findViewById(R.id.viewpager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(), fragmentList, TITLE, this, mofangCountServiceBean);
        myViewPager.setAdapter(mPagerAdapter);
        myViewPager.setCanSilde(false);
        indicator.setViewPager(myViewPager);
        indicator.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_iv:
            // The back icon is the only click this activity handles.
            customFinish();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this page to the analytics SDK on resume; onPause closes the visit.
        Mofang.onResume(this, "热门话题页");
    }

}
