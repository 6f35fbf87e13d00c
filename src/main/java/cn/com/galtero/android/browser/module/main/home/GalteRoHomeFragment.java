/*
 * Hosts one child fragment inside the frame layout and picks it from login and club-membership
 * state. initMainFragment always shows the same GalteRoTabFragment under the home-tab key. The
 * fragment registers on the event bus in onCreate and unregisters in onDestroy. Permission and
 * logout events rerun the selection. The root view is built once and reused on later onCreateView
 * calls. showFragment swaps children with attach and detach, and remembers the outgoing child by
 * name in a Bundle.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.event.ClubHomeTopMenuClickEvent;
import cn.com.galtero.android.browser.model.event.LogoutEvent;
import cn.com.galtero.android.browser.model.event.UserPermissionEvent;
import cn.com.galtero.android.browser.module.personal.PersonalHomeActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * AutoClub栏目的内容
 */
public class GalteRoHomeFragment extends BaseFragment implements View.OnClickListener
{

	private static final String TAG = GalteRoHomeFragment.class.getSimpleName();

	
	/**
	 * Both names serve as Bundle keys in showFragment. Only INDEX_HOMETAB reaches that method as a
	 * key.
	 */
	private final static String INDEX_WELCOME = "welcomeFrag";
	private final static String INDEX_HOMETAB = "homeTabFrag";

    /**
     * showFragment compares against this by identity, so asking for the instance already shown
     * changes nothing.
     */
    private Fragment mCurrentFragment = null;
    private GalteRoTabFragment tabFragment = null;
    private ClubTouristFragment touristFragment = null;

    private FragmentManager mFManager = null;
    /**
     * Maps a tab name to a fragment reference through putFragment and getFragment.
     */
    private Bundle bundle = new Bundle();
	//保存上次显示的页面标志
	private String mCurFragName = "";

	private FrameLayout mLayoutContainer = null;
	private View mRootView = null;

	public static GalteRoHomeFragment newInstance()
	{
	    // The empty arguments Bundle makes getArguments non-null for this instance.
	    GalteRoHomeFragment newFragment = new GalteRoHomeFragment();
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
	    return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getEventBusInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call inflates the view and runs initView and initData. Later calls return the
		// cached view without rebuilding it.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_club_home_layout, null);
			
			initView();
			initData();
			
		} else {
			// A view may have only one parent, so a cached root still attached to an earlier
			// container must leave it first. removeAllViewsInLayout clears every child of that
			// parent, not only this root.
			ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}
		return mRootView;
	}

	private void initView() {
		mLayoutContainer = (FrameLayout) mRootView.findViewById(R.id.m_frame_layout);
	}

	private void initData() {
		setMainFragment();
		setUserInfoUI();
	}
	
	/**
	 * 显示主页面
	 */
	private void setMainFragment() {
		//判断是否登录
		if (AccountUtils.isLogin(getActivity())) {
			// A logged-in user who has joined a club gets INDEX_HOMETAB, and every other case gets
			// INDEX_WELCOME. Both lead to the same fragment in initMainFragment.
			if (AutoService.isUserJoindClub()) {
				Logs.d(TAG, "用户加入过车友会 显示车友会主页UI");
				initMainFragment(INDEX_HOMETAB);
			} else {
				Logs.d(TAG, "用户未加入 显示推荐类表UI");
				initMainFragment(INDEX_WELCOME);
			}
		} else {
			Logs.d(TAG, "用户未登录 显示推荐类表UI");
			initMainFragment(INDEX_WELCOME);
		}
	}

	// 无论传入哪个标志，都显示车友会主页
	private void initMainFragment(String index) {
		// Built on the first call from the default club at that moment. Later calls reuse it, even
		// if the default club has changed since.
		if (tabFragment == null) {
			tabFragment = GalteRoTabFragment.newInstance(AutoService.getDefaultJoindClub());
		}
		showFragment(tabFragment, INDEX_HOMETAB);
	}

    private void showFragment(Fragment fragment, String destTab)
    {
		Logs.d(TAG,"showFragment destTab = "+destTab);
    	try {
    		// tabFragment is always the argument, so after the first successful show every call
    		// exits here. A logout event after the first display therefore starts no transaction.
    		if (mCurrentFragment != fragment) {
				if(mFManager==null){
					mFManager = getChildFragmentManager();
				}

				FragmentTransaction mFTransaction  = mFManager.beginTransaction();

				// Returns null when nothing was stored under destTab, which is the case on the
				// first show.
				Fragment frag = mFManager.getFragment(bundle, destTab);
				if(mCurrentFragment!=null){

                    mFManager.saveFragmentInstanceState(mCurrentFragment);
					// Stores the outgoing fragment under its own name, so a later request for that
					// name can reattach it instead of adding a new one.
					mFManager.putFragment(bundle, mCurFragName, mCurrentFragment);

				}
				if (frag != null) {
					Logs.d(TAG, "Use saved Fragment");
					mFTransaction.attach(frag);
				}else{
					Logs.d(TAG, "Create New Fragment");
					mFTransaction.add(R.id.m_frame_layout, fragment);
				}
				if (mCurrentFragment != null) {
					mFTransaction.detach(mCurrentFragment);
				}
				// commitAllowingStateLoss lets the swap run after state has been saved.
				// executePendingTransactions applies it before mCurrentFragment is updated.
				mFTransaction.commitAllowingStateLoss();
				mFManager.executePendingTransactions();
				mCurrentFragment = fragment;
                mCurFragName = destTab;
			}
		} catch (Exception e) {
			Logs.e(TAG, "showFragment Exception --> " + e.toString());
			e.printStackTrace();
		}
    }


	private void setUserInfoUI() {
		try {
			// Only logs the account's photo URL, and any exception is logged and swallowed.
			if (AccountUtils.isLogin(getActivity())) {
				Account account = AccountUtils.getLoginAccount(getActivity());
				Logs.d(TAG, "avatar = " + account.getPhotoUrl());
			}
		} catch (Exception e) {
			Logs.e(TAG, "setUserInfoUI Exception " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 接收到 用户权限事件
	 * @param event
	 */ 
	public void onEvent(UserPermissionEvent event){Logs.d(TAG, "onEvent 接收到 权限事件");setMainFragment();setUserInfoUI();}	

	/**
	 * 接收到 用户登出事件
	 * @param event
	 */
	public void onEvent(LogoutEvent event){
		// A null event is ignored. Otherwise the fragment choice and the user info are reapplied.
		if (event != null) {Logs.d(TAG, "onEvent LogoutEvent");setMainFragment();setUserInfoUI();}
	}

	@Override
	public void onClick(View view) {
		// The avatar layout opens the personal home screen, and the menu button posts a
		// ClubHomeTopMenuClickEvent on the bus.
		switch(view.getId()){
			case R.id.app_title_avatar_layout:{
				// 跳转到个人页面
				IntentUtils.startActivity(getActivity(), PersonalHomeActivity.class, null);
				break;
			}
			case R.id.app_title_menu:{
				// 点击抽屉
				BusProvider.getEventBusInstance().post(new ClubHomeTopMenuClickEvent());
				break;
			}
		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so events stop arriving once the fragment is
		// destroyed.
		BusProvider.getEventBusInstance().unregister(this);
	}
	
	
}
