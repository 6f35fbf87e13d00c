/*
 * Shows two SignRankingFragment pages, today's ranking and the total ranking, in a ViewPager with
 * a tab indicator and a back button in the top banner. The fragments list, the title array and the
 * event bean's name list are all filled in the same page order. The pager adapter is built from
 * all three. onCreate must fill the list and the bean before initView builds that adapter. The
 * page index is reported to FragmentEventUtil when a page is selected, when the activity resumes
 * and when it pauses.
 */
package cn.com.galtero.android.browser.module.galtero.signrank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;

public class SignRankingActivity extends BaseFragmentActivity {

    private static final String TAG = SignRankingActivity.class.getSimpleName();

    /**
     * Index 0 is the today page and index 1 is the total page, matching title and the event name
     * list.
     */
    private ArrayList<Fragment> fragmentsList;
    private ViewPager myPostPager;
    /**标题tab*/
    private TabPageIndicator mIndicator;
    private CarClubPagerAdapter mPagerAdapter;

    /**顶部-返回*/
    private ImageView mTopBackIV = null;
    /** 顶部 - 标题 */
    private TextView mTopTitleTV = null;

    /**
     * Its name list has one entry per page, in page order, and the page index is used to pick
     * among them.
     */
    private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

    private String title[] = { "今日签到排行", "累计签到排行", };
    /**
     * Written on each page selection with the selected index.
     */
    private int currentPosition = 0;

    private int initTabPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentsList = new ArrayList<Fragment>();
        // Both pages get an empty GalteRo, so each fragment's club id comes from that object. Only
        // the type differs between them.
        fragmentsList.add(SignRankingFragment.newInstance(new GalteRo(), SignRankingFragment.TYPE_SIGN_TODAY));
        fragmentsList.add(SignRankingFragment.newInstance(new GalteRo(), SignRankingFragment.TYPE_SIGN_TOTAL));
        // Must run before initView, because the bean is handed to the pager adapter there.
        initMofangCountServiceBean();
        initView();
        setListener();
    }

    private void initMofangCountServiceBean() {
        mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
        mofangCountServiceBean.getNameList().add("签到排行榜-今日签到排行");
        mofangCountServiceBean.getNameList().add("签到排行榜-累计签到排行");
    }

    public void initView() {
        // The layout is set here, so every findViewById below depends on this call coming first.
        setContentView(R.layout.public_activity_tabpage_indicator_layout);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopTitleTV.setText("签到排行榜");
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopBackIV.setVisibility(View.VISIBLE);
        myPostPager = (ViewPager) findViewById(R.id.viewpager);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(),
                fragmentsList, title, this, mofangCountServiceBean);
        myPostPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(myPostPager);
        // The page listener goes on the indicator, which was bound to the pager on the line
        // before.
        mIndicator.setOnPageChangeListener(new PagerChangerListener());
    }

    public void setListener() {
        mTopBackIV.setOnClickListener(onClickListener);
    }

    /**
     * Only the back icon is registered with this listener, and it behaves like the system back
     * key.
     */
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

    class PagerChangerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            if (mofangCountServiceBean != null) {
                // Reports the newly selected page index so the matching name in the bean's list
                // can be used.
                FragmentEventUtil.onPageSelected(SignRankingActivity.this, mofangCountServiceBean, position);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mofangCountServiceBean != null)
            FragmentEventUtil.onResume(this, mofangCountServiceBean);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports whichever pager item is current when the activity is left.
        FragmentEventUtil.onPause(this, mofangCountServiceBean, myPostPager.getCurrentItem());
    }
    
}
