/*
 * Shows a header with two tabs and swaps a child fragment container between a local-city list and
 * a recommended circle list. onCreate reads an optional "fromType" extra from the host activity's
 * intent. onCreateView builds the root view once and caches it: initView styles the header
 * according to fromType, setListener wires the controls, and initData opens the local tab. Tab
 * clicks restyle both titles and call initMainFragment, which creates each child on first use and
 * passes it to showFragment. showFragment swaps children with attach/detach and records the active
 * one in mCurrentFragment and mCurFragName. The left icon either goes back or posts a menu event
 * on the bus; the right icon opens the post-sending screen, or the login screen when the user is
 * not logged in.
 */
package cn.com.galtero.android.browser.module.discovery.localcity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicSendActivity;
import cn.com.galtero.android.browser.module.bbs.autocircle.CircleFragment;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

/**
 * 车友汇页面
 */
public class RidersCommunityFragment extends BaseMultiImgFragment implements
        View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = RidersCommunityFragment.class
            .getSimpleName();
    /**
     * Cached across onCreateView calls, so the header and the first child fragment are set up only
     * once per fragment instance.
     */
    private View rootView = null;
    private TextView mTvLocal = null;
    private TextView mTvRecom = null;
    private ImageView mIvBack = null;
    private ImageView mIvDynamic = null;// 发帖
    /**
     * Tab keys serve two purposes: they select a branch in initMainFragment, and they are the keys
     * under which showFragment stores fragment references in bundle.
     */
    private static final String INDEX_LOCALCITY = "localCityFrag";
    private static final String INDEX_RECOMMENDLIST = "recommendListFrag";
    // 同城页面
    private LocalCityFragment mLocalCityFragment = null;
    // 推荐页面
    private CircleFragment mCircleFragment = null;
    /**
     * Child fragment manager, fetched on the first tab switch and reused afterwards.
     */
    private FragmentManager mFManager = null;
    /**
     * Maps each tab key to the child fragment that was last left on that tab, using
     * putFragment/getFragment, so returning to a tab reattaches the same instance.
     */
    private Bundle bundle = new Bundle();
    // 当前fragment的名字
    private String mCurFragName = "";
    /**
     * The child currently attached; null until the first successful showFragment. It is compared
     * by identity to skip a switch to the tab already shown.
     */
    private Fragment mCurrentFragment = null;
    /**
     * Stays "" unless the intent carries a non-empty "fromType", so the equals calls in initView
     * and onClick never see null.
     */
    private String fromType = "";

    /**
     * The arguments bundle is empty; all setup depends on the host activity's intent instead.
     */
    public static RidersCommunityFragment newInstance() {
        RidersCommunityFragment f = new RidersCommunityFragment();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getActivity().getIntent();
        // Only a non-empty extra replaces the default "".
        if (intent!=null&&!TextUtils.isEmpty(intent.getStringExtra("fromType"))) {
            fromType=intent.getStringExtra("fromType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // On later calls the cached view is returned instead of being inflated again, and the tab
        // state it already holds is kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_riders_community_layout, null);
            initView(rootView);
            setListener();
            initData();

        } else {
            // A view that still has a parent cannot be added to a new container, so the old
            // parent's children are removed before the cached view is returned.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeAllViewsInLayout();
            }
        }
        return rootView;
    }

    private void initView(View rootView) {
        mIvBack = (ImageView) rootView.findViewById(R.id.top_banner_left_iv);
        mTvLocal = (TextView) rootView.findViewById(R.id.top_banner_center_title);
        mTvRecom = (TextView) rootView.findViewById(R.id.top_banner_center_assistant);
        // This initial styling matches the selected-local state set by clickLocalCity, because
        // initData shows the local tab first.
        mTvLocal.setText(R.string.local_city_txt);
        mTvRecom.setText(R.string.recom_txt);
        mTvLocal.setTextSize(18);
        mTvRecom.setTextSize(18);
        mTvLocal.setPadding(30,10,30,10);
        mTvRecom.setPadding(30,10,30,10);
        mTvRecom.setVisibility(View.VISIBLE);
        mTvLocal.setTextColor(Color.parseColor("#0177d9"));
        mTvLocal.setBackgroundResource(R.drawable.bg_local_tab_white);
        mTvRecom.setBackgroundResource(R.drawable.bg_recom_tab_hollow);
        mIvBack.setVisibility(View.VISIBLE);
        // When opened from the discovery home screen the left icon is a back arrow; otherwise it
        // is a menu icon. onClick branches on the same test.
        if (fromType.equals("DiscoverHomeFragment")) {
            mIvBack.setBackgroundResource(R.drawable.app_top_click_focuse_bg);
            mIvBack.setImageResource(R.drawable.app_top_banner_back);
        } else {
            mIvBack.setImageResource(R.drawable.club_home_menu);
        }
        mIvDynamic = (ImageView) rootView.findViewById(R.id.top_banner_right_iv);
        mIvDynamic.setVisibility(View.VISIBLE);
        mIvDynamic.setImageResource(R.drawable.ic_edit_white);

    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mTvRecom.setOnClickListener(this);
        mIvDynamic.setOnClickListener(this);
        mIvDynamic.setOnLongClickListener(this);
        mTvLocal.setOnClickListener(this);

    }

    private void initData() {
        initMainFragment(INDEX_LOCALCITY);
    }


    /**
     * Each child is created only once and reused on later switches. An unrecognised index does
     * nothing.
     */
    private void initMainFragment(String index) {
        if (INDEX_LOCALCITY.equals(index)) {
            Logs.d(TAG, "切换同城fragment");
            if (mLocalCityFragment == null) {
                mLocalCityFragment = LocalCityFragment.newInstance();

            }
            showFragment(mLocalCityFragment, INDEX_LOCALCITY);

        } else if (INDEX_RECOMMENDLIST.equals(index)) {
            Logs.d(TAG, "切换推荐fragment");
            if (mCircleFragment== null) {
                mCircleFragment = CircleFragment.newInstance();
            }
            showFragment(mCircleFragment, INDEX_RECOMMENDLIST);

        }
    }

    /**
     * 实现顶部Tab与fragment区域联动，显示和切换通用的fragment
     */
    private void showFragment(Fragment fragment, String destTab) {
        Logs.d(TAG, "showFragment destTab = " + destTab);
        try {
            // Tapping the tab that is already active skips the transaction entirely.
            if (mCurrentFragment != fragment) {
                if (mFManager == null) {
                    mFManager = getChildFragmentManager();
                }
                FragmentTransaction mFTransaction = mFManager.beginTransaction();

                // 如果已经存在 就直接显示在前台
                Fragment frag = mFManager.getFragment(bundle, destTab);

                if (mCurrentFragment != null) {
                    mFManager.saveFragmentInstanceState(mCurrentFragment); // 保存前一个Fragment的状态
                    // The outgoing fragment is stored under its own tab key. Example: local, then
                    // recommend, then local. The first call adds local. The switch to recommend
                    // stores local under "localCityFrag", adds the circle fragment and detaches
                    // local. The switch back finds local, attaches it and detaches the circle
                    // fragment.
                    mFManager.putFragment(bundle, mCurFragName, mCurrentFragment);
                }

                if (frag != null) {
                    Logs.d(TAG, "Use saved Fragment");
                    mFTransaction.attach(frag);
                } else {
                    Logs.d(TAG, "Create New Fragment");
                    mFTransaction.add(R.id.m_frame_layout, fragment); // 不存在就新建

                }
                if (mCurrentFragment != null) {
                    mFTransaction.detach(mCurrentFragment); // 隐藏上一个Fragment
                }
                // commitAllowingStateLoss lets the switch go through even after the host has saved
                // its state, instead of throwing.
                mFTransaction.commitAllowingStateLoss();

                // Runs the transaction now, so the container already shows the new child when the
                // fields below are updated.
                mFManager.executePendingTransactions();

                // These fields change only after the commit has run. If an exception is caught
                // above, they keep the previous tab.
                mCurrentFragment = fragment;
                mCurFragName = destTab;

            }
        } catch (Exception e) {
            Logs.e(TAG, "showFragment Exception --> " + e.toString());
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.top_banner_center_title:
                clickLocalCity();
                break;
            case R.id.top_banner_left_iv:
                // The same fromType test as in initView decides between going back and posting the
                // menu event.
                if (fromType.equals("DiscoverHomeFragment")) {
                    getActivity().onBackPressed();
                } else {
                    BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
                }
                break;
            case R.id.top_banner_right_iv:
                // A plain tap opens the sending screen with type NONE. When the user is not logged
                // in, only the login screen opens.
                if (AccountUtils.isLogin(getActivity())) {
                    JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.NONE, -10000L, 2);
                } else {
                    IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
                }
                break;
            case R.id.top_banner_center_assistant:
                clickRecom();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on the right icon does the same as a tap but with TXT_TYPE. Returning true
        // consumes the event; every other view returns false.
        switch (v.getId()) {
            case R.id.top_banner_right_iv:
                if (AccountUtils.isLogin(getActivity())) {
                    JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.TXT_TYPE, -10000L, 2);
                } else {
                    IntentUtils.startActivity(getActivity(), LoginActivity.class, null);
                }
                return true;
            default:
                break;
        }
        return false;
    }


    /**
     * This method and clickRecom are mirror images. The header is restyled even when the tab is
     * already active, though showFragment then skips the switch.
     */
    private void clickLocalCity() {
        mTvLocal.setTextColor(Color.parseColor("#0177d9"));
        mTvRecom.setTextColor(Color.parseColor("#ffffff"));
        mTvLocal.setBackgroundResource(R.drawable.bg_local_tab_white);
        mTvRecom.setBackgroundResource(R.drawable.bg_recom_tab_hollow);
        mIvDynamic.setVisibility(View.VISIBLE);
        initMainFragment(INDEX_LOCALCITY);
    }

    private void clickRecom() {
        mTvRecom.setTextColor(Color.parseColor("#0177d9"));
        mTvLocal.setTextColor(Color.parseColor("#ffffff"));
        mTvLocal.setBackgroundResource(R.drawable.bg_local_tab_hollow);
        mTvRecom.setBackgroundResource(R.drawable.bg_recom_tab_white);
        // The post button is hidden while the recommend tab is shown and made visible again by
        // clickLocalCity.
        mIvDynamic.setVisibility(View.GONE);
        initMainFragment(INDEX_RECOMMENDLIST);
    }




    /**
     * Each dialog button dismisses the dialog before jumping to the sending screen, with
     * CAMERA_TYPE or ALBUM_TYPE respectively.
     */
    public void showChoosePicsDialog() {

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_pics_layout, null);
        final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);

        dialog.getWindow().setWindowAnimations(R.style.custom_center_scale_anim);
        Button buttonTakePics = (Button) view.findViewById(R.id.button_take_pics);
        Button buttonAlbum = (Button) view.findViewById(R.id.button_album);
        buttonTakePics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.CAMERA_TYPE, -10000L, 2);

            }
        });
        buttonAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpUtil.jump2DynaSendActivity(getActivity(), DynamicSendActivity.SEND_DYNA_TYPE.ALBUM_TYPE, -10000L, 2);

            }
        });

        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to the analytics SDK on resume; the matching onPause call closes the
        // visit.
        Mofang.onResume(getActivity(), "同城页");
    }

    @Override
    public void onPause() {
        super.onPause();
        Mofang.onPause(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
