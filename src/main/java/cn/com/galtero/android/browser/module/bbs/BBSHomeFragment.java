/*
 * Forum home screen holding a two-page pager, a circle page and a local city page, with a tab
 * indicator, a menu button and a search button. The view is inflated once and reused on later
 * onCreateView calls. The adapter caches the page fragments in mFragments, filled by getItem and
 * instantiateItem. Tab 1 gets a red dot from stored timestamps when the view is first built and
 * from LocalCityDotEvent. Selecting tab 1 then either reloads the local city page or updates its
 * dot state. The fragment registers on the event bus in onCreate and unregisters in onDestroy, and
 * its lifecycle and page callbacks report the tab through FragmentEventUtil.
 */
package cn.com.galtero.android.browser.module.bbs;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.LocalCityDotEvent;
import cn.com.galtero.android.browser.module.bbs.autocircle.ClubCircleFragment;
import cn.com.galtero.android.browser.module.bbs.widget.BBSViewPager;
import cn.com.galtero.android.browser.module.discovery.localcity.LocalCityFragment;
import cn.com.galtero.android.browser.module.main.TopBannerFragment;
import cn.com.galtero.android.browser.utils.AutoConstants;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.pageindicator.CustomIconPageIndicator;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

/**
 * @ClassName: BBSHomeFragment
 * @Description: 车友会首页fragment
 */
public class BBSHomeFragment extends TopBannerFragment {

    private static final String        TAG                       = BBSHomeFragment.class.getSimpleName();
    // 用于呈现数据
    private BBSViewPager                    mViewPager;
    // 是否夜间模式变量
    private boolean                    isNightMode               = false;
    private View                       mView;
    private MyViewPagerAdapter         mViewPagerAdapter;
    /**
     * Its length, set to 2 in onCreate, is the pager's page count; slots are filled lazily by the
     * adapter.
     */
    private Fragment[]                 mFragments;
    private LinearLayout               OutContainer;
    private ImageView                  imageviewSearch;
    private CustomIconPageIndicator    mTabPageIndicator;

    private TextView                   mTitleView;

    private ImageView                  imageviewMenu             = null; // 头部导航按钮
    /**
     * Set by a LocalCityDotEvent that reports new content; consumed when tab 1 is selected.
     */
    private boolean                    shouldRefresh             = false;
    /**
     * Tracking bean named "论坛", passed to FragmentEventUtil on resume, pause, page selection and
     * item creation.
     */
    private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

    private void initMofangCountServiceBean() {
        mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
        mofangCountServiceBean.getNameList().add("论坛");
    }

    /**
     * The pager exists only after onCreateView, so earlier calls are ignored.
     */
    public void setViewPagerSlide(boolean canSlide) {
        if (mViewPager != null) mViewPager.setCanSilde(canSlide);
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.showSaveFlow(this.getClass().getSimpleName(), Env.isSaveFlow, getActivity());
        // Must exist before the adapter is used, since getCount reads its length.
        mFragments = new Fragment[2];
        initMofangCountServiceBean();
        BusProvider.getEventBusInstance().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built, and mView stays null until a later call.
        if (container == null) {
            return null;
        }

        if (null == mView) {
            isNightMode = Env.isNightMode;
            // The inflater is cloned with the page-indicator theme so the indicator gets its
            // styled attributes.
            Context ctxWithTheme = new ContextThemeWrapper(getActivity().getApplicationContext(),
                    R.style.Theme_PageIndicatorDefaults);
            mView = inflater.cloneInContext(ctxWithTheme).inflate(R.layout.fragment_bbshome, null);
            initView(mView);
            setDiscoverDot();
        } else {
            // A reused view may still sit in an old parent; that parent is emptied so the view can
            // be attached again.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
        }

        return mView;
    }

    /**
     * @Description:初始化View各种事件处理
     */
    private void initView(View v) {// 各种View
        mTabPageIndicator = (CustomIconPageIndicator) v.findViewById(R.id.bbs_main_indicator);
        mViewPager = (BBSViewPager) v.findViewById(R.id.bbs_main_viewpager);
        OutContainer = (LinearLayout) v.findViewById(R.id.outter_container);
        mTitleView = (TextView) v.findViewById(R.id.top_banner_center_title);
        imageviewSearch = (ImageView) v.findViewById(R.id.top_banner_right_iv);
        imageviewSearch.setVisibility(View.VISIBLE);
        imageviewSearch.setImageResource(R.drawable.app_search_ic);
        imageviewSearch.setOnClickListener(onClickListener);
        imageviewMenu = (ImageView) v.findViewById(R.id.top_banner_left_iv);
        imageviewMenu.setImageResource(R.drawable.club_home_menu);
        imageviewMenu.setVisibility(View.VISIBLE);
        imageviewMenu.setOnClickListener(onClickListener);
        // 初始化数据
        mViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        // Swiping starts disabled; setViewPagerSlide can turn it on later.
        mViewPager.setCanSilde(false);
        mViewPager.setAdapter(mViewPagerAdapter);
        // A limit of 2 covers both pages, so neither is destroyed when off screen.
        mViewPager.setOffscreenPageLimit(2);
        mTabPageIndicator.setViewPager(mViewPager);
        mTabPageIndicator.setOnPageChangeListener(new MyPagerChangeLinstener());

    }

    /**
     * @Description:初始化夜间模式情景
     */
    private void initNightMode() {
        // Runs on every resume, so a night-mode change made elsewhere applies on return.
        isNightMode = Env.isNightMode;
        mTitleView.setText("论坛");
        mTitleView.setVisibility(View.VISIBLE);
        if (isNightMode) {
            mTitleView.setTextColor(getResources().getColor(R.color.app_night_text_color));
            OutContainer.setBackgroundColor(getResources().getColor(R.color.app_night_mode));
            mTabPageIndicator.setBackgroundResource(R.drawable.app_page_indircater_bg_night);
        } else {
            mTitleView.setTextColor(Color.WHITE);
            OutContainer.setBackgroundColor(Color.WHITE);
            mTabPageIndicator.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

    }

    private void initData(){
    }

    public void onEvent(LocalCityDotEvent event) {
        // A null event, or one without new content, clears the dot on tab 1 and the pending
        // reload.
        if (null != event && event.isHasNewDyna()) {
            mTabPageIndicator.addTabIcon(1);
            shouldRefresh = true;
        } else {
            shouldRefresh = false;
            mTabPageIndicator.removeTabIcon(1);
        }
    }

    /**
     * @Description:设置同城的红点
     */
    private void setDiscoverDot() {
        // Both timestamps come from the "club" preferences with a default of 0; a newer send time
        // shows the dot, so two unset values (0 and 0) show none.
        long localDynaTimeOld = PreferencesUtils.getPreference(getActivity(), "club",
                AutoConstants.getLastDynaSendOld(), 0L);
        long localDynaTimeNew = PreferencesUtils.getPreference(getActivity(), "club",
                AutoConstants.getLastDynaSendNew(), 0L);

        Logs.d(TAG, "同城时间戳：" + localDynaTimeOld + " / " + localDynaTimeNew);

        if (localDynaTimeNew > localDynaTimeOld) {
            this.mTabPageIndicator.addTabIcon(1);
        } else {
            this.mTabPageIndicator.removeTabIcon(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        initNightMode();
        FragmentEventUtil.onResume(getActivity(), mofangCountServiceBean);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports which tab was showing when the fragment was left.
        FragmentEventUtil.onPause(getActivity(), mofangCountServiceBean, mViewPager.getCurrentItem());
    }

    private final class MyPagerChangeLinstener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
            //mofang
            FragmentEventUtil.onPageSelected(getActivity(), mofangCountServiceBean, pos);
            CountUtils.incCounterAsyn(Config.COUNTER_BBS);

            if (pos == 1) {
                // The flag is cleared only when the local city fragment exists; if the page has
                // not been created yet, the reload stays pending for a later selection.
                if (shouldRefresh && mFragments[1] != null) {
                    shouldRefresh = false;
                    ((LocalCityFragment) mFragments[1]).reloadData();
                } else if (mFragments[1] != null) {
                    ((LocalCityFragment) mFragments[1]).changeDotstate();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sets the app's class loader on the bundle so saved parcelable state can be read back.
        outState.setClassLoader(getClass().getClassLoader());
    }

    private final class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            super.restoreState(state, loader);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            mFragments[position % getCount()] = (Fragment) item;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps the index within 0 to 1; slot 0 is the circle page and slot 1 the
            // local city page.
            int index = position % getCount();
            if (mFragments[index] == null) {
                if (index == 0) {
                    mFragments[index] = new ClubCircleFragment();
                } else {
                    mFragments[index] = LocalCityFragment.newInstance();
                }
            }
            FragmentEventUtil.onGetItem(getActivity(), mofangCountServiceBean, index);

            return mFragments[index];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        /**
         * Position 0 is titled "圈子" and every other position "同城".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "圈子";
            } else {
                return "同城";
            }
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // The menu button only posts an event on the bus for another listener to handle; the
        // search button opens BBSSearchActivity.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_banner_left_iv:// 导航按钮
                    BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
                    break;
                case R.id.top_banner_right_iv:
                    IntentUtils.startActivity(getActivity(), BBSSearchActivity.class, null);
                    break;
                default:
                    break;
            }
        }
    };

}
