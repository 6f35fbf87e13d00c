/*
 * Shows a tabbed pager of forum lists, one page per entry in the bbs_other_tab_names string array,
 * under a title bar whose back button calls the activity's back handling. The adapter creates page
 * fragments lazily through BBSBaseFragment.newInstance and caches them in mFragments, which is
 * indexed like mTabName. Horizontal paging is switched off while a page's sliding layer is open.
 * The listener handed to each BbsForumsFragment toggles paging when the layer opens or closes, and
 * selecting a page re-reads that page's layer state.
 */
package cn.com.galtero.android.browser.module.bbs.autocircle;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.BBSBaseFragment;
import cn.com.galtero.android.browser.module.bbs.BbsForumsFragment;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.galtero.android.common.widget.sectionlist.SlidingLayer;

/**
 *汽车论坛-全部车友圈
 */
public class FindCircleFragment extends BaseFragment {

    /**
     * One slot per tab, filled on first request by the adapter; a null slot means that page has
     * not been created yet.
     */
    private Fragment[] mFragments;
    private PagerAdapter mPagerAdapter;
    /**
     * Loaded once in onCreate, and only if still null, so a retained instance keeps its tab names.
     */
    private String[] mTabName;
    private LinearLayout outContainer;
    private TabPageIndicator indicator;
    private BBSViewPager viewPager;
    private TextView mTitleView;
    private ImageView backBtn;
    /**
     * Inflated once and reused, so views and the adapter are set up only on the first
     * onCreateView.
     */
    private View mView;

    public static FindCircleFragment newInstance(){
        return new FindCircleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mTabName == null) {
            mTabName = getResources().getStringArray(R.array.bbs_other_tab_names);
        }
        // The array length follows the tab count, so page index i always matches mTabName[i].
        mFragments = new Fragment[mTabName.length];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls, the cached view's old parent is emptied so mView can be returned and
        // attached again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_find_circle_layout,  null);
            initView();
        } else {
            ((ViewGroup)mView.getParent()).removeAllViewsInLayout();
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        viewPager = (BBSViewPager) mView.findViewById(R.id.find_circle_viewpager);
        indicator = (TabPageIndicator) mView.findViewById(R.id.find_circle_indicator);
        outContainer = (LinearLayout) mView.findViewById(R.id.outter_container);
        mTitleView = (TextView) mView.findViewById(R.id.top_banner_center_title);
        backBtn = (ImageView) mView.findViewById(R.id.top_banner_left_iv);
        mPagerAdapter = new PagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // Pages up to two away from the current one are kept alive, which with three tabs keeps
        // every page created.
        viewPager.setOffscreenPageLimit(2);
        indicator.setViewPager(viewPager);
        // The listener goes through the indicator, which is bound to the pager.
        indicator.setOnPageChangeListener(new MyPagerChangeLinstener());
        mTitleView.setText("查找圈子");
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setTextColor(Color.WHITE);
        outContainer.setBackgroundColor(Color.WHITE);
        indicator.setBackgroundColor(Color.parseColor("#ffffffff"));
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // getActivity is null once the fragment is detached, so the click then does nothing.
              if(getActivity() != null){
                  getActivity().onBackPressed();
              }
            }
        });
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // For positions inside the tab range the modulo leaves the index unchanged; with 3
            // tabs, position 4 would map to 1.
            final int i = position % getCount();
            // Created once per index and cached, so repeated getItem calls return the same
            // instance.
            if (mFragments[i] == null) {
                mFragments[i] = BBSBaseFragment.newInstance(mTabName[i]);
                // Only forum-list fragments get the sliding-layer listener that toggles pager
                // swiping.
                if (mFragments[i] instanceof BbsForumsFragment){
                    ((BbsForumsFragment) mFragments[i]).setOutsideSlidingLayerListener(onInteractListener);
                }
            }
            return mFragments[i];
        }

        @Override
        public int getCount() {
            return mTabName.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the same index mapping as getItem, so each tab label matches its page.
            final int i = position % getCount();
            return mTabName[i];
        }

    }

    private final class MyPagerChangeLinstener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int pos) {
            // A page not yet created leaves the swipe setting unchanged.
            BbsForumsFragment fragment = (BbsForumsFragment) mFragments[pos];
            if (fragment != null) {
                SlidingLayer mSlidingLayer = fragment.getSlidingLayer();
                // Paging is blocked while this page's layer is open and allowed when it is closed,
                // matching the listener's toggling.
                if (mSlidingLayer.isOpened()) {
                    setViewPagerSlide(false);
                } else {
                    setViewPagerSlide(true);
                }
            }
        }
    }

    /**
     * The null guard lets this run before initView has assigned viewPager.
     */
    public void setViewPagerSlide(boolean canSlide) {
        if (viewPager != null) {
            viewPager.setCanSilde(canSlide);
        }
    }

    /**
     * This is a field initialiser, so it exists before getItem hands it to any page. Only the
     * start of opening or closing changes paging; onOpened and onClosed do nothing.
     */
    private SlidingLayer.OnInteractListener onInteractListener = new SlidingLayer.OnInteractListener() {
        @Override
        public void onOpen() {
            setViewPagerSlide(false);
        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onClose() {
            setViewPagerSlide(true);
        }

        @Override
        public void onClosed() {
        }
    };
}
