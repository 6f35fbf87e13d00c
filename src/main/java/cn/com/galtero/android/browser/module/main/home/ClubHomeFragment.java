/*
 * Shows one of two child fragments inside a frame layout, picking the club home page for a
 * logged-in user who has joined a club and the tourist recommendation page otherwise. The choice
 * is made when the view is first built and again on every UserPermissionEvent, which this fragment
 * receives from the event bus between onCreate and onDestroy. Each switch goes through
 * showFragment, which keeps the outgoing child in a bundle under its tag and reuses a stored child
 * for the incoming tag if one exists.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.galtero.ClubInfoAndNewsFragment;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * 车友会主页面Fragment
 *
 */
public class ClubHomeFragment extends BaseFragment{
    private static final String TAG = ClubHomeFragment.class.getSimpleName();

    /**
     * 车友会Fragment在切换中的TAG
     */
    private static final String INDEX_CLUBHOME = "clubHomeFrag";

    /**
     * 欢迎Fragment在切换中的TAG
     */
    private static final String INDEX_WELCOME = "welcomeFrag";

    /**
     * 当前显示的Fragment
     */
    private Fragment mCurrentFragment = null;

    /**
     * Fragment切换管理
     */
    private FragmentManager mFManager = null;
    /**
     * Holds child fragment references stored with putFragment, keyed by the INDEX_CLUBHOME or
     * INDEX_WELCOME tag.
     */
    private Bundle bundle = new Bundle();
    /**
     * Tag of the child now shown; it stays empty until the first successful switch.
     */
    private String mCurFragName = "";

    private ClubInfoAndNewsFragment mClubFragment = null;
    private ClubTouristFragment mTouristFragment = null;

    public static ClubHomeFragment newInstance() {
        ClubHomeFragment frag = new ClubHomeFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }

    private View mRootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getEventBusInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is built only once, so the first child is chosen only once per instance.
        // On later calls the same view is returned, and its old parent must release it first, or
        // adding it again would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_club_home_layout, null);
            initView();
            initData();
        } else {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeAllViewsInLayout();
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, AutoService is started with an action that asks for the
        // user's permission.
        Intent intent = new Intent(getActivity(), AutoService.class);
        intent.putExtra("applyStatus", 1);
        intent.setAction("cn.com.autobbs.android.browser.getuserpermission");
        getActivity().startService(intent);
    }


    private void initView() {
    }

    private void initData() {
        setMainFragment();
    }

    private void setMainFragment() {
        // 登录处理--设置显示界面
        if (AccountUtils.isLogin(getActivity())) {
            if(AutoService.isUserJoindClub()){
                Logs.d(TAG, "用户加入过车友会 显示车友会主页UI");
                initMainFragment(INDEX_CLUBHOME); // 车友会首页
            }else{
                Logs.d(TAG, "用户未加入 显示推荐类表UI");
                initMainFragment(INDEX_WELCOME); // 显示车友会推荐
            }
        } else {
            Logs.d(TAG, "用户未登录 显示推荐类表UI");
            initMainFragment(INDEX_WELCOME); // 显示车友会推荐
        }
    }

    private void initMainFragment(String index) {
        if (INDEX_CLUBHOME.equals(index)) {
            // Each child is created once and then reused. The club fragment keeps the default club
            // it was given when it was first created.
            if (mClubFragment == null) {
                mClubFragment = ClubInfoAndNewsFragment.newInstance(AutoService.getDefaultJoindClub());
            }
            showFragment(mClubFragment, INDEX_CLUBHOME);
        } else {
            if (mTouristFragment == null) {
                mTouristFragment = ClubTouristFragment.newInstance();
            }
            showFragment(mTouristFragment, INDEX_WELCOME);
        }
    }

    private void showFragment(Fragment fragment, String destTab) {
        Logs.d(TAG, "showFragment destTab = " + destTab);
        try {
            // Asking for the child already shown does nothing, so repeated events cause no extra
            // transactions.
            if (mCurrentFragment != fragment) {
                if (mFManager == null) {
                    mFManager = this.getChildFragmentManager();
                }
                FragmentTransaction mFTransaction = mFManager.beginTransaction();
                Fragment frag = mFManager.getFragment(bundle, destTab);
                if (mCurrentFragment != null) {
                    mFManager.saveFragmentInstanceState(mCurrentFragment);
                    // The outgoing child is stored under its own tag before it is detached, so a
                    // later switch back can find it with getFragment.
                    mFManager.putFragment(bundle, mCurFragName, mCurrentFragment);
                }
                if (frag != null) {
                    Logs.d(TAG, "Use saved Fragment");
                    mFTransaction.attach(frag);
                } else {
                    Logs.d(TAG, "Create New Fragment");
                    mFTransaction.add(R.id.m_frame_layout, fragment);
                }
                if (mCurrentFragment != null) {
                    mFTransaction.detach(mCurrentFragment);
                }
                // Allowing state loss lets a switch that an event triggers after state saving go
                // through without throwing. Executing the transaction at once makes the change
                // take effect before the current fields are updated.
                mFTransaction.commitAllowingStateLoss();
                mFManager.executePendingTransactions();
                mCurrentFragment = fragment;
                mCurFragName = destTab;
            }
        } catch (Exception e) {
            // Any failure is only logged. The current fragment and tag then keep their old values.
            Logs.e(TAG, "showFragment Exception --> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Re-evaluates the login and club state whenever the bus posts a permission event.
     */
    public void onEvent(UserPermissionEvent event) {
        setMainFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getEventBusInstance().unregister(this);
    }

}
